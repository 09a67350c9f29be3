package com.jallenix.SongMeterMiniConfigurator.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class UserGuideFragmentTest {

    private static UserGuideFragment open(boolean micro) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        UserGuideFragment fragment = new UserGuideFragment();
        Bundle arguments = new Bundle();
        arguments.putBoolean("IS_MICRO_GUIDE", micro);
        fragment.setArguments(arguments);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    @Test
    @Config(qualifiers = "fr")
    public void showsTheMicroGuideInTheDeviceLanguage() {
        UserGuideFragment fragment = open(true);
        assertEquals("UserGuides/Micro/French/SONG-METER-MICRO-USER-GUIDE-FR-20211212.pdf",
                fragment.pdfView.getSource().getName());
        assertEquals(1, fragment.pdfView.getPageCount());
        assertEquals("Guide d'utilisation Micro", fragment.mScreenName.getText().toString());
    }

    @Test
    @Config(qualifiers = "de")
    public void fallsBackToTheEnglishMiniGuide() {
        UserGuideFragment fragment = open(false);
        assertTrue(fragment.pdfView.getSource().getName().startsWith("UserGuides/MiniAndMiniBat/English/"));
        assertEquals(1, fragment.pdfView.getPageCount());
    }
}
