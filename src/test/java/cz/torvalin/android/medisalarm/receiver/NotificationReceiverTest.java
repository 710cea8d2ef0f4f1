/*
 * Follows notification 1 through one UpdateService run. A database copy shows a progress
 * notification that can be dismissed and opens MainActivity; an error event replaces it with an
 * ongoing notification that has no tap action; destroying the service removes it. The service is
 * built by Robolectric from the intent copyDBtoSD started, and onHandleIntent is called directly
 * so its work runs on the test thread.
 */
package cz.torvalin.android.medisalarm.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import cz.torvalin.android.medisalarm.Host;
import cz.torvalin.android.medisalarm.R;
import cz.torvalin.android.medisalarm.activity.MainActivity;
import cz.torvalin.android.medisalarm.core.App;
import cz.torvalin.android.medisalarm.event.ErrorEvent;
import cz.torvalin.android.medisalarm.service.UpdateService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.IntentServiceController;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class NotificationReceiverTest {

    @Test
    public void serviceProgressAndErrorsShowAsNotificationOneUntilTheServiceIsIdle() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowNotificationManager notifications = shadowOf(app.getSystemService(NotificationManager.class));
        Host.device();
        Host.settle();
        App.getDbHelper(app).getReadableDatabase();
        UpdateService.copyDBtoSD(app);
        // copyDBtoSD only starts the service with an intent; the shadow application hands that
        // intent back so it can be run by hand.
        Intent intent = shadowOf(app).getNextStartedService();
        IntentServiceController<UpdateService> service = Robolectric.buildIntentService(UpdateService.class, intent).create();
        service.get().onHandleIntent(intent);
        // Idling the main looper delivers what onHandleIntent posted to the code that shows
        // notifications.
        shadowOf(Looper.getMainLooper()).idle();

        Notification progress = notifications.getNotification(1);
        assertEquals("errors", progress.getChannelId());
        // The progress text is the copy message with a leading space.
        assertEquals(" " + app.getString(R.string.progress_copyingDb), shadowOf(progress).getContentText().toString());
        // Without the ongoing flag the user can swipe the progress notification away.
        assertEquals(0, progress.flags & Notification.FLAG_ONGOING_EVENT);
        assertEquals(MainActivity.class.getName(), shadowOf(progress.contentIntent).getSavedIntent().getComponent().getClassName());

        // The error reuses id 1, so it replaces the progress notification rather than adding a
        // second one.
        service.get().post(new ErrorEvent("chyba"));
        shadowOf(Looper.getMainLooper()).idle();
        Notification error = notifications.getNotification(1);
        assertEquals(app.getString(R.string.notification_error_exists), shadowOf(error).getContentText().toString());
        // An error stays until the service ends and has no contentIntent, so tapping it opens
        // nothing.
        assertEquals(Notification.FLAG_ONGOING_EVENT, error.flags & Notification.FLAG_ONGOING_EVENT);
        assertNull(error.contentIntent);

        service.destroy();
        // Checked right after destroy, without idling the looper.
        assertNull(notifications.getNotification(1));
    }
}
