/*
 * Adapts Android's callback-based MeasurementManager into suspending calls. Each supported method
 * wraps the intercepted continuation in a SafeContinuation and passes an Operation as the
 * executor. A ResultCallback that resumes that continuation serves as the outcome receiver. The
 * method then returns whatever await yields. The manager is looked up once in the constructor and
 * shared by every call.
 */
package measurement;

import android.adservices.measurement.MeasurementManager;
import android.content.Context;
import android.net.Uri;
import android.view.InputEvent;

import callback.ResultCallback;

import support.Holder;

import guard.ConnectionGuard;

import suspension.SafeContinuation;

import operation.Operation;

import coroutine.Continuation;

import state.CoroutineState;

import values.UnitValue;

public final class MeasurementClient extends ConnectionGuard {

   public final MeasurementManager manager;

   public MeasurementClient(Context context) {
      Object manager = context.getSystemService(MeasurementManager.class);
      // The system service is checked before the cast, since it can be absent on devices without
      // the measurement API.
      Holder.requireNotNull(manager, "context.getSystemService\u2026:class.java\n            )");
      this.manager = (MeasurementManager) manager;
   }

   public Object deleteRegistrations(DeletionRequest request, Continuation continuation) {
      new SafeContinuation(Holder.intercepted(continuation)).init();
      MeasurementStub.unsupported();
      throw null;
   }

   @Override
   public Object getMeasurementApiStatus(Continuation continuation) {
      SafeContinuation safe = new SafeContinuation(Holder.intercepted(continuation));
      safe.init();
      Operation operation = new Operation(5);
      ResultCallback callback = new ResultCallback(safe);
      this.manager.getMeasurementApiStatus(operation, callback);
      // The awaited object is either the API status value or the COROUTINE_SUSPENDED marker, and
      // it is returned unchanged.
      Object object = safe.await();
      return object;
   }

   @Override
   public Object registerSource(Uri attributionSrc, InputEvent inputEvent, Continuation continuation) {
      Object barrier = CoroutineState.COROUTINE_SUSPENDED;
      SafeContinuation safe = new SafeContinuation(Holder.intercepted(continuation));
      safe.init();
      Operation operation = new Operation(2);
      ResultCallback callback = new ResultCallback(safe);
      this.manager.registerSource(attributionSrc, inputEvent, operation, callback);
      Object object = safe.await();
      // When the call has not completed yet, the suspension marker must be returned so the
      // coroutine machinery resumes later through the callback. Otherwise the registration
      // finished synchronously and the result is Unit.
      if (object == barrier) {
         return object;
      }
      return UnitValue.INSTANCE;
   }

   @Override
   public Object registerTrigger(Uri trigger, Continuation continuation) {
      Object barrier = CoroutineState.COROUTINE_SUSPENDED;
      SafeContinuation safe = new SafeContinuation(Holder.intercepted(continuation));
      safe.init();
      Operation operation = new Operation(6);
      ResultCallback callback = new ResultCallback(safe);
      this.manager.registerTrigger(trigger, operation, callback);
      Object object = safe.await();
      if (object == barrier) {
         return object;
      }
      return UnitValue.INSTANCE;
   }

   public Object registerWebSource(WebSourceRequest request, Continuation continuation) {
      new SafeContinuation(Holder.intercepted(continuation)).init();
      MeasurementStub.unsupportedSource();
      throw null;
   }

   public Object registerWebTrigger(WebTriggerRequest request, Continuation continuation) {
      new SafeContinuation(Holder.intercepted(continuation)).init();
      MeasurementStub.unsupportedTrigger();
      throw null;
   }
}
