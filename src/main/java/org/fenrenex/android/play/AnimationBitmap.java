package org.fenrenex.android.play;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

/**
 * Draws a hint that something goes from one place to another: the bitmap at from, a translucent
 * copy at to, and a line between their centres.
 */
public class AnimationBitmap {

	public static void draw(Bitmap bitmap, Canvas canvas, Point from, Point to) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.YELLOW);
		paint.setStrokeWidth(4);
		int cx = bitmap.getWidth() / 2;
		int cy = bitmap.getHeight() / 2;
		canvas.drawLine(from.x + cx, from.y + cy, to.x + cx, to.y + cy, paint);
		canvas.drawBitmap(bitmap, from.x, from.y, null);
		paint.setAlpha(128);
		canvas.drawBitmap(bitmap, to.x, to.y, paint);
	}

}
