// Stand-in for the Mobile Ads SDK's process-wide settings: flag values, with overrides set by
// the SDK's configuration.
package settings;

import com.google.android.gms.internal.ads.Z7;

import java.util.concurrent.ConcurrentHashMap;

public final class SdkSettings {

    public static final SdkSettings instance = new SdkSettings();

    public final Flags flags = new Flags();

    private SdkSettings() {
    }

    public static final class Flags {

        public final ConcurrentHashMap<Z7, Object> overrides = new ConcurrentHashMap<>();

        /** The override for key, or its default. */
        public Object get(Z7 key) {
            Object value = overrides.get(key);
            return value != null ? value : key.defaultValue;
        }
    }
}
