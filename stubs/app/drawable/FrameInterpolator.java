// Stand-in for appcompat's frame interpolator of animated state-list transitions: maps animator
// time onto AnimationDrawable frame steps so that each frame stays up for its own duration.
package app.drawable;

import android.animation.TimeInterpolator;

public final class FrameInterpolator implements TimeInterpolator {

    public int frameCount;
    /** Frame durations in playback order; may hold more slots than frameCount. */
    public int[] frameTimes;
    public int totalDuration;

    /**
     * The animator steps over frameCount - 1 frame boundaries, so the result is (i + p) / (frameCount
     * - 1) for frame i with p the fraction of that frame gone by, capped at 1 for the last frame.
     */
    @Override
    public float getInterpolation(float input) {
        if (frameCount <= 1 || totalDuration <= 0) {
            return input;
        }
        int elapsed = (int) (input * totalDuration + 0.5F);
        int i = 0;
        while (i < frameCount && elapsed >= frameTimes[i]) {
            elapsed -= frameTimes[i];
            i++;
        }
        float inFrame = i < frameCount && frameTimes[i] > 0 ? elapsed / (float) frameTimes[i] : 0.0F;
        return Math.min(1.0F, (i + inFrame) / (frameCount - 1));
    }
}
