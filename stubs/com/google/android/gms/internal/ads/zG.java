// Stand-in for the crypto engine factory bundled in the Mobile Ads SDK: c is the factory for
// javax.crypto.Mac instances.
package com.google.android.gms.internal.ads;

import java.security.GeneralSecurityException;

import javax.crypto.Mac;

public final class zG {

    public static final zG c = new zG(new Engine() {
        @Override
        public Object f_4(String algorithm) throws GeneralSecurityException {
            return Mac.getInstance(algorithm);
        }
    });

    public final Engine a;

    public zG(Engine engine) {
        this.a = engine;
    }

    /** Creates the JCE object for an algorithm name. */
    public interface Engine {
        Object f_4(String algorithm) throws GeneralSecurityException;
    }
}
