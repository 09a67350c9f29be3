/*
 * Shows the app info tab: a list of info items whose taps open another activity, a web page, an
 * email chooser or a fragment placed over root_layout. The programs and recorders tabs hand off to
 * their own click listeners. Fragments are added with fixed tags, and onBackPressed removes them
 * by the same tags before letting the activity go back, so a tag change must be made in both
 * places. Locale comes from attachBaseContext, and a broadcast registered in onCreate and
 * unregistered in onDestroy recreates the screen when the language changes.
 */
package com.jallenix.SongMeterMiniConfigurator.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.ble.AccessoryManager;
import app.configurator.ui.AppInfoProgramsClickListener;
import app.configurator.ui.AppInfoRecordersClickListener;
import app.configurator.ui.BaseActivity;
import app.schedule.util.ScheduleUtility;
import app.programs.AppInfoAdapter;
import app.text.TextHelper;
import app.ui.FaqFragment;
import app.ui.LanguageFragment;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jallenix.SongMeterMiniConfigurator.Fragment.AboutWildlifeFragment;
import com.jallenix.SongMeterMiniConfigurator.Fragment.UserGuideFragment;
import com.jallenix.SongMeterMiniConfigurator.R;

import java.util.Map;

public class AppInfoActivity extends BaseActivity implements AppInfoAdapter.InfoItemListener {

    @BindView(R.id.screenName)
    public TextView mScreenName;

    @BindView(R.id.tab_appInfo)
    public LinearLayout mAppInfoSelected;

    @BindView(R.id.tab_programs)
    public LinearLayout mPrograms;

    @BindView(R.id.tab_recorders)
    public LinearLayout mRecorders;

    @BindView(R.id.image_appInfo)
    public ImageView mAppInfoImage;

    @BindView(R.id.text_appInfo)
    public TextView mAppInfoText;

    @BindView(R.id.appInfoList)
    public ListView mAppInfoItems;

    public AppInfoAdapter infoAdapter;
    public AboutWildlifeFragment aboutFragment;
    public UserGuideFragment userGuideFragment;
    /**
     * Row count passed to AppInfoAdapter in onCreate.
     */
    public int itemCount =9;
    /**
     * Class name, used as the log tag for the localize messages.
     */
    public final String logTag = getClass().getName();

    @Override
    public void onInfoItemClick(int position) {
        // Holds whichever intent a branch builds; branches that break reach the single
        // startActivity at the end, while the others start or commit their own work and return.
        Intent sendMailIntent = null;

        ScheduleUtility.logError("tag" , "position " +position);
        FragmentManager fragmentManager =  getSupportFragmentManager();
        // A transaction is begun for every tap but is committed only by the fragment branches (201
        // to 204, 4 and 8).
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // Position values act as codes: 0, 4 to 8, 100, 101 and 200 to 204 are handled, and any
        // other value does nothing.
        switch (position) {
            case 0:
                // Opens version history with IS_VERSION_CHANGED false.
                sendMailIntent = new Intent(AppInfoActivity.this, VersionHistoryActivity.class);
                sendMailIntent.putExtra("IS_VERSION_CHANGED", false);
                break;
            case 201:
            case 202:
                // 202 passes true as the micro-guide flag and 201 passes false; 204 and 203 do the
                // same for the FAQ.
                showUserGuideFragment(fragmentTransaction, position == 202);
                return;
            case 203:
            case 204:
                showFaqFragment(fragmentTransaction, position == 204);
                return;
            case 100:
                // 100, 101 and 200 each open a quick-start page in the browser.
                sendMailIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://vendor.example/tutorials/mini-quick-start"));
                break;
            case 101:
                sendMailIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://vendor.example/tutorials/micro-quick-start"));
                break;
            case 200:
                sendMailIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://vendor.example/tutorials/mini-bat-quick-start"));
                break;
            case 4:
                LanguageFragment languageFragment = new LanguageFragment();
                // The language screen replaces root_layout under the tag LOCALISE_SCREEN, which
                // onBackPressed looks for.
                fragmentTransaction.replace(R.id.root_layout, languageFragment, "LOCALISE_SCREEN");
                fragmentTransaction.commitAllowingStateLoss();
                return;
            case 5: //support page
                sendMailIntent = new Intent(Intent.ACTION_SENDTO);
                sendMailIntent.setData(Uri.parse("mailto:support@vendor.example"));
                sendMailIntent.putExtra(Intent.EXTRA_SUBJECT, "Contact Us");
                // Wrapping in a chooser lets the user pick which mail app handles the mailto
                // address.
                Intent emailChooser = Intent.createChooser(sendMailIntent, "Contact Us");
                startActivity(emailChooser);
                return;
            case 6:
                sendMailIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://product-one.example"));

                startActivity(sendMailIntent);
                return;
            case 7:
                sendMailIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://vendor.example/products/analysis-software"));

                startActivity(sendMailIntent);
                return;
            case 8:
                AboutWildlifeFragment fragment = new AboutWildlifeFragment();
                // Kept in aboutFragment as well as tagged About for back handling.
                aboutFragment = fragment;
                fragmentTransaction.replace(R.id.root_layout, fragment, "About");
                fragmentTransaction.commitAllowingStateLoss();
                return;
            default:
                return;
        }
        startActivity(sendMailIntent);
    }

