/*
 * Connects a RecordersActivity to its recorder list screen. The views bound include the sort and
 * clear-all buttons, the bottom tab bar, a loading image and the RecyclerView of recorders. Every
 * id is looked up in the source view and cast in order, and the first failure throws an exception
 * and leaves later fields unset. The top toolbar, the bottom bar and the pullToRefresh view are
 * checked but kept only in locals. The unbind method has an empty body.
 */
package com.jallenix.SongMeterMiniConfigurator.Activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.jallenix.SongMeterMiniConfigurator.R;

import java.util.Objects;

public class RecordersActivity_ViewBinding implements Unbinder {
  public RecordersActivity_ViewBinding(RecordersActivity target, View source) {
    // Looked up only to make sure the view is present.
    RelativeLayout toolbarTop = Utils.castView(Utils.findRequiredView(source, R.id.toolBar, "field 'mToolbarTop'"), R.id.toolBar, "field 'mToolbarTop'", RelativeLayout.class);
    // The null check on the target comes after the toolBar lookup, so a missing toolbar view is
    // reported first.
    Objects.requireNonNull(target);
    target.mSortButton = Utils.castView(Utils.findRequiredView(source, R.id.sort_by_btn_layout, "field 'mSortButton'"), R.id.sort_by_btn_layout, "field 'mSortButton'", LinearLayout.class);
    target.mScreenName = Utils.castView(Utils.findRequiredView(source, R.id.screenName, "field 'mScreenName'"), R.id.screenName, "field 'mScreenName'", TextView.class);
    // The bottom bar is required but not stored. The programs binding keeps the same id in a
    // field.
    LinearLayout toolbarBottom = Utils.castView(Utils.findRequiredView(source, R.id.toolBar_bottom, "field 'mToolbarBottom'"), R.id.toolBar_bottom, "field 'mToolbarBottom'", LinearLayout.class);
    // This screen's tab, tab_recorders, goes into mRecordersSelected, and the other two tabs fill
    // mProgramsTab and mAppInfo.
    target.mRecordersSelected = Utils.castView(Utils.findRequiredView(source, R.id.tab_recorders, "field 'mRecordersSelected'"), R.id.tab_recorders, "field 'mRecordersSelected'", LinearLayout.class);
    target.mProgramsTab = Utils.castView(Utils.findRequiredView(source, R.id.tab_programs, "field 'mProgramsTab'"), R.id.tab_programs, "field 'mProgramsTab'", LinearLayout.class);
    target.mAppInfo = Utils.castView(Utils.findRequiredView(source, R.id.tab_appInfo, "field 'mAppInfo'"), R.id.tab_appInfo, "field 'mAppInfo'", LinearLayout.class);
    target.mRecordersImage = Utils.castView(Utils.findRequiredView(source, R.id.image_recorders, "field 'mRecordersImage'"), R.id.image_recorders, "field 'mRecordersImage'", ImageView.class);
    target.mRecordersText = Utils.castView(Utils.findRequiredView(source, R.id.text_recorders, "field 'mRecordersText'"), R.id.text_recorders, "field 'mRecordersText'", TextView.class);
    target.clearAllButton = Utils.castView(Utils.findRequiredView(source, R.id.clear_all_btn_layout, "field 'clearAllButton'"), R.id.clear_all_btn_layout, "field 'clearAllButton'", LinearLayout.class);
    // pullToRefresh must be a LinearLayout. It is only checked here, and the activity gets no
    // reference to it.
    LinearLayout pullToRefresh = Utils.castView(Utils.findRequiredView(source, R.id.pullToRefresh, "field 'pullToRefresh'"), R.id.pullToRefresh, "field 'pullToRefresh'", LinearLayout.class);
    target.loadingImageView = Utils.castView(Utils.findRequiredView(source, R.id.loading_image, "field 'loadingImageView'"), R.id.loading_image, "field 'loadingImageView'", ImageView.class);
    // R.id.list_recorders must be a RecyclerView. It is the last view bound, so it is set only
    // when all earlier lookups succeed.
    target.mRecordersRecuclerList = Utils.castView(Utils.findRequiredView(source, R.id.list_recorders, "field 'mRecordersRecuclerList'"), R.id.list_recorders, "field 'mRecordersRecuclerList'", RecyclerView.class);
  }

  /**
   * This method is empty. Calling it leaves every bound field in place.
   */
  @Override
  public void unbind() {
  }
}
