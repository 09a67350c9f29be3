// Stand-in for the Places SDK (com.google.android.libraries.places): the search screen is
// AutocompleteActivity, which resolves the typed text with Android's Geocoder.
package com.google.android.libraries.places.widget;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class Autocomplete {
    static final String EXTRA_ADDRESS = "places.ADDRESS";
    static final String EXTRA_LATITUDE = "places.LATITUDE";
    static final String EXTRA_LONGITUDE = "places.LONGITUDE";

    public static Place getPlaceFromIntent(Intent intent) {
        return new Place(intent.getStringExtra(EXTRA_ADDRESS), new LatLng(
                intent.getDoubleExtra(EXTRA_LATITUDE, 0), intent.getDoubleExtra(EXTRA_LONGITUDE, 0)));
    }

    static Intent toIntent(Place place) {
        return new Intent().putExtra(EXTRA_ADDRESS, place.getAddress())
                .putExtra(EXTRA_LATITUDE, place.getLatLng().latitude)
                .putExtra(EXTRA_LONGITUDE, place.getLatLng().longitude);
    }

    /** Places whose name matches the text (blocking; call off the main thread). */
    static List<Place> find(Context context, String text) throws IOException {
        List<Place> places = new ArrayList<>();
        for (Address a : new Geocoder(context).getFromLocationName(text, 5)) {
            if (!a.hasLatitude() || !a.hasLongitude()) continue;
            StringBuilder line = new StringBuilder();
            for (int i = 0; i <= a.getMaxAddressLineIndex(); i++)
                line.append(i > 0 ? ", " : "").append(a.getAddressLine(i));
            places.add(new Place(line.length() > 0 ? line.toString() : text, new LatLng(a.getLatitude(), a.getLongitude())));
        }
        return places;
    }

    public static class IntentBuilder {
        /**
         * Mode and fields are ignored here. The Places SDK returns only the requested fields, but
         * every place from this stub carries an address and a LatLng.
         */
        public IntentBuilder(AutocompleteActivityMode mode, List<Place.Field> fields) {
        }

        public Intent build(Context context) {
            return new Intent(context, AutocompleteActivity.class);
        }
    }
}
