/*
 * Builds KML placemarks from coordinate text and keeps them in one shared instance. addLineString
 * parses the text into a CoordinateList, puts it in a LineString, wraps that as the only geometry
 * of a new Placemark and appends the Placemark to features. getInstance creates the shared object
 * the first time it is called.
 */
package gps.kml;

import android.location.Location;
import android.util.Log;

import app.text.TextHelper;

import gps.kml.model.CoordinateList;
import gps.kml.model.Feature;
import gps.kml.model.FeatureBase;
import gps.kml.model.Geometry;
import gps.kml.model.LineString;
import gps.kml.model.Placemark;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton that collects KML features built from session path coordinates.
 */
public class KmlExporter {



    public static KmlExporter instance;
    public List<Feature> features;

    public List<FeatureBase> styles;
    public List<Feature> pendingFeatures;
    public String directoryPath = null;
    public String fileName = "Recordings.kml";

    public List<RecordingInfo> pathPoints = new ArrayList<RecordingInfo>();
    public List<RecordingInfo> recordings = new ArrayList<RecordingInfo>();
    public ArrayList<Location> locations = new ArrayList<Location>();




    public final void addLineString(String sessionPathLocations){


        Log.e("GPSExport","[KML write] Cordinates for last line string" + sessionPathLocations) ;


        // Parsing happens here, before anything is built, so malformed coordinate text throws and
        // nothing is appended to features.
        CoordinateList coordinateList = new CoordinateList(sessionPathLocations);
        LineString lineString = new LineString();
        ArrayList<Geometry> geometryList = new ArrayList<Geometry>();
        lineString.coordinateList = coordinateList;


        Placemark placemark = new Placemark();
        geometryList.add(lineString);
        placemark.geometries = geometryList;
        Log.d("GPSExport", TextHelper.newBuilderWith("[KML write]" +
                "sessionPathLocations cords ").append(sessionPathLocations.toString()).toString());
        // Each call adds one new Placemark, so calling twice with the same text gives two separate
        // placemarks with equal coordinates.
        features.add(placemark);
    }





    /**
     * The static field is only assigned while it is null, so every later call returns that same
     * object.
     */
    public static KmlExporter getInstance() {
        if (instance == null) {
            instance = new KmlExporter();
        }

        return instance;
    }
}
