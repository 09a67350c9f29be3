/*
 * Represents a recorder as an item for the Maps clustering library, which reads its position and
 * title through ClusterItem. The constructor ignores its extra argument and leaves extra null, and
 * getSnippet returns null whatever the snippet field holds.
 */
package app.recorder.model;

import com.google.android.gms.maps.model.LatLng;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.maps.android.clustering.ClusterItem;

public class RecorderMarker implements ClusterItem {
    public LatLng position;
    public String title;
    public String snippet;
    public BitmapDescriptor extra;
    public String label;
    public String tag;
    public String note;

    public RecorderMarker(double lat, double lon, String title, BitmapDescriptor extra) {
        this.position = new LatLng(lat, lon);
        this.extra = null;
        this.title = title;
    }

    @Override
    public LatLng getPosition() {
        return position;
    }

    @Override
    public String getSnippet() {
        return null;
    }

    @Override
    public String getTitle() {
        return title;
    }
}
