// Stand-in for the future callback of the Mobile Ads SDK: success value or failure.
package com.google.android.gms.internal.ads;

public interface QB {

    void b(Object result);

    void v(Throwable failure);
}