    @Override
    public void onBackPressed() {
        FragmentManager from = getSupportFragmentManager();
        FragmentTransaction beginTransaction = from.beginTransaction();
        // Only the first tagged fragment found, in this order, is removed per press; when none is
        // present the normal back behaviour runs.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("Version history");
        Fragment fragmentUserGuide = getSupportFragmentManager().findFragmentByTag("Userguide");
        Fragment fragmentAboutWildlife = getSupportFragmentManager().findFragmentByTag("About");
        Fragment fragmentFaq = getSupportFragmentManager().findFragmentByTag("FAQ_SCREEN");
        Fragment fragmentLocalize = getSupportFragmentManager().findFragmentByTag("LOCALISE_SCREEN");

        if (fragment != null) {
            beginTransaction.remove(fragment);
            beginTransaction.commitAllowingStateLoss();
        } else if (fragmentUserGuide != null) {
            beginTransaction.remove(fragmentUserGuide);
            beginTransaction.commitAllowingStateLoss();
        } else if (fragmentAboutWildlife != null) {
            beginTransaction.remove(fragmentAboutWildlife);
            beginTransaction.commitAllowingStateLoss();
        } else if (fragmentFaq != null) {
            beginTransaction.remove(fragmentFaq);
            beginTransaction.commitAllowingStateLoss();
        } else if (fragmentLocalize != null) {
            beginTransaction.remove(fragmentLocalize);
            beginTransaction.commitAllowingStateLoss();
        } else {
            super.onBackPressed();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_info_activity);
        ButterKnife.bind(this);
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.toolBar);
        main_layout = (RelativeLayout) findViewById(R.id.toolBar);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Converts an 18dp left margin to pixels: at density 2.0 this gives 36px, and the cast
        // truncates any fraction.
        float scale = getResources().getDisplayMetrics().density;
        int dpWidthInPx = (int) (18 * scale);
        layoutParams.setMargins(dpWidthInPx, 0, 0, 0);
        mScreenName.setLayoutParams(layoutParams);

        // Separate listener instances dim each tab while pressed.
        mAppInfoSelected.setOnTouchListener(new TabTouchListener());
        mPrograms.setOnTouchListener(new TabTouchListener());
        mRecorders.setOnTouchListener(new TabTouchListener());

        // Only the recorders and programs tabs get click listeners; the app info tab is the one
        // this screen shows.
        mRecorders.setOnClickListener(new AppInfoRecordersClickListener(AppInfoActivity.this));
        mPrograms.setOnClickListener(new AppInfoProgramsClickListener(AppInfoActivity.this));

        // Marks the app info tab as selected: selected icon, white text and bordered background.
        mAppInfoImage.setImageResource(R.drawable.app_info_selected);
        mAppInfoText.setTextColor(Color.parseColor("#FFFFFF"));
        mAppInfoSelected.setBackgroundResource(R.drawable.border);

        infoAdapter = new AppInfoAdapter(this, itemCount);
        mAppInfoItems.setAdapter(infoAdapter);

        IntentFilter localizeIntentFilter = new IntentFilter(AccessoryManager.ACTION_REFRESH_UI_LOCALIZE_CHANGES);
        // Registered here and unregistered in onDestroy; the two calls must stay paired, since
        // unregistering a receiver that was never registered throws.
        registerReceiver(localizeReceiver, localizeIntentFilter);
    }

    public final void showUserGuideFragment(FragmentTransaction fragmentTransaction, boolean isMicroGuide) {
        userGuideFragment = new UserGuideFragment();
        Bundle bundle = new Bundle();
        // IS_MICRO_GUIDE is true only for position 202; the Userguide tag is the one onBackPressed
        // removes.
        bundle.putBoolean("IS_MICRO_GUIDE", isMicroGuide);
        userGuideFragment.setArguments(bundle);
        fragmentTransaction.replace(R.id.root_layout, userGuideFragment, "Userguide");
        fragmentTransaction.commitAllowingStateLoss();
    }

    public final void showFaqFragment(FragmentTransaction fragmentTransaction, boolean isMicroGuide) {
        FaqFragment faqFragment = new FaqFragment();
        Bundle bundle = new Bundle();
        // IS_MICRO_FAQ is true only for position 204; the FAQ_SCREEN tag is the one onBackPressed
        // removes.
        bundle.putBoolean("IS_MICRO_FAQ", isMicroGuide);
        faqFragment.setArguments(bundle);
        fragmentTransaction.replace(R.id.root_layout, faqFragment, "FAQ_SCREEN");
        fragmentTransaction.commitAllowingStateLoss();
    }

    public BroadcastReceiver localizeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // compareTo returning 0 means the action equals the localize action exactly.
            if (action.compareTo(AccessoryManager.ACTION_REFRESH_UI_LOCALIZE_CHANGES) == 0) {
                Log.d(logTag, "[Localize] broadcastReceiver  called ");
                // Recreating rebuilds the activity and runs attachBaseContext again, so the new
                // language reaches every view.
                AppInfoActivity.this.recreate();
                if (infoAdapter != null) infoAdapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    public void attachBaseContext(Context base) {
        ScheduleUtility.logDebug(logTag, TextHelper.newBuilderWith("[Localize] attachBaseContext  called ").append(ScheduleUtility.getSavedLanguage(base)).toString());

        // The base context is wrapped with the saved locale before the activity uses it, so
        // resources resolve in that language.
        super.attachBaseContext(ScheduleUtility.applyStoredLocale(base));
        //Handle Nougat MR1 and below
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
            // Also pushes the locale configuration into the activity's own resources on API 25 and
            // below.
            Configuration config  = ScheduleUtility.createLocaleConfiguration(base);
            getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver (localizeReceiver);
    }

    public class TabTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returning true on ACTION_DOWN only for the app info tab consumes that gesture, so it
            // gets no click; the other tabs return false and their click listeners still run.
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    v.setAlpha(0.5f);
                    return v.getId() == R.id.tab_appInfo;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    // Restores full opacity when the press ends or is cancelled.
                    v.setAlpha(1.0f);
                    break;
            }
            return false;
        }
    }
}
