/*
 * Sets up shared static state when the app process starts: cached settings, the application
 * context, a DbCore over the external files directory, an event bus, a default crash handler and,
 * on Android O and later, a notification channel. Other classes read these statics directly, so
 * values such as appContext and core exist only after onCreate has run. getSettings and
 * getDbHelper create their object on first call and reuse it afterwards. onStateChanged clears
 * cachedData when certain state events arrive.
 */
package cz.torvalin.android.medisalarm.core;


import db.AppComponent;
import app.feedback.CrashReporter;
import init.EventBus;
import app.ui.Logger;
import crypto.Decryptor;
import security.KeyProvider;
import notification.NotificationChannelFactory;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.preference.PreferenceManager;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import cz.torvalin.android.medisalarm.R;
import cz.torvalin.android.medisalarm.event.ChangeStateEvent;
import cz.torvalin.android.medisalarm.model.DbCore;
import cz.torvalin.android.medisalarm.service.RegIdService;

import util.Subscribe;

import java.io.Serializable;

public class App extends Application {
    public static String packageName = null;

    /**
     * bus and eventBus point to the same EventBus once onCreate has run.
     */
    public static EventBus bus = null;
    public static EventBus eventBus = null;
    public static AppComponent dbHelper = null;
    public static DbCore core = null;
    public static AppSettings settings = null;

    /**
     * Reset to null by onStateChanged.
     */
    public static byte[] cachedData = null;
    public static String appVersion = null;
    public static Context appContext;

    /**
     * Builds the settings once per process and returns the cached instance afterwards, so the
     * context passed on later calls is ignored. The same SharedPreferences object is stored in
     * both k_3 and preferences.
     */
    public static AppSettings getSettings(Context context) {
        if (settings == null) {
            AppSettings newSettings = new AppSettings();
            newSettings.context = context;
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            newSettings.k_3 = preferences;
            newSettings.preferences = preferences;
            // first start: store the initial values of the flags
            if (!preferences.contains("NOT_FRESH_NEW")) {
                // The marker key lets this block run only while the marker is absent. commit
                // writes synchronously, before the settings object is published.
                preferences.edit().putBoolean("NOT_FRESH_NEW", true)
                        .putBoolean(context.getString(R.string.pref_key_check_updates), false)
                        .putBoolean(context.getString(R.string.pref_key_search_on_start), false).commit();
            }
            settings = newSettings;
        }
        return settings;
    }

    /**
     * Returns the same object as getSettings; there is no separate profile store.
     */
    public static AppSettings getProfiles(Context context) {
        return getSettings(context);
    }

    /**
     * Needs appContext, which onCreate sets; before that the call throws NullPointerException. If
     * the package lookup fails, the versionName of the fresh PackageInfo, null, is returned.
     */
    public static String getVersionName() {
        PackageInfo packageInfo = new PackageInfo();
        try {
            packageInfo = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo.versionName;
    }

    /**
     * Gets a new helper from OpenHelperManager when the cached one is missing or closed, or when
     * its connection source is closed. Otherwise it reuses the cached helper.
     */
    public static AppComponent getDbHelper(Context context) {
        if(dbHelper == null || !dbHelper.isOpen() ||
                !dbHelper.getConnectionSource().isOpen(null)){
            dbHelper = OpenHelperManager.getHelper(context, AppComponent.class);
        }
        return dbHelper;
    }


    @Override
    public final void onCreate() {
        super.onCreate();
        Logger.debugEnabled = false;
        Logger.queueEnabled = false;
        packageName = getPackageName();
        // getSettings uses the context it is given, so it does not depend on appContext, which is
        // assigned on the next line.
        settings = getSettings(getApplicationContext());
        appContext = getApplicationContext();
        // Asks RegIdService to obtain a registration id, passing a null event extra.
        startService(new Intent(this, RegIdService.class)
                .setAction("obtain_reg_id").putExtra("reg_id_event", (Serializable) null));
        startIfMediaMounted();
        // Keeps any bus that was already assigned, then starts it with this instance.
        if (eventBus == null) {
            eventBus = new EventBus((Object) null);
        }
        eventBus.start(this);
        bus = eventBus;
        CrashReporter crashReporter = new CrashReporter(this);
        crashReporter.description = "";
        // Uncaught exceptions on threads that have no handler of their own go to CrashReporter.
        Thread.setDefaultUncaughtExceptionHandler(crashReporter);
        // Notification channels exist only from API 26 (O), so older versions skip this call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((NotificationManager)getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(NotificationChannelFactory.createChannel());

        }
    }

    /**
     * Creates DbCore only when external storage is available (getExternalFilesDir is not null) and
     * only once per process. Otherwise core stays null, and entities built through their no-arg
     * constructors get a null source.
     */
    private void startIfMediaMounted() {
        if(getExternalFilesDir(null) != null) {
            Context applicationContext = getApplicationContext();
            if (core == null) {
                core = new DbCore(applicationContext, applicationContext.getExternalFilesDir(null).getAbsolutePath());
                core.setDecryptor(new Decryptor(new KeyProvider(applicationContext)));
            }
        }
    }

    /**
     * Drops the cached bytes on CACHE_CLEARED, DB_CLEARED or REGISTERED and ignores every other
     * state.
     */
    @Subscribe
    public void onStateChanged(ChangeStateEvent event) {
        switch (event){
            case CACHE_CLEARED:
            case DB_CLEARED:
            case REGISTERED:
                cachedData = null;
                break;
        }
    }
}
