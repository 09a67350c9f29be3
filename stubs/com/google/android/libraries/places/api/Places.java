// Stand-in for the Places SDK (com.google.android.libraries.places), which no registry here serves.
// Places are looked up with Android's Geocoder, which needs no API key.
package com.google.android.libraries.places.api;

import android.content.Context;

public final class Places {
    private static boolean initialized;

    public static boolean isInitialized() {
        return initialized;
    }

    public static void initialize(Context context, String apiKey) {
        initialized = true;
    }
}
