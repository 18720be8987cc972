/*
 * Scales a caption linearly between two factors over the duration; for example, halfway from 1 to
 * 3 the scale is 2.
 */
package org.fenrenex.android.sprite;

/**
 * Scales a caption from one factor to another.
 */
public class ZoomAnimation extends LinearAnimation {

	private final CaptionSprite sprite;

	private final float from, to;

	public ZoomAnimation(CaptionSprite sprite, float from, float to, int duration) {
		super(duration);
		this.sprite = sprite;
		this.from = from;
		this.to = to;
	}

	@Override
	protected void apply(float f) {
		sprite.setScale(from + (to - from) * f);
	}

}
