package app.listeners;

import android.widget.Spinner;

import app.databinding.MainBinding;

import cz.torvalin.android.medisalarm.activity.MainActivity;

public final class SpinnerPageListener implements u0.e_2 {
    public final MainActivity activity;

    public SpinnerPageListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void a(int position) {
    }

    /**
     * Mirrors the pager position into the toolbar spinner. This is skipped when the binding has no
     * spinner.
     */
    @Override
    public final void b(int position) {
        String dir = MainActivity.externalDir;
        Spinner spinner = (Spinner) ((MainBinding) this.activity.binding).toolbar.spinner;
        if (spinner != null) {
            spinner.setSelection(position);
        }
    }

    @Override
    public final void c(float offset, int position) {
    }
}
