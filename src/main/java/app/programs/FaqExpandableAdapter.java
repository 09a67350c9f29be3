package app.programs;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallenix.SongMeterMiniConfigurator.R;

import java.util.List;

import app.ui.FaqFragment;

/**
 * Custom Expandable Listview Adapter Class,which was assigned
 * to faq list view in the FAQ Fragment
 */
public class FaqExpandableAdapter extends BaseExpandableListAdapter {
    public Context context;
    public LayoutInflater inflater;
    public List<String> groupTitles, childTexts;
    public FaqListener listener;
    /**
     * These two holder fields only keep the most recently bound holder and are overwritten on each
     * call.
     */
    public GroupViewHolder groupHolder;
    public ChildViewHolder childHolder;
    public FaqFragment listView;

    /**
     * Toggles a group when its expand icon is tapped. The group position comes from the tag set in
     * getGroupView. listener must be the FaqFragment.
     */
    public View.OnClickListener expandToggleListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ImageView imageView = (ImageView) v;
            // The tag must be an Integer. It is set on every bind before this listener can run.
            int groupPosition = (int) imageView.getTag();
            FaqFragment listView = (FaqFragment) listener;
            if (listView.expandList.isGroupExpanded(groupPosition)) {
                listView.expandList.collapseGroup(groupPosition);
            } else {
                listView.expandList.expandGroup(groupPosition);
            }
        }
    };

    /**
     * Empty marker type. The fragment is stored through it and cast back to FaqFragment.
     */
    public interface FaqListener {

    }

    /**
     * The fragment must be attached when this runs, because getContext() is called on it and the
     * result is used straight away for the inflater.
     */
    public FaqExpandableAdapter(FaqFragment fragment, List<String> headerData, List<String> itemData) {
        context = fragment.getContext();
        this.listView = fragment;
        // headerData and itemData are parallel lists. The answer for group i is itemData.get(i),
        // so itemData must be at least as long as headerData.
        this.groupTitles = headerData;
        this.childTexts = itemData;
        this.listener = fragment;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    /**
     * Function Provides the Child layout view ,where answertext and answerImage
     * view has definition with texts, images and linkmovement
     * @param groupPosition Group Position
     * @param childPosition Child Position
     * @param isLastChild Boolean value to find the last child
     * @param convertView used to convert views
     * @param parent ViewParent
     * @return the child row view
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            childHolder = new ChildViewHolder();
            convertView = inflater.inflate(R.layout.layout_child_listview, null);
            childHolder.answerText = (TextView) convertView.findViewById(R.id.ans_text);
            childHolder.answerImage = (ImageView) convertView.findViewById(R.id.imageview);
            convertView.setTag(childHolder);
        } else {
            childHolder = (ChildViewHolder) convertView.getTag();
        }
        // childPosition is ignored because every group has exactly one child.
        String childText = childTexts.get(groupPosition);
        childHolder.answerText.setText(Html.fromHtml(childText));
        // Answers are rendered as HTML, and LinkMovementMethod makes their links tappable.
        childHolder.answerText.setMovementMethod(LinkMovementMethod.getInstance());
        // Only group 12 shows the battery chart. If the FAQ order changes, this index must change
        // with it.
        if (groupPosition == 12) {
            childHolder.answerImage.setVisibility(View.VISIBLE);
            childHolder.answerImage.setImageDrawable(context.getResources().getDrawable(R.drawable.battery_chart_faq));
        } else {
            // Recycled child views may still show the image from group 12, so it is hidden
            // explicitly here.
            childHolder.answerImage.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each question has exactly one answer row.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public int getGroupCount() {
        return groupTitles.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    /**
     * Function Provides the group layout view ,where questiontext and expandicon
     * view has definition with texts,images and linkmovement
     * @param groupPosition Group Position
     * @param isExpanded Boolean Function to check Expanded or not
     * @param convertView used to convert views
     * @param parent ViewParent
     * @return the group row view
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            groupHolder = new GroupViewHolder();
            convertView = inflater.inflate(R.layout.layout_parent_listview, null);
            groupHolder.questionText = (TextView) convertView.findViewById(R.id.question_text);
            groupHolder.expandIcon = (ImageView) convertView.findViewById(R.id.faq_expand_state);
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (GroupViewHolder) convertView.getTag();
        }
        // The minus icon appears only when this group is both the fragment's expandedPosition and
        // actually expanded. Otherwise the plus icon appears.
        if (listView.expandedPosition == groupPosition && isExpanded) {
            groupHolder.expandIcon.setImageResource(R.drawable.faq_expand_minus);
        } else {
            groupHolder.expandIcon.setImageResource(R.drawable.expand_icon_plus);
        }
        // The tag and listener are reset on every bind because holders are recycled across groups.
        groupHolder.expandIcon.setTag(groupPosition);
        groupHolder.expandIcon.setOnClickListener(expandToggleListener);
        groupHolder.questionText.setText(groupTitles.get(groupPosition));
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    /**
     * Class Holder used to hold the group view of the list of expandable items
     */
    public class GroupViewHolder {
        public TextView questionText;
        public ImageView expandIcon;
    }

    /**
     * Class ChildViewHolder used to hold answerText,
     * answerImage views
     */
    public class ChildViewHolder {
        public TextView answerText;
        public ImageView answerImage;
    }
}
