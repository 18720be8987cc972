package org.fenrenex.android.sprite;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;

/**
 * A large message in a colour with a dark outline, aligned on its position horizontally (by the
 * given alignment) and centred on it vertically. The scale grows or shrinks it about the position.
 */
public class CaptionSprite extends Sprite {

	private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);

	private final Paint outline = new Paint(Paint.ANTI_ALIAS_FLAG);

	private String message;

	private float scale = 1f;

	/** The outline is 2 px at 160 dpi and scales with the density. */
	public CaptionSprite(int densityDpi, Paint.Align align) {
		fill.setTextAlign(align);
		fill.setTypeface(Typeface.DEFAULT_BOLD);
		outline.set(fill);
		outline.setStyle(Paint.Style.STROKE);
		outline.setStrokeWidth(Math.max(1f, densityDpi / 80f));
		outline.setColor(Color.BLACK);
	}

	public void setTextSize(float size) {
		fill.setTextSize(size);
		outline.setTextSize(size);
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setColor(int color) {
		fill.setColor(color);
	}

	public void setScale(float scale) {
		this.scale = scale;
	}

	/** The width of the message at scale 1. */
	public int getTextWidth() {
		return message == null ? 0 : Math.round(fill.measureText(message));
	}

	/** The line height at scale 1. */
	public int getTextHeight() {
		return Math.round(fill.descent() - fill.ascent());
	}

	@Override
	public int getWidth() {
		return getTextWidth();
	}

	@Override
	public int getHeight() {
		return getTextHeight();
	}

	@Override
	public void draw(Canvas canvas) {
		if (message == null || scale <= 0f) {
			return;
		}
		Point p = getPosition();
		float baseline = p.y - (fill.ascent() + fill.descent()) / 2;
		canvas.save();
		canvas.scale(scale, scale, p.x, p.y);
		outline.setAlpha(getAlpha());
		canvas.drawText(message, p.x, baseline, outline);
		fill.setAlpha(getAlpha());
		canvas.drawText(message, p.x, baseline, fill);
		canvas.restore();
	}

}
