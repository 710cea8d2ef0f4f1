package cz.torvalin.android.medisalarm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;

import cz.torvalin.android.medisalarm.core.App;
import cz.torvalin.android.medisalarm.event.ErrorEvent;
import cz.torvalin.android.medisalarm.event.FinishProgressUpdateEvent;
import cz.torvalin.android.medisalarm.event.IdleServiceEvent;
import cz.torvalin.android.medisalarm.event.ProgressUpdateEvent;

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

    private static final Broadcasts BROADCASTS = new Broadcasts();

    /**
     * Gives the device an ANDROID_ID and mounted external storage, as every device has them
     * (Robolectric's has neither), and delivers the app's ordered broadcasts one at a time.
     */
    public static void device() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "3f2a9c1e5b7d4a60");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        App.appInitializer.register(BROADCASTS);
    }

    /**
     * The system hands a receiver one ordered broadcast after the other. Robolectric queues each
     * one on the main looper and gives its first receiver the result object at once, so a receiver
     * sent a second broadcast before the first was delivered finishes one of them twice ("Broadcast
     * already finished"). UpdateService puts each event on the bus just before it broadcasts it:
     * delivering what is queued at that moment keeps the broadcasts apart.
     */
    public static final class Broadcasts {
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
        for (int round = 0; round < 200; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(app).getNextStartedService();
            if (intent == null) {
                return;
            }
            runService(intent);
        }
        throw new IllegalStateException("the app keeps starting services");
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void runService(Intent intent) {
        try {
            Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            if (IntentService.class.isAssignableFrom(type)) {
                IntentServiceController<? extends IntentService> controller = Robolectric.buildIntentService((Class) type, intent).create();
                type.getMethod("onHandleIntent", Intent.class).invoke(controller.get(), intent);
                controller.destroy();
            } else {
                Robolectric.buildService(type, intent).create().startCommand(0, 1).destroy();
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
