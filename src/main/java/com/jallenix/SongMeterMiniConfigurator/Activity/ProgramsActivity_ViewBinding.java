/*
 * Connects a ProgramsActivity to its program list screen. The views bound include the toolbar
 * buttons for delete, select-all, sort, clear, edit and share, the bottom tab bar, the
 * RecyclerView of programs and an add button. The constructor looks up each id in the source view,
 * casts it and assigns it to a field on the target, stopping at the first view that is absent or
 * of the wrong type. The top toolbar is checked but not kept. The unbind method does nothing.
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

public class ProgramsActivity_ViewBinding implements Unbinder {
  public ProgramsActivity_ViewBinding(ProgramsActivity target, View source) {
    // Looked up only to make sure the view is present.
    RelativeLayout toolbarTop = Utils.castView(Utils.findRequiredView(source, R.id.toolBar, "field 'mToolbarTop'"), R.id.toolBar, "field 'mToolbarTop'", RelativeLayout.class);
    // This throws for a null target, but only after the toolBar lookup above has already run.
    Objects.requireNonNull(target);
    // backButton and editButton are ImageViews, while the delete, sort, clear-all and share
    // controls are LinearLayouts. Each layout has to match these types.
    target.mBackButton = Utils.castView(Utils.findRequiredView(source, R.id.backButton, "field 'mBackButton'"), R.id.backButton, "field 'mBackButton'", ImageView.class);
    target.mDeleteProgram = Utils.castView(Utils.findRequiredView(source, R.id.delete_btn_layout, "field 'mDeleteProgram'"), R.id.delete_btn_layout, "field 'mDeleteProgram'", LinearLayout.class);
    // select_all_program must be an ImageView. Any other widget type makes castView throw.
    target.mSelectAllProgram = Utils.castView(Utils.findRequiredView(source, R.id.select_all_program, "field 'mSelectAllProgram'"), R.id.select_all_program, "field 'mSelectAllProgram'", ImageView.class);
    target.mSortButton = Utils.castView(Utils.findRequiredView(source, R.id.sort_by_btn_layout, "field 'mSortButton'"), R.id.sort_by_btn_layout, "field 'mSortButton'", LinearLayout.class);
    target.mClearAllButton = Utils.castView(Utils.findRequiredView(source, R.id.clear_all_btn_layout, "field 'mClearAllButton'"), R.id.clear_all_btn_layout, "field 'mClearAllButton'", LinearLayout.class);
    target.mEditButton = Utils.castView(Utils.findRequiredView(source, R.id.editButton, "field 'mEditButton'"), R.id.editButton, "field 'mEditButton'", ImageView.class);
    target.mShareButton = Utils.castView(Utils.findRequiredView(source, R.id.share_btn_layout, "field 'mShareButton'"), R.id.share_btn_layout, "field 'mShareButton'", LinearLayout.class);
    target.mScreenName = Utils.castView(Utils.findRequiredView(source, R.id.screenName, "field 'mScreenName'"), R.id.screenName, "field 'mScreenName'", TextView.class);
    // Unlike the app-info and recorders bindings, this one stores the bottom bar in a field. The
    // activity therefore holds a reference to toolBar_bottom.
    target.mToolbarBottom = Utils.castView(Utils.findRequiredView(source, R.id.toolBar_bottom, "field 'mToolbarBottom'"), R.id.toolBar_bottom, "field 'mToolbarBottom'", LinearLayout.class);
    target.mRecorders = Utils.castView(Utils.findRequiredView(source, R.id.tab_recorders, "field 'mRecorders'"), R.id.tab_recorders, "field 'mRecorders'", LinearLayout.class);
    // This screen's own tab goes into mProgramsSelected, and the other two tabs fill mRecorders
    // and mAppInfo.
    target.mProgramsSelected = Utils.castView(Utils.findRequiredView(source, R.id.tab_programs, "field 'mProgramsSelected'"), R.id.tab_programs, "field 'mProgramsSelected'", LinearLayout.class);
    target.mAppInfo = Utils.castView(Utils.findRequiredView(source, R.id.tab_appInfo, "field 'mAppInfo'"), R.id.tab_appInfo, "field 'mAppInfo'", LinearLayout.class);
    target.mProgramsImage = Utils.castView(Utils.findRequiredView(source, R.id.image_programs, "field 'mProgramsImage'"), R.id.image_programs, "field 'mProgramsImage'", ImageView.class);
    target.mProgramsText = Utils.castView(Utils.findRequiredView(source, R.id.text_programs, "field 'mProgramsText'"), R.id.text_programs, "field 'mProgramsText'", TextView.class);
    // R.id.list_programs must be a RecyclerView. The cast fails for a ListView, which the app-info
    // screen uses for its own list.
    target.mProgramsList = Utils.castView(Utils.findRequiredView(source, R.id.list_programs, "field 'mProgramsList'"), R.id.list_programs, "field 'mProgramsList'", RecyclerView.class);
    target.mSubText = Utils.castView(Utils.findRequiredView(source, R.id.text, "field 'mSubText'"), R.id.text, "field 'mSubText'", TextView.class);
    // The add button is bound last. If any earlier lookup throws, mAddProgram stays unset.
    target.mAddProgram = Utils.castView(Utils.findRequiredView(source, R.id.add_program, "field 'mAddProgram'"), R.id.add_program, "field 'mAddProgram'", ImageView.class);
  }

  /**
   * The body is empty, so no field is reset when unbinding.
   */
  @Override
  public void unbind() {
  }
}
