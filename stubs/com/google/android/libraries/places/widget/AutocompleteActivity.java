// Stand-in for the Places SDK (com.google.android.libraries.places): a text field and the list of
// places the Geocoder finds for it; picking one returns it (read with Autocomplete.getPlaceFromIntent).
package com.google.android.libraries.places.widget;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.libraries.places.api.model.Place;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AutocompleteActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final EditText query = new EditText(this);
        query.setSingleLine(true);
        query.setHint("Search");
        query.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        final ArrayAdapter<Place> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<Place>());
        ListView list = new ListView(this);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            setResult(RESULT_OK, Autocomplete.toIntent(adapter.getItem(position)));
            finish();
        });
        query.setOnEditorActionListener((TextView v, int actionId, KeyEvent event) -> {
            final String text = v.getText().toString().trim();
            if (text.isEmpty()) return false;
            new Thread(() -> {
                List<Place> found;
                try {
                    found = Autocomplete.find(getApplicationContext(), text);
                } catch (IOException e) {
                    // A failed lookup here just leaves the list empty, whereas the Places SDK's
                    // activity finishes with its RESULT_ERROR code.
                    found = new ArrayList<>();
                }
                final List<Place> places = found;
                runOnUiThread(() -> {
                    adapter.clear();
                    adapter.addAll(places);
                });
            }).start();
            return true;
        });
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(query);
        layout.addView(list);
        setContentView(layout);
    }
}
