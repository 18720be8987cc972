/*
 * Shape wrapper that fits an inner shape inside the current card size minus a margin, scaling it
 * down with its aspect ratio kept and never enlarging it. The fit is recomputed lazily whenever
 * the card size has changed, checked on each natural size query and each draw.
 */
package org.fenrenex.android.card;

import android.graphics.Canvas;

import org.fenrenex.android.image.BaseShape;
import org.fenrenex.android.image.Shape;

public class ScaledCardShape extends BaseShape {

	private final CardImages cardSize;

	private final Shape shape;

	private int scaledNaturalWidth;

	private int scaledNaturalHeight;

	private int lastCardWidth;

	private int lastCardHeight;

	private final int margin;

	public ScaledCardShape(CardImages cardSize, Shape shape, int margin) {
		this.cardSize = cardSize;
		this.shape = shape;
		this.margin = margin;
		updateScale();
	}

	/**
	 * Card 100 by 140 with margin 10 leaves 90 by 130; an inner shape 120 by 100 scales by
	 * min(0.75, 1.3) = 0.75 to 90 by 75.
	 */
	private void updateScale() {
		if (cardSize.getScaledWidth() != lastCardWidth
				|| cardSize.getScaledHeight() != lastCardHeight) {
			lastCardWidth = cardSize.getScaledWidth();
			lastCardHeight = cardSize.getScaledHeight();
			int width = lastCardWidth - margin;
			int height = lastCardHeight - margin;
			int naturalWidth = shape.getNaturalWidth();
			int naturalHeight = shape.getNaturalHeight();
			if (width >= naturalWidth && height >= naturalHeight) {
				scaledNaturalWidth = naturalWidth;
				scaledNaturalHeight = naturalHeight;
				shape.reset();
			} else {
				float xScale = width / (float) naturalWidth;
				float yScale = height / (float) naturalHeight;
				float scale = Math.min(xScale, yScale);
				scaledNaturalWidth = (int) (naturalWidth * scale);
				scaledNaturalHeight = (int) (naturalHeight * scale);
				shape.setSize(scaledNaturalWidth, scaledNaturalHeight);
			}
		}
		// The wrapper's own size override is set on every call, even when nothing changed.
		setSize(scaledNaturalWidth, scaledNaturalHeight);
	}

	@Override
	public int getNaturalHeight() {
		updateScale();
		return scaledNaturalHeight;
	}

	@Override
	public int getNaturalWidth() {
		updateScale();
		return scaledNaturalWidth;
	}

	@Override
	public void draw(Canvas canvas, int x, int y, int alpha) {
		updateScale();
		shape.draw(canvas, x, y, alpha);
	}

}
