/*
 * Handles clicks on the settings preferences, where an integer mode picks one of nine actions or a
 * default. The actions are a feedback e-mail, clearing search history, cache and database upkeep
 * through UpdateService, a registration-id request, an update check, SD import and export, and a
 * click counter; the default reopens the database helper. Clearing and importing the database only
 * show a confirm dialog here, and a DialogClickListener2 does the work later. onPreferenceClick
 * always returns false.
 */
package app.listeners;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.SearchRecentSuggestions;
import android.widget.Toast;

import androidx.preference.Preference;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.io.File;

import app.common.Holder;
import db.AppComponent;
import app.feedback.DeviceInfo;
import app.feedback.EmailIntent;
import app.feedback.RegUtils;
import app.ui.AppConstants;
import app.ui.BaseActivity;
import app.ui.Logger;
import cz.torvalin.android.medisalarm.R;
import cz.torvalin.android.medisalarm.activity.PreferenceActivity;
import cz.torvalin.android.medisalarm.activity.PreferenceActivity.SettingsFragment;
import cz.torvalin.android.medisalarm.core.App;
import cz.torvalin.android.medisalarm.event.ChangeStateEvent;
import cz.torvalin.android.medisalarm.service.RegIdService;
import cz.torvalin.android.medisalarm.service.UpdateService;

public final class PreferenceClickListener implements Preference.OnPreferenceClickListener
{
	// Selects which preference this listener handles.
	public final int mode;
	public final SettingsFragment activity;

