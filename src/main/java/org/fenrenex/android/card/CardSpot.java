/*
 * Represents a spot that holds at most one card, backed by one CardSprite in an animation layer.
 * The sprite's depth follows a counter shared by all spots, so later cards draw above earlier ones
 * until resetCounter starts the count over. An emptied spot drops to depth -100. attach must run
 * before layout or any accessor, since it creates the sprite.
 */
package org.fenrenex.android.card;

import android.graphics.Rect;

import org.fenrenex.android.sprite.AnimationQueue;
import org.fenrenex.card.Card;
import org.fenrenex.card.CardLocation;
import org.fenrenex.card.ContainerId;

/** 
 * Represents a card group which may hold at most one card
 */
public class CardSpot implements CardGroup {

    /**
     * Static, so it orders cards across every spot rather than within one.
     */
    static int counter = 0;

    public static void resetCounter() {
        counter = 0;
    }

    private final AnimationQueue layer;

    private final ContainerId containerId;

    private CardSprite sprite;

    private CardImages cardImages;

    private boolean enabled;

    private final Rect bounds;

    public CardSpot(ContainerId containerId, AnimationQueue layer) {
        this.containerId = containerId;
        this.layer = layer;
        this.bounds = new Rect();
    }

    public void setEnabled(boolean enable) {
        this.enabled = enable;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void attach(CardImages images) {
        this.cardImages = images;
        // A card set on an enabled spot takes the next count; a disabled spot takes the current
        // count without advancing it.
        this.sprite = new CardSprite(images, null) {
            @Override
            public void setCard(Card card) {
                super.setCard(card);
                if (card == null) {
                    setDepth(-100);
                } else {
                    if (CardSpot.this.isEnabled()) {
                        counter++;
                    }
                    setDepth(counter);
                }
            }
        };
        // The tag pairs the sprite with this spot and slot 0.
        this.sprite.setTag(new CardSlot(this, 0));
        this.sprite.setDepth(-1);
        this.layer.addSprite(sprite);
    }

    /**
     * Centres the card in the rectangle: an area 100 px wide with a 60 px card gives deltaX 20,
     * and an area smaller than the card gives a negative offset.
     */
    public void layout(int left, int top, int right, int bottom) {
        int deltaX = (right - left - cardImages.getScaledWidth()) / 2;
        int deltaY = (bottom - top - cardImages.getScaledHeight()) / 2;
        bounds.set(left, top, right, bottom);
        sprite.setPosition(left + deltaX, top + deltaY);
    }

    @Override
    public CardSprite getSprite(int index) {
        return index == 0 ? sprite : null;
    }

    @Override
    public ContainerId getHandId() {
        return containerId;
    }

    public CardLocation getSpot() {
        return new CardLocation(containerId, 0);
    }

    @Override
    public Card getCard(int index) {
        return index == 0 ? sprite.getCard() : null;
    }

    @Override
    public int getDepth(int index) {
        // Unlike getSprite and getCard, which return null for any other index, this throws.
        if (index != 0) {
            throw new IllegalArgumentException(String.valueOf(index));
        }
        return sprite.getDepth();
    }

}
