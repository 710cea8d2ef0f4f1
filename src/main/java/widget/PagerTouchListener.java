/*
 * Observes touches without acting on them. onTouch returns false for every event and every mode,
 * so each event always goes on to the view's own handling.
 */
package widget;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener; mode 2 is set on the main activity's pager once an article is shown. It does not
 * consume the event, so the pager keeps handling swipes.
 */
public final class PagerTouchListener implements View.OnTouchListener {
    public final int mode;
    public final Object target;

    public PagerTouchListener(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        return false;
    }
}
