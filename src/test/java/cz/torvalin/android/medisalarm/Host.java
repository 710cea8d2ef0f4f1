/*
 * Runs the system's side of the app in Robolectric tests. device gives the emulated device an
 * ANDROID_ID and mounted storage, and subscribes UiThread to the app's event bus. settle
 * repeatedly idles the main looper, waits for AsyncTask work and runs each service the app
 * started, until none is pending. exitStatus captures System.exit calls, and runService builds and
 * runs one service. device must be called after App exists, because it registers on App.eventBus.
 */
package cz.torvalin.android.medisalarm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;

import cz.torvalin.android.medisalarm.core.App;
import cz.torvalin.android.medisalarm.event.ErrorEvent;
import cz.torvalin.android.medisalarm.event.FinishProgressUpdateEvent;
import cz.torvalin.android.medisalarm.event.IdleServiceEvent;
import cz.torvalin.android.medisalarm.event.ProgressUpdateEvent;

import java.security.Permission;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.IntentServiceController;
import org.robolectric.shadows.ShadowEnvironment;

import util.Subscribe;

/**
 * Plays the system's part for the app under Robolectric: runs the services the app starts and
 * idles the main looper, until nothing is left to do.
 */
public final class Host {

    private Host() {
    }

    /**
     * One subscriber is shared by all tests; FreshProcess clears App.eventBus for each test, so
     * device registers it again on each new bus.
     */
    private static final UiThread UI_THREAD = new UiThread();

    /**
     * Gives the device an ANDROID_ID and mounted external storage, as every device has them
     * (Robolectric's has neither), and lets the UI thread keep up with the services.
     */
    public static void device() {
        // The same ANDROID_ID that RegUtilsTest takes a checksum of.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "3f2a9c1e5b7d4a60");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // App.eventBus must already exist, so this has to run after Robolectric has created App.
        App.eventBus.register(UI_THREAD);
    }

    /**
     * On a device the UI thread runs beside a service's thread and handles what the service hands
     * it (fragment transactions, dialogs, broadcasts) as it comes. Here the service runs on the
     * main looper's thread, so the looper is idled at each event the service puts on the bus. This
     * also keeps ordered broadcasts apart: Robolectric gives a receiver the next one's result as
     * soon as it is sent ("Broadcast already finished"), and UpdateService posts each event just
     * before it broadcasts it.
     */
    public static final class UiThread {
        @Subscribe
        public void onProgress(ProgressUpdateEvent event) {
            shadowOf(Looper.getMainLooper()).idle();
        }

        @Subscribe
        public void onError(ErrorEvent event) {
            shadowOf(Looper.getMainLooper()).idle();
        }

        @Subscribe
        public void onFinish(FinishProgressUpdateEvent event) {
            shadowOf(Looper.getMainLooper()).idle();
        }

        @Subscribe
        public void onIdle(IdleServiceEvent event) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    public static void settle() {
        Application app = RuntimeEnvironment.getApplication();
        // In each round: run the looper, wait for background tasks, run the looper again for the
        // results they posted, then take one started service.
        for (int round = 0; round < 200; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            awaitTasks();
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(app).getNextStartedService();
            // No started service left means the app has nothing more to do.
            if (intent == null) {
                return;
            }
            runService(intent);
        }
        // The 200-round limit stops a chain of services that keep starting one another.
        throw new IllegalStateException("the app keeps starting services");
    }

    /**
     * Waits until the tasks the app started with AsyncTask.execute (one background queue) are done;
     * their results then wait on the main looper.
     */
    private static void awaitTasks() {
        CountDownLatch done = new CountDownLatch(1);
        // SERIAL_EXECUTOR runs tasks one at a time in order, so this countdown runs only after
        // every task queued before it.
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        try {
            // The 30-second limit stops the wait on a task that never ends.
            if (!done.await(30, TimeUnit.SECONDS)) {
                throw new IllegalStateException("a background task does not end");
            }
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs work that may end the process, as the app does with System.exit, and returns the exit
     * status it asked for (null if none); the exit is refused so the test's JVM lives on.
     */
    @SuppressWarnings("removal")
    public static Integer exitStatus(Runnable work) {
        Integer[] status = {null};
        SecurityManager system = System.getSecurityManager();
        // Every permission check other than an exit passes without effect.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
                if (permission.getName().startsWith("exitVM.")) {
                    // The permission name is the seven-character prefix exitVM. followed by the
                    // status, so exitVM.1 gives 1.
                    status[0] = Integer.valueOf(permission.getName().substring(7));
                    // Throwing here makes System.exit fail in whichever thread called it, so the
                    // JVM keeps running.
                    throw new SecurityException("exit refused under test");
                }
            }

            @Override
            public void checkPermission(Permission permission, Object context) {
                // Checks made with a context follow the same rule.
                checkPermission(permission);
            }
        });
        try {
            work.run();
        } catch (RuntimeException e) {
            // An exception is rethrown only if no exit was asked for; one caused by the refused
            // exit is swallowed.
            if (status[0] == null) {
                throw e;
            }
        } finally {
            // The previous manager is restored even when the work throws.
            System.setSecurityManager(system);
        }
        return status[0];
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void runService(Intent intent) {
        try {
            // The service class comes from the intent's component name.
            Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            if (IntentService.class.isAssignableFrom(type)) {
                IntentServiceController<? extends IntentService> controller = Robolectric.buildIntentService((Class) type, intent).create();
                // onHandleIntent is called directly on this thread, instead of on an IntentService
                // worker thread.
                type.getMethod("onHandleIntent", Intent.class).invoke(controller.get(), intent);
                controller.destroy();
            } else {
                // Other services get one start command with flags 0 and start id 1, and are then
                // destroyed.
                Robolectric.buildService(type, intent).create().startCommand(0, 1).destroy();
            }
        } catch (ReflectiveOperationException e) {
            // Reflection failures surface as unchecked errors.
            throw new IllegalStateException(e);
        }
    }
}
