/*
 * Thread-local whose per-thread initial value is chosen by kind. Kind 0 gives a new
 * ConcurrentLinkedQueue, kind 1 gives Boolean.FALSE, and any other kind gives a Mac initialized
 * from payload. This lets each thread own its own Mac, since Mac instances are not thread-safe.
 */
package util;

import com.google.android.gms.internal.ads.ix;
import com.google.android.gms.internal.ads.zG;

import java.security.GeneralSecurityException;
import java.security.Key;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.crypto.Mac;

public final class LocalFactory extends ThreadLocal {

   public LocalFactory(int factoryId, Object factory) {
      kind = factoryId;
      this.payload = factory;
   }

   @Override
   public final Object initialValue() {
      Object value;
      switch (kind) {
         case 0:
            value = new ConcurrentLinkedQueue();
            break;
         case 1:
            value = Boolean.FALSE;
            break;
         default:
            // Here payload must be an ix holding the algorithm name and key. Key or algorithm
            // errors become IllegalStateException on first get in each thread.
            try {
               zG provider = zG.c;
               String algorithm = (String) ((ix) payload).m;
               Mac mac = (Mac) provider.a.f_4(algorithm);
               mac.init((Key) ((ix) payload).n);
               return mac;
            } catch (GeneralSecurityException e) {
               throw new IllegalStateException(e);
            }
      }
      return value;
   }

   public final Object payload;
   public final int kind;
}
