/*
 * Looks up each view the fragment needs by its resource id and stores it, cast to the expected
 * type, into the fragment's fields; ButterKnife.bind creates this class for AboutWildlifeFragment.
 */
package com.jallenix.SongMeterMiniConfigurator.Fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.jallenix.SongMeterMiniConfigurator.R;

public class AboutWildlifeFragment_ViewBinding implements Unbinder {
    public AboutWildlifeFragment_ViewBinding(AboutWildlifeFragment target, View source) {
        // findRequiredView throws an exception naming the field when an id is absent from the
        // inflated layout, so every id here must exist in the about_wildlife layout.
        target.mLink = Utils.castView(Utils.findRequiredView(source, R.id.text_link, "field 'mLink'"), R.id.text_link, "field 'mLink'", TextView.class);
        // The toolbar is only looked up and cast, not stored, yet a missing toolBar view still
        // makes binding fail.
        RelativeLayout toolbarLayout = Utils.castView(Utils.findRequiredView(source, R.id.toolBar, "field 'mToolbarTop'"), R.id.toolBar, "field 'mToolbarTop'", RelativeLayout.class);
        target.mScreenName = Utils.castView(Utils.findRequiredView(source, R.id.screenName, "field 'mScreenName'"), R.id.screenName, "field 'mScreenName'", TextView.class);
        target.mBackButton = Utils.castView(Utils.findRequiredView(source, R.id.backButton, "field 'mBackButton'"), R.id.backButton, "field 'mBackButton'", ImageView.class);
        target.screenTitle = Utils.castView(Utils.findRequiredView(source, R.id.page_title, "field 'screenTitle'"), R.id.page_title, "field 'screenTitle'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        // Nothing to release.
    }
}
