package org.fenrenex.android.sprite;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import org.fenrenex.android.image.BaseShape;

/**
 * A shape showing a drawable resource, stretched to the shape's size. Its natural size is the
 * drawable's intrinsic size.
 */
public class ImageDrawable extends BaseShape {

	private final Drawable drawable;

	public ImageDrawable(Resources resources, int id) {
		drawable = resources.getDrawable(id, null);
	}

	@Override
	public int getNaturalWidth() {
		return drawable.getIntrinsicWidth();
	}

	@Override
	public int getNaturalHeight() {
		return drawable.getIntrinsicHeight();
	}

	@Override
	public void draw(Canvas canvas, int x, int y, int alpha) {
		drawable.setBounds(x, y, x + getWidth(), y + getHeight());
		drawable.setAlpha(alpha);
		drawable.draw(canvas);
	}

}
