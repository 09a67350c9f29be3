/*
 * Stand-in for the Google Play services host: one polyline on a HostMap (what Polyline talks to).
 * It keeps the line's points, width, colour and flags; nothing is drawn.
 */
package host.playservices;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.internal.maps.zzz;
import com.google.android.gms.maps.model.Cap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PatternItem;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Copies the PolylineOptions values when built, then keeps whatever the setters store and returns
 * it unchanged. Points are copied on the way in and on the way out, so changing a list handed to
 * or taken from this object leaves the stored line as it was. Removal is left to the owning
 * HostMap.
 */
public final class HostPolyline extends HostBinder implements zzz {

    private final HostMap map;
    private final String id;
    private List<LatLng> points;
    private float width;
    private int color;
    private float zIndex;
    private boolean visible;
    private boolean geodesic;
    private boolean clickable;
    private Cap startCap;
    private Cap endCap;
    private int jointType;
    private List<PatternItem> pattern;
    private IObjectWrapper tag;
    boolean removed;

    HostPolyline(HostMap map, String id, PolylineOptions options) {
        super("com.google.android.gms.maps.model.internal.IPolylineDelegate");
        this.map = map;
        this.id = id;
        points = new ArrayList<>(options.getPoints());
        width = options.getWidth();
        color = options.getColor();
        zIndex = options.getZIndex();
        visible = options.isVisible();
        geodesic = options.isGeodesic();
        clickable = options.isClickable();
        startCap = options.getStartCap();
        endCap = options.getEndCap();
        jointType = options.getJointType();
        pattern = options.getPattern();
    }

    public boolean isRemoved() {
        return removed;
    }

    @Override
    public void remove() {
        map.removePolyline(this);
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public void setPoints(List<LatLng> points) {
        this.points = new ArrayList<>(points);
    }

    @Override
    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    @Override
    public void setWidth(float width) {
        this.width = width;
    }

    @Override
    public float getWidth() {
        return width;
    }

    @Override
    public void setColor(int color) {
        this.color = color;
    }

    @Override
    public int getColor() {
        return color;
    }

    @Override
    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
    }

    @Override
    public float getZIndex() {
        return zIndex;
    }

    @Override
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    @Override
    public boolean isVisible() {
        return visible;
    }

    @Override
    public void setGeodesic(boolean geodesic) {
        this.geodesic = geodesic;
    }

    @Override
    public boolean isGeodesic() {
        return geodesic;
    }

    /** equals */
    @Override
    public boolean zzb(zzz other) {
        return other == this;
    }

    /** hashCode */
    @Override
    public int zzj() {
        return System.identityHashCode(this);
    }

    @Override
    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    @Override
    public boolean isClickable() {
        return clickable;
    }

    @Override
    public void setStartCap(Cap cap) {
        startCap = cap;
    }

    @Override
    public Cap getStartCap() {
        return startCap;
    }

    @Override
    public void setEndCap(Cap cap) {
        endCap = cap;
    }

    @Override
    public Cap getEndCap() {
        return endCap;
    }

    @Override
    public void setJointType(int jointType) {
        this.jointType = jointType;
    }

    @Override
    public int getJointType() {
        return jointType;
    }

    @Override
    public void setPattern(List<PatternItem> pattern) {
        this.pattern = pattern;
    }

    @Override
    public List<PatternItem> getPattern() {
        return pattern;
    }

    /** setTag */
    @Override
    public void zze(IObjectWrapper tag) {
        this.tag = tag;
    }

    /** getTag */
    @Override
    public IObjectWrapper zzk() {
        return tag;
    }
}
