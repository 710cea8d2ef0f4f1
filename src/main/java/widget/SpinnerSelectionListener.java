/*
 * Routes spinner selections to a target chosen by mode. Only mode 3 acts; every other mode ignores
 * selections.
 */
package widget;

import android.view.View;
import android.widget.AdapterView;

import cz.torvalin.android.medisalarm.activity.MainActivity;

/**
 * Selection listener; mode 3 moves the main activity's pager to the page picked in the page
 * spinner (SpinnerPageListener does the reverse).
 */
public final class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {
    public final int mode;
    public final Object target;

    public SpinnerSelectionListener(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Android also reports a spinner's initial selection, so in mode 3 the pager moves to the
        // spinner's starting position. A target that is not a MainActivity throws
        // ClassCastException.
        switch (mode) {
            case 3:
                ((MainActivity) target).setPage(position);
                return;
            default:
                return;
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
    }
}
