/*
 * Shows FAQ questions and answers in an ExpandableListView, choosing between two sets of string
 * resources by the IS_MICRO_FAQ argument. onCreateView builds a question list and an answer list
 * in parallel, hands both to FaqExpandableAdapter with this fragment as its listener, and wires up
 * BackButtonListener and GroupExpandListener. GroupExpandListener reads and writes
 * expandedPosition and expandList, which this fragment owns, to collapse the previous group. The
 * open position is saved in onSaveInstanceState and read back at the next onCreateView.
 */
package app.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.jallenix.SongMeterMiniConfigurator.R;

import app.programs.FaqExpandableAdapter;
import app.text.TextHelper;

import java.util.ArrayList;

//---------------------------------------------
public class FaqFragment extends Fragment implements FaqExpandableAdapter.FaqListener {

/**
 * True selects the micro_faq resources; it is read again from the arguments each time the view is
 * created.
 */
public boolean microFaq;
public        FaqExpandableAdapter        adapter;
public        ExpandableListView          expandList;
/**
 * Index of the open group, or -1 when none is open; GroupExpandListener updates it.
 */
public        int                         expandedPosition;

//------------------------------------------------------------------------------
public FaqFragment() {
    getClass().getName();
    // Start with no group recorded as open.
    this.expandedPosition = -1;
}
//------------------------------------------------------------------------------
@Override
public void onAttach(Context context) {
    super.onAttach(context);
}
//------------------------------------------------------------------------------
@Nullable
@Override
public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    if (savedInstanceState != null) {
        // Only the field is restored; this method expands no group from it.
        expandedPosition = savedInstanceState.getInt("PREVIOUS_EXPANDED_POSITION", -1);
    }
    View view = inflater.inflate(R.layout.faq_fragement_layout, container, false);
    // Precondition: arguments must have been set, or getArguments() returns null and this line
    // throws. A missing key reads as false and gives the full list.
    microFaq = getArguments().getBoolean("IS_MICRO_FAQ");
    ImageView backButton = view.findViewById(R.id.back_btn);

    backButton.setOnClickListener(new BackButtonListener(this));

    expandList = view.findViewById(R.id.faq_expand_list);
    ArrayList<String> questionsList = new ArrayList<>();

    if (!microFaq) {
        // Java evaluates the helper call before add runs, so the helper receives the list and
        // index 0 first. add(1, ...) then succeeds only if the list already holds at least one
        // entry. Each later line repeats this pattern at the next two indexes.
        questionsList.add(1, TextHelper.appendStringResources(this, R.string.faq_ques_zero, questionsList, 0, R.string.faq_ques_one));
        questionsList.add(3, TextHelper.appendStringResources(this, R.string.faq_ques_two, questionsList, 2, R.string.faq_ques_three));
        questionsList.add(5, TextHelper.appendStringResources(this, R.string.faq_ques_four, questionsList, 4, R.string.faq_ques_five));
        questionsList.add(7, TextHelper.appendStringResources(this, R.string.faq_ques_six, questionsList, 6, R.string.faq_ques_seven));
        questionsList.add(9, TextHelper.appendStringResources(this, R.string.faq_ques_eight, questionsList, 8, R.string.faq_ques_nine));
        questionsList.add(11, TextHelper.appendStringResources(this, R.string.faq_ques_ten, questionsList, 10, R.string.faq_ques_leven));
        // The final entry; add(12, ...) requires at least 12 entries to be in place already.
        questionsList.add(12, getString(R.string.faq_ques_twelve));
    }
    else {
        questionsList.add(1, TextHelper.appendStringResources(this, R.string.micro_faq_ques_zero, questionsList, 0, R.string.micro_faq_ques_one));
        questionsList.add(3, TextHelper.appendStringResources(this, R.string.micro_faq_ques_two, questionsList, 2, R.string.micro_faq_ques_three));
        questionsList.add(5, TextHelper.appendStringResources(this, R.string.micro_faq_ques_four, questionsList, 4, R.string.micro_faq_ques_five));
        questionsList.add(7, TextHelper.appendStringResources(this, R.string.micro_faq_ques_six, questionsList, 6, R.string.micro_faq_ques_seven));
    }

    // Answers follow the same index pattern as the questions, so position n in each list forms a
    // pair; both branches must stay in step with the question branches.
    ArrayList<String> answerSList = new ArrayList<>();
    if (!microFaq) {
        answerSList.add(1, TextHelper.appendStringResources(this, R.string.faq_ans_zero, answerSList, 0, R.string.faq_ans_one));
        answerSList.add(3, TextHelper.appendStringResources(this, R.string.faq_ans_two, answerSList, 2, R.string.faq_ans_thress));
        answerSList.add(5, TextHelper.appendStringResources(this, R.string.faq_ans_four, answerSList, 4, R.string.faq_ans_five));
        answerSList.add(7, TextHelper.appendStringResources(this, R.string.faq_ans_six, answerSList, 6, R.string.faq_ans_seven));
        answerSList.add(9, TextHelper.appendStringResources(this, R.string.faq_ans_eight, answerSList, 8, R.string.faq_ans_nine));
        answerSList.add(11, TextHelper.appendStringResources(this, R.string.faq_ans_ten, answerSList, 10, R.string.faq_ans_leven));
        answerSList.add(12, getString(R.string.faq_ans_twelve));
    }
    else { //Micro FAQ
        answerSList.add(1, TextHelper.appendStringResources(this, R.string.micro_faq_ans_zero, answerSList, 0, R.string.micro_faq_ans_one));
        answerSList.add(3, TextHelper.appendStringResources(this, R.string.micro_faq_ans_two, answerSList, 2, R.string.micro_faq_ans_thress));
        answerSList.add(5, TextHelper.appendStringResources(this, R.string.micro_faq_ans_four, answerSList, 4, R.string.micro_faq_ans_five));
        answerSList.add(7, TextHelper.appendStringResources(this, R.string.micro_faq_ans_six, answerSList, 6, R.string.micro_faq_ans_seven));
    }

    adapter = new FaqExpandableAdapter(this, questionsList, answerSList);
    expandList.setAdapter(adapter);

    expandList.setOnGroupExpandListener(new GroupExpandListener(this));
    // Returning true marks header clicks as handled, so the list's default toggle never runs and a
    // tap on a header doesn't expand or collapse it on its own.
    expandList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
        @Override
        public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
            return true;
        }
    });

    return view;
}
//------------------------------------------------------------------------------
@Override
public void onSaveInstanceState(@NonNull Bundle outState) {
    super.onSaveInstanceState(outState);
    // Same key as the read in onCreateView.
    outState.putInt("PREVIOUS_EXPANDED_POSITION", expandedPosition);
}
//------------------------------------------------------------------------------
}
