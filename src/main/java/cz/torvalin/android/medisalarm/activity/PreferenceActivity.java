/*
 * Hosts a settings screen built from a preference XML resource inside a single fragment, and
 * reacts to state, progress and error events by refreshing preference summaries and showing toasts
 * or dialogs. Nested screens open inside the same fragment: onNavigateToScreen pushes the current
 * screen onto screenStack, and onBackPressed pops it back, leaving the activity only once the
 * stack is empty. onStart relies on the fragment field and the initialLaunch flag that setupView
 * sets. The fragment's findPreferenceById searches from the root screen, so the summary updates
 * reach their entries whichever screen is shown.
 */
package cz.torvalin.android.medisalarm.activity;

import parcel.ParcelWriter;

import app.preference.Holder;

import androidx.preference.PreferenceFragmentCompat;
import app.listeners.UpdateResultClickListener;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceScreen;

import cz.torvalin.android.medisalarm.R;
import cz.torvalin.android.medisalarm.core.App;
import cz.torvalin.android.medisalarm.core.AppSettings;
import cz.torvalin.android.medisalarm.event.ChangeStateEvent;
import cz.torvalin.android.medisalarm.event.ErrorEvent;
import cz.torvalin.android.medisalarm.event.ProgressUpdateEvent;
import cz.torvalin.android.medisalarm.service.UpdateService;

import app.listeners.ConfirmClickListener;
import app.listeners.DialogActionRunnable;
import app.listeners.DialogClickListener;
import app.listeners.DismissClickListener;
import app.listeners.PreferenceClickListener;
import app.listeners.PreferenceDialogClickListener;
import app.listeners.PreferenceRunnable;

import textutil.PathUtils;

import app.ui.BaseActivity;

import app.search.RegistrationDialogFragment;

import app.feedback.RegUtils;

import androidx.viewbinding.ViewBinding;

import java.text.DateFormat;
import java.util.Date;
import java.util.Stack;

import databinding.ContainerBinding;

public class PreferenceActivity extends BaseActivity {

