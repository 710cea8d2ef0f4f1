/*
 * Reacts to selection changes in an AdapterView by mode. For mode 4 it switches the list's
 * descendant focusability on each change; every other mode ignores both callbacks.
 */
package app.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

/**
 * Selection listener; mode 4 is set on the query list of SavedQueriesFragment, whose rows hold
 * editors: a selected row lets its editors take focus first, otherwise the list is asked first.
 */
public final class ItemSelectionDispatcher implements AdapterView.OnItemSelectedListener {
    public final int mode;
    public final Object target;

    public ItemSelectionDispatcher(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        switch (mode) {
            case 4:
                // With FOCUS_AFTER_DESCENDANTS, the list takes focus only when none of its
                // children takes it, so the selected row's editors can be focused.
                parent.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                return;
            default:
                return;
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
        switch (mode) {
            case 4:
                // With FOCUS_BEFORE_DESCENDANTS, the list takes focus ahead of its children.
                parent.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
                return;
            default:
                return;
        }
    }
}
