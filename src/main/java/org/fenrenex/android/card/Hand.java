/*
 * Lays out and animates the card sprites of one hand inside a bounds rectangle, along with a
 * status text sprite and a zooming caption. The cards collection drives everything: ensureSprites
 * grows pools of sprites and slots, and each layout pairs sprite i and slot i with card index i,
 * hiding the rest. computePositions picks raw points for the orientation and maps them through the
 * sorter; applyPositions snaps sprites there, while animateTo, removeCard and sortAnimated move
 * them and snap again when done. cardSize must be set before any layout, since positions read its
 * scaled size.
 */
package org.fenrenex.android.card;

import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.fenrenex.android.option.Options;
import org.fenrenex.android.sprite.AnimationQueue;
import org.fenrenex.android.sprite.AnimationSet;
import org.fenrenex.android.sprite.CaptionSprite;
import org.fenrenex.android.sprite.FadeAnimation;
import org.fenrenex.android.sprite.MoveAnimation;
import org.fenrenex.android.sprite.TextSprite;
import org.fenrenex.android.sprite.ZoomAnimation;
import org.fenrenex.android.widget.Counter;
import org.fenrenex.card.Card;
import org.fenrenex.card.CardRef;
import org.fenrenex.card.CardSorter;
import org.fenrenex.card.Cards;
import org.fenrenex.card.HandId;

public class Hand implements CardGroup {

	/** The layout method for cards in this hand. */
	private Orientation orientation;

	/** The cards in this hand. */
	private final Cards cards;

	/** The card images. */
	private CardImages cardSize;

	/** The card sprites for the cards in this hand. */
	private final List<CardSprite> sprites;

	/** The card slots for the cards in this hand. */
	private final List<CardSlot> slots;

	/** The sprite depth index. Default = 100. */
	private int baseDepth;

	private final AnimationQueue animator;

	private int viewWidth, viewHeight;

	private final Rect bounds = new Rect();

	/**
	 * Shared by all hands and overwritten by each call of spreadPoints or verticalPoints with the
	 * area the cards occupy, so it holds only the latest such layout of any hand.
	 */
	private static final Rect lastBounds = new Rect();

	private final Drawable cardBack;

	private boolean centered;

	private final CardSorter sorter;

	/**
	 * Created lazily by getStatusText; null until then, and repositionStatus skips it while null.
	 */
	private TextSprite statusText;

	private Counter counter;

	/**
	 * Picks the vertical rule in computeStatusPosition: BOTTOM, TOP, or centered for anything
	 * else. The constructor sets BOTTOM.
	 */
	private int gravity;

	private final HandId handId;

	private final CaptionSprite captionText;

	private int topPadding;

	public enum Orientation {
		HORIZONTAL, VERTICAL, STACK
	};

	public Hand(HandId handId, Resources resources,
			AnimationQueue animator, Drawable cardBack, Orientation orientation) {
		this.handId = handId;
		this.animator = animator;
		this.cardBack = cardBack;
		this.orientation = orientation;
		cards = new Cards();
		sprites = new ArrayList<CardSprite>();
		slots = new ArrayList<CardSlot>();
		sorter = new CardSorter();
		baseDepth = 100;
		gravity = Gravity.BOTTOM;

		// The caption is created hidden at the maximum depth and registered with the animator
		// once; showMessage only changes its text, color, alpha and scale.
		captionText = new CaptionSprite(resources.getDisplayMetrics().densityDpi,
				Paint.Align.CENTER);
		captionText.setDepth(Integer.MAX_VALUE);
		captionText.setVisible(false);
		animator.addSprite(captionText);
	}

	public Counter getCounter() {
		return counter;
	}

	public void setStatusText(String text) {
		getStatusText();
		statusText.setText(text);
		repositionStatus();
	}

	public TextSprite getStatusText() {
		if (statusText == null) {
			statusText = new TextSprite(cardBack);
			statusText.setDepth(1000);
			animator.addSprite(statusText);
		}
		return statusText;
	}

	public TextSprite getNameLabel() {
		return getStatusText();
	}

	public void setCardSize(CardImages cardSize) {
		this.cardSize = cardSize;
	}

