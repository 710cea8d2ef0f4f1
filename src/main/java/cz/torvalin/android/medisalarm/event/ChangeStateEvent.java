/*
 * Defines the application state changes that are passed around as events; each constant can carry
 * a Bundle of extras that is created on first use.
 */
package cz.torvalin.android.medisalarm.event;

import android.os.Bundle;

import cz.torvalin.android.medisalarm.core.App;

public enum  ChangeStateEvent {
    DEMO_DATA_LOADED,
    VERSION_KNOWN,
    DB_OPENED,
    INCOMPATIBLE_DEVICE,
    CACHE_CLEARED,
    DB_CLEARED,
    REGISTERED,
    REGISTRATION_UPDATE,
    UPDATE_FAIL_NO_REGISTRATION,
    UPDATE_FAILED,
    UPDATE_NO_NEW,
    UPDATE_NEW_AVAILABLE,
    UPDATE_FAIL_REGISTRATION_EXPIRED,
    DOWNLOAD_SCHEDULED,
    DB_EXPORTED,
    UPDATED_FROM_SD,
    DOWNLOAD_IN_PROGRESS,
    PARSING_DONE,
    VERSION_RETRIEVED,
    APP_UPDATE_REQUIRED,
    DB_UPGRADED,
    STOP_SEARCH,
    REGISTER_REQUEST_REG_ID,
    ;

    /**
     * These key prefixes take App.packageName as it is when this enum class is initialised.
     */
    public static final String EXTRA_NEW_VERSION = App.packageName + ".EXTRA_NEW_VERSION";
    public static final String EXTRA_OLD_VERSION = App.packageName + ".EXTRA_OLD_VERSION";
    public static final String EXTRA_APP_DOWNLOAD_URL = App.packageName + ".EXTRA_APP_DOWNLOAD_URL";

    /**
     * Enum constants are singletons, so every sender of the same constant shares one extras
     * Bundle.
     */
    public Bundle extras;

    /**
     * Creates the Bundle on first use and returns the same one afterwards.
     */
    public final Bundle getExtras(){
        if(this.extras == null) {
            this.extras = new Bundle();
        }
        return extras;
    }
}
