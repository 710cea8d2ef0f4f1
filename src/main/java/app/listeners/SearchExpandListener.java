/*
 * Keeps the main activity's search UI in step with the search menu item opening and closing. On
 * expand, it sets the search overlay's visibility, focuses the search view and asks the input
 * method to toggle the soft keyboard. On collapse, it removes any search results fragment,
 * restores the main title, sets the overlay's visibility again and marks searchReady. Both
 * callbacks return true so the expand or collapse goes ahead.
 */
package app.listeners;

import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import databinding.MainActivityBinding;

import cz.torvalin.android.medisalarm.R;
import cz.torvalin.android.medisalarm.activity.MainActivity;

public final class SearchExpandListener implements MenuItem.OnActionExpandListener {
    public final MainActivity activity;

    public SearchExpandListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final boolean onMenuItemActionCollapse(MenuItem menuItem) {
        MainActivity mainActivity = this.activity;
        if (mainActivity.searchFragment != null) {
            // Remove the search results fragment and commit immediately
            mainActivity.getSupportFragmentManager().beginTransaction().remove(mainActivity.searchFragment).commitNow();
        }
        mainActivity.getSupportActionBar().setTitle(R.string.main_title);
        ((MainActivityBinding) mainActivity.binding).searchOverlay.setVisibility(8);
        mainActivity.searchReady = true;
        // Returning true lets the menu item complete its collapse.
        return true;
    }

    @Override
    public final boolean onMenuItemActionExpand(MenuItem menuItem) {
        String dir = MainActivity.externalDir;
        MainActivity mainActivity = this.activity;
        ((MainActivityBinding) mainActivity.binding).searchOverlay.setVisibility(0);
        View view = mainActivity.searchView;
        // Without a search view there is nothing to focus, so the keyboard is left untouched.
        if (view != null) {
            view.requestFocus();
            View rootView = ((MainActivityBinding) mainActivity.binding).rootView;
            ((InputMethodManager) rootView.getContext().getSystemService("input_method")).toggleSoftInputFromWindow(rootView.getApplicationWindowToken(), 1, 0);
        }
        return true;
    }
}