	/**
	 * vw and vh are the whole view size, l to b the hand's own area. Caption text size is the
	 * smaller of a tenth of the height and a twentieth of the width: an 800 by 480 view gives
	 * min(48, 40) = 40.
	 */
	public void setBounds(int l, int t, int r, int b, int vw, int vh) {
		this.viewWidth = vw;
		this.viewHeight = vh;
		captionText.setTextSize(Math.min(vh / 10, vw / 20));
		bounds.set(l, t, r, b);
		relayout();
	}

	public void relayout() {
		// Must run first because applyPositions indexes sprites and slots by card index.
		ensureSprites();
		applyPositions(computePositions());
		repositionStatus();
		layoutCaption();
	}

	public void update() {
		repositionStatus();
	}

	public void repositionStatus() {
		if (statusText != null) {
			statusText.refresh();
			Point pos = computeStatusPosition();
			statusText.setPosition(pos.x, pos.y);
		}
	}

	/**
	 * With centered set, the text ends 2 pixels left of a card centered in bounds; otherwise it is
	 * centered on bounds, kept 2 pixels from the left and, with priority, from the right view
	 * edge.
	 */
	private Point computeStatusPosition() {
		int x, y;
		int textWidth = statusText.getWidth();
		if (centered) {
			x = (bounds.left + bounds.right) / 2 - textWidth
					- cardSize.getScaledWidth() / 2 - 2;
		} else {
			x = Math.max((bounds.left + bounds.right - textWidth) / 2, 2);
			if (x + textWidth > viewWidth - 2) {
				x = viewWidth - 2 - textWidth;
			}
		}
		// BOTTOM puts the text a sixteenth of a card height above the bounds' bottom, TOP a
		// sixteenth below the top (never above 0), anything else centers it; topPadding then sets
		// a floor.
		if (gravity == Gravity.BOTTOM) {
			y = bounds.bottom - statusText.getHeight() - cardSize.getScaledHeight()
					/ 16;
		} else if (gravity == Gravity.TOP) {
			y = Math.max(0, bounds.top) + cardSize.getScaledHeight() / 16;
		} else {
			y = bounds.top + (bounds.bottom - bounds.top - statusText.getHeight()) / 2;
		}
		y = Math.max(topPadding, y);
		return new Point(x, y);
	}

	public void layoutCaption() {
		int width = captionText.getTextWidth();
		int height = captionText.getTextHeight();
		int centerX = bounds.left + bounds.width() / 2;
		int centerY = bounds.top + bounds.height() / 2;
		// in order of precedence
		centerY = Math.max(topPadding + height / 2, centerY);
		centerX = Math.max(width / 2, centerX);
		// Each clamp overrides those before it, so view edges win over topPadding: text 100 wide
		// in a 400 wide view with centerX 20 becomes 50.
		centerX = Math.min(viewWidth - width / 2, centerX);
		centerY = Math.max(height / 2, centerY);
		centerY = Math.min(viewHeight - height / 2, centerY);
		captionText.setPosition(centerX, centerY);
	}

	/**
	 * Needs at least positions.size() sprites and slots, which ensureSprites provides;
	 * positions.size() equals the card count. Each sprite jumps to its point without animation.
	 */
	void applyPositions(List<Point> positions) {
		for (int i = 0; i < positions.size(); i++) {
			CardSprite sprite = sprites.get(i);
			sprite.setCard(cards.cardAt(i));
			sprite.setTag(slots.get(i));
			sprite.setVisible(true);
			sprite.setDepth(baseDepth + sorter.position(i));
			Point pos = positions.get(i);
			sprite.placeAt(pos);
		}
		for (int i = positions.size(); i < sprites.size(); i++) {
			sprites.get(i).setVisible(false);
		}
	}

	@Override
	public int getDepth(int index) {
		return baseDepth + sorter.position(index);
	}

