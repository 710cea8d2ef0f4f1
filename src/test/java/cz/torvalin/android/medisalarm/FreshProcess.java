/*
 * Robolectric plugin run before each test's App is created. It closes the database helper the
 * previous test left open and clears App's static fields and ORMLite's shared helper, so the new
 * App starts from the state a new process would have.
 */
package cz.torvalin.android.medisalarm;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import cz.torvalin.android.medisalarm.core.App;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Each test starts the app in a new process, as the system would: Robolectric makes a new App for
 * every test but keeps the classes, so what the last test left in App's static fields and in
 * ORMLite's helper manager is put back to how a new process finds it, before App is created.
 */
public final class FreshProcess implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        // Closed first so the previous test's open database is not left behind once the field is
        // cleared.
        if (App.dbHelper != null) {
            App.dbHelper.close();
        }
        // Without this, OpenHelperManager would hand the new App the previous test's helper.
        OpenHelperManager.setHelper(null);
        App.packageName = null;
        App.bus = null;
        App.eventBus = null;
        App.dbHelper = null;
        App.core = null;
        App.settings = null;
        App.cachedData = null;
        App.appVersion = null;
        App.appContext = null;
    }
}
