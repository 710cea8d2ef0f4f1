/*
 * Pairs a CipherDecryptor handler with a Looper. The static DEFAULT instance comes from a
 * DispatcherBuilder, and any field the builder leaves null is filled in first.
 */
package api;

import android.os.Looper;

import widget.DispatcherBuilder;

import cipher.CipherDecryptor;

public final class Dispatcher {

   public static final Dispatcher DEFAULT;

   public final CipherDecryptor handler;
   public final Looper looper;

   static {
      DispatcherBuilder builder = new DispatcherBuilder(24);

      // Each fallback applies only when the builder has not already supplied that field, so
      // builder values take precedence.
      if (builder.handler == null) {
         builder.handler = new CipherDecryptor(19, 0);
      }
      if (builder.looper == null) {
         builder.looper = Looper.getMainLooper();
      }

      Dispatcher dispatcher = new Dispatcher(
              (CipherDecryptor) builder.handler,
            (Looper) builder.looper
      );
      DEFAULT = dispatcher;
   }

   public Dispatcher(CipherDecryptor callback, Looper looper) {
      super();
      this.handler = callback;
      this.looper = looper;
   }
}
