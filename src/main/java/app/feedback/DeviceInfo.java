/*
 * Builds a multi-line text describing the device from android.os.Build fields, with describe() as
 * a plain alias; both are static and need no instance.
 */
package app.feedback;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;

import textutil.PathUtils;

public final class DeviceInfo extends ContextWrapper {

    public static String describeDevice() {
        String s;
        s = PathUtils.appendLabel(new StringBuilder("Device: "), Build.DEVICE, "\n");
        s = PathUtils.appendLabel(new StringBuilder().append(s).append("Model: "), Build.MODEL, "\n");
        s = PathUtils.appendLabel(new StringBuilder().append(s).append("Brand: "), Build.BRAND, "\n");
        // Each step hands PathUtils a builder holding the text so far plus a label, along with a
        // value and a line ending, and the returned string seeds the next step; the last line
        // packs the release, build details and API level.
        s = PathUtils.appendIntLabel(
                new StringBuilder().append(s).append("Version: ").append(Build.VERSION.RELEASE)
                        .append(" (build ").append(Build.DISPLAY).append(", ").append(Build.TAGS)
                        .append(", ").append(Build.FINGERPRINT).append(", API Level "),
                Build.VERSION.SDK_INT, ")\n");

        return s;
    }

    public static String describe() {
        return describeDevice();
    }

    public DeviceInfo(Context base) {
        super(base);
    }
}
