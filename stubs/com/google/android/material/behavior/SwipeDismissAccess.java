// Reads what the served Material SwipeDismissBehavior keeps package-private: the swipe direction
// set by setSwipeDirection and the listener set by setListener, which the app's merged copy of the
// behaviour's accessibility dismiss command (app.support.CallbackDispatcher.canDismiss) uses.
package com.google.android.material.behavior;

import android.view.View;

public final class SwipeDismissAccess {

    private SwipeDismissAccess() {
    }

    public static int swipeDirection(SwipeDismissBehavior behavior) {
        return behavior.swipeDirection;
    }

    /** Tells the behaviour's listener, if one is set, that the view was dismissed. */
    public static void notifyDismissed(SwipeDismissBehavior behavior, View view) {
        if (behavior.listener != null) {
            behavior.listener.onDismiss(view);
        }
    }
}
