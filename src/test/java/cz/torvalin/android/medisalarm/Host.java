package cz.torvalin.android.medisalarm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import java.security.Permission;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.IntentServiceController;
import org.robolectric.util.ReflectionHelpers;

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

    /**
     * Runs work that may end the process, as the app does with System.exit, and returns the exit
     * status it asked for (null if none); the exit is refused so the test's JVM lives on.
     */
    @SuppressWarnings("removal")
    public static Integer exitStatus(Runnable work) {
        Integer[] status = {null};
        SecurityManager system = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
                if (permission.getName().startsWith("exitVM.")) {
                    status[0] = Integer.valueOf(permission.getName().substring(7));
                    throw new SecurityException("exit refused under test");
                }
            }

            @Override
            public void checkPermission(Permission permission, Object context) {
                checkPermission(permission);
            }
        });
        try {
            work.run();
        } catch (RuntimeException e) {
            if (status[0] == null) {
                throw e;
            }
        } finally {
            System.setSecurityManager(system);
        }
        return status[0];
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void runService(Intent intent) {
        try {
            Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            if (IntentService.class.isAssignableFrom(type)) {
                IntentServiceController<? extends IntentService> controller = Robolectric.buildIntentService((Class) type, intent).create();
                type.getMethod("onHandleIntent", Intent.class).invoke(deliverEachOrderedBroadcast(controller.get()), intent);
                controller.destroy();
            } else {
                Robolectric.buildService(type, intent).create().startCommand(0, 1).destroy();
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The system hands each ordered broadcast to a receiver object of its own, one after the
     * other. Robolectric hands them all to the one object it made from the manifest and gives it
     * the next broadcast's result as soon as that is sent ("Broadcast already finished"), so the
     * component's ordered broadcasts are delivered as they are sent.
     */
    public static <T extends ContextWrapper> T deliverEachOrderedBroadcast(T component) {
        ReflectionHelpers.setField(ContextWrapper.class, component, "mBase", new ContextWrapper(component.getBaseContext()) {
            @Override
            public void sendOrderedBroadcast(Intent intent, String receiverPermission) {
                super.sendOrderedBroadcast(intent, receiverPermission);
                shadowOf(Looper.getMainLooper()).idle();
            }
        });
        return component;
    }
}
