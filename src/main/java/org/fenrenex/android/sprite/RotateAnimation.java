package org.fenrenex.android.sprite;

/**
 * Turns a table layout sprite from one angle (degrees) to another.
 */
public class RotateAnimation extends LinearAnimation {

	private final TableLayout sprite;

	private final float from, to;

	public RotateAnimation(TableLayout sprite, float from, float to, int duration) {
		super(duration);
		this.sprite = sprite;
		this.from = from;
		this.to = to;
	}

	@Override
	protected void apply(float f) {
		sprite.setAngle(from + (to - from) * f);
	}

}
