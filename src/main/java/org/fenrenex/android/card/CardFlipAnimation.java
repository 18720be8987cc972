/*
 * Animates a card flip by changing the scale of one sprite. The first draw sets the start time.
 * The scale then rises from 0 to π/2 over the first half of the duration, the sprite takes the new
 * card at the halfway point, and the scale falls back to 0 over the second half.
 */
package org.fenrenex.android.card;

import android.graphics.Canvas;

import org.fenrenex.android.sprite.Animation;
import org.fenrenex.card.Card;

public class CardFlipAnimation implements Animation {

    private final CardSprite sprite;

    private final int duration;

    private final int halfDuration;

    private final Card card;

    private boolean flipped;

    private long startTime;

    public CardFlipAnimation(CardSprite sprite, Card card, int duration) {
        this.sprite = sprite;
        this.card = card;
        this.duration = duration;
        this.halfDuration = duration / 2;
        flipped = false;
        startTime = 0;
    }

    @Override
    public boolean isFinished(long clock) {
        // A startTime of 0 means draw has not run yet, so an animation that is never drawn never
        // finishes; once finished, the scale is zeroed and the new card is set again.
        if (startTime > 0 && clock - startTime >= duration) {
            sprite.setScale(0f);
            sprite.setCard(card);
            return true;
        }

        return false;
    }

    @Override
    public void draw(Canvas canvas, long clock) {

        if (startTime == 0) {
            startTime = clock;
        }

        float elapsed = clock - startTime;
        float scale;

        // With a duration of 400, halfDuration is 200: at 100 ms the scale is about 0.785, and at
        // 300 ms elapsed drops to 100, giving about 0.785 again on the way down.
        if (elapsed > halfDuration) {
            elapsed -= halfDuration;

            if (!flipped) {
                flipped = true;
                sprite.setCard(card);
            }
            scale = Math.max(0f, (float) (Math.PI / 2) - elapsed / halfDuration * (float) (Math.PI / 2));
        } else {
            scale = elapsed / halfDuration * (float) (Math.PI / 2);
        }

        sprite.setScale(scale);
    }

}