	/**
	 * Only sprites whose position changes get a move. When the set finishes, applyPositions snaps
	 * all sprites to the layout of the cards held then (one may have been played meanwhile) and
	 * sets their depths, then onDone runs if given.
	 */
	private void animateTo(final List<Point> targets, int type, int delay,
			final Runnable onDone) {
		AnimationSet set = new AnimationSet();
		int size = targets.size();
		for (int i = 0; i < size; i++) {
			CardSprite sprite = sprites.get(i);
			sprite.setCard(cards.cardAt(i));
			sprite.setTag(slots.get(i));
			sprite.setVisible(true);
			Point start = sprite.getPosition();
			Point end = targets.get(i);
			// Sprites already at their target get no animation, so the set may be empty.
			if (!end.equals(start)) {
				set.add(new MoveAnimation(sprite, start, end, type));
			}
		}
		for (int i = size; i < sprites.size(); i++) {
			sprites.get(i).setVisible(false);
		}
		animator.schedule(set, new Runnable() {
			@Override
			public void run() {
				applyPositions(computePositions());
				if (onDone != null) {
					onDone.run();
				}
			}
		}, delay);
	}

	/**
	 * Card index i gets raw[sorter.position(i)], so its point follows the sorter's position for it
	 * rather than its index. The sorter is re-sorted against the current cards on each call before
	 * positions are read.
	 */
	private List<Point> computePositions() {
		Point[] raw;
		switch (orientation) {
		case HORIZONTAL:
			raw = horizontalPoints();
			break;
		case VERTICAL:
			raw = verticalPoints();
			break;
		case STACK:
			raw = stackPoints();
			break;
		default:
			throw new RuntimeException("" + orientation);
		}
		List<Point> result = new ArrayList<Point>(raw.length);
		sorter.sort(cards);
		for (int i = 0; i < raw.length; i++) {
			result.add(raw[sorter.position(i)]);
		}
		return result;
	}

	/**
	 * Horizontal layout uses spreadPoints with a maximum gap of a fifth of the card width.
	 */
	private Point[] horizontalPoints() {
		return spreadPoints(cardSize, cards, bounds, getOverlap(cardSize
				.getScaledWidth()));
	}

	/**
	 * Distribute card positions within a given rectangle. The occupied area
	 * is stored in a shared rectangle.
	 * 
	 * @param cardSize
	 *            The card size to use.
	 * @param cards
	 *            The cards to place.
	 * @param bounds
	 *            The target rectangle.
	 * @param overlap
	 *            The maximum gap between two adjacent cards.
	 * @return The positions to place the cards, in order.
	 */
	public static synchronized Point[] spreadPoints(CardImages cardSize,
			Cards cards, Rect bounds, int overlap) {
		int size = cards.size();
		Point[] points = new Point[size];
		int cardWidth = cardSize.getScaledWidth();
		int cardHeight = cardSize.getScaledHeight();
		int boundsWidth = bounds.right - bounds.left;
		int boundsHeight = bounds.bottom - bounds.top;
		int actualWidth = 0;
		int dx = 0; // spacing between two cards
		if (size == 0) {
			dx = 0;
			actualWidth = 0;
		} else if (size == 1) {
			dx = 0;
			actualWidth = cardWidth;
		} else {
			// Spread so the last card ends at the right bound, then cap the step at cardWidth +
			// overlap. Bounds 500 wide, cards 100 wide: 5 cards give dx = 100 and fill 500; 3
			// cards give 200, capped to 120 with overlap 20, occupying 340 with 80 spare on each
			// side.
			dx = (boundsWidth - cardWidth) / (size - 1);
			if (dx - cardWidth > overlap) {
				dx = cardWidth + overlap;
			}
			actualWidth = cardWidth + dx * (size - 1);
		}
		int top = bounds.top + (boundsHeight - cardHeight) / 2;
		int left = bounds.left + (boundsWidth - actualWidth) / 2;
		for (int i = 0; i < size; i++) {
			points[i] = new Point(left + i * dx, top);
		}
		// Records the occupied area in the shared static lastBounds.
		lastBounds.set(left, top, left + actualWidth, top + cardHeight);
		return points;
	}

	/**
	 * The maximum gap between adjacent cards; see {@link #spreadPoints(CardImages, Cards, Rect, int)}.
	 */
	protected int getOverlap(int cardWidth) {
		return cardWidth / 5;
	}

