/*
 * Connects an EditRecordersActivity to the widgets of its recorder-editing layout. Each view is
 * looked up by id in the source view and cast to its declared type, and most of them are stored in
 * fields of the target. Because the steps run in order, one missing or mistyped view throws an
 * exception and leaves every later field untouched. Two lookups, navigate_back and toolBar, keep
 * their results only in locals. The unbind method does nothing.
 */
package com.jallenix.SongMeterMiniConfigurator.Activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.jallenix.SongMeterMiniConfigurator.CustomView.CustomEdittext;
import com.jallenix.SongMeterMiniConfigurator.R;

import java.util.Objects;

public class EditRecordersActivity_ViewBinding implements Unbinder {
  public EditRecordersActivity_ViewBinding(EditRecordersActivity target, View source) {
    // Looked up only to make sure the view is present.
    RelativeLayout navigateBack = Utils.castView(Utils.findRequiredView(source, R.id.navigate_back, "field 'mNavigateback'"), R.id.navigate_back, "field 'mNavigateback'", RelativeLayout.class);
    // The null check comes after the navigate_back lookup. For a null target, a missing
    // navigate_back view therefore fails before this check can.
    Objects.requireNonNull(target);
    // The toolbar is fetched and cast, then dropped. The only effect is the failure when
    // R.id.toolBar is absent or is not a RelativeLayout.
    RelativeLayout toolBar = Utils.castView(Utils.findRequiredView(source, R.id.toolBar, "field 'mToolBar'"), R.id.toolBar, "field 'mToolBar'", RelativeLayout.class);
    target.mScreenName = Utils.castView(Utils.findRequiredView(source, R.id.screenName, "field 'mScreenName'"), R.id.screenName, "field 'mScreenName'", TextView.class);
    target.mEditRecordersLayout = Utils.castView(Utils.findRequiredView(source, R.id.edit_recorder, "field 'mEditRecordersLayout'"), R.id.edit_recorder, "field 'mEditRecordersLayout'", LinearLayout.class);
    target.mLoadProgram = Utils.castView(Utils.findRequiredView(source, R.id.load_program_button_layout, "field 'mLoadProgram'"), R.id.load_program_button_layout, "field 'mLoadProgram'", LinearLayout.class);
    // R.id.reset_button goes into mFormatSDCardButton as an ImageView. The cast fails unless the
    // layout's view is an ImageView or a subclass of it.
    target.mFormatSDCardButton = Utils.castView(Utils.findRequiredView(source, R.id.reset_button, "field 'mFormatSDCardButton'"), R.id.reset_button, "field 'mFormatSDCardButton'", ImageView.class);
    target.mUtilitiesButton = Utils.castView(Utils.findRequiredView(source, R.id.utilities_button_layout, "field 'mUtilitiesButton'"), R.id.utilities_button_layout, "field 'mUtilitiesButton'", LinearLayout.class);
    target.mSortButton = Utils.castView(Utils.findRequiredView(source, R.id.sort_by_btn_layout, "field 'mSortButton'"), R.id.sort_by_btn_layout, "field 'mSortButton'", LinearLayout.class);
    target.mClearAllButton = Utils.castView(Utils.findRequiredView(source, R.id.clear_all_btn_layout, "field 'mClearAllButton'"), R.id.clear_all_btn_layout, "field 'mClearAllButton'", LinearLayout.class);
    target.mSaveProgram = Utils.castView(Utils.findRequiredView(source, R.id.save_program_button_layout, "field 'mSaveProgram'"), R.id.save_program_button_layout, "field 'mSaveProgram'", LinearLayout.class);
    target.mRenameButton = Utils.castView(Utils.findRequiredView(source, R.id.rename_program_button, "field 'mRenameButton'"), R.id.rename_program_button, "field 'mRenameButton'", LinearLayout.class);
    target.mBackButton = Utils.castView(Utils.findRequiredView(source, R.id.backButton, "field 'mBackButton'"), R.id.backButton, "field 'mBackButton'", ImageView.class);
    // This binds the generic R.id.text id. The same id is bound as the sub-text field in the other
    // screens, so each layout must supply a TextView under it.
    target.mSubText = Utils.castView(Utils.findRequiredView(source, R.id.text, "field 'mSubText'"), R.id.text, "field 'mSubText'", TextView.class);
    target.mEditRecorderName = Utils.castView(Utils.findRequiredView(source, R.id.edit_layout, "field 'mEditRecorderName'"), R.id.edit_layout, "field 'mEditRecorderName'", LinearLayout.class);
    // The cast requires the project's own CustomEdittext type. A plain EditText with this id would
    // make the constructor throw.
    target.mEnterRecordername = Utils.castView(Utils.findRequiredView(source, R.id.enter_recorder_name, "field 'mEnterRecordername'"), R.id.enter_recorder_name, "field 'mEnterRecordername'", CustomEdittext.class);
    // R.id.layout_schedule must be a RecyclerView, despite its layout-style id. Any other view
    // type fails the cast.
    target.recyclerView = Utils.castView(Utils.findRequiredView(source, R.id.layout_schedule, "field 'recyclerView'"), R.id.layout_schedule, "field 'recyclerView'", RecyclerView.class);
    // mTopView is typed as a FrameLayout, so the id_recorder_layout view has to be a FrameLayout
    // or a subclass of it.
    target.mTopView = Utils.castView(Utils.findRequiredView(source, R.id.id_recorder_layout, "field 'mTopView'"), R.id.id_recorder_layout, "field 'mTopView'", FrameLayout.class);
    target.mEstimateLayout = Utils.castView(Utils.findRequiredView(source, R.id.estimate_cal_layout, "field 'mEstimateLayout'"), R.id.estimate_cal_layout, "field 'mEstimateLayout'", LinearLayout.class);
    target.mShowOnCalendert = Utils.castView(Utils.findRequiredView(source, R.id.show_on_calender_layout, "field 'mShowOnCalendert'"), R.id.show_on_calender_layout, "field 'mShowOnCalendert'", LinearLayout.class);
  }

  /**
   * This method is empty, so no bound field is cleared when it is called.
   */
  @Override
  public void unbind() {
  }
}
