/*
 * Stand-in for the Google Play services host: the map behind one SupportMapFragment (or
 * MapFragment) or MapView. It makes the map's view (a MapSurface) when the fragment or MapView
 * asks for it, and hands the map to each getMapAsync callback from the main looper once that view
 * exists, as the real host does once the map has been created.
 */
package host.playservices;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.internal.IMapFragmentDelegate;
import com.google.android.gms.maps.internal.IMapViewDelegate;
import com.google.android.gms.maps.internal.zzap;

import java.util.ArrayList;
import java.util.List;

final class MapHolder extends HostBinder implements IMapFragmentDelegate, IMapViewDelegate {

    /** The view a map draws in; PlayServicesHost.mapIn(view) finds the map through it. */
    static final class MapSurface extends FrameLayout {
        final HostMap map;

        MapSurface(Context context, HostMap map) {
            super(context);
            this.map = map;
            // Laid out as the real host lays out its map: the map's own view (id 1) and, in the same parent, the
            // controls, among them the my-location button (id 2) in a RelativeLayout.
            View tiles = new View(context);
            tiles.setId(1);
            addView(tiles, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            RelativeLayout controls = new RelativeLayout(context);
            ImageView myLocationButton = new ImageView(context);
            myLocationButton.setId(2);
            controls.addView(myLocationButton, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            addView(controls, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<zzap> waiting = new ArrayList<>();
    private Context context;
    private GoogleMapOptions options;
    private HostMap map;
    private MapSurface surface;

    MapHolder(Context context, GoogleMapOptions options) {
        super("com.google.android.gms.maps.internal.IMapFragmentDelegate");
        this.context = context;
        this.options = options;
    }

    private HostMap map() {
        if (map == null) map = new HostMap(context, options);
        return map;
    }

    private IObjectWrapper surface() {
        if (surface == null) {
            surface = new MapSurface(context, map());
            map.attach(surface);
            for (zzap callback : waiting) ready(callback);
            waiting.clear();
        }
        return ObjectWrapper.wrap(surface);
    }

    private void ready(zzap callback) {
        main.post(() -> {
            call(() -> callback.zza(map));
            map.loaded();
        });
    }

    @Override
    public IGoogleMapDelegate getMap() {
        return map();
    }

    @Override
    public void onInflate(IObjectWrapper activity, GoogleMapOptions options, Bundle state) {
        this.context = ObjectWrapper.unwrap(activity);
        this.options = options;
    }

    /** A SupportMapFragment.newInstance(options) hands its options in the state's "map_state". */
    @Override
    public void onCreate(Bundle state) {
        Bundle mapState = state == null ? null : state.getBundle("map_state");
        if (mapState != null && map == null) {
            mapState.setClassLoader(GoogleMapOptions.class.getClassLoader());
            GoogleMapOptions given = mapState.getParcelable("MapOptions");
            if (given != null) options = given;
        }
        map();
    }

    @Override
    public IObjectWrapper onCreateView(IObjectWrapper inflater, IObjectWrapper container, Bundle state) {
        context = ((LayoutInflater) ObjectWrapper.unwrap(inflater)).getContext();
        return surface();
    }

    @Override
    public IObjectWrapper getView() {
        return surface();
    }

    @Override
    public void getMapAsync(zzap callback) {
        if (surface != null) {
            ready(callback);
        } else {
            waiting.add(callback);
        }
    }

    @Override
    public boolean isReady() {
        return surface != null;
    }

    @Override
    public void onDestroyView() {
        surface = null;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onLowMemory() {
    }

    @Override
    public void onSaveInstanceState(Bundle state) {
    }

    @Override
    public void onEnterAmbient(Bundle state) {
    }

    @Override
    public void onExitAmbient() {
    }
}
