package org.fenrenex.android.play;

import android.graphics.Canvas;

/**
 * Something drawn over the game table, such as a hint.
 */
public interface Overlay {

	void draw(Canvas canvas);

}
