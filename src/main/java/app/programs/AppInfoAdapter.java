/*
 * Builds the rows of an app information list, inflating a new row on each getView call and sending
 * its taps to the InfoItemListener taken from the context. Rows 1, 2 and 3 use a layout with two
 * tappable entries, each with its own action code, and fade while pressed through
 * TouchFadeListener. All other rows share a single-item layout with an icon from iconIds and a
 * title from titles, and report their position on click. Row 0 shows the app version and row 4 the
 * saved language.
 */
package app.programs;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallenix.SongMeterMiniConfigurator.Application.AppDelegate;
import com.jallenix.SongMeterMiniConfigurator.R;

import app.schedule.util.ScheduleUtility;
import app.util.AppUtils;

/**
 * Class consists of about the information about the App
 */
public class AppInfoAdapter extends BaseAdapter {

    /**
     * Number of rows reported to the list; getView indexes iconIds and titles by position, so it
     * must not exceed their nine entries.
     */
    public int count;
    public Context context;
    /**
     * Icons for the single-item layout, by position. Entries 1 and 3 are zero, but rows 1 to 3
     * return early with their own icons, so only indexes 0 and 4 to 8 are read.
     */
    public int[] iconIds = {R.drawable.app_info_versionhistory, 0, R.drawable.tutorial_icon, 0,
            R.drawable.localize_icon, R.drawable.app_info_contactus, R.drawable.app_info_echometer,
            R.drawable.app_info_kaleidoscope, R.drawable.app_info_about};
    /**
     * Fallback titles by position; the constructor overwrites all nine with localized strings. The
     * initializer runs per instance, so each adapter overwrites its own array.
     */
    public String[] titles = {"Version history", "Mini and Mini Bat User Guide", "Tutorial Videos", "Mini frequently asked questions", "App and guide language",
            "Contact us", "Echo Meter Touch 2 bat detector",
            "Kaleidoscope analysis software", "About Example Company Inc."};
    /**
     * Receives every row action; it is the constructor's context cast to this interface.
     */
    public InfoItemListener listener;
    public LinearLayout releaseNotesLayout;
    /**
     * These view fields are reassigned on every getView call, so they refer to the views of the
     * latest row built, not to any particular row.
     */
    public TextView releaseVersionView, subHeadDetailText;
    public RelativeLayout miniTutorialLayout, miniBatTutorialLayout, headLayout, subHeadLayout;

    public ImageView iconView;
    public RelativeLayout infoItemLayout;
    public TextView infoText, subHeadText;
    public LayoutInflater inflater;

    /**
     * Action codes sent: the row position for rows 0 and 4 to 8, 201 and 202 for row 1's two
     * entries, 100 and 101 for row 2's, and 203 and 204 for row 3's.
     */
    public interface  InfoItemListener{
        void onInfoItemClick(int infoAction);
    }

    public class ItemClickListener implements View.OnClickListener{
        public int position;
        public ItemClickListener(int position){
            this.position = position;
        }
        @Override
        public void onClick(View v) {
            listener.onInfoItemClick(position);
        }
    }

