package org.fenrenex.android.sprite;

import android.graphics.Canvas;
import android.graphics.Point;

import org.fenrenex.android.image.Shape;

/**
 * A sprite showing a shape turned by an angle (degrees) about its centre. A null shape shows
 * nothing and has no size.
 */
public class TableLayout extends Sprite {

	private Shape shape;

	private float angle;

	public TableLayout(Shape shape) {
		this.shape = shape;
	}

	public void setShape(Shape shape) {
		this.shape = shape;
	}

	public float getAngle() {
		return angle;
	}

	public void setAngle(float angle) {
		this.angle = angle;
	}

	@Override
	public int getWidth() {
		return shape == null ? 0 : shape.getWidth();
	}

	@Override
	public int getHeight() {
		return shape == null ? 0 : shape.getHeight();
	}

	@Override
	public void draw(Canvas canvas) {
		if (shape != null) {
			Point p = getPosition();
			canvas.save();
			canvas.rotate(angle, p.x + getWidth() / 2f, p.y + getHeight() / 2f);
			shape.draw(canvas, p.x, p.y, getAlpha());
			canvas.restore();
		}
	}

}
