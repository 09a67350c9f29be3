package com.jallenix.SongMeterMiniConfigurator.Application;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * The application. It keeps itself and the installed version where the app's classes read them.
 */
public class AppDelegate extends Application {
    public static final String TAG = "AppDelegate";
    public static AppDelegate instance;
    /**
     * The installed versionName; SplashActivity compares it with the release notes last shown.
     */
    public static String appVersion;
    public static String versionName;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            versionName = "";
        }
        appVersion = versionName;
    }

    /**
     * Tells the user how a background job (the log export) is getting on; callable from any thread.
     */
    public void showProgress(final String message, final boolean inProgress) {
        new Handler(Looper.getMainLooper()).post(() ->
                Toast.makeText(this, message, inProgress ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show());
    }
}
