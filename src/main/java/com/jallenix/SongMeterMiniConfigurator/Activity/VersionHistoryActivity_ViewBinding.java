/*
 * Fills VersionHistoryActivity's six annotated view fields by finding each id under the given root
 * view and casting it to the field's declared type. Utils.findRequiredView throws when an id is
 * absent, and the description string names the field in that error, so a layout missing any of
 * these ids fails at bind time rather than later.
 */
package com.jallenix.SongMeterMiniConfigurator.Activity;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.jallenix.SongMeterMiniConfigurator.R;

public class VersionHistoryActivity_ViewBinding implements Unbinder {
    public VersionHistoryActivity_ViewBinding(VersionHistoryActivity versionHistoryActivity, View view) {
        versionHistoryActivity.mVersionNumber = (TextView) Utils.castView(Utils.findRequiredView(view, R.id.version_number, "field 'mVersionNumber'"), R.id.version_number, "field 'mVersionNumber'", TextView.class);
        versionHistoryActivity.textView = (TextView) Utils.castView(Utils.findRequiredView(view, R.id.textview, "field 'textView'"), R.id.textview, "field 'textView'", TextView.class);
        versionHistoryActivity.mIntroduction = (TextView) Utils.castView(Utils.findRequiredView(view, R.id.introduction_text, "field 'mIntroduction'"), R.id.introduction_text, "field 'mIntroduction'", TextView.class);
        versionHistoryActivity.mConclusion = (TextView) Utils.castView(Utils.findRequiredView(view, R.id.conclusion_text, "field 'mConclusion'"), R.id.conclusion_text, "field 'mConclusion'", TextView.class);
        versionHistoryActivity.mOkButton = (Button) Utils.castView(Utils.findRequiredView(view, R.id.button_gotIt, "field 'mOkButton'"), R.id.button_gotIt, "field 'mOkButton'", Button.class);
        versionHistoryActivity.screenTitle = (RelativeLayout) Utils.castView(Utils.findRequiredView(view, R.id.page_title, "field 'screenTitle'"), R.id.page_title, "field 'screenTitle'", RelativeLayout.class);
    }

    /**
     * Does nothing, so the bound views stay assigned on the activity after unbinding.
     */
    @Override
    public void unbind() {
    }
}
