// Stand-in for the Mobile Ads SDK's checked exception thrown when ad click data cannot be
// processed.
package com.google.android.gms.internal.ads;

public class i5 extends Exception {

    public i5(String message) {
        super(message);
    }
}
