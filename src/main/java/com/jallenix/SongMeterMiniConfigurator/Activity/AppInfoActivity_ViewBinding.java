/*
 * Connects an AppInfoActivity to the views of its layout. The constructor looks up each id in the
 * given root view, casts the result to the expected widget type and stores most of the views in
 * fields of the target. Lookups run from top to bottom, so the first view that is missing or of
 * the wrong type stops the binding with an exception, and the fields after it stay unset. The
 * unbind method has an empty body.
 */
package com.jallenix.SongMeterMiniConfigurator.Activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.jallenix.SongMeterMiniConfigurator.R;

import java.util.Objects;

public class AppInfoActivity_ViewBinding implements Unbinder {
  public AppInfoActivity_ViewBinding(AppInfoActivity target, View source) {
    // Looked up only to make sure the view is present.
    RelativeLayout toolbarTop = Utils.castView(Utils.findRequiredView(source, R.id.toolBar, "field 'mToolbarTop'"), R.id.toolBar, "field 'mToolbarTop'", RelativeLayout.class);
    // This throws NullPointerException for a null target, but only after the toolbar lookup above
    // has run, so a missing toolbar view is reported first.
    Objects.requireNonNull(target);
    target.mScreenName = Utils.castView(Utils.findRequiredView(source, R.id.screenName, "field 'mScreenName'"), R.id.screenName, "field 'mScreenName'", TextView.class);
    // The bottom bar is kept only in a local variable, so the activity gets no reference to it. If
    // the view is absent, the error text still names mToolbarBottom.
    LinearLayout toolbarBottom = Utils.castView(Utils.findRequiredView(source, R.id.toolBar_bottom, "field 'mToolbarBottom'"), R.id.toolBar_bottom, "field 'mToolbarBottom'", LinearLayout.class);
    target.mAppInfoSelected = Utils.castView(Utils.findRequiredView(source, R.id.tab_appInfo, "field 'mAppInfoSelected'"), R.id.tab_appInfo, "field 'mAppInfoSelected'", LinearLayout.class);
    target.mRecorders = Utils.castView(Utils.findRequiredView(source, R.id.tab_recorders, "field 'mRecorders'"), R.id.tab_recorders, "field 'mRecorders'", LinearLayout.class);
    target.mPrograms = Utils.castView(Utils.findRequiredView(source, R.id.tab_programs, "field 'mPrograms'"), R.id.tab_programs, "field 'mPrograms'", LinearLayout.class);
    target.mAppInfoImage = Utils.castView(Utils.findRequiredView(source, R.id.image_appInfo, "field 'mAppInfoImage'"), R.id.image_appInfo, "field 'mAppInfoImage'", ImageView.class);
    target.mAppInfoText = Utils.castView(Utils.findRequiredView(source, R.id.text_appInfo, "field 'mAppInfoText'"), R.id.text_appInfo, "field 'mAppInfoText'", TextView.class);
    target.mAppInfoItems = Utils.castView(Utils.findRequiredView(source, R.id.appInfoList, "field 'mAppInfoItems'"), R.id.appInfoList, "field 'mAppInfoItems'", ListView.class);
    // A layout without R.id.button_restore fails here even though the activity never receives the
    // button. Deleting this line drops that check.
    Button restoreButton = Utils.castView(Utils.findRequiredView(source, R.id.button_restore, "field 'mRestoreButton'"), R.id.button_restore, "field 'mRestoreButton'", Button.class);
  }

  /**
   * The body is empty, so every field set by the constructor keeps its view after this method
   * returns.
   */
  @Override
  public void unbind() {
  }
}
