/*
 * Opens the Places autocomplete screen in full-screen mode so the user can search for a place,
 * carrying the map screen's context along as intent extras. The result comes back to the
 * activity's onActivityResult under request code 9999, so that handler must check the same code.
 */
package app.configurator.ui;

import android.content.Intent;
import android.view.View;

import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;
import com.jallenix.SongMeterMiniConfigurator.Activity.MapsActivity;
import com.jallenix.SongMeterMiniConfigurator.R;

import java.util.Arrays;
import java.util.List;

/**
 * Autocomplete place search activation handler
 */
public final class PlaceSearchClickListener implements View.OnClickListener {
    public final MapsActivity activity;

    public PlaceSearchClickListener(MapsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        final MapsActivity activity = this.activity;

        // Only the address and the coordinates are requested for the chosen place; no other Place
        // fields are asked for.
        List<Place.Field> placeFields = Arrays.asList(Place.Field.ADDRESS, Place.Field.LAT_LNG);
        // Places is initialized lazily with the app's maps key on first use, because the
        // autocomplete intent builder needs an initialized Places client.
        if (!Places.isInitialized()) {
            Places.initialize(activity.getApplicationContext(), activity.getResources().getString(R.string.google_maps_key));
        }
        Intent intent = new Autocomplete.IntentBuilder(AutocompleteActivityMode.FULLSCREEN, placeFields).build(activity);
        intent.putExtra("FROM_PROGRAMS_SCREEN", activity.fromProgramsScreen);
        intent.putExtra("PROGRAM_INDEX", activity.programIndex);
        intent.putExtra("RECORDER_ID", activity.recorderId);
        intent.putExtra("SCREEN_NAME", activity.screenNameExtra);
        intent.putExtra("PROGRAM_ID", activity.programId);
        intent.putExtra("DATE_TIME_SETTINGS_MODEL", activity.recorder.locationAndTimeZone);
        activity.startActivityForResult(intent, 9999);
    }
}
