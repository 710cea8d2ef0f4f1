package app.listeners;

import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.K_2;

import app.databinding.MainBinding;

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
            K_2 fragmentManager = mainActivity.z_3.b();
            androidx.fragment.app.a_2 transaction = new androidx.fragment.app.a_2(fragmentManager);
            transaction.j(mainActivity.searchFragment);
            // Throws rather than commit a transaction already being added to the back stack.
            if (transaction.g) {
                throw new IllegalStateException("This transaction is already being added to the back stack");
            }
            transaction.h = false;
            transaction.q.x(transaction, false);
        }
        mainActivity.k().w0(2131755397);
        ((MainBinding) mainActivity.binding).searchOverlay.setVisibility(8);
        mainActivity.searchReady = true;
        return true;
    }

    @Override
    public final boolean onMenuItemActionExpand(MenuItem menuItem) {
        String dir = MainActivity.externalDir;
        MainActivity mainActivity = this.activity;
        ((MainBinding) mainActivity.binding).searchOverlay.setVisibility(0);
        View view = mainActivity.searchView;
        if (view != null) {
            view.requestFocus();
            View rootView = ((MainBinding) mainActivity.binding).rootView;
            ((InputMethodManager) rootView.getContext().getSystemService("input_method")).toggleSoftInputFromWindow(rootView.getApplicationWindowToken(), 1, 0);
        }
        return true;
    }
}
