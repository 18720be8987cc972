package org.fenrenex.android.sprite;

import android.graphics.Canvas;

/**
 * A change of sprite state over time, run by the AnimationQueue: each frame it calls draw, then
 * isFinished, with the same clock (SystemClock.uptimeMillis()).
 */
public interface Animation {

	boolean isFinished(long clock);

	void draw(Canvas canvas, long clock);

}
