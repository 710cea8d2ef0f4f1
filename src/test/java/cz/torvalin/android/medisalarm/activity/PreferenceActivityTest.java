/*
 * Exercises PreferenceActivity as the app opens it: open() starts MainActivity on the demo data,
 * picks a menu item, and sets up the settings from the intent MainActivity started. Actions run
 * through an entry's click listener (tap) or through a PreferenceClickListener built with a mode
 * number (run). Results come from toasts, the message dialog on top, started intents, App.settings
 * and files in the external files folder. App.bus events drive the state dialogs, and local
 * servers are passed in through system properties that finally blocks clear again.
 */
package cz.torvalin.android.medisalarm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.Spinner;

import androidx.preference.Preference;
import androidx.preference.PreferenceScreen;

import app.listeners.PreferenceClickListener;
import app.search.RegistrationDialogFragment;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import cz.torvalin.android.medisalarm.Host;
import cz.torvalin.android.medisalarm.R;
import cz.torvalin.android.medisalarm.core.App;
import cz.torvalin.android.medisalarm.event.ChangeStateEvent;
import cz.torvalin.android.medisalarm.event.ErrorEvent;
import cz.torvalin.android.medisalarm.model.DbVersionItem;

import db.AppComponent;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import server.DataServer;
import server.RegistrationServer;

@RunWith(RobolectricTestRunner.class)
public class PreferenceActivityTest {
    /**
     * Set by open(), which every test calls first.
     */
    private ActivityController<PreferenceActivity> controller;
    private PreferenceActivity activity;

    /** The app's first start with the demo data, then the main menu's item opens the settings. */
    private void open(int menuItem) {
        Host.device();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Host.settle();
        // RoboMenuItem carries only the id, which is what onOptionsItemSelected is given here.
        // MainActivity is then paused and stopped, as when another activity covers it.
        main.get().onOptionsItemSelected(new RoboMenuItem(menuItem));
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        main.pause().stop();
        controller = Robolectric.buildActivity(PreferenceActivity.class, intent).setup();
        activity = controller.get();
        Host.settle();
    }

    private Preference pref(int key) {
        return activity.fragment.findPreferenceById(key);
    }

    /** Runs the action the preference's listener has, as a tap does (also on disabled entries). */
    private void tap(int key) {
        // An entry without a listener throws a NullPointerException here.
        pref(key).getOnPreferenceClickListener().onPreferenceClick(pref(key));
        Host.settle();
    }

    private void run(int mode) {
        // A new listener on the fragment runs the mode's action directly, with null as the clicked
        // preference.
        new PreferenceClickListener(activity.fragment, mode).onPreferenceClick(null);
        Host.settle();
    }

