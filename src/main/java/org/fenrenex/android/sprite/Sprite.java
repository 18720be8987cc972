package org.fenrenex.android.sprite;

import android.graphics.Canvas;
import android.graphics.Point;

import org.fenrenex.android.widget.Counter;

/**
 * Something drawn on the table at a position (the top-left unless a subclass says otherwise), with
 * a depth: higher depths draw on top. The home position is where the layout last placed it
 * (placeAt); setPosition and the animations move only the position, so a sprite can be sent home.
 */
public abstract class Sprite implements Cloneable {

	private Point position = new Point();

	private Point home = new Point();

	private int depth;

	private boolean visible = true;

	private int alpha = 255;

	private Object tag;

	private boolean selectable;

	public abstract int getWidth();

	public abstract int getHeight();

	public abstract void draw(Canvas canvas);

	/** A copy, so callers may change it. */
	public Point getPosition() {
		return new Point(position);
	}

	public void setPosition(int x, int y) {
		position.set(x, y);
	}

	public void setPosition(Point position) {
		setPosition(position.x, position.y);
	}

	/** Sets both the position and the home position. */
	public void placeAt(Point point) {
		setPosition(point);
		home.set(point.x, point.y);
	}

	/** A copy of the home position. */
	public Point getHomePosition() {
		return new Point(home);
	}

	public Point getOrigin() {
		return getHomePosition();
	}

	/** Half-open hit test on the sprite's box. */
	public boolean contains(int x, int y) {
		return x >= position.x && y >= position.y && x < position.x + getWidth()
				&& y < position.y + getHeight();
	}

	/** Vertical drawing offset from the position; none here. */
	public int getOffsetY() {
		return 0;
	}

	public void setAlpha(int alpha) {
		this.alpha = alpha;
	}

	protected int getAlpha() {
		return alpha;
	}

	public void setDepth(int depth) {
		this.depth = depth;
	}

	public int getDepth() {
		return depth;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}

	public void setSelectable(boolean selectable) {
		this.selectable = selectable;
	}

	/** Recomputes size and look after a change; nothing to do here. */
	public void refresh() {
	}

	public Counter getCounter() {
		return null;
	}

	/** Copies position, home, depth, visibility, tag and selectability. */
	public void copyFrom(Sprite other) {
		position.set(other.position.x, other.position.y);
		home.set(other.home.x, other.home.y);
		depth = other.depth;
		visible = other.visible;
		tag = other.tag;
		selectable = other.selectable;
	}

	/** A field-by-field copy with its own position and home. */
	@Override
	public Object clone() {
		try {
			Sprite copy = (Sprite) super.clone();
			copy.position = new Point(position);
			copy.home = new Point(home);
			return copy;
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}

}
