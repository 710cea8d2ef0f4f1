package cz.torvalin.android.medisalarm.core;

import com.j256.ormlite.android.apptools.OpenHelperManager;

/**
 * Robolectric makes a new App for every test but keeps the static fields the tests before it set,
 * while a device starts each run in a new process where none is set. Robolectric takes this class,
 * named after App, as the application: it clears what App and the database helper manager hold
 * statically before App starts (else the data parser, the database helper and the settings would
 * still belong to an earlier test's folders).
 */
public class TestApp extends App {

    public TestApp() {
        appInitializer = null;
        bus = null;
        eventBus = null;
        dbHelper = null;
        core = null;
        settings = null;
        cachedData = null;
        appVersion = null;
        OpenHelperManager.setHelper(null);
    }
}