    /** The message dialog on top (a progress dialog may still open above it and close). */
    private static AlertDialog dialog() {
        // Scans the dialogs in shown order and keeps the last one still showing that is an
        // AlertDialog but not a ProgressDialog (ProgressDialog extends AlertDialog). Returns null
        // if there is none.
        AlertDialog shown = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog instanceof AlertDialog && !(dialog instanceof ProgressDialog)) {
                shown = (AlertDialog) dialog;
            }
        }
        return shown;
    }

    private static String message() {
        return shadowOf(dialog()).getMessage().toString();
    }

    private static void press(int button) {
        press(dialog(), button);
    }

    private static void press(Dialog dialog, int button) {
        ((AlertDialog) dialog).getButton(button).performClick();
        Host.settle();
    }

    private File external(String name) {
        return new File(activity.getExternalFilesDir(null), name);
    }

    @Test
    public void theScreenShowsSummariesAndNestedScreensThatBackLeavesFirst() {
        open(R.id.menu_settings);
        PreferenceScreen root = activity.fragment.getPreferenceScreen();
        // While unregistered, the update list has no date and both update entries are disabled;
        // the backup entry shows the data's name, and the reset entry is removed.
        assertEquals(activity.getString(R.string.unregistered), pref(R.string.ui_pref_key_registration).getSummary());
        assertEquals(activity.getString(R.string.ui_pref_summary_update_list_nodate), pref(R.string.ui_pref_key_update_list).getSummary());
        assertEquals("Demo – ukázková data 1.0", pref(R.string.ui_pref_key_backup).getSummary());
        assertFalse(pref(R.string.ui_pref_key_update_list).isEnabled());
        assertFalse(pref(R.string.ui_pref_key_update_registry).isEnabled());
        assertNull(pref(R.string.ui_pref_key_reset));

        // Opening a nested screen swaps the fragment's preference screen; the backup screen has
        // one entry.
        pref(R.string.ui_pref_key_screen_backup).performClick();
        Host.settle();
        assertEquals(activity.getString(R.string.ui_pref_key_screen_backup), activity.fragment.getPreferenceScreen().getKey());
        assertEquals(1, activity.fragment.getListView().getAdapter().getItemCount());
        // a state reaching the screen refreshes the entries of the other screens too
        App.bus.post(ChangeStateEvent.REGISTRATION_UPDATE);
        Host.settle();
        // The REGISTRATION_UPDATE state shows the cache-cleared toast.
        assertEquals(activity.getString(R.string.toast_cache_cleared), ShadowToast.getTextOfLatestToast());
        // The first Back returns to the very same root screen object; only the second finishes the
        // activity.
        activity.onBackPressed();
        assertSame(root, activity.fragment.getPreferenceScreen());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theTenActionsOfTheirPreferences() throws Exception {
        open(R.id.menu_settings);
        // The general entry starts an ACTION_SEND mail whose subject and text carry the report and
        // device information.
        tap(R.string.ui_pref_key_general);
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).endsWith("): Hlášeno uživatelem"));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Následují informace o zařízení"));
        tap(R.string.ui_pref_key_notifications);
        assertEquals(activity.getString(R.string.deleted), ShadowToast.getTextOfLatestToast());
        tap(R.string.ui_pref_key_data);
        assertEquals(activity.getString(R.string.toast_cache_cleared), ShadowToast.getTextOfLatestToast());

        // 7: the removed "reset" entry keeps its listener: the database is copied out
        activity.fragment.accountPreference.getOnPreferenceClickListener().onPreferenceClick(null);
        Host.settle();
        // The copy in the external files folder must be non-empty.
        assertTrue(external(AppComponent.DATABASE_NAME).length() > 0);
        assertEquals(activity.getString(R.string.toast_db_exported), ShadowToast.getTextOfLatestToast());
        // 3: confirmed, the database is cleared and the demo data are copied for a new parse
        run(3);
        // Mode 3 asks first. Once confirmed, the current version becomes DbVersionItem.NULL and
        // sort.dat appears in the external folder.
        assertEquals(activity.getString(R.string.confirm_clear_db), message());
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(activity.getString(R.string.toast_db_cleared), ShadowToast.getTextOfLatestToast());
        assertSame(DbVersionItem.NULL, App.settings.getCurrent(activity.getAppComponent()));
        assertTrue(external("sort.dat").exists());
        // 9: a new database helper, and the screens are told the data are there
        AppComponent old = activity.getAppComponent();
        // Mode 9 closes the old helper, and OpenHelperManager then hands out a different one.
        run(9);
        assertFalse(old.isOpen());
        assertNotSame(old, OpenHelperManager.getHelper(activity, AppComponent.class));

        // 6: the space checks, /data first
        ShadowStatFs.registerStats("/data", 100000, 50000, 50000);
        ShadowStatFs.registerStats(activity.getExternalFilesDir(null), 100000, 25600, 25600);
        tap(R.string.ui_pref_key_update_registry);
        assertEquals(String.format(activity.getString(R.string.warn_not_enough_space_in_data), 300, 195), message());
        // 90000 blocks, about 351 MiB, pass the /data check, so the external check's message is
        // reached.
        ShadowStatFs.registerStats("/data", 100000, 90000, 90000);
        tap(R.string.ui_pref_key_update_registry);
        assertEquals(String.format(activity.getString(R.string.warn_not_enough_space_in_external), 1500, 100), message());

        // 8: the tenth click on the data version is quiet, the eleventh shows the toast
        ShadowToast.reset();
        // Ten taps give no toast at all; only the eleventh shows one.
        for (int i = 0; i < 10; i++) {
            tap(R.string.ui_pref_key_backup);
        }
        assertNull(ShadowToast.getTextOfLatestToast());
        tap(R.string.ui_pref_key_backup);
        assertEquals("Tato funkce již není k dispozici", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void registrationFromTheMenuIsRefusedByTheServerAndNothingRegisters() throws Exception {
        open(R.id.menu_registration);
        // The registration intent opens the dialog fragment tagged FRAG_REG_DIALOG during setup;
        // its version field shows App.appVersion.
        RegistrationDialogFragment registration = (RegistrationDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("FRAG_REG_DIALOG");
        assertEquals(App.appVersion, registration.binding.versionText.getText().toString());
        registration.binding.emailText.setText("jan@example.cz");
        registration.binding.nameText.setText("Jan Novák");
        registration.binding.languageSpinner.setSelection(1);
        // The server closes when the try block ends, and the property is cleared in finally, so
        // later tests reach no server.
        try (RegistrationServer server = new RegistrationServer()) {
            System.setProperty("medisalarm.regServer", server.address());
            press(registration.getDialog(), AlertDialog.BUTTON_POSITIVE);
        } finally {
            System.clearProperty("medisalarm.regServer");
        }
        // The refusal keeps the dialog open, leaves the app unregistered and leaves the summary
        // unchanged.
        assertEquals("Registraci pro jan@example.cz nelze potvrdit: licence tohoto zařízení nebyla ověřena.", message());
        assertTrue(registration.getDialog().isShowing());
        assertFalse(App.settings.isRegistered());
        assertEquals(activity.getString(R.string.unregistered), pref(R.string.ui_pref_key_registration).getSummary());

        // "Later" closes it; the next one shows what was entered; the jump was made once
        press(registration.getDialog(), AlertDialog.BUTTON_NEGATIVE);
        assertNull(registration.getDialog());
        // Taking the activity through pause, stop, start and resume does not reopen the dialog.
        controller.pause().stop().start().resume();
        Host.settle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("FRAG_REG_DIALOG"));
        pref(R.string.ui_pref_key_registration).performClick();
        Host.settle();
        registration = (RegistrationDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("FRAG_REG_DIALOG");
        assertEquals("jan@example.cz", registration.binding.emailText.getText().toString());
        assertEquals("Jan Novák", registration.binding.nameText.getText().toString());
        // The language spinner keeps the earlier selection, index 1, which shows "EN".
        assertEquals("EN", ((Spinner) registration.binding.languageSpinner).getSelectedItem());
    }

    @Test
    public void unregisteredTheUpdatesStayClosed() throws Exception {
        open(R.id.menu_settings);
        // A small file of the "PK" bytes is put under the unregistered update name, and the server
        // offers the same bytes.
        byte[] archive = "PK".getBytes();
        Files.write(external(App.settings.getUpdateFileName(false)).toPath(), archive);
        try (DataServer server = new DataServer("B250")) {
            server.putArchive("zip", archive);
            System.setProperty("medisalarm.dataServer", server.address());
            tap(R.string.ui_pref_key_update_list);
            assertEquals(activity.getString(R.string.confirm_database_reset), message());
            press(AlertDialog.BUTTON_NEGATIVE);
            // After the reset question is declined, handleUpdateResult(true) shows the
            // not-registered error. Each press acts on the message dialog that is on top at that
            // moment.
            activity.handleUpdateResult(true);
            Host.settle();
            assertEquals(activity.getString(R.string.error_notRegistered), message());
            press(AlertDialog.BUTTON_POSITIVE);
            press(AlertDialog.BUTTON_POSITIVE);
        } finally {
            System.clearProperty("medisalarm.dataServer");
        }
        // update from the file: past the space checks and the confirmation nothing happens
        ShadowStatFs.registerStats("/data", 100000, 90000, 90000);
        ShadowStatFs.registerStats(activity.getExternalFilesDir(null), 500000, 400000, 400000);
        tap(R.string.ui_pref_key_update_registry);
        assertEquals(activity.getString(R.string.default_folder_msg) + activity.getExternalFilesDir(null), message());
        assertEquals("OK", dialog().getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        int shown = ShadowDialog.getShownDialogs().size();
        press(AlertDialog.BUTTON_POSITIVE);
        // Pressing OK shows no further dialog; the update file stays and the app stays
        // unregistered.
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        assertNull(dialog());
        assertTrue(external(App.settings.getUpdateFileName(false)).exists());
        assertFalse(App.settings.isRegistered());
    }

    /**
     * Posts the state, settles, and returns the top message; the state must lead to a showing
     * message dialog.
     */
    private String afterState(ChangeStateEvent state) {
        App.bus.post(state);
        Host.settle();
        return message();
    }

    @Test
    public void theStateDialogsAndTheOverloadError() {
        open(R.id.menu_settings);
        assertEquals(activity.getString(R.string.confirm_registration_trial), afterState(ChangeStateEvent.REGISTERED));
        assertEquals(activity.getString(R.string.warning_no_data), afterState(ChangeStateEvent.UPDATE_NO_NEW));
        assertEquals(activity.getString(R.string.warning_insufficient_space), afterState(ChangeStateEvent.UPDATE_FAIL_REGISTRATION_EXPIRED));
        assertEquals(activity.getString(R.string.msg_download_in_progress), afterState(ChangeStateEvent.DOWNLOAD_IN_PROGRESS));
        // Both events carry their data in the extras of the event constants, which are filled
        // before each post.
        ChangeStateEvent.UPDATE_NEW_AVAILABLE.getExtras().putString(ChangeStateEvent.EXTRA_OLD_VERSION, "Demo");
        ChangeStateEvent.UPDATE_NEW_AVAILABLE.getExtras().putString(ChangeStateEvent.EXTRA_NEW_VERSION, "B250");
        assertEquals(String.format(activity.getString(R.string.warning_version), "Demo", "B250"), afterState(ChangeStateEvent.UPDATE_NEW_AVAILABLE));
        ChangeStateEvent.APP_UPDATE_REQUIRED.getExtras().putString(ChangeStateEvent.EXTRA_APP_DOWNLOAD_URL, "http://127.0.0.1/medisalarm.apk");
        assertEquals(activity.getString(R.string.confirm_reset_before_update), afterState(ChangeStateEvent.APP_UPDATE_REQUIRED));
        press(AlertDialog.BUTTON_POSITIVE);
        // Confirming opens the download address in an activity.
        assertEquals("http://127.0.0.1/medisalarm.apk", shadowOf(activity).getNextStartedActivity().getDataString());

        App.bus.post(ChangeStateEvent.DB_CLEARED);
        // The toast is already there without Host.settle().
        assertEquals(activity.getString(R.string.toast_db_cleared), ShadowToast.getTextOfLatestToast());
        App.bus.post(ChangeStateEvent.REGISTER_REQUEST_REG_ID);
        Host.settle();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("FRAG_REG_DIALOG") instanceof RegistrationDialogFragment);

        App.bus.post(new ErrorEvent("přetížení", 7002));
        assertEquals(activity.getString(R.string.err_overload), message());
        // Error code 7002 shows the overload message; pressing its button ends in exit status 1,
        // as Host.exitStatus reports.
        assertEquals(Integer.valueOf(1), Host.exitStatus(() -> press(AlertDialog.BUTTON_POSITIVE)));
    }
}
