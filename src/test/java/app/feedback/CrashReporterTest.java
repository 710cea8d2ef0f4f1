/*
 * Checks what the app does when a thread dies of an uncaught exception. The test throws on a new
 * thread inside Host.exitStatus, which records the exit status the app asks for and refuses the
 * exit. It then reads the notification kept by Robolectric's NotificationManager and checks that
 * tapping it starts a mail carrying the report.
 */
package app.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import cz.torvalin.android.medisalarm.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CrashReporterTest {

    @Test
    public void anUncaughtExceptionPostsANotificationThatMailsTheReportThenEndsTheProcess() {
        Application app = RuntimeEnvironment.getApplication();
        // The exception is thrown on a thread of its own, so it reaches the uncaught-exception
        // handler rather than this test method.
        Thread worker = new Thread(() -> {
            throw new IllegalStateException("boom");
        });
        Integer status = Host.exitStatus(() -> {
            worker.start();
            try {
                // The handler runs on the dying thread before that thread ends, so join returns
                // only after the notification is posted and the exit was asked for.
                worker.join();
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        });

        assertEquals(Integer.valueOf(1), status);
        Notification notification = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(0);
        assertEquals("errors", notification.getChannelId());
        assertEquals("Klepněte pro odeslání hlášení! ", shadowOf(notification).getContentText().toString());
        Intent mail = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // The subject ends with the app's version in parentheses and then the exception's class
        // name.
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).endsWith("(1.0): java.lang.IllegalStateException"));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("boom\n"));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Device: "));
    }
}
