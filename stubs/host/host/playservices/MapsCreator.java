/*
 * Stand-in for the Google Play services host: the maps "creator", the object the Maps SDK asks for
 * the map behind each SupportMapFragment / MapView and for the factories behind CameraUpdateFactory
 * and BitmapDescriptorFactory (MapsInitializer wires those). Street View is not provided.
 */
package host.playservices;

import android.content.Context;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.StreetViewPanoramaOptions;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IMapFragmentDelegate;
import com.google.android.gms.maps.internal.IMapViewDelegate;
import com.google.android.gms.maps.internal.IStreetViewPanoramaFragmentDelegate;
import com.google.android.gms.maps.internal.IStreetViewPanoramaViewDelegate;
import com.google.android.gms.maps.internal.zze;

final class MapsCreator extends HostBinder implements zze {

    MapsCreator() {
        super("com.google.android.gms.maps.internal.ICreator");
    }

    /** The delegate behind a SupportMapFragment (or MapFragment); the argument is its activity. */
    @Override
    public IMapFragmentDelegate zzc(IObjectWrapper activity) {
        return new MapHolder((Context) ObjectWrapper.unwrap(activity), null);
    }

    /** The delegate behind a MapView. */
    @Override
    public IMapViewDelegate zza(IObjectWrapper context, GoogleMapOptions options) {
        return new MapHolder((Context) ObjectWrapper.unwrap(context), options);
    }

    @Override
    public ICameraUpdateFactoryDelegate zze() {
        return CameraUpdates.INSTANCE;
    }

    @Override
    public com.google.android.gms.internal.maps.zze zzf() {
        return BitmapDescriptors.INSTANCE;
    }

    /** Initialisation with the SDK's resources and version: nothing to set up. */
    @Override
    public void zza(IObjectWrapper resources, int clientVersion) {
    }

    @Override
    public IStreetViewPanoramaViewDelegate zza(IObjectWrapper context, StreetViewPanoramaOptions options) {
        throw new UnsupportedOperationException("Street View is not provided by the Play services stand-in");
    }

    @Override
    public IStreetViewPanoramaFragmentDelegate zzd(IObjectWrapper activity) {
        throw new UnsupportedOperationException("Street View is not provided by the Play services stand-in");
    }
}
