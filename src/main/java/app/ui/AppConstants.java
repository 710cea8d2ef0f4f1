/*
 * Holds shared constants: country codes, mail recipients, and two intent extra keys built from
 * App.packageName and a suffix.
 */
package app.ui;

import cz.torvalin.android.medisalarm.core.App;

import app.util.PathUtils;

public abstract class AppConstants
{

    public static final String COUNTRY_CODES[] = {
        "CZ", "SK", "PL", "HU", "EN", "DE"
    };
    public static final String EMAIL_RECIPIENTS[] = {
        "android@developer.example"
    };
    /**
     * This is the same array object as EMAIL_RECIPIENTS, so changing an element of one also
     * changes the other.
     */
    public static final String FEEDBACK_RECIPIENTS[] = EMAIL_RECIPIENTS;
    public static final String EXTRA_CLASS_KEY = PathUtils.concat(new StringBuilder(), App.packageName, ".EXTRA_CLASS");
    public static final String EXTRA_EVENT_KEY = PathUtils.concat(new StringBuilder(), App.packageName, ".EXTRA_EVENT");
}
