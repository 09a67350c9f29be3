/*
 * Stand-in for the Google Play services host: the factory behind CameraUpdateFactory. Each camera
 * update it makes is a Move, worked out against the map it is applied to (HostMap.moveCamera /
 * animateCamera), the way the real host resolves a CameraUpdate.
 */
package host.playservices;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

final class CameraUpdates extends HostBinder implements ICameraUpdateFactoryDelegate {

    static final CameraUpdates INSTANCE = new CameraUpdates();

    /** A camera update: the camera it leads to from the map's current one. */
    interface Move {
        CameraPosition apply(HostMap map, CameraPosition from);
    }

    private CameraUpdates() {
        super("com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate");
    }

    private static IObjectWrapper move(Move move) {
        return ObjectWrapper.wrap(move);
    }

    private static CameraPosition at(CameraPosition from, LatLng target, double zoom) {
        return new CameraPosition(target, (float) zoom, from.tilt, from.bearing);
    }

    @Override
    public IObjectWrapper zoomIn() {
        return move((map, from) -> at(from, from.target, from.zoom + 1));
    }

    @Override
    public IObjectWrapper zoomOut() {
        return move((map, from) -> at(from, from.target, from.zoom - 1));
    }

    @Override
    public IObjectWrapper scrollBy(float xPixel, float yPixel) {
        return move((map, from) -> at(from, map.projection().fromScreen(map.width() / 2.0 + xPixel, map.height() / 2.0 + yPixel), from.zoom));
    }

    @Override
    public IObjectWrapper zoomTo(float zoom) {
        return move((map, from) -> at(from, from.target, zoom));
    }

    @Override
    public IObjectWrapper zoomBy(float amount) {
        return move((map, from) -> at(from, from.target, from.zoom + amount));
    }

    /** Zooms keeping the point under the focus (view pixels) where it is. */
    @Override
    public IObjectWrapper zoomByWithFocus(float amount, int focusX, int focusY) {
        return move((map, from) -> {
            LatLng focus = map.projection().fromScreen(focusX, focusY);
            double zoom = map.clampZoom(from.zoom + amount);
            double size = HostProjection.worldSize(map.density(), zoom);
            double[] f = HostProjection.toWorld(focus, size);
            LatLng target = HostProjection.fromWorld(f[0] - (focusX - map.width() / 2.0), f[1] - (focusY - map.height() / 2.0), size);
            return at(from, target, zoom);
        });
    }

    @Override
    public IObjectWrapper newCameraPosition(CameraPosition position) {
        return move((map, from) -> position);
    }

    @Override
    public IObjectWrapper newLatLng(LatLng target) {
        return move((map, from) -> at(from, target, from.zoom));
    }

    @Override
    public IObjectWrapper newLatLngZoom(LatLng target, float zoom) {
        return move((map, from) -> at(from, target, zoom));
    }

    @Override
    public IObjectWrapper newLatLngBounds(LatLngBounds bounds, int padding) {
        // Unlike the Maps SDK, which throws IllegalStateException when this update is applied
        // before the map has been laid out, this stub never checks the size: a map of width or
        // height 0 is fitted into an area of at least one pixel.
        return move((map, from) -> fit(map, from, bounds, map.width(), map.height(), padding));
    }

    @Override
    public IObjectWrapper newLatLngBoundsWithSize(LatLngBounds bounds, int width, int height, int padding) {
        return move((map, from) -> fit(map, from, bounds, width, height, padding));
    }

    /** The camera that shows the bounds in a width x height area less the padding, untilted and facing north. */
    private static CameraPosition fit(HostMap map, CameraPosition from, LatLngBounds bounds, int width, int height, int padding) {
        double size0 = HostProjection.worldSize(map.density(), 0);
        double[] sw = HostProjection.toWorld(bounds.southwest, size0);
        double[] ne = HostProjection.toWorld(bounds.northeast, size0);
        double spanX = ne[0] - sw[0];
        if (spanX < 0) spanX += size0;
        double spanY = sw[1] - ne[1];
        double fitX = Math.max(1, width - 2 * padding) / Math.max(spanX, 1e-9);
        double fitY = Math.max(1, height - 2 * padding) / Math.max(spanY, 1e-9);
        double zoom = Math.log(Math.min(fitX, fitY)) / Math.log(2);
        double centerX = sw[0] + spanX / 2;
        if (centerX > size0) centerX -= size0;
        LatLng target = HostProjection.fromWorld(centerX, (sw[1] + ne[1]) / 2, size0);
        return new CameraPosition(target, (float) zoom, 0, 0);
    }
}