	/**
	 * Vertical counterpart of spreadPoints: the gap is capped at a fifth of the card height, the
	 * column is centered horizontally, and lastBounds is written too.
	 */
	private Point[] verticalPoints() {
		int size = cards.size();
		Point[] points = new Point[size];
		int cardWidth = cardSize.getScaledWidth();
		int cardHeight = cardSize.getScaledHeight();
		int boundsWidth = bounds.right - bounds.left;
		int boundsHeight = bounds.bottom - bounds.top;
		int actualHeight = 0;
		int dy = 0; // spacing between two cards
		if (size == 0) {
			dy = 0;
			actualHeight = 0;
		} else if (size == 1) {
			dy = 0;
			actualHeight = cardHeight;
		} else {
			dy = (boundsHeight - cardHeight) / (size - 1);
			if (dy - cardHeight > cardHeight / 5) {
				dy = cardHeight + cardHeight / 5;
			}
			actualHeight = cardHeight + dy * (size - 1);
		}
		int left = bounds.left + (boundsWidth - cardWidth) / 2;
		int top = bounds.top + (boundsHeight - actualHeight) / 2;
		for (int i = 0; i < size; i++) {
			points[i] = new Point(left, top + i * dy);
		}
		lastBounds.set(left, top, left + cardWidth, top + actualHeight);
		return points;
	}

	private Point centerPoint() {
		int cardWidth = cardSize.getScaledWidth();
		int cardHeight = cardSize.getScaledHeight();
		int boundsWidth = bounds.right - bounds.left;
		int boundsHeight = bounds.bottom - bounds.top;
		int left = bounds.left + (boundsWidth - cardWidth) / 2;
		int top = bounds.top + (boundsHeight - cardHeight) / 2;
		return new Point(left, top);
	}

	private Point[] stackPoints() {
		Point center = centerPoint();
		Point[] points = new Point[cards.size()];
		for (int i = 0; i < points.length; i++) {
			// Every card sits on the same centered point; each entry is a separate Point copy.
			points[i] = new Point(center);
		}
		return points;
	}

	/**
	 * Grows the sprite and slot pools to the card count and never shrinks them; every sprite's
	 * visibility is reset to whether its index holds a card, and its alpha to fully opaque.
	 */
	private void ensureSprites() {
		int size = cards.size();
		while (sprites.size() < size) {
			final int index = sprites.size();
			// New sprites start on a placeholder card and report this hand's counter;
			// applyPositions assigns the real card.
			CardSprite sprite = new CardSprite(cardSize, Card.placeholder()) {

				@Override
				public Counter getCounter() {
					return Hand.this.getCounter();
				}

			};
			animator.addSprite(sprite);
			sprites.add(sprite);
			// Slot index equals sprite index, pairing each sprite with a fixed hand position.
			slots.add(new CardSlot(this, index));
		}
		for (int i = 0; i < sprites.size(); i++) {
			sprites.get(i).setVisible(i < size);
			sprites.get(i).setAlpha(255);
		}
	}

	public void setCards(Cards cards) {
		this.cards.setAll(cards);
		relayout();
	}

	public Cards getCards() {
		return cards;
	}

	@Override
	public Card getCard(int index) {
		// Out-of-range indexes give null here, unlike getSprite, where the list lookup throws.
		if (index < 0 || index >= cards.size()) {
			return null;
		} else {
			return cards.cardAt(index);
		}
	}

	public void showCards() {
		if (orientation == Orientation.STACK) {
			// In a stack only the top card becomes selectable.
			if (!cards.isEmpty())
				sprites.get(cards.size() - 1).setSelectable(true);
		} else {
			// Every pooled sprite is marked selectable, including hidden ones past the card count.
			for (CardSprite sprite : sprites) {
				sprite.setSelectable(true);
			}
		}
	}

	public void hideCards() {
		for (CardSprite sprite : sprites) {
			sprite.setSelectable(false);
		}
	}

	@Override
	public CardSprite getSprite(int index) {
		return sprites.get(index);
	}
	
	@Override
	public HandId getHandId() {
		return handId;
	}
	
	public CardRef getCardRef(int index) {
		return new CardRef(handId, index);
	}