	/**
	 * Intent category built with PathUtils.concat from App.packageName and a fixed suffix; when
	 * the launching intent carries it, onStart jumps to the registration entry once.
	 */
	public static final String CATEGORY_OPEN_REGISTRATION = PathUtils.concat(new StringBuilder(), App.packageName, ".CATEGORY_OPEN_REGISTRATION");
	public SettingsFragment fragment;
	/**
	 * True only when the activity starts without saved state, and cleared once onStart has handled
	 * the registration category, so recreating the activity does not repeat the jump.
	 */
	public boolean initialLaunch;
	/**
	 * Each back press first leaves one nested screen by restoring the popped screen. The default
	 * back handling runs only when the stack was already empty.
	 */
	@Override
	public final void onBackPressed() {
		Stack stack = fragment.screenStack;
		boolean isEmpty = stack.empty();
		if(!isEmpty) {
			PreferenceScreen prev = (PreferenceScreen) stack.pop();
			fragment.setPreferenceScreen(prev);
		}
		boolean goBack = !isEmpty;
		if(!goBack)
			super.onBackPressed();
	}
	@Override
	public final void onStart() {
		super.onStart();
		if(getIntent().hasCategory(CATEGORY_OPEN_REGISTRATION) && initialLaunch) {
			initialLaunch = false;
			int key = R.string.ui_pref_key_registration;
			String keyName = fragment.getString(key);
			Preference pref = fragment.findPreference(keyName);
			// A registered user is shown the screen that holds the registration entry, and the
			// cast requires that parent to be a PreferenceScreen. Otherwise the entry's own click
			// listener runs, just as a tap would.
			if(App.settings.isRegistered()) {
				PreferenceScreen screen = (PreferenceScreen) pref.getParent();
				fragment.setPreferenceScreen(screen);
			}
			else
				pref.getOnPreferenceClickListener().onPreferenceClick(pref);
		}
	}
	@Override
	public final void setupView(Bundle savedInstanceState) {
		dismissProgress();
		FragmentManager fm = getSupportFragmentManager();
		// After recreation the FragmentManager already holds the fragment under the FRAG_PREF tag,
		// so it is reused rather than adding a second one.
		fragment = (SettingsFragment) fm.findFragmentByTag("FRAG_PREF");
		if(fragment == null) {
			fragment = new SettingsFragment();
			fm.beginTransaction().replace(R.id.container, fragment, "FRAG_PREF").commit();
		}
		initialLaunch = savedInstanceState == null;
	}
	@Override
	public final ViewBinding createBinding() {
		// Inflated without a parent. The NullPointerException names the container id when the
		// layout lacks it.
		View view = getLayoutInflater().inflate(R.layout.activity_preference, null, false);
		FrameLayout container = (FrameLayout) ParcelWriter.findChildViewById(view, R.id.container);
		if(container == null) {
			String resourceName = view.getResources().getResourceName(R.id.container);
			throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
		}
		return new ContainerBinding((RelativeLayout) view, 7, container);
	}
	@Override
	public final void onErrorEvent(ErrorEvent ev) {
		dismissProgress();
		// Error code 7002 shows the err_overload text with a follow-up action instead of the
		// event's own message.
		if(ev.code == 7002) {
			Holder.showAlert(this, null, getString(R.string.err_overload), new DialogActionRunnable(13, this));
		}
		else {
			Holder.showAlert(this, null, ev.message, null);
		}
	}
	@Override
	public final void onExternalStorageFail() {
		dismissProgress();
		Holder.showToast(this, getString(R.string.err_external));
	}
	@Override
	public final void onFinishUpdate() {
		dismissProgress();
	}
	@Override
	public final void onStateChanged(ChangeStateEvent ev) {
		super.onStateChanged(ev);
		// dispatches on the ordinal of the reported state
		switch(ev.ordinal()) {
		case 1:
		case 15:
			fragment.updateDatabaseSummary();
			break;
		case 4:
			Toast.makeText(this, getString(R.string.toast_cache_cleared), Toast.LENGTH_LONG).show();
			break;
		case 5:
			Toast.makeText(this, getString(R.string.toast_db_cleared), Toast.LENGTH_LONG).show();
			break;
		case 14:
			Toast.makeText(this, getString(R.string.toast_db_exported), Toast.LENGTH_LONG).show();
			break;
		// A registration result dismisses progress and refreshes both summaries before the alert,
		// so the dialog sees the updated registration state.
		case 6: {
			dismissProgress();
			fragment.updateAccountSummary();
			fragment.updateDatabaseSummary();
			if(App.settings.isRegistered())
				Holder.showAlert(this, getString(R.string.dialog_title_warning), getString(R.string.confirm_registration_success), null);
			else
				Holder.showAlert(this, null, getString(R.string.confirm_registration_trial), null);
			break;
		}
		case 7:
			dismissProgress();
			fragment.updateAccountSummary();
			fragment.updateDatabaseSummary();
			UpdateService.clearCache(this);
			break;
		case 8:
			fragment.updateLastUpdateSummary();
			Holder.showConfirm(this, getString(R.string.dialog_title_confirmation), getString(R.string.confirm_database_reset), getString(R.string.action_ok), new PreferenceDialogClickListener(this, 1));
			break;
		case 10:
			fragment.updateLastUpdateSummary();
			Holder.showAlert(this, getString(R.string.dialog_title_warning), getString(R.string.warning_no_data), null);
			break;
		case 11:
			fragment.updateAccountSummary();
			// The format string receives the old version first and the new version second, both
			// taken from the event extras.
			Holder.showConfirm(this, getString(R.string.dialog_title_warning), String.format(getString(R.string.warning_version), ev.getExtras().get(ChangeStateEvent.EXTRA_OLD_VERSION), ev.getExtras().get(ChangeStateEvent.EXTRA_NEW_VERSION)), getString(R.string.dialog_action_continue), new PreferenceDialogClickListener(this, 0));
			break;
		case 12: {
			String msg = getString(R.string.warning_insufficient_space);
			Holder.showAlert(this, null, msg, null);
			break;
		}
		case 16:
			Holder.showConfirm(this, getString(R.string.dialog_title_confirmation), getString(R.string.msg_download_in_progress), getString(R.string.action_download_again), new PreferenceDialogClickListener(this, 2));
			break;
		case 19:
			Holder.showConfirm(this, getString(R.string.dialog_title_confirmation), getString(R.string.confirm_reset_before_update), getString(R.string.dialog_action_yes), new DialogClickListener(this, 2, ev));
			break;
		case 22: {
			// An unregistered user gets the registration dialog in place of the version
			// confirmation, and the inner break skips the confirm.
			if(!App.settings.isRegistered()) {
				new RegistrationDialogFragment().show(getSupportFragmentManager(), "FRAG_REG_DIALOG");
				break;
			}
			Holder.showConfirm(this, getString(R.string.dialog_title_confirmation), getString(R.string.confirm_version), getString(R.string.action_ok), new ConfirmClickListener(1, this));
			break;
		}
		}
	}
	@Override
	public final void onProgressUpdate(ProgressUpdateEvent pu) {
		showProgress(pu.progress);
	}
	/**
	 * On true the download starts before the start alert is shown. On false a dialog offers a yes
	 * button handled by UpdateResultClickListener and a cancel button.
	 */
	public final void handleUpdateResult(boolean exitStatus) {
		if(exitStatus) {
			UpdateService.downloadUpdate(this);
			Holder.showAlert(this, "", getString(R.string.confirm_update_start), new PreferenceRunnable(0));
		}
		else {
			String msg = getString(R.string.report_result_error);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			UpdateResultClickListener clickListener = new UpdateResultClickListener(4, this);
			builder.setMessage(msg).setPositiveButton(getString(R.string.action_yes), clickListener).setNegativeButton(R.string.action_cancel, new DismissClickListener(7)).show();
		}
	}
	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch(requestCode) {
		case 112: {
			// -1 is Activity.RESULT_OK, so only a successful result for request 112 counts as
			// success.
			boolean exitStatus = resultCode == -1;
			handleUpdateResult(exitStatus);
			break;
		}
		}
		// super runs for every request code, including 112, so the base class still sees all
		// results.
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}
	public static class SettingsFragment extends PreferenceFragmentCompat {
		public Preference accountPreference;
		public static final int DEFAULT_VALUE = 0;
		/**
		 * Holds the screens left behind while navigating into nested ones. Its first element is
		 * the root screen, which findPreferenceById depends on.
		 */
		public final Stack screenStack = new Stack();
		public int lastIndex = 0;
		@Override
		public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
			// The nine click listeners get indices 0 to 9, with 9 going to the restore entry
			// further down.
			addPreferencesFromResource(R.xml.preferences);
			findPreferenceById(R.string.ui_pref_key_general).setOnPreferenceClickListener(new PreferenceClickListener(this, 0));
			findPreferenceById(R.string.ui_pref_key_notifications).setOnPreferenceClickListener(new PreferenceClickListener(this, 1));
			findPreferenceById(R.string.ui_pref_key_data).setOnPreferenceClickListener(new PreferenceClickListener(this, 2));
			findPreferenceById(R.string.ui_pref_key_backup_create).setOnPreferenceClickListener(new PreferenceClickListener(this, 3));
			findPreferenceById(R.string.ui_pref_key_registration).setOnPreferenceClickListener(new PreferenceClickListener(this, 4));
			findPreferenceById(R.string.ui_pref_key_update_list).setOnPreferenceClickListener(new PreferenceClickListener(this, 5));
			findPreferenceById(R.string.ui_pref_key_update_registry).setOnPreferenceClickListener(new PreferenceClickListener(this, 6));
			findPreferenceById(R.string.ui_pref_key_reset).setOnPreferenceClickListener(new PreferenceClickListener(this, 7));
			findPreferenceById(R.string.ui_pref_key_backup).setOnPreferenceClickListener(new PreferenceClickListener(this, 8));
			findPreferenceById(R.string.ui_pref_key_backup_create);
			// The reset entry stays referenced in accountPreference after it is removed from the
			// backup screen.
			accountPreference = findPreferenceById(R.string.ui_pref_key_reset);
			((PreferenceScreen) findPreferenceById(R.string.ui_pref_key_screen_backup)).removePreference(accountPreference);
			findPreferenceById(R.string.ui_pref_key_backup_restore).setOnPreferenceClickListener(new PreferenceClickListener(this, 9));
			((PreferenceScreen) findPreferenceById(R.string.ui_pref_key_screen_update)).removePreference(findPreferenceById(R.string.ui_pref_key_backup_restore));
			((PreferenceScreen) findPreferenceById(R.string.ui_pref_key_screen_update)).removePreference(findPreferenceById(R.string.ui_pref_key_backup_create));
			// Filling all three summaries here means the first display already shows the current
			// registration, last update and profile.
			updateAccountSummary();
			updateLastUpdateSummary();
			updateDatabaseSummary();
		}
		@Override
		public final void onNavigateToScreen(PreferenceScreen preferenceScreen) {
			// The current screen is pushed before it is replaced, so onBackPressed can restore it.
			screenStack.push(getPreferenceScreen());
			setPreferenceScreen(preferenceScreen);
			super.onNavigateToScreen(preferenceScreen);
		}
		public final Preference findPreferenceById(int id) {
			// The search starts at the root screen, which lies at the bottom of screenStack while a
			// nested screen is shown, so state updates find their preference on any screen.
			PreferenceScreen root = screenStack.isEmpty() ? getPreferenceScreen() : (PreferenceScreen) screenStack.firstElement();
			Preference result = root.findPreference(getString(id));
			return result;
		}
		public final void updateLastUpdateSummary() {
			// A missing key yields -1. With the time > 0 test, both -1 and a stored 0 show the
			// no-date summary. A positive time is shown as, for example, the last-update label
			// followed by ": " and the formatted date and time.
			long time = ((SharedPreferences) App.settings.preferences).getLong("LAST_UPDATE_TIME", -1);
			DateFormat formatter = DateFormat.getDateTimeInstance();
			String s = getString(R.string.ui_pref_summary_update_list_nodate);
			if(time > 0)
				s = getActivity().getString(R.string.ui_pref_update_last) + ": " + formatter.format(new Date(time));
			findPreferenceById(R.string.ui_pref_key_update_list).setSummary(s);
		}
		@Override
		public final boolean onPreferenceTreeClick(Preference preference) {
			boolean result = false;
			return result;
		}
		/**
		 * The title is first reset to the registration text and switched to the reregistration
		 * text only when registered. The two update entries are enabled only for a registered
		 * user.
		 */
		public final void updateAccountSummary() {
			Context c;
			// Nothing happens while getActivity() returns null.
			if(getActivity() != null) {
				c = getActivity();
				String registrationInfo = RegUtils.getRegistrationInfo(c);
				Preference target = findPreferenceById(R.string.ui_pref_key_registration);
				CharSequence newValue = getActivity().getString(R.string.ui_pref_title_registration);
				target.setTitle(newValue);
				boolean enabled = false;
				if(App.settings.isRegistered()) {
					enabled = true;
					target = findPreferenceById(R.string.ui_pref_key_registration);
					newValue = getActivity().getString(R.string.ui_pref_title_reregistration);
					target.setTitle(newValue);
				}
				findPreferenceById(R.string.ui_pref_key_update_list).setEnabled(enabled);
				findPreferenceById(R.string.ui_pref_key_update_registry).setEnabled(enabled);
				target = findPreferenceById(R.string.ui_pref_key_registration);
				target.setSummary(registrationInfo);
			}
		}
		/**
		 * The backup entry's summary shows the name of the current profile from App.getProfiles.
		 */
		public final void updateDatabaseSummary() {
			// The cast requires the host to be a PreferenceActivity. Nothing happens while
			// getActivity() returns null.
			PreferenceActivity preferenceActivity = (PreferenceActivity) getActivity();
			if(preferenceActivity != null) {
				Preference backupEntry = findPreferenceById(R.string.ui_pref_key_backup);
				AppSettings profiles = App.getProfiles(preferenceActivity.getApplicationContext());
				backupEntry.setSummary(profiles.getCurrent(preferenceActivity.getAppComponent()).getName());
			}
		}
	}
}
