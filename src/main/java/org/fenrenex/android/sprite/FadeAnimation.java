/*
 * Fades a sprite by setting its alpha between from and to at the animation's fraction; fading from
 * 0 to 255 gives 128 half way.
 */
package org.fenrenex.android.sprite;

/**
 * Changes a sprite's alpha (0-255).
 */
public class FadeAnimation extends LinearAnimation {

	private final Sprite sprite;

	private final int from, to;

	public FadeAnimation(Sprite sprite, int from, int to, int duration) {
		super(duration);
		this.sprite = sprite;
		this.from = from;
		this.to = to;
	}

	@Override
	protected void apply(float f) {
		sprite.setAlpha(between(from, to, f));
	}

}
