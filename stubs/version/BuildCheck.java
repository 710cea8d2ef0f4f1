// Stand-in for androidx.core's BuildCompat.isAtLeastT() (core 1.7+), which the chosen
// androidx.core 1.1.0 lacks.
package version;

import android.os.Build;

public final class BuildCheck {

    private BuildCheck() {
    }

    /** True when the device runs Android 13 (API 33) or later. */
    public static boolean isAtLeastT() {
        return Build.VERSION.SDK_INT >= 33;
    }
}
