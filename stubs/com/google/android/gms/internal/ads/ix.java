// Stand-in for the HMAC primitive bundled in the Mobile Ads SDK: its algorithm name and key.
package com.google.android.gms.internal.ads;

import java.security.Key;

public final class ix {

    /** Mac algorithm, e.g. "HmacSHA256". */
    public final String m;
    public final Key n;

    public ix(String algorithm, Key key) {
        this.m = algorithm;
        this.n = key;
    }
}
