/*
 * Puts an Animatable behind Holder's start and stop, and the integer mode fixed at construction
 * decides how each call is dispatched. Mode 0 calls the Animatable directly. Any other mode casts
 * it to AnimatedVectorDrawableCompat first.
 */
package app.drawable;

import android.graphics.drawable.Animatable;

import app.common.Holder;
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;

public final class AnimatableController extends Holder
{
	// 0 drives a plain Animatable, anything else an AnimatedVectorDrawableCompat.
	public final int mode;
	public final Animatable animatable;

	public AnimatableController(Animatable animatable, int mode)
	{
		this.mode = mode;
		this.animatable = animatable;
	}

	@Override
	public void stop()
	{
		// start uses the same mode switch, so a change to what a mode means has to be made in both
		// methods.
		switch (mode)
		{
			case 0:
			{
				animatable.stop();
				break;
			}
			default:
			{
				// Any nonzero mode needs an AnimatedVectorDrawableCompat, or this cast throws
				// ClassCastException.
				AnimatedVectorDrawableCompat drawable = (AnimatedVectorDrawableCompat) animatable;
				drawable.stop();
				break;
			}
		}
	}

	@Override
	public void start()
	{
		switch (mode)
		{
			case 0:
			{
				animatable.start();
				break;
			}
			default:
			{
				AnimatedVectorDrawableCompat drawable = (AnimatedVectorDrawableCompat) animatable;
				drawable.start();
				break;
			}
		}
	}
}
