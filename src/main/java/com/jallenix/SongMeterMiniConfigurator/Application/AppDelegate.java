package com.jallenix.SongMeterMiniConfigurator.Application;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import app.delegate.NoOpFileCallback;
import app.logging.LogManager;
import app.logging.config.LogConfig;
import logging.handlers.FileLogHandler;
import logging.handlers.LogcatHandler;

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
}
