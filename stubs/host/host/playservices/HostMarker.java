/*
 * Stand-in for the Google Play services host: one marker on a HostMap (what Marker talks to). It
 * keeps the marker's state; showing its info window and removing it go through its map.
 */
package host.playservices;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.internal.maps.zzt;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public final class HostMarker extends HostBinder implements zzt {

    private final HostMap map;
    private final String id;
    private LatLng position;
    private String title;
    private String snippet;
    private Object icon;
    private boolean draggable;
    private boolean visible;
    private boolean flat;
    private float rotation;
    private float alpha;
    private float zIndex;
    private IObjectWrapper tag;
    boolean removed;

    HostMarker(HostMap map, String id, MarkerOptions options) {
        super("com.google.android.gms.maps.model.internal.IMarkerDelegate");
        this.map = map;
        this.id = id;
        position = options.getPosition();
        title = options.getTitle();
        snippet = options.getSnippet();
        icon = options.getIcon() == null ? null : ObjectWrapper.unwrap(options.getIcon().zzb());
        draggable = options.isDraggable();
        visible = options.isVisible();
        flat = options.isFlat();
        rotation = options.getRotation();
        alpha = options.getAlpha();
        zIndex = options.getZIndex();
    }

    public HostMap map() {
        return map;
    }

    /** What the marker's BitmapDescriptor names (BitmapDescriptors.Icon), or null for the default marker. */
    public Object icon() {
        return icon;
    }

    public boolean isRemoved() {
        return removed;
    }

    @Override
    public void remove() {
        map.removeMarker(this);
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public void setPosition(LatLng position) {
        this.position = position;
    }

    @Override
    public LatLng getPosition() {
        return position;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    @Override
    public String getSnippet() {
        return snippet;
    }

    @Override
    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    @Override
    public boolean isDraggable() {
        return draggable;
    }

    @Override
    public void showInfoWindow() {
        map.showInfoWindow(this);
    }

    @Override
    public void hideInfoWindow() {
        map.hideInfoWindow(this);
    }

    @Override
    public boolean isInfoWindowShown() {
        return map.infoWindowMarker() == this;
    }

    @Override
    public void setVisible(boolean visible) {
        this.visible = visible;
        if (!visible) map.hideInfoWindow(this);
    }

    @Override
    public boolean isVisible() {
        return visible;
    }

    /** equals */
    @Override
    public boolean zzj(zzt other) {
        return other == this;
    }

    /** hashCode */
    @Override
    public int zzj() {
        return System.identityHashCode(this);
    }

    /** setIcon */
    @Override
    public void zzg(IObjectWrapper descriptor) {
        icon = descriptor == null ? null : ObjectWrapper.unwrap(descriptor);
    }

    /**
     * The anchor is neither stored nor used, where a device sets which point of the icon sits on
     * the position.
     */
    @Override
    public void setAnchor(float u, float v) {
    }

    @Override
    public void setFlat(boolean flat) {
        this.flat = flat;
    }

    @Override
    public boolean isFlat() {
        return flat;
    }

    @Override
    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    @Override
    public float getRotation() {
        return rotation;
    }

    /**
     * Also neither stored nor used; on a device this sets where the info window attaches to the
     * icon.
     */
    @Override
    public void setInfoWindowAnchor(float u, float v) {
    }

    @Override
    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    @Override
    public float getAlpha() {
        return alpha;
    }

    @Override
    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
    }

    @Override
    public float getZIndex() {
        return zIndex;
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

    @Override
    public String toString() {
        return "HostMarker(" + id + " " + position + " " + title + ")";
    }
}
