/*
 * A dialog click listener that runs one UpdateService database action on the fragment's host
 * activity, chosen by mode. The clicked button index is ignored.
 */
package app.listeners;

import android.content.DialogInterface;

import cz.torvalin.android.medisalarm.activity.PreferenceActivity.SettingsFragment;
import cz.torvalin.android.medisalarm.service.UpdateService;

public final class DialogClickListener2 implements DialogInterface.OnClickListener
{
	// 0 clears the database, anything else updates it from the SD card.
	public final int mode;
	public final SettingsFragment activity;

	/**
	 * PreferenceClickListener creates mode 0 for its clear-database confirmation and mode 1 for
	 * its SD import confirmation.
	 */
	public DialogClickListener2(SettingsFragment activity, int mode)
	{
		this.mode = mode;
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		switch (mode)
		{
			case 0:
			{
				UpdateService.clearDb(activity.getActivity());
				break;
			}
			default:
			{
				UpdateService.updateFromSD(activity.getActivity());
				break;
			}
		}
	}
}
