/*
 * Shows a place-search widget and hands the chosen place's latitude, longitude and address back to
 * the calling activity as result extras. onCreate first resolves the program being edited, either
 * by index from ProgramManager or by recorder id from the recorders map, and keeps its location
 * and time zone model. The Places SDK is initialized before the autocomplete fragment is
 * configured. Choosing a place sets RESULT_OK and finishes, while a back press finishes with no
 * result set.
 */
package com.jallenix.SongMeterMiniConfigurator.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.FragmentManager;

import com.google.android.gms.common.api.Status;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.AutocompleteSupportFragment;
import com.google.android.libraries.places.widget.listener.PlaceSelectionListener;
import com.jallenix.SongMeterMiniConfigurator.R;

import app.schedule.util.ScheduleUtility;
import app.recorder.model.ProgramManager;
import app.recorder.model.RecordersViewModel;
import app.recorder.model.ScheduleState;
import app.program.model.LocationAndTimeZoneModel;
import app.program.model.ProgramModel;
import app.configurator.ui.BaseActivity;

import java.util.Arrays;
import java.util.HashMap;

public class SearchPlaceActivity extends BaseActivity {
    public ProgramModel program;
    /**
     * Taken from the resolved program in onCreate; in this class it is only read to log it on back
     * press.
     */
    public LocationAndTimeZoneModel settingsModel;
    public boolean fromProgramsScreen;
    public int programIndex;
    public String recorderId;

    @Override
    public void attachBaseContext(Context newBase) {
        ScheduleUtility.logVerbose("BaseActivity", new StringBuilder("[Localize] attachBaseContext  called ").append(ScheduleUtility.getSavedLanguage(newBase)).toString());
        // Wraps the base context in the saved locale before the activity uses it.
        super.attachBaseContext(ScheduleUtility.applyStoredLocale(newBase));
        // On API 25 (N_MR1) and lower, the locale configuration is also pushed onto the resources
        // directly.
        if (android.os.Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1){
        getResources().updateConfiguration(ScheduleUtility.createLocaleConfiguration(newBase), getResources().getDisplayMetrics());
        }
    }

    @Override
    public void onBackPressed() {

        ScheduleUtility.logError(" tag "," on back pressed called ");

        // No setResult call comes first, so the caller gets the default cancelled result and no
        // coordinates.
        super.onBackPressed();
        ScheduleUtility.logError(" tag ",
                new StringBuilder(" location time settings model ").append(settingsModel).toString());
    }




    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_place_fragment);
        // getExtras() must not be null, so launching without extras fails here with a
        // NullPointerException.
        fromProgramsScreen = getIntent().getExtras().getBoolean("FROM_PROGRAMS_SCREEN", false);
        // An absent PROGRAM_INDEX reads as 0, the first program.
        programIndex = getIntent().getExtras().getInt("PROGRAM_INDEX");
        recorderId = getIntent().getExtras().getString("RECORDER_ID");

        // From the programs screen the program is looked up by list position; otherwise it comes
        // from the state of the recorder keyed by RECORDER_ID.
        if (fromProgramsScreen) {
          program = ProgramManager.getInstance(this).programs.get(programIndex);
        }else{
            Log.d("BaseActivity", new StringBuilder("Open Selected program recorderID ").append(recorderId).toString());
            RecordersViewModel recordersViewModel = RecordersViewModel.getInstance(getApplicationContext());
            HashMap<String, ScheduleState> recorders = recordersViewModel.recorders;
            Log.d("BaseActivity", new StringBuilder("Open Selected program Recorder List ").append(recorders.toString()).toString());
            // An id missing from the map gives null here, and reading .program then throws.
            ScheduleState recorderState = recorders.get(recorderId);
            program = recorderState.program;
        }
        settingsModel = program.locationAndTimeZone;

        // Initialize the SDK
        if (!Places.isInitialized()) {
            // The API key comes from the google_maps_key string resource.
            Places.initialize(getApplicationContext(), getResources().getString(R.string.google_maps_key));
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Returns the picked place's address and coordinates to the caller.
        AutocompleteSupportFragment autocompleteSupportFragment =  (AutocompleteSupportFragment) fragmentManager.findFragmentById(R.id.place_autocomplete_fragment);

        // Only address and coordinates are requested, and these are the only two fields
        // onPlaceSelected reads.
        autocompleteSupportFragment.setPlaceFields(Arrays.asList(
                Place.Field.ADDRESS, Place.Field.LAT_LNG));
        autocompleteSupportFragment.setOnPlaceSelectedListener(new PlaceSelectionListener() {
            @Override
            public void onError(Status status) {

            }

            @Override
            public void onPlaceSelected(Place place) {
                Intent returnIntent = new Intent();
                // Coordinates go in as doubles, so the caller must read them as double extras.
                returnIntent.putExtra("LATITUDE", place.getLatLng().latitude);
                returnIntent.putExtra("LONGITUDE", place.getLatLng().longitude);
                returnIntent.putExtra("ADDRESS", place.getAddress());
                Log.d("BaseActivity"," on Map selected "+place.getLatLng().longitude+" getAddress "+place.getAddress());
                // The result must be set before finish() for the caller to receive these extras.
                setResult(Activity.RESULT_OK,returnIntent);
                finish();
            }
        });
       }
}