	public void removeCard(int index, int type, int delay) {
		removeCard(index, type, delay, null);
	}

	public void removeCard(int index, int type, int delay, Runnable onDone) {
		// src is the layout before removal with the removed card's point dropped, so remaining
		// cards start where they were: removing index 1 of 4 leaves the old points of cards 0, 2
		// and 3 for new indexes 0, 1 and 2; dst is the 3-card layout.
		List<Point> src = computePositions();
		src.remove(index);
		cards.removeAt(index);
		List<Point> dst = computePositions();

		int size = cards.size();
		// Sprite i now shows card i, so sprites after the removed index take over the next card
		// and are first placed at that card's old point before moving.
		for (int i = 0; i < size; i++) {
			CardSprite sprite = sprites.get(i);
			sprite.placeAt(src.get(i));
			sprite.setCard(cards.get(i));
			sprite.setTag(slots.get(i));
			sprite.setDepth(baseDepth + sorter.position(i));
		}
		animateTo(dst, type, delay, onDone);
	}

	public void setSortOrder(Comparator<Card> comparator) {
		sorter.setComparator(comparator);
	}

	public void setOrder(Comparator<Card> comparator) {
		setSortOrder(comparator);
		applyPositions(computePositions());
	}

	public void sortAnimated(Comparator<Card> comparator, int type) {
		sorter.setComparator(comparator);
		// Each sprite gets its own move. Its new depth is applied only when that move ends, with
		// the layout of the cards held then, as one may have been played meanwhile.
		List<Point> newPositions = computePositions();
		int size = cards.size();
		for (int i = 0; i < size; i++) {
			final Point target = newPositions.get(i);
			final CardSprite sprite = sprites.get(i);
			Point start = sprite.getPosition();
			MoveAnimation anim = new MoveAnimation(sprite, start, target, type);
			// Every move starts without delay and each completion snaps the whole hand, so the
			// last one to finish settles the layout.
			animator.schedule(anim, new Runnable() {

				@Override
				public void run() {
					applyPositions(computePositions());
				}

			}, 0);
		}
	}

	@Override
	public String toString() {
		return "Hand[id=" + handId + ",cards=" + cards + ",bounds=" + bounds
				+ ",vw=" + viewWidth + ",vh=" + viewHeight + "]";
	}

	public void setCentered(boolean centered) {
		this.centered = centered;
	}

	public void setTopPadding(int padding) {
		this.topPadding = padding;
	}

	public int showMessage(String text, int color, int delay) {
		return showMessage(text, color, delay, true);
	}

	public int showMessage(String text, int color, int delay, boolean autoHide) {
		return showMessage(text, color, delay, autoHide, 1.0f);
	}

	public int showMessage(String text, int color, int delay, boolean autoHide,
			float scale) {
		// The delay goes through Options.scaleDelay with bounds 500 and 3000 before it times the
		// caption.
		delay = Options.scaleDelay(delay, 500, 3000);
		return showMessage(text, color, autoHide, scale, delay);
	}

	public int showMessage(String text, int color, boolean autoHide,
			float scale, int delay) {
		captionText.setMessage(text);
		captionText.setColor(color);
		captionText.setAlpha(255);
		captionText.setScale(0.0f);

		captionText.setVisible(true);
		layoutCaption();

		// With delay 1200 the zoom gets 400 and the fade 600; the fade is scheduled to start after
		// 1600, and the method returns 2200, or 400 when autoHide is false.
		int enterDelay = delay / 3;
		int exitDelay = delay / 2;

		ZoomAnimation zoom = new ZoomAnimation(captionText, 0.0f, scale, enterDelay);
		FadeAnimation fadeOut = new FadeAnimation(captionText, 255, 0, exitDelay);

		animator.schedule(zoom, null, 0);
		if (autoHide) {
			animator.schedule(fadeOut, new Runnable() {

				@Override
				public void run() {
					captionText.setVisible(false);
				}

			}, delay + enterDelay);
		}

		return autoHide ? enterDelay + delay + exitDelay : enterDelay;
	}

	public void hideCaption() {
		captionText.setVisible(false);
	}

}
