/*
 * Shows the language settings screen: a vertical RecyclerView of LanguageAdapter rows separated by
 * dividers, a title set from the language_setings string, and a visible back button. The Context
 * stored in onAttach is used for the adapter, the layout manager and the back action. onCreateView
 * therefore depends on onAttach having run first, which the fragment lifecycle ensures.
 */
package app.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jallenix.SongMeterMiniConfigurator.Activity.AppInfoActivity;
import com.jallenix.SongMeterMiniConfigurator.R;

import app.programs.LanguageAdapter;

//---------------------------------------------
public class LanguageFragment extends Fragment {

/**
 * Set in onAttach and read by onCreateView and the back button.
 */
public Context          context;
public RecyclerView     recyclerView;
public TextView         titleView;
public ImageView        backButton;
public LanguageAdapter  adapter;
//------------------------------------------------------------------------------
@Override
public void onAttach(@NonNull Context context) {
    super.onAttach(context);
    this.context = context;
}
//------------------------------------------------------------------------------
public void onCreate(@Nullable Bundle bundle) {
    super.onCreate(bundle);
}
//------------------------------------------------------------------------------
@Nullable
@Override
public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.localize_layout, container, false);
    recyclerView = view.findViewById(R.id.localize_list);
    adapter = new LanguageAdapter(context);
    titleView = view.findViewById(R.id.screenName);
    backButton = view.findViewById(R.id.backButton);
    backButton.setVisibility(View.VISIBLE);

    // A newly created RelativeLayout.LayoutParams holds no layout rules, so any alignment the
    // title had in XML is replaced by plain wrap_content sizing plus this margin.
    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);

    float scale = getResources().getDisplayMetrics().density;
    // Converts 18 dp to pixels. At density 2.0 this gives 36 px; the cast truncates, so density
    // 2.75 gives 49.5 and then 49.
    int dpAsPixels = (int) (18 * scale);
    params.setMargins(dpAsPixels, 0, 0, 0);
    titleView.setLayoutParams(params);
    titleView.setText(R.string.language_setings);

    recyclerView.setAdapter(adapter);
    recyclerView.setLayoutManager(new LinearLayoutManager(context));
    recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), LinearLayoutManager.VERTICAL));

    // The cast requires the host to be AppInfoActivity; under any other host, a tap throws
    // ClassCastException.
    backButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ((AppInfoActivity) context).onBackPressed();
        }
    });
    return view;
}
//------------------------------------------------------------------------------

}
