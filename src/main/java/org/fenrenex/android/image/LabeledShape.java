/*
 * Decorates another shape: every size call is forwarded to it, and drawing paints it first, then
 * an optional white label centered over it at the same alpha.
 */
package org.fenrenex.android.image;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class LabeledShape implements Shape {

	private final Shape inner;

	private final Paint textPaint;

	private String label;

	public LabeledShape(Shape inner) {
		this.inner = inner;
		this.textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setColor(Color.WHITE);
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getLabel() {
		return label;
	}

	@Override
	public int getHeight() {
		return inner.getHeight();
	}

	@Override
	public int getNaturalHeight() {
		return inner.getNaturalHeight();
	}

	@Override
	public int getNaturalWidth() {
		return inner.getNaturalWidth();
	}

	@Override
	public int getWidth() {
		return inner.getWidth();
	}

	@Override
	public void setSize(int width, int height) {
		inner.setSize(width, height);

	}

	@Override
	public void reset() {
		inner.reset();
	}

	@Override
	public void draw(Canvas canvas, int x, int y, int alpha) {
		inner.draw(canvas, x, y, alpha);
		// Alpha is set even without a label; a null label draws only the inner shape.
		textPaint.setAlpha(alpha);
		String text = getLabel();
		if (text != null) {
			int textSize = getTextSize();
			textPaint.setTextSize(textSize);
			textPaint.setTextAlign(Paint.Align.CENTER);
			// The baseline is shifted down so the text's visible height is centered: height 40
			// gives text size 30, and with descent 6 the baseline lands at y + 32.
			canvas.drawText(
					text,
					x + getWidth() / 2,
					y + (getHeight() + textSize - (int) textPaint.descent()) / 2,
					textPaint);
		}
	}

	protected int getTextSize() {
		return getHeight() * 3 / 4;
	}

}
