package org.fenrenex.android.sprite;

import android.graphics.Canvas;

/**
 * Moves a value linearly over the duration, counted from the first draw. On finishing, the final
 * value is set.
 */
abstract class LinearAnimation implements Animation {

	private final int duration;

	/** 0 until the first draw. */
	private long startTime;

	LinearAnimation(int duration) {
		this.duration = duration;
	}

	/** Applies the value at fraction f (0 to 1) of the way. */
	protected abstract void apply(float f);

	@Override
	public void draw(Canvas canvas, long clock) {
		if (startTime == 0) {
			startTime = clock;
		}
		apply(duration <= 0 ? 1f : Math.min(1f, (clock - startTime) / (float) duration));
	}

	@Override
	public boolean isFinished(long clock) {
		if (startTime != 0 && clock - startTime >= duration) {
			apply(1f);
			return true;
		}
		return false;
	}

	static int between(int from, int to, float f) {
		return from + Math.round((to - from) * f);
	}

}
