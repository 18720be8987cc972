/*
 * Shape that draws a fixed path, filled then stroked, translated to the given point, with the
 * alpha set on both paints. Its natural size comes from the path's bounds.
 */
package org.fenrenex.android.image;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

public class PathShape extends BaseShape {

	private final Path path;

	private final Paint fillPaint;

	private final Paint strokePaint;

	private final RectF bounds;

	public final static Paint sharedPaint = new Paint();

	public PathShape(Path path, Paint fillPaint, Paint strokePaint) {
		this.path = path;
		this.fillPaint = fillPaint;
		this.strokePaint = strokePaint;
		bounds = new RectF();
		path.computeBounds(bounds, true);
	}

	@Override
	public void draw(Canvas canvas, int x, int y, int alpha) {
		canvas.save();
		canvas.translate(x, y);
		fillPaint.setAlpha(alpha);
		canvas.drawPath(path, fillPaint);
		strokePaint.setAlpha(alpha);
		canvas.drawPath(path, strokePaint);
		canvas.restore();
	}

	@Override
	public int getNaturalHeight() {
		// Measured from the origin to the far edge, so a path spanning y 10 to 50 has natural
		// height 50.
		return (int) bounds.bottom;
	}

	@Override
	public int getNaturalWidth() {
		return (int) bounds.right;
	}

}
