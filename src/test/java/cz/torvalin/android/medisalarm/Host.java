package cz.torvalin.android.medisalarm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.IntentServiceController;

/**
 * Plays the system's part for the app under Robolectric: runs the services the app starts and
 * idles the main looper, until nothing is left to do.
 */
public final class Host {

    private Host() {
    }

    /** Gives the device an ANDROID_ID, as every device has one (Robolectric's has none). */
    public static void device() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "3f2a9c1e5b7d4a60");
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
