/*
 * Sprite that draws one card through a shared CardImages at its position, sized by the images'
 * scaled dimensions rather than per sprite. Drawing combines the animated alpha with a separate
 * opacity and an optional multiplying tint; a null card draws nothing.
 */
package org.fenrenex.android.card;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Point;

import org.fenrenex.android.sprite.Sprite;
import org.fenrenex.card.Card;

public class CardSprite extends Sprite  implements Cloneable {

	private final CardImages shape;
	private final Paint paint;
	private int alpha;
	private Card card;
	private float scale;
	private int tint;
	private int opacity;
	
	private static final ColorFilter DIM_FILTER = new LightingColorFilter(0xFFCCCCCC, 0);

	public CardSprite(CardImages shape, Card card) {
		this.shape = shape;
		this.card = card;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextSize(14);
        alpha = 255;
        tint = -1;
	}

	@Override
	public Object clone() {
		// The copy shares the same CardImages and card and takes the scale; copyFrom from the
		// Sprite base class handles the rest.
		CardSprite result = new CardSprite(shape, card);
		result.scale = scale;
		result.copyFrom(this);
		return result;
	}

	public void setCard(Card card) {
		this.card = card;
	}
	
	public Card getCard() {
		return card;
	}

	public void setScale(float scale) {
		this.scale = scale;
	}
	
    @Override
    public boolean contains(int x, int y) {
    	// Hit test over a half-open rectangle: at position (10, 20) with width 50, x = 59 is
    	// inside and x = 60 is not.
    	Point ref = getPosition();
    	int relX = x - ref.x;
    	int relY = y - ref.y;
    	return relX >= 0 && relY >= 0 && relX < getWidth()
    		&& relY < getHeight();
    }

	public void setOpacity(int opacity) {
		this.opacity = opacity;
	}
	
    @Override
    public void draw(Canvas canvas) {
        if (card != null) {
        	Point ref = getPosition();
        	// Opacity is scaled by the animated alpha: opacity 200 with alpha 128 gives 100.
        	int opac = opacity * alpha / 255;
        	// A tint of -1, the constructor's value, means no color filter; any other value
        	// multiplies the card's colors.
        	if (tint == -1) {
        		paint.setColorFilter(null);
        	} else {
        		paint.setColorFilter(new LightingColorFilter(tint, 0));
        	}
        	shape.drawCard(canvas, card, ref.x, ref.y + getOffsetY(), paint, scale, alpha, opac);
        }
    }
    
    @Override
    public void setAlpha(int alpha) {
    	this.alpha = alpha;
    }

    @Override
    public int getHeight() {
        return shape.getScaledHeight();
    }

    @Override
    public int getWidth() {
        return shape.getScaledWidth();
    }

    @Override
    public String toString() {
    	Point pos = getPosition();
    	Point orig = getOrigin();
		return "CardSprite[card=" + card
				+ ",pos=" + pos.x + "," + pos.y
				+ ",orig=" + orig.x + "," + orig.y
				+ ",w=" + getWidth() + ",h=" + getHeight()
				+ ",depth=" + getDepth()
				+ ",alpha=" + alpha
				+ "]";
    }

}
