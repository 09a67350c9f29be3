/*
 * Binds the toolbar and map-control views of a TransectModeMapView into its fields by id, using
 * ButterKnife's Utils lookups against the given source view. Each lookup throws if its id is
 * missing or the view has the wrong class, so the source must already contain the inflated layout.
 * No listeners are attached here.
 */
package com.jallenix.SongMeterMiniConfigurator.Activity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.jallenix.SongMeterMiniConfigurator.R;

public class TransectModeMapView_ViewBinding implements Unbinder
{

	/**
	 * source is the root searched for every id. Lookups run top to bottom and the first failure
	 * aborts, leaving the target's later fields unassigned.
	 */
	public
	TransectModeMapView_ViewBinding(final TransectModeMapView target, View source)
	{

		// Looked up only so that a missing view fails the binding.
		RelativeLayout toolbar = (android.widget.RelativeLayout) Utils.castView(Utils.findRequiredView(source, R.id.toolBar, "field 'toolbar'"), R.id.toolBar, "field 'toolbar'", android.widget.RelativeLayout.class);


		target.backBtn = (android.widget.ImageView) Utils.castView(Utils.findRequiredView(source, R.id.backButton, "field 'backBtn'"), R.id.backButton, "field 'backBtn'", android.widget.ImageView.class);
		// Looked up only so that a missing view fails the binding.
		RelativeLayout navigateBack = (RelativeLayout) Utils.castView(Utils.findRequiredView(source, R.id.navigate_back, "field 'mNavigateback'"), R.id.navigate_back, "field 'mNavigateback'", RelativeLayout.class);
		target.screenName = (TextView) Utils.castView(Utils.findRequiredView(source, R.id.screenName, "field 'screenName'"), R.id.screenName, "field 'screenName'", TextView.class);
		// subText binds the generic id text, so whichever view carries that id in the layout must
		// be a TextView or binding fails.
		target.subText = (TextView) Utils.castView(Utils.findRequiredView(source, R.id.text, "field 'subText'"), R.id.text, "field 'subText'", TextView.class);


		target.sortButton = (android.widget.LinearLayout) Utils.castView(Utils.findRequiredView(source, R.id.sort_by_btn_layout, "field 'sortButton'"), R.id.sort_by_btn_layout, "field 'sortButton'", android.widget.LinearLayout.class);
		target.mClearAllButton = (LinearLayout) Utils.castView(Utils.findRequiredView(source, R.id.clear_all_btn_layout, "field 'mClearAllButton'"), R.id.clear_all_btn_layout, "field 'mClearAllButton'", LinearLayout.class);
		// The transect-mode, map-type and path controls are plain Buttons; the map-type one lives
		// at map_view_type under the field name mSatelliteMapView.
		target.mTransectModeButton = (Button) Utils.castView(Utils.findRequiredView(source, R.id.transect_mode_button, "field 'mTransectModeButton'"), R.id.transect_mode_button, "field 'mTransectModeButton'", Button.class);
		target.mSatelliteMapView = (Button) Utils.castView(Utils.findRequiredView(source, R.id.map_view_type, "field 'mSatelliteMapView'"), R.id.map_view_type, "field 'mSatelliteMapView'", Button.class);
		target.mPathButton = (Button) Utils.castView(Utils.findRequiredView(source, R.id.path_button, "field 'mPathButton'"), R.id.path_button, "field 'mPathButton'", Button.class);
		// The field name and id differ here: mtoolbarHeading is the RelativeLayout at
		// R.id.view_animation, so look for that id when editing the layout.
		target.mtoolbarHeading = (RelativeLayout) Utils.castView(Utils.findRequiredView(source, R.id.view_animation, "field 'mtoolbarHeading'"), R.id.view_animation, "field 'mtoolbarHeading'", RelativeLayout.class);
	}

	@Override
	public
	void unbind()
	{

	}
}
