// Reads what the served Material SwipeDismissBehavior keeps package-private: the swipe direction
// set by setSwipeDirection, which the app's merged copy of the behaviour's accessibility dismiss
// command (app.support.CallbackDispatcher.canDismiss) uses.
package com.google.android.material.behavior;

public final class SwipeDismissAccess {

    private SwipeDismissAccess() {
    }

    public static int swipeDirection(SwipeDismissBehavior behavior) {
        return behavior.swipeDirection;
    }
}
