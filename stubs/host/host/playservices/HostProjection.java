/*
 * Stand-in for the Google Play services host: the projection of a map, i.e. where a LatLng falls on
 * the map's view and which region the view shows. It uses the Web Mercator projection the real map
 * uses (a world 256 dp wide at zoom 0, doubling with each zoom level) around the camera target at
 * the middle of the view; tilt, bearing and padding are not taken into account.
 */
package host.playservices;

import android.graphics.Point;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.internal.IProjectionDelegate;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

final class HostProjection extends HostBinder implements IProjectionDelegate {

    static final double MAX_LATITUDE = 85.05112878;

    private final CameraPosition camera;
    private final int width;
    private final int height;
    private final float density;

    HostProjection(CameraPosition camera, int width, int height, float density) {
        super("com.google.android.gms.maps.internal.IProjectionDelegate");
        this.camera = camera;
        this.width = width;
        this.height = height;
        this.density = density;
    }

    /** Width in pixels of the whole world at the zoom level. */
    static double worldSize(float density, double zoom) {
        return 256 * density * Math.pow(2, zoom);
    }

    /** World pixel coordinates {x, y} of a point (0,0 is the north-west corner). */
    static double[] toWorld(LatLng point, double worldSize) {
        double lat = Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, point.latitude));
        double sin = Math.sin(Math.toRadians(lat));
        double x = (point.longitude + 180) / 360 * worldSize;
        double y = (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize;
        return new double[] {x, y};
    }

    static LatLng fromWorld(double x, double y, double worldSize) {
        double lng = x / worldSize * 360 - 180;
        double lat = 90 - 360 * Math.atan(Math.exp((y / worldSize - 0.5) * 2 * Math.PI)) / Math.PI;
        return new LatLng(lat, lng);
    }

    LatLng fromScreen(double px, double py) {
        double size = worldSize(density, camera.zoom);
        double[] center = toWorld(camera.target, size);
        return fromWorld(center[0] + px - width / 2.0, center[1] + py - height / 2.0, size);
    }

    Point toScreen(LatLng point) {
        double size = worldSize(density, camera.zoom);
        double[] center = toWorld(camera.target, size);
        double[] p = toWorld(point, size);
        double dx = p[0] - center[0];
        // The shorter way round the world.
        if (dx > size / 2) dx -= size;
        if (dx < -size / 2) dx += size;
        return new Point((int) Math.round(dx + width / 2.0), (int) Math.round(p[1] - center[1] + height / 2.0));
    }

    @Override
    public LatLng fromScreenLocation(IObjectWrapper point) {
        Point p = ObjectWrapper.unwrap(point);
        return fromScreen(p.x, p.y);
    }

    @Override
    public IObjectWrapper toScreenLocation(LatLng point) {
        return ObjectWrapper.wrap(toScreen(point));
    }

    @Override
    public VisibleRegion getVisibleRegion() {
        LatLng farLeft = fromScreen(0, 0);
        LatLng farRight = fromScreen(width, 0);
        LatLng nearLeft = fromScreen(0, height);
        LatLng nearRight = fromScreen(width, height);
        double west = farLeft.longitude;
        double east = farRight.longitude;
        if (width >= worldSize(density, camera.zoom)) {
            west = -180;
            east = 180;
        }
        LatLngBounds bounds = new LatLngBounds(new LatLng(nearLeft.latitude, west), new LatLng(farLeft.latitude, east));
        return new VisibleRegion(nearLeft, nearRight, farLeft, farRight, bounds);
    }
}
