package com.jallenix.SongMeterMiniConfigurator.Application;

import android.app.Application;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import app.delegate.NoOpFileCallback;
import app.logging.LogManager;
import app.logging.config.LogConfig;
import app.program.model.ProgramModel;
import app.recorder.model.ScheduleState;
import app.recorder.model.RecordersViewModel;
import app.util.AppUtils;
import gps.listener.ProviderListener;
import logging.handlers.FileLogHandler;
import logging.handlers.LogcatHandler;

/**
 * The application. It keeps itself and the installed version where the app's classes read them.
 * It is the ProviderListener that LocationService.startTracking(applicationContext, recorder) reports to while a
 * transect runs.
 */
public class AppDelegate extends Application implements ProviderListener {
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
        startLogging();
    }

    /**
     * Every ScheduleUtility.log* call goes to logcat and to the rotating log files. The config is
     * set at once: logging with the flags on and no config would call itself.
     */
    private void startLogging() {
        LogConfig.Builder builder = new LogConfig.Builder(this);
        builder.logcat = true;
        builder.debug = true;
        builder.processors.add(new LogcatHandler());
        builder.processors.add(new FileLogHandler());
        builder.listeners.add(new NoOpFileCallback(this));
        LogManager.instance.config = new LogConfig(builder);
    }

    /**
     * Tells the user how a background job (the log export) is getting on; callable from any thread.
     */
    public void showProgress(final String message, final boolean inProgress) {
        new Handler(Looper.getMainLooper()).post(() ->
                Toast.makeText(this, message, inProgress ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show());
    }

    /**
     * A transect fix (every 5 s while a transect runs) becomes the transect position of the recorder it was started
     * for, written to it as TransectModeMapView.onPositionReceived writes the first one.
     */
    @Override
    public void onProviderLocation(Location location, String recorderAddress) {
        ScheduleState state = RecordersViewModel.getInstance(this).recorders.get(recorderAddress);
        if (state == null || !state.isConnected()) {
            return;
        }
        state.program.setTransectLatitude(location.getLatitude());
        state.program.setTransectLongitude(AppUtils.negateLongitude(location.getLongitude()));
        state.program.save(ProgramModel.SaveTarget.program, false);
    }

    @Override
    public void onProviderDisabled(String providerName) {
    }

    @Override
    public void onProviderEnabled(String providerName) {
    }

    @Override
    public void onStatusChanged(String providerName, int status, Bundle extras) {
    }
}
