/*
 * Keeps the page spinner in the main activity's tabs binding in step with the ViewPager. When a
 * page is selected, the spinner moves to the same position, and scroll callbacks are ignored.
 */
package app.listeners;

import android.widget.Spinner;

import androidx.viewpager.widget.ViewPager;

import databinding.MainActivityBinding;

import cz.torvalin.android.medisalarm.activity.MainActivity;

public final class SpinnerPageListener implements ViewPager.OnPageChangeListener {
    public final MainActivity activity;

    public SpinnerPageListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageSelected(int position) {
        String dir = MainActivity.externalDir;
        Spinner spinner = (Spinner) ((MainActivityBinding) this.activity.binding).tabsBinding.spinner;
        // If the binding holds no spinner, the page change is simply not mirrored.
        if (spinner != null) {
            spinner.setSelection(position);
        }
    }

    @Override
    public final void onPageScrolled(int position, float offset, int offsetPixels) {
    }
}
