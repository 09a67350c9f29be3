/*
 * Stand-in for the Google Play services host: its fused location service (what
 * FusedLocationProviderClient and SettingsClient reach once connected). It answers from Android's
 * own location service, LocationManager (Robolectric's ShadowLocationManager in tests):
 * - last location: the newest last-known fix of the enabled providers;
 * - location updates (LocationCallback or LocationListener): fixes from the providers the request's
 *   priority uses (high accuracy: gps and network; balanced / low power: network; no power:
 *   passive), numUpdates honoured, until removed;
 * - location settings: satisfied when that provider is enabled, else RESOLUTION_REQUIRED with an
 *   intent to the system's location settings (SETTINGS_CHANGE_UNAVAILABLE if there is no such
 *   provider).
 * Requests come in as the SDK's SafeParcelable request objects; the service reads them from a
 * Parcel as the real host does. Geofencing, activity recognition, mock mode, PendingIntent updates
 * and availability are not provided.
 */
package host.playservices;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.Settings;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.IStatusCallback;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.internal.location.zzad;
import com.google.android.gms.internal.location.zzaj;
import com.google.android.gms.internal.location.zzam;
import com.google.android.gms.internal.location.zzao;
import com.google.android.gms.internal.location.zzaq;
import com.google.android.gms.internal.location.zzbf;
import com.google.android.gms.internal.location.zzo;
import com.google.android.gms.location.ActivityTransitionRequest;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStates;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.zzal;
import com.google.android.gms.location.zzu;
import com.google.android.gms.location.zzv;
import com.google.android.gms.location.zzx;
import com.google.android.gms.location.zzy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class FusedLocationService extends HostBinder implements zzao {

    static final String DESCRIPTOR = "com.google.android.gms.location.internal.IGoogleLocationManagerService";
    private static final int REQUEST = 1;
    private static final int REMOVE = 2;
    private static final Status UNSUPPORTED = new Status(13, "not provided by the Play services stand-in");

    /** The app whose location service answers; set by PlayServicesHost.install. */
    static volatile Context context;

    /** One app request for updates: the app's callback binder and the listeners it has on LocationManager. */
    private static final class Updates implements LocationListener {
        final zzu callback;
        final zzx listener;
        int left;

        Updates(zzu callback, zzx listener, int numUpdates) {
            this.callback = callback;
            this.listener = listener;
            this.left = numUpdates;
        }

        @Override
        public void onLocationChanged(Location location) {
            if (left <= 0) return;
            if (--left == 0) manager().removeUpdates(this);
            if (callback != null) call(() -> callback.onLocationResult(LocationResult.create(Collections.singletonList(location))));
            if (listener != null) call(() -> listener.onLocationChanged(location));
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    }

    private final Map<IBinder, Updates> updates = new HashMap<>();

    FusedLocationService() {
        super(DESCRIPTOR);
    }

    private static LocationManager manager() {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** The newest last-known fix of the enabled providers, or null. */
    static Location lastLocation() {
        LocationManager manager = manager();
        Location best = null;
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        return best;
    }

    /** The providers a request of that priority draws on. */
    private static List<String> providers(int priority) {
        List<String> wanted = new ArrayList<>();
        if (priority == LocationRequest.PRIORITY_HIGH_ACCURACY) wanted.add(LocationManager.GPS_PROVIDER);
        if (priority != LocationRequest.PRIORITY_NO_POWER) wanted.add(LocationManager.NETWORK_PROVIDER);
        if (priority == LocationRequest.PRIORITY_NO_POWER) wanted.add(LocationManager.PASSIVE_PROVIDER);
        wanted.retainAll(manager().getAllProviders());
        return wanted;
    }

    /** The SafeParcelable as the host receives it: written to a Parcel and read back from the start. */
    private static Parcel parcel(Parcelable request) {
        Parcel parcel = Parcel.obtain();
        request.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        return parcel;
    }

    private static void reply(IBinder callback, Status status) {
        if (callback == null) return;
        zzaj result = (zzaj) callback.queryLocalInterface("com.google.android.gms.location.internal.IFusedLocationProviderCallback");
        call(() -> result.zza(new zzad(status)));
    }

    // ---- IGoogleLocationManagerService ---------------------------------------------------------

    /** getLastLocation */
    @Override
    public Location zza(String packageName) {
        return lastLocation();
    }

    /** requestLocationUpdates / removeLocationUpdates (LocationRequestUpdateData). */
    @Override
    public void zza(zzbf data) {
        Parcel parcel = parcel(data);
        int operation = REQUEST;
        LocationRequest request = null;
        IBinder listener = null;
        IBinder callback = null;
        IBinder result = null;
        PendingIntent intent = null;
        try {
            int end = SafeParcelReader.validateObjectHeader(parcel);
            while (parcel.dataPosition() < end) {
                int header = SafeParcelReader.readHeader(parcel);
                switch (SafeParcelReader.getFieldId(header)) {
                    case 1: operation = SafeParcelReader.readInt(parcel, header); break;
                    case 2: request = readRequest(parcel, header); break;
                    case 3: listener = SafeParcelReader.readIBinder(parcel, header); break;
                    case 4: intent = SafeParcelReader.createParcelable(parcel, header, PendingIntent.CREATOR); break;
                    case 5: callback = SafeParcelReader.readIBinder(parcel, header); break;
                    case 6: result = SafeParcelReader.readIBinder(parcel, header); break;
                    default: SafeParcelReader.skipUnknownField(parcel, header);
                }
            }
        } finally {
            parcel.recycle();
        }
        if (intent != null) {
            reply(result, UNSUPPORTED);
            return;
        }
        IBinder key = callback != null ? callback : listener;
        Updates old = updates.remove(key);
        if (old != null) manager().removeUpdates(old);
        if (operation == REQUEST && request != null) {
            Updates added = new Updates(callback == null ? null : zzv.zzb(callback), listener == null ? null : zzy.zzc(listener), request.getNumUpdates());
            updates.put(key, added);
            // With high accuracy, the request listens to gps and to network separately, so each
            // provider's fixes reach the app on their own. The app can then get more than one
            // result per interval, and numUpdates counts fixes from both providers. The fused
            // provider delivers a single merged stream instead.
            for (String provider : providers(request.getPriority())) {
                // Only the interval and the smallest displacement reach LocationManager. The
                // request's fastest interval, maximum wait time and expiration are ignored here.
                // The real fused provider throttles updates to the fastest interval, batches them
                // up to the maximum wait, and stops the updates once the request expires.
                manager().requestLocationUpdates(provider, request.getInterval(), request.getSmallestDisplacement(), added, Looper.getMainLooper());
            }
        }
        reply(result, Status.RESULT_SUCCESS);
    }

    /** Reads the LocationRequest (its field 1) out of the LocationRequestInternal in the field. */
    private static LocationRequest readRequest(Parcel parcel, int field) {
        LocationRequest request = null;
        SafeParcelReader.readSize(parcel, field);
        int end = SafeParcelReader.validateObjectHeader(parcel);
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            if (SafeParcelReader.getFieldId(header) == 1) {
                request = SafeParcelReader.createParcelable(parcel, header, LocationRequest.CREATOR);
            } else {
                SafeParcelReader.skipUnknownField(parcel, header);
            }
        }
        return request;
    }

    /** checkLocationSettings */
    @Override
    public void zza(LocationSettingsRequest settings, zzaq callback, String tag) {
        List<LocationRequest> requests = new ArrayList<>();
        Parcel parcel = parcel(settings);
        try {
            int end = SafeParcelReader.validateObjectHeader(parcel);
            while (parcel.dataPosition() < end) {
                int header = SafeParcelReader.readHeader(parcel);
                if (SafeParcelReader.getFieldId(header) == 1) {
                    requests.addAll(SafeParcelReader.createTypedList(parcel, header, LocationRequest.CREATOR));
                } else {
                    // Every field but the request list is skipped, so a request that sets
                    // setNeedBle or setAlwaysShow is checked like one that does not. The real
                    // check also requires Bluetooth LE scanning when it is asked for.
                    SafeParcelReader.skipUnknownField(parcel, header);
                }
            }
        } finally {
            parcel.recycle();
        }
        LocationManager manager = manager();
        List<String> all = manager.getAllProviders();
        boolean gpsPresent = all.contains(LocationManager.GPS_PROVIDER);
        boolean networkPresent = all.contains(LocationManager.NETWORK_PROVIDER);
        boolean gpsUsable = gpsPresent && manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean networkUsable = networkPresent && manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        LocationSettingsStates states = new LocationSettingsStates(gpsUsable, networkUsable, false, gpsPresent, networkPresent, false);
        boolean satisfied = true;
        boolean changeable = true;
        for (LocationRequest request : requests) {
            for (String provider : providers(request.getPriority())) {
                if (!manager.isProviderEnabled(provider)) satisfied = false;
            }
            if (providers(request.getPriority()).isEmpty() && request.getPriority() != LocationRequest.PRIORITY_NO_POWER) {
                satisfied = false;
                changeable = false;
            }
        }
        Status status;
        if (satisfied) {
            status = Status.RESULT_SUCCESS;
        } else if (!changeable) {
            status = new Status(LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE);
        } else {
            // Resolving opens the system's location settings screen. It does not open the Play
            // services dialog that turns location on without leaving the app.
            Intent settingsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            status = new Status(LocationSettingsStatusCodes.RESOLUTION_REQUIRED, null,
                    PendingIntent.getActivity(context, 0, settingsIntent, PendingIntent.FLAG_IMMUTABLE));
        }
        LocationSettingsResult answer = new LocationSettingsResult(status, states);
        call(() -> callback.zza(answer));
    }

    /** getLocationAvailability: not provided. */
    @Override
    public LocationAvailability zzb(String packageName) {
        return null;
    }

    /** flushLocations: nothing is batched, so nothing to flush. */
    @Override
    public void zza(zzaj callback) {
        call(() -> callback.zza(new zzad(Status.RESULT_SUCCESS)));
    }

    @Override
    public void zza(GeofencingRequest request, PendingIntent intent, zzam callback) {
        call(() -> callback.zza(UNSUPPORTED.getStatusCode(), new String[0]));
    }

    @Override
    public void zza(zzal request, zzam callback) {
        call(() -> callback.zzb(UNSUPPORTED.getStatusCode(), new String[0]));
    }

    @Override
    public void zza(long intervalMillis, boolean triggerUpdate, PendingIntent intent) {
    }

    @Override
    public void zza(ActivityTransitionRequest request, PendingIntent intent, IStatusCallback callback) {
        call(() -> callback.onResult(UNSUPPORTED));
    }

    @Override
    public void zza(PendingIntent intent, IStatusCallback callback) {
        call(() -> callback.onResult(UNSUPPORTED));
    }

    @Override
    public void zzb(PendingIntent intent) {
    }

    /** setMockMode */
    @Override
    public void zza(boolean mockMode) {
    }

    /** setMockLocation */
    @Override
    public void zza(Location location) {
    }

    @Override
    public void zza(zzo request) {
    }
}
