package org.fenrenex.android.image;

import android.graphics.Canvas;

/**
 * Something drawable with a natural size and a separate output size. Each implementation decides
 * how setSize scales the drawing. The alpha passed to draw is a 0-255 value.
 */
public interface Shape {

	/** Gets the intrinsic height of this shape.
	 */
    public abstract int getNaturalHeight();

	/** Gets the intrinsic width of this object.
	 */
    public abstract int getNaturalWidth();

	/** The current output width of this object. This matches the natural width until changed (see {@link #setSize(int, int)}).
	 */
    public abstract int getWidth();
    
	/** The current output height of this object. This matches the natural height until changed (see {@link #setSize(int, int)}).
	 */
    public abstract int getHeight();
    
	/** Sets the dimensions of this object to a given size.
	 * <p>Calling this method may result in scaling of the original. To reset, use {@link #reset()}
	 */
    public abstract void setSize(int width, int height);
    
    /** Resets the scaling done by {@link #setSize(int, int)}. 
	 */
    public abstract void reset();

    /** Draw the shape on the given canvas at the given position.
     */
    public abstract void draw(Canvas canvas, int x, int y, int alpha);
    
}
