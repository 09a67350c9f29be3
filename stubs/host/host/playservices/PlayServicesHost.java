/*
 * Stand-in for the Google Play services host (the Play services app that draws maps and gives
 * fused locations), for Robolectric. install(context) puts it where the served SDKs look for it:
 * - Maps (play-services-maps 17.0.0): the SDK keeps the host's maps creator in a private static
 *   field of com.google.android.gms.maps.internal.zzbz (zzcl, read by zzbz.zza before any lookup of
 *   the real host). The stand-in sets that field by reflection, so the field name is pinned to
 *   17.0.0. SupportMapFragment / MapView / MapsInitializer then get their maps and the
 *   CameraUpdateFactory / BitmapDescriptorFactory delegates from MapsCreator.
 * - Location (play-services-location 17.0.0): the SDK connects only to an installed, enabled
 *   com.google.android.gms signed with Google's certificate (and, on a phone, a com.android.vending
 *   signed the same way), then binds its service by intent. The stand-in installs both packages in
 *   Robolectric's package manager, signed with the first certificate of the SDK's own list of Google
 *   certificates (com.google.android.gms.common.zzh.zzx, read by reflection, pinned to
 *   play-services-basement 17.0.0), and registers LocationServiceBroker as the bound service. The
 *   SDK's own GoogleApiManager / GmsClient code then runs unchanged.
 * Tests act as the user through map(GoogleMap) / mapIn(View) and click / clickMarker /
 * clickInfoWindow. Call install before starting activities; it also forgets the maps of earlier
 * installs.
 */
package host.playservices;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.common.GooglePlayServicesUtilLight;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public final class PlayServicesHost {

    static final String GMS_PACKAGE = "com.google.android.gms";
    static final String STORE_PACKAGE = "com.android.vending";

    private static final List<HostMap> maps = new ArrayList<>();

    private PlayServicesHost() {
    }

    /** Makes the stand-in the Play services host of this (Robolectric) device. */
    public static void install(Context context) {
        Application app = (Application) context.getApplicationContext();
        maps.clear();
        installMaps();
        FusedLocationService.context = app;
        byte[] certificate = googleCertificate();
        shadowOf(app.getPackageManager()).installPackage(hostPackage(GMS_PACKAGE, certificate));
        shadowOf(app.getPackageManager()).installPackage(hostPackage(STORE_PACKAGE, certificate));
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(LocationServiceBroker.ACTION).setPackage(GMS_PACKAGE),
                new ComponentName(GMS_PACKAGE, "com.google.android.location.internal.GoogleLocationManagerService"),
                new LocationServiceBroker());
    }

    private static void installMaps() {
        try {
            Field creator = com.google.android.gms.maps.internal.zzbz.class.getDeclaredField("zzcl");
            creator.setAccessible(true);
            creator.set(null, new MapsCreator());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("play-services-maps is not 17.0.0: cannot install the maps host", e);
        }
    }

    private static byte[] googleCertificate() {
        try {
            Field list = Class.forName("com.google.android.gms.common.zzh").getDeclaredField("zzx");
            list.setAccessible(true);
            Object first = ((Object[]) list.get(null))[0];
            Method bytes = Class.forName("com.google.android.gms.common.zze").getDeclaredMethod("getBytes");
            bytes.setAccessible(true);
            return (byte[]) bytes.invoke(first);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("play-services-basement is not 17.0.0: cannot sign the host package", e);
        }
    }

    private static PackageInfo hostPackage(String name, byte[] certificate) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.versionCode = GooglePlayServicesUtilLight.GOOGLE_PLAY_SERVICES_VERSION_CODE;
        info.versionName = String.valueOf(info.versionCode);
        info.signatures = new Signature[] {new Signature(certificate)};
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        info.applicationInfo.enabled = true;
        return info;
    }

    static void register(HostMap map) {
        maps.add(map);
    }

    /** Every map the host has made since install, oldest first. */
    public static List<HostMap> maps() {
        return new ArrayList<>(maps);
    }

    /** The host's map behind a GoogleMap (found through the SDK's delegate field, by its type). */
    public static HostMap map(GoogleMap googleMap) {
        for (Field field : GoogleMap.class.getDeclaredFields()) {
            if (field.getType() == IGoogleMapDelegate.class) {
                try {
                    field.setAccessible(true);
                    return (HostMap) field.get(googleMap);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        throw new IllegalStateException("GoogleMap holds no map delegate");
    }

    /** The host's map drawn in the view or below it (e.g. a SupportMapFragment's or MapView's view), or null. */
    public static HostMap mapIn(View view) {
        if (view instanceof MapHolder.MapSurface) return ((MapHolder.MapSurface) view).map;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                HostMap map = mapIn(group.getChildAt(i));
                if (map != null) return map;
            }
        }
        return null;
    }

    /** The host's side of a marker the app holds. */
    public static HostMarker marker(Marker marker) {
        for (HostMap map : maps) {
            HostMarker found = map.marker(marker.getId());
            if (found != null) return found;
        }
        throw new IllegalStateException("no map shows marker " + marker.getId());
    }

    /** A user's tap on the map at the point. */
    public static void click(GoogleMap googleMap, LatLng point) {
        map(googleMap).click(point);
    }

    /** A user's tap on the marker; returns what the app's marker-click listener returned. */
    public static boolean clickMarker(Marker marker) {
        HostMarker hostMarker = marker(marker);
        return hostMarker.map().clickMarker(hostMarker);
    }

    /** A user's tap on the marker's open info window. */
    public static void clickInfoWindow(Marker marker) {
        HostMarker hostMarker = marker(marker);
        hostMarker.map().clickInfoWindow(hostMarker);
    }
}
