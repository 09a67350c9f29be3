package app.recorder.model;

import com.google.android.gms.maps.model.LatLng;

import d.c.a.a.i.j.a_2;
import d.c.c.a.b.b_2;

public class RecorderMarker implements b_2 {
    public LatLng position;
    public String title;
    public String snippet;
    public a_2 extra;
    public String label;
    public String tag;
    public String note;

    /**
     * snippet, label, tag, note and extra all start null whatever arguments are passed.
     */
    public RecorderMarker(double lat, double lon, String title, a_2 extra) {
        this.position = new LatLng(lat, lon);
        this.extra = null;
        this.title = title;
    }

    @Override
    public LatLng b() {
        return position;
    }

    @Override
    public String a() {
        // Always returns null.
        return null;
    }

    @Override
    public String getTitle() {
        return title;
    }
}