    /**
     * The context must implement InfoItemListener, or the cast below throws ClassCastException;
     * count must be at most nine.
     */
    public AppInfoAdapter(Context context, int count) {
        this.context = context;
        this.count = count;
        this.listener = (InfoItemListener) context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Titles come from resources so rows show the context's current language; their order must
        // match iconIds and the position checks in getView.
        titles[0] = context.getString(R.string.version_history_string);
        titles[1] = context.getString(R.string.mini_minibat_userguide);
        titles[2] = context.getString(R.string.tutorial_videos);
        titles[3] = context.getString(R.string.Mini_faq);
        titles[4] = context.getString(R.string.language_setings);
        titles[5] = context.getString(R.string.contact_us);
        titles[6] = context.getString(R.string.echometer_touch_two_pro);
        titles[7] = context.getString(R.string.kaleidoscope_analysis_software);
        titles[8] = context.getString(R.string.about_wildlife_title);
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows 1, 2 and 3 get the two-entry layout, every other row the single-item one. A fresh
        // row is inflated on each call without using convertView, so the visibility settings below
        // always start from the layout's own defaults.
        View viewRow = inflater.inflate((position==1 || position==3 || position == 2)?R.layout.app_info_item_video:R.layout.app_info_item ,null);
        TextView videoTextView, videoBatTextView;
        // Tutorial Videos Layout
        if(position == 2){
            miniTutorialLayout = viewRow.findViewById(R.id.mini_t_video);
            miniBatTutorialLayout = viewRow.findViewById(R.id.mini_bat_t_video);
            videoBatTextView = viewRow.findViewById(R.id.mini_bat_t_video_txr);
            videoTextView = viewRow.findViewById(R.id.mini_t_video_text);
            videoTextView.setText(context.getString(R.string.mini_tutorial_videos));
            videoBatTextView.setText(context.getString(R.string.micro_tutorial_videos));
            iconView = (ImageView) viewRow.findViewById(R.id.appInfoIcon);
            iconView.setVisibility(View.VISIBLE);
            iconView.setImageDrawable(context.getResources().getDrawable(R.drawable.tutorial_icon));
            miniTutorialLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onInfoItemClick(100);
                }
            });
            miniBatTutorialLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onInfoItemClick(101);
                }
            });
            // These touch listeners only dim and restore the entry and return false for these ids,
            // so the click listeners above still receive the tap.
            miniTutorialLayout.setOnTouchListener(new TouchFadeListener());
            miniBatTutorialLayout.setOnTouchListener(new TouchFadeListener());
            return viewRow;
        }
        // Mini user guide layout
        if(position == 1){
            miniTutorialLayout = viewRow.findViewById(R.id.mini_t_video);
            miniBatTutorialLayout = viewRow.findViewById(R.id.mini_bat_t_video);
            videoBatTextView = viewRow.findViewById(R.id.mini_bat_t_video_txr);
            videoTextView = viewRow.findViewById(R.id.mini_t_video_text);
            videoTextView.setText(context.getString(R.string.mini_minibat_userguide));
            videoBatTextView.setText(context.getString(R.string.micro_userguide));
            iconView = (ImageView) viewRow.findViewById(R.id.appInfoIcon);
            iconView.setVisibility(View.VISIBLE);
            iconView.setImageDrawable(context.getResources().getDrawable(R.drawable.app_info_userguide));
            miniTutorialLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onInfoItemClick(201);
                }
            });
            miniBatTutorialLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onInfoItemClick(202);
                }
            });
            miniTutorialLayout.setOnTouchListener(new TouchFadeListener());
            miniBatTutorialLayout.setOnTouchListener(new TouchFadeListener());
            return viewRow;
        }

        // Mini FAQ items
        if(position == 3){
            miniTutorialLayout = viewRow.findViewById(R.id.mini_t_video);
            miniBatTutorialLayout = viewRow.findViewById(R.id.mini_bat_t_video);
            videoBatTextView = viewRow.findViewById(R.id.mini_bat_t_video_txr);
            videoTextView = viewRow.findViewById(R.id.mini_t_video_text);
            videoTextView.setText(context.getString(R.string.Mini_faq));
            videoBatTextView.setText(context.getString(R.string.Micro_frq_questions));

            iconView = (ImageView) viewRow.findViewById(R.id.appInfoIcon);
            iconView.setVisibility(View.VISIBLE);
            iconView.setImageDrawable(context.getResources().getDrawable(R.drawable.app_info_faq));

            miniTutorialLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onInfoItemClick(203);
                }
            });
            miniBatTutorialLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onInfoItemClick(204);
                }
            });
            miniTutorialLayout.setOnTouchListener(new TouchFadeListener());
            miniBatTutorialLayout.setOnTouchListener(new TouchFadeListener());
            return viewRow;
        }
        Log.d("test", "postin "+position+" icons " + iconIds.length);

        infoItemLayout = viewRow.findViewById(R.id.infoItem);
        iconView = (ImageView) viewRow.findViewById(R.id.appInfoIcon);
        // Positions reaching here are 0 and 4 to 8, so every index read from iconIds is a drawable
        // resource, never zero.
        iconView.setImageResource(iconIds[position]);

        infoText = (TextView) viewRow.findViewById(R.id.appInfoText);
        ImageView nextArrowIcon = (ImageView) viewRow.findViewById(R.id.next_arrow_icon);
        RelativeLayout dividerLine = (RelativeLayout) viewRow.findViewById(R.id.divider_line);
        releaseNotesLayout = (LinearLayout) viewRow.findViewById(R.id.text_release_notes);
        releaseVersionView = (TextView) viewRow.findViewById(R.id.release_version);

        TextView detailTextView = viewRow.findViewById(R.id.appInfoDetailText);
        headLayout = (RelativeLayout) viewRow.findViewById(R.id.app_info_layput_head);
        subHeadLayout = (RelativeLayout) viewRow.findViewById(R.id.app_info_layput_sub_head);

        subHeadDetailText = (TextView) viewRow.findViewById(R.id.appInfoDetailText_sub_head);
        subHeadText = (TextView) viewRow.findViewById(R.id.appInfoText_sub_head);
        // Each single-item row starts with the heading shown and the sub-heading and release notes
        // hidden; row 4 swaps the two headings further down.
        subHeadLayout.setVisibility(View.GONE);
        headLayout.setVisibility(View.VISIBLE);
        releaseNotesLayout.setVisibility(View.GONE);
        // Row 0 shows the version name formatted into the app_version string instead of its title,
        // with the release version view hidden.
        if (position == 0) {
            releaseVersionView.setVisibility(View.GONE);
            infoText.setVisibility(View.VISIBLE);
            infoText.setText(String.format(context.getString(R.string.app_version), AppDelegate.versionName));
        } else {
            infoText.setText(titles[position]);
        }
        infoItemLayout.setOnClickListener(new ItemClickListener(position));

        // Row 4 shows its title and the saved language in the sub-heading instead. The saved
        // language becomes an index into language_supports; an index of 2, for example, shows the
        // array's third name, so the index must fall within that array.
        if (position == 4) {
            subHeadText.setText(titles[position]);
            subHeadLayout.setVisibility(View.VISIBLE);
            headLayout.setVisibility(View.GONE);
            subHeadDetailText.setVisibility(View.VISIBLE);
            String[] languages = context.getResources().getStringArray(R.array.language_supports);
            int index = AppUtils.languageIndex(ScheduleUtility.getSavedLanguage(context));
            subHeadDetailText.setText(languages[index]);
        }

        return viewRow;
    }
    /**
     * Dims a pressed view to half opacity and restores it when the touch ends or is cancelled.
     */
    public class TouchFadeListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    v.setAlpha(0.5f);

                    // Only a view with the tab_appInfo id has its ACTION_DOWN consumed; returning
                    // true keeps the rest of that gesture coming to this listener, including the
                    // ACTION_UP that restores full opacity.
                    if(v.getId() == R.id.tab_appInfo){

                        return true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    v.setAlpha(1.0f);
            }
            // Every other event returns false, so the view's own touch handling, and with it its
            // click listener, still runs.
            return false;
        }
    }
}