	public PreferenceClickListener(SettingsFragment activity, int mode)
	{
		this.mode = mode;
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceClick(Preference preference)
	{
		switch (mode)
		{
			case 0:
			{
				// Bug report e-mail with device details and the last log
				try
				{
					// Only packageName and versionName are used, for the subject. A failure of
					// this lookup and an ActivityNotFoundException from startActivity both end in
					// the same no-mail-app toast.
					PackageInfo packageInfo = activity.getActivity().getPackageManager().getPackageInfo(activity.getActivity().getPackageName(),
					                                                                         PackageManager.GET_META_DATA);
					String[] recipients = AppConstants.FEEDBACK_RECIPIENTS;
					String subject = "Chybové hlášení aplikace  " + packageInfo.packageName + "  ("
					                 + packageInfo.versionName + "): Hlášeno uživatelem";
					// The new instance is not kept; only the static describe() below is read.
					new DeviceInfo(activity.getActivity());
					String body = "Chtěl bych zaslat následující zprávu ohledne chyby v aplikaci:\n\n\n\nNásledují informace o zařízení:\n\n"
					              + DeviceInfo.describe() + "\n\n Last log:\n\n" + Logger.getLastLog();
					activity.startActivity(new EmailIntent(recipients, subject, body));
				}
				catch (ActivityNotFoundException | PackageManager.NameNotFoundException e)
				{
					e.printStackTrace();
					Toast.makeText(activity.getActivity(), R.string.err_no_mail_app, Toast.LENGTH_LONG).show();
				}
				break;
			}
			case 1:
			{
				// The authority and the mode argument of 1 must match how that suggestions
				// provider is configured, or the history it clears is not the one the search uses.
				SearchRecentSuggestions suggestions = new SearchRecentSuggestions(activity.getActivity(),
				                                                                  "cz.torvalin.android.medisalarm.SuggestionProvider",
				                                                                  1);
				suggestions.clearHistory();
				Toast.makeText(activity.getActivity(), activity.getString(R.string.deleted), Toast.LENGTH_LONG).show();
				break;
			}
			case 2:
			{
				UpdateService.clearCache(activity.getActivity());
				break;
			}
			case 3:
			{
				String title = activity.getString(R.string.import_db_title);
				// Nothing is cleared here. The DialogClickListener2 in mode 0 that is passed in
				// calls UpdateService.clearDb when it is clicked.
				Holder.showConfirmDialog(activity.getActivity(),
				                         title,
				                         activity.getActivity().getString(R.string.confirm_clear_db),
				                         activity.getActivity().getString(R.string.ok),
				                         new DialogClickListener2(activity, 0));
				break;
			}
			case 4:
			{
				Context context = activity.getActivity();
				ChangeStateEvent event = ChangeStateEvent.REGISTER_REQUEST_REG_ID;
				context.startService(new Intent(context, RegIdService.class).setAction("obtain_reg_id")
				                                                            .putExtra("reg_id_event", event));
				break;
			}
			case 5:
			{
				UpdateService.checkUpdates(activity.getActivity());
				break;
			}
			case 6:
			{
				// Import from SD needs 300 MB free on /data and 1500 MB free on external storage
				File externalFolder = activity.getContext().getExternalFilesDir(null);
				// The path is only used in the confirm message, to show the user the target
				// folder.
				String absoluteExternalFolder = externalFolder.getAbsolutePath();
				long spaceInternal = RegUtils.availableMegabytes("/data");

				// The checks run in order: external space is checked only if /data has enough, so
				// at most one dialog appears. For example, 250 MB free on /data shows the data
				// warning with 300 and 250 and skips the external check. The free figure is
				// queried again for the message.
				if (spaceInternal < 300L)
				{
					String message = String.format(activity.getString(R.string.warn_not_enough_space_in_data),
					                               300L,
					                               RegUtils.availableMegabytes("/data"));
					Holder.showMessageDialog(activity.getActivity(), null, message, null);
				}
				else
				{
					DialogClickListener2 listener = new DialogClickListener2(activity, 1);
					String internalFolder = RegUtils.resolveExternalPath(activity.getActivity(), "");
					long spaceExternal = RegUtils.availableMegabytes(internalFolder);

					// With 1499 MB free, the warning shows 1500 and the current figure; with 1500
					// or more, the confirm dialog opens.
					if (spaceExternal < 1500L)
					{
						String messageExternal = String.format(activity.getActivity().getString(R.string.warn_not_enough_space_in_external),
						                                       1500L,
						                                       RegUtils.availableMegabytes(RegUtils.resolveExternalPath(activity.getActivity(),
						                                                                                               "")));
						Holder.showMessageDialog(activity.getActivity(), null, messageExternal, null);
					}
					else
					{
						// The import itself runs only through DialogClickListener2 mode 1
						// (UpdateService.updateFromSD), and the message ends with the external
						// files folder path.
						Holder.showConfirmDialog(activity.getActivity(),
						                         activity.getActivity().getString(R.string.default_folder),
						                         activity.getActivity().getString(R.string.default_folder_msg) + absoluteExternalFolder,
						                         activity.getActivity().getString(R.string.ok),
						                         listener);
					}
				}
				break;
			}
			case 7:
			{
				UpdateService.copyDBtoSD(activity.getActivity());
				break;
			}
			case 8:
			{
				// The counter lives on the fragment, so it persists across clicks. A click only
				// increments it until it exceeds 10, and every click after that also shows the
				// toast.
				activity.lastIndex++;
				if (activity.lastIndex > 10)
				{
					Toast.makeText(activity.getActivity(), "Tato funkce již není k dispozici", Toast.LENGTH_SHORT).show();
				}
				break;
			}
			default:
			{
				// Reopen the database helper and announce that parsing is done
				BaseActivity baseActivity = (PreferenceActivity) activity.getActivity();
				// activity.getActivity() must be a PreferenceActivity or the cast throws ClassCastException.
				// The old helper is closed before the new one is registered.
				baseActivity.getAppComponent().close();
				OpenHelperManager.setHelper(new AppComponent(activity.getActivity().getApplicationContext()));
				// The event is posted after setHelper, so any handler that asks OpenHelperManager
				// for a helper gets the new one.
				App.eventBus.post(ChangeStateEvent.PARSING_DONE);
				break;
			}
		}
		// For every mode, false reports the click as not consumed.
		return false;
	}
}
