/*
 * Checks where RegIdService gets the registration id and which bus events follow. The test class
 * subscribes itself to App.bus and records ChangeStateEvent and REG_ID_UPDATED posts in the order
 * they arrive, so each test compares the whole sequence. With a device set up by Host.device the
 * id is found and the caller's event comes last; without it MainActivity takes the
 * incompatible-device path and offers a mail report.
 */
package cz.torvalin.android.medisalarm.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import app.feedback.RegUtils;
import app.ui.AppConstants;

import cz.torvalin.android.medisalarm.Host;
import cz.torvalin.android.medisalarm.R;
import cz.torvalin.android.medisalarm.activity.MainActivity;
import cz.torvalin.android.medisalarm.core.App;
import cz.torvalin.android.medisalarm.event.ChangeStateEvent;
import cz.torvalin.android.medisalarm.event.REG_ID_UPDATED;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import util.Subscribe;

@RunWith(RobolectricTestRunner.class)
public class RegIdServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Holds both event types in posting order; events from before register are not seen.
     */
    private final List<Object> events = new ArrayList<>();

    @Subscribe
    public void onState(ChangeStateEvent event) {
        events.add(event);
    }

    @Subscribe
    public void onRegId(REG_ID_UPDATED event) {
        events.add(event);
    }

    @Test
    public void theIdComesFromAndroidIdAndTheCallersEventFollows() {
        Host.device();
        App.bus.register(this);
        // The reg_id_event extra names the ChangeStateEvent the service posts once the id is
        // known.
        app.startService(new Intent(app, RegIdService.class).setAction("obtain_reg_id")
                .putExtra("reg_id_event", ChangeStateEvent.REGISTER_REQUEST_REG_ID));
        Host.settle();

        // App.appVersion holds RegUtils.checksumSerial of the device id, not the id itself.
        assertEquals(RegUtils.checksumSerial("3f2a9c1e5b7d4a60"), App.appVersion);
        // REG_ID_UPDATED arrives twice before the caller's own event.
        assertEquals(List.of(REG_ID_UPDATED.INSTANCE, REG_ID_UPDATED.INSTANCE, ChangeStateEvent.REGISTER_REQUEST_REG_ID), events);
    }

    @Test
    public void withoutAnyIdMainActivityOffersToMailAReport() {
        // Host.device is not called here, so no id can be found.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        App.bus.register(this);
        Host.settle();

        assertNull(App.appVersion);
        assertTrue(events.contains(ChangeStateEvent.INCOMPATIBLE_DEVICE));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.msg_incompatible_device, AppConstants.EMAIL_RECIPIENTS[0]),
                shadowOf(dialog).getMessage().toString());
        // The click's work is posted, so the main looper is idled before looking for the started
        // mail activity.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // The subject ends with the incompatible-device wording after a closing parenthesis.
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).endsWith("): Nekompatibilní zařízení"));
    }
}
