// Stand-in for the Places SDK (com.google.android.libraries.places): a search field; the text
// typed is resolved with Android's Geocoder and the first place found goes to the listener.
package com.google.android.libraries.places.widget;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.listener.PlaceSelectionListener;

import java.io.IOException;
import java.util.List;

public class AutocompleteSupportFragment extends Fragment {
    private PlaceSelectionListener listener;

    /**
     * The field list is ignored in this stub, unlike the Places SDK, where it sets which Place
     * fields the selected place carries and must be set before the widget is used.
     */
    public void setPlaceFields(List<Place.Field> placeFields) {
    }

    public void setOnPlaceSelectedListener(PlaceSelectionListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        EditText query = new EditText(inflater.getContext());
        query.setSingleLine(true);
        query.setHint("Search");
        query.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        query.setOnEditorActionListener((v, actionId, event) -> {
            final String text = v.getText().toString().trim();
            if (text.isEmpty() || listener == null) return false;
            final android.content.Context context = v.getContext().getApplicationContext();
            new Thread(() -> {
                List<Place> found = null;
                try {
                    found = Autocomplete.find(context, text);
                } catch (IOException e) {
                    // reported below as a network error
                }
                final List<Place> places = found;
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (places == null) listener.onError(new Status(CommonStatusCodes.NETWORK_ERROR));
                    else if (places.isEmpty()) listener.onError(new Status(CommonStatusCodes.ERROR));
                    else listener.onPlaceSelected(places.get(0));
                });
            }).start();
            return true;
        });
        return query;
    }
}
