// Stand-in for a Mobile Ads SDK flag key: its name and the value used when no override is set.
package com.google.android.gms.internal.ads;

public final class Z7 {

    public final String name;
    public final Object defaultValue;

    public Z7(String name, Object defaultValue) {
        this.name = name;
        this.defaultValue = defaultValue;
    }
}
