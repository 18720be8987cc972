package org.fenrenex.android.sprite;

import android.content.Context;
import android.graphics.Point;

/**
 * Moves a sprite's position in a straight line.
 */
public class MoveAnimation extends LinearAnimation {

	private final Sprite sprite;

	private final Point from, to;

	public MoveAnimation(Sprite sprite, Point from, Point to, int duration) {
		super(duration);
		this.sprite = sprite;
		this.from = new Point(from);
		this.to = new Point(to);
	}

	/** A move taking duration ms, as the constructor makes it. */
	public static MoveAnimation create(Context context, Sprite sprite, Point from, Point to, int duration) {
		return new MoveAnimation(sprite, from, to, duration);
	}

	/**
	 * The time in ms to cover the distance at speed dp per second; for example, 400 dp at 200 dp/s
	 * takes 2000 ms.
	 */
	public static int computeDuration(Context context, Point from, Point to, int speed) {
		float dp = (float) Math.hypot(to.x - from.x, to.y - from.y)
				/ context.getResources().getDisplayMetrics().density;
		return (int) (dp * 1000 / speed);
	}

	@Override
	protected void apply(float f) {
		sprite.setPosition(between(from.x, to.x, f), between(from.y, to.y, f));
	}

}
