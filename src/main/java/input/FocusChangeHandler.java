/*
 * Reacts to focus changes by mode; only mode 2 does anything, calling
 * parcel.ParcelWriter.hideKeyboard with the view that lost focus.
 */
package input;

import android.view.View;

import parcel.ParcelWriter;

/**
 * Focus listener; mode 2 is set on the main activity's search field and hides the keyboard when
 * the field loses focus.
 */
public final class FocusChangeHandler implements View.OnFocusChangeListener {
    public final int mode;
    public final Object target;

    public FocusChangeHandler(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        switch (mode) {
            case 2:
                // Nothing happens when the field gains focus.
                if (!hasFocus) {
                    ParcelWriter.hideKeyboard(view);
                }
                return;
            default:
                return;
        }
    }
}
