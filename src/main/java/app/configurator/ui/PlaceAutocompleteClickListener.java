/*
 * Opens the full-screen Places autocomplete so the user can pick a named place. The chosen place
 * comes back to the activity's onActivityResult under request code 9999, carrying the address and
 * coordinates.
 */
package app.configurator.ui;

import android.content.Intent;
import android.view.View;

import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;
import com.jallenix.SongMeterMiniConfigurator.Activity.AddConfigurationActivity;
import com.jallenix.SongMeterMiniConfigurator.R;

import java.util.Arrays;
import java.util.List;

/**
 * Show a full screen autocomplete to select a location from named places.
 *
 * @see Autocomplete
 */

public final class PlaceAutocompleteClickListener implements View.OnClickListener {
    public final AddConfigurationActivity activity;

    public PlaceAutocompleteClickListener(AddConfigurationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Only these two fields are requested, so other Place fields in the result are not filled.
        List<Place.Field> fields = Arrays.asList(Place.Field.ADDRESS, Place.Field.LAT_LNG);
        // Places is set up once with the key from string resources. Later clicks skip this step.
        if (!Places.isInitialized()) {
            Places.initialize(activity.getApplicationContext(), activity.getResources().getString(R.string.google_maps_key));
        }
        Intent intent = new Autocomplete.IntentBuilder(AutocompleteActivityMode.FULLSCREEN, fields).build(activity);
        // The activity must check for this same request code, 9999, when it reads the selected
        // place.
        activity.startActivityForResult(intent, 9999);
    }

}
