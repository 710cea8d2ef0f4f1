/*
 * Plays an AnimationDrawable's frames by animating its currentIndex property with an
 * ObjectAnimator. A FrameInterpolator is given each frame's duration, so each frame keeps its own
 * share of the total time. The reversed flag is only stored and reported by isReversed. start,
 * stop and reverse pass straight to the animator.
 */
package app.drawable;

import android.animation.ObjectAnimator;
import android.graphics.drawable.AnimationDrawable;

import app.animation.AnimatorUtils;
import app.common.Holder;

public final class AnimationDrawableAnimator extends Holder
{
	public final boolean reversed;

	public final ObjectAnimator animator;

	// Steps through the frames of the drawable, backwards when isOneShot is set.
	public AnimationDrawableAnimator(AnimationDrawable animationDrawable,
	                                 boolean isOneShot,
	                                 boolean reversed) {
		int from = 0;
		// With 4 frames this gives from=0 and to=3, and isOneShot swaps them to 3 and 0.
		int to = animationDrawable.getNumberOfFrames() - 1;

		if (isOneShot) {
			from = to;
			to = 0;
		}

		FrameInterpolator frameInterpolator = new FrameInterpolator();
		int frameCount = animationDrawable.getNumberOfFrames();
		frameInterpolator.frameCount = frameCount;
		int[] frameTimes = frameInterpolator.frameTimes;
		// The interpolator's existing array is reused when it already holds frameCount slots;
		// otherwise a new one of exactly frameCount is allocated.
		if (frameTimes == null || frameTimes.length < frameCount) {
			frameInterpolator.frameTimes = new int[frameCount];
		}
		frameTimes = frameInterpolator.frameTimes;
		int totalDuration = 0;
		for (int i = 0; i < frameCount; i++) {
			// When isOneShot is set, slot i holds frame frameCount-1-i, so frameTimes follows
			// playback order: durations 100, 200, 300 give frameTimes 300, 200, 100 and
			// totalDuration 600.
			int duration = animationDrawable.getDuration(isOneShot ? frameCount - i - 1 : i);
			frameTimes[i] = duration;
			totalDuration += duration;
		}
		frameInterpolator.totalDuration = totalDuration;

		ObjectAnimator animator = ObjectAnimator.ofInt(animationDrawable,
		                                               "currentIndex",
		                                               from,
		                                               to);
		AnimatorUtils.setAutoCancel(animator, true);
		// The animator runs for the sum of all frame durations, which is 600 ms in the example
		// above.
		animator.setDuration(frameInterpolator.totalDuration);
		animator.setInterpolator(frameInterpolator);

		this.reversed = reversed;
		this.animator = animator;
	}

	@Override
	public void stop()
	{
		animator.cancel();
	}

	@Override
	public boolean isReversed()
	{
		return reversed;
	}

	@Override
	public void reverse()
	{
		animator.reverse();
	}

	@Override
	public void start()
	{
		animator.start();
	}
}
