// Stand-in for the Mobile Ads SDK's ad error record (code, message, cause) passed to an ad
// listener when a load fails.
package com.google.android.gms.internal.ads;

public final class pw {

    public final int code;
    public final String message;
    public final Object cause;

    public pw(int code, String message, Object cause) {
        this.code = code;
        this.message = message;
        this.cause = cause;
    }

    public static pw q1(int code, String message, Object cause) {
        return new pw(code, message, cause);
    }

    @Override
    public String toString() {
        return "AdError " + code + (message == null ? "" : ": " + message);
    }
}
