/*
 * A back-stack listener for SearchActivity that sets its views from the entry count. Two entries
 * hide the header and footer. One entry shows them again, sets the add-record title and, if the
 * discard action exists, shows it and the search fragment's view. Any other count, including zero,
 * finishes the activity.
 */
package app.listeners;

import android.view.View;

import androidx.fragment.app.FragmentManager;

import app.binding.SearchBinding;
import cz.torvalin.android.medisalarm.R;
import cz.torvalin.android.medisalarm.activity.SearchActivity;

public final class SearchViewUpdater implements FragmentManager.OnBackStackChangedListener
{
	public final SearchActivity activity;

	public SearchViewUpdater(SearchActivity activity)
	{
		this.activity = activity;
	}

	// Adjusts the views to the number of entries on the fragment back stack.
	public void onBackStackChanged()
	{
		if (activity.getSupportFragmentManager().getBackStackEntryCount() != 2)
		{
			if (activity.getSupportFragmentManager().getBackStackEntryCount() == 1)
			{
				((SearchBinding) activity.binding).headerView.setVisibility(View.VISIBLE);
				((SearchBinding) activity.binding).footerView.setVisibility(View.VISIBLE);
				activity.getSupportActionBar().setTitle(R.string.add_record_title);
				// When discardAction is null, neither it nor the search fragment's view is made
				// visible again.
				if (activity.discardAction != null)
				{
					activity.discardAction.setVisible(true);
					View searchButton = activity.searchFragment.getView();
					// getView() returns null while the fragment has no view, and then the
					// visibility change is skipped.
					if (null != searchButton)
					{
						searchButton.setVisibility(View.VISIBLE);
					}
				}
			}
			else
			{
				activity.finish();
			}
		}
		else
		{
			((SearchBinding) activity.binding).headerView.setVisibility(View.GONE);
			((SearchBinding) activity.binding).footerView.setVisibility(View.GONE);
		}
	}
}
