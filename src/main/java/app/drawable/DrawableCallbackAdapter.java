/*
 * Implements Drawable.Callback with two behaviours, chosen by a mode fixed at construction, and
 * reads the public target field on every call. In mode 0, scheduling calls go to target as a
 * Drawable.Callback only when it is non-null, and invalidation is dropped. In mode 1, every call
 * acts on the AnimatedVectorDrawableCompat target itself, and the drawable that raised it is
 * ignored.
 */
package app.drawable;

import android.graphics.drawable.Drawable;

import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;

/**
 * Forwards drawable callbacks either to another callback (mode 0) or to an
 * animated drawable (mode 1).
 */
public final class DrawableCallbackAdapter implements Drawable.Callback
{
	public final int mode;
	/**
	 * Not final: the no-argument constructor leaves it null, so mode 0 forwards nothing until a
	 * Drawable.Callback is assigned. A value of another type makes the cast throw.
	 */
	public Object target;

	public DrawableCallbackAdapter()
	{
		mode = 0;
		target = null;
	}

	public DrawableCallbackAdapter(AnimatedVectorDrawableCompat target)
	{
		mode = 1;
		this.target = target;
	}

	@Override
	public void invalidateDrawable(Drawable who)
	{
		switch (mode)
		{
			case 0:
			{
				// Mode 0 drops invalidation even when target is set.
				break;
			}
			default:
			{
				AnimatedVectorDrawableCompat drawable = (AnimatedVectorDrawableCompat) target;
				drawable.invalidateSelf();
				break;
			}
		}
	}

	@Override
	public void scheduleDrawable(Drawable who, Runnable what, long when)
	{
		switch (mode)
		{
			case 0:
			{
				Drawable.Callback mTarget = (Drawable.Callback) target;
				if (mTarget != null)
				{
					mTarget.scheduleDrawable(who, what, when);
				}
				break;
			}
			default:
			{
				AnimatedVectorDrawableCompat drawable = (AnimatedVectorDrawableCompat) target;
				// The child's runnable is scheduled through the target drawable's own callback
				// instead of through a callback of the child.
				drawable.scheduleSelf(what, when);
				break;
			}
		}
	}

	@Override
	public void unscheduleDrawable(Drawable who, Runnable what)
	{
		switch (mode)
		{
			case 0:
			{
				Drawable.Callback mTarget = (Drawable.Callback) target;
				if (mTarget != null)
				{
					mTarget.unscheduleDrawable(who, what);
				}
				break;
			}
			default:
			{
				AnimatedVectorDrawableCompat drawable = (AnimatedVectorDrawableCompat) target;
				drawable.unscheduleSelf(what);
				break;
			}
		}
	}
}
