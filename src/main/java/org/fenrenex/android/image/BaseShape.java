/*
 * Base for shapes whose output size defaults to the natural size until setSize stores an override;
 * reset restores the default.
 */
package org.fenrenex.android.image;

public abstract class BaseShape implements Shape {

	/**
	 * -1 marks no override, so getWidth and getHeight fall back to the natural size.
	 */
	private int widthOverride;

	private int heightOverride;

	private float offsetX;

	private float offsetY;

	public BaseShape() {
		reset();
	}

	@Override
	public int getHeight() {
		return heightOverride == -1 ? getNaturalHeight() : heightOverride;
	}

	@Override
	public int getWidth() {
		return widthOverride == -1 ? getNaturalWidth() : widthOverride;
	}

	@Override
	public void reset() {
		widthOverride = -1;
		heightOverride = -1;
	}

	@Override
	public void setSize(int width, int height) {
		widthOverride = width;
		heightOverride = height;
	}
	
	public float getOffsetX() {
		return offsetX;
	}
	
	public float getOffsetY() {
		return offsetY;
	}

}
