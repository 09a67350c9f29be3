/*
 * Stand-in for the Google Play services host: the factory behind BitmapDescriptorFactory. The host
 * keeps what each descriptor names (a resource, asset, file, bitmap or default marker colour) as an
 * Icon; a marker given that descriptor reports it through HostMarker.icon(). No image is drawn.
 */
package host.playservices;

import android.graphics.Bitmap;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.internal.maps.zze;

final class BitmapDescriptors extends HostBinder implements zze {

    static final BitmapDescriptors INSTANCE = new BitmapDescriptors();

    /** What a BitmapDescriptor stands for: kind is resource, asset, file, path, default or bitmap. */
    public static final class Icon {
        public final String kind;
        public final Object value;

        Icon(String kind, Object value) {
            this.kind = kind;
            this.value = value;
        }

        @Override
        public String toString() {
            return "Icon(" + kind + (value == null ? "" : ": " + value) + ")";
        }
    }

    private BitmapDescriptors() {
        super("com.google.android.gms.maps.model.internal.IBitmapDescriptorFactoryDelegate");
    }

    private static IObjectWrapper icon(String kind, Object value) {
        return ObjectWrapper.wrap(new Icon(kind, value));
    }

    @Override
    public IObjectWrapper zza(int resourceId) {
        return icon("resource", resourceId);
    }

    @Override
    public IObjectWrapper zza(String assetName) {
        return icon("asset", assetName);
    }

    @Override
    public IObjectWrapper zzb(String fileName) {
        return icon("file", fileName);
    }

    @Override
    public IObjectWrapper zzi() {
        return icon("default", null);
    }

    @Override
    public IObjectWrapper zza(float hue) {
        return icon("default", hue);
    }

    @Override
    public IObjectWrapper zza(Bitmap bitmap) {
        return icon("bitmap", bitmap);
    }

    @Override
    public IObjectWrapper zzc(String absolutePath) {
        return icon("path", absolutePath);
    }
}
