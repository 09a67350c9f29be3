/*
 * Opens the Places Autocomplete screen in full-screen mode when clicked. The first time, it
 * initializes the Places SDK with the google_maps_key string. The MapScreenOverrideLocation passed
 * in serves as the context, the source of the incoming intent, and the activity that receives the
 * result.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;
import com.jallenix.SongMeterMiniConfigurator.Fragment.MapScreenOverrideLocation;
import com.jallenix.SongMeterMiniConfigurator.R;

import java.util.Arrays;
import java.util.List;

//---------------------------------------------
public final class PlaceSearchClickListener implements View.OnClickListener {
public final MapScreenOverrideLocation fragment;
//------------------------------------------------------------------------------
public PlaceSearchClickListener(MapScreenOverrideLocation fragment) {
    this.fragment = fragment;
}
//------------------------------------------------------------------------------
@Override public void onClick(View v) {
    // Only the address and lat/lng fields are requested, so the returned Place carries only those.
    List<Place.Field> fields = Arrays.asList(Place.Field.ADDRESS, Place.Field.LAT_LNG);

    if (!Places.isInitialized()) {
        Places.initialize(fragment.getApplicationContext(), fragment.getResources().getString(R.string.google_maps_key));
    }

    Intent intent = new Autocomplete.IntentBuilder(AutocompleteActivityMode.FULLSCREEN, fields).build(fragment);
    intent.putExtra("FROM_PROGRAMS_SCREEN", false);
    // Copies the program index from the host's own intent, or -1 when it has none.
    intent.putExtra("PROGRAM_INDEX", fragment.getIntent().getIntExtra("PROGRAM_INDEX", -1));

    intent.putExtra("RECORDER_ID", (String) null);
    // The host's onActivityResult must check for request code 9999 to pick up the chosen place.
    fragment.startActivityForResult(intent, 9999);
}
//------------------------------------------------------------------------------
}
