/*
 * Draws the overlay bitmap as a guide from seat 0's copy of the move's card to seat 0's drop point
 * on the table. Sizes and positions are read from the table view each time draw runs. The card
 * must still be in hand 0 for findCardSprite to find it.
 */
package org.fenrenex.android.games.klaverjas;

import android.graphics.Canvas;
import android.graphics.Point;

import org.fenrenex.android.card.CardImages;
import org.fenrenex.android.play.AnimationBitmap;
import org.fenrenex.android.play.Overlay;
import org.fenrenex.games.card.klaverjas.move.PlayCard;

public class PlayCardOverlay implements Overlay {

    private final KlaverjasGameView table;

    private final PlayCard playCard;

    public PlayCardOverlay(KlaverjasGameView table, PlayCard playCard) {
        this.table = table;
        this.playCard = playCard;
    }

    @Override
    public void draw(Canvas canvas) {
        KlaverjasTableView tableView = table.getTableView();
        Point target = tableView.getDropPoint(0);

        CardImages cardImages = tableView.getCardImages();
        int cardWidth = cardImages.getCardWidth();
        int cardHeight = cardImages.getCardHeight();

        // The target is pushed a quarter card down, and the source a quarter card up and left.
        target.y += cardHeight / 4;

        // From the card in the player's hand to its place on the table
        Point source = tableView.findCardSprite(0, playCard.getCard()).getPosition();
        source.x -= cardWidth / 4;
        source.y -= cardHeight / 4;

        AnimationBitmap.draw(table.getOverlayBitmap(), canvas, source, target);

    }
}
