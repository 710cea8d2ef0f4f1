// Stand-in for appcompat's animator compat helper: ObjectAnimator auto-cancel.
package app.animation;

import android.animation.ObjectAnimator;

public final class AnimatorUtils {

    private AnimatorUtils() {
    }

    /** With autoCancel, starting the animator cancels any other running on the same target and property. */
    public static void setAutoCancel(ObjectAnimator animator, boolean autoCancel) {
        animator.setAutoCancel(autoCancel);
    }
}
