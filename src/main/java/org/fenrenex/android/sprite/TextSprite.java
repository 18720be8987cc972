package org.fenrenex.android.sprite;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import org.fenrenex.android.image.Shape;

/**
 * A label in a frame: an optional icon on the left, the text, and an optional smaller secondary
 * text after it, inside the background sized to them plus the padding. A null text leaves the
 * frame with only the icon, if any.
 */
public class TextSprite extends Sprite {

	private static final int GAP = 4;

	private final Drawable background;

	private final Rect padding = new Rect(6, 4, 6, 6);

	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private final Paint secondaryPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private String text;

	private String secondaryText;

	private Shape icon;

	private int width, height;

	public TextSprite(Drawable background) {
		this.background = background;
		textPaint.setColor(Color.WHITE);
		secondaryPaint.setColor(Color.YELLOW);
		setTextSize(textPaint.getTextSize());
	}

	public void setText(String text) {
		this.text = text;
		refresh();
	}

	public void setSecondaryText(String text) {
		this.secondaryText = text;
		refresh();
	}

	/** The secondary text is three quarters of this size. */
	public void setTextSize(float size) {
		textPaint.setTextSize(size);
		secondaryPaint.setTextSize(size * 3 / 4);
		refresh();
	}

	public void setIcon(Shape icon) {
		this.icon = icon;
		refresh();
	}

	/** The live padding; call refresh after changing it. */
	public Rect getPadding() {
		return padding;
	}

	public Drawable getBackground() {
		return background;
	}

	private int lineHeight() {
		return Math.round(textPaint.descent() - textPaint.ascent());
	}

	private int contentHeight() {
		return Math.max(lineHeight(), icon == null ? 0 : icon.getHeight());
	}

	@Override
	public void refresh() {
		int w = 0;
		if (icon != null) {
			w += icon.getWidth() + GAP;
		}
		if (text != null) {
			w += Math.round(textPaint.measureText(text));
		}
		if (secondaryText != null) {
			w += GAP + Math.round(secondaryPaint.measureText(secondaryText));
		}
		width = padding.left + w + padding.right;
		height = padding.top + contentHeight() + padding.bottom;
	}

	@Override
	public int getWidth() {
		return width;
	}

	@Override
	public int getHeight() {
		return height;
	}

	@Override
	public void draw(Canvas canvas) {
		Point p = getPosition();
		int alpha = getAlpha();
		background.setBounds(p.x, p.y, p.x + width, p.y + height);
		background.setAlpha(alpha);
		background.draw(canvas);
		int x = p.x + padding.left;
		int top = p.y + padding.top;
		int content = contentHeight();
		if (icon != null) {
			icon.draw(canvas, x, top + (content - icon.getHeight()) / 2, alpha);
			x += icon.getWidth() + GAP;
		}
		float baseline = top + (content - lineHeight()) / 2 - textPaint.ascent();
		if (text != null) {
			textPaint.setAlpha(alpha);
			canvas.drawText(text, x, baseline, textPaint);
			x += Math.round(textPaint.measureText(text));
		}
		if (secondaryText != null) {
			secondaryPaint.setAlpha(alpha);
			canvas.drawText(secondaryText, x + GAP, baseline, secondaryPaint);
		}
	}

}
