/*
 * Base for Klaverjas UI scenarios; it adds playCard, which plays a card by faking a touch drag on
 * the table view.
 */
package org.fenrenex.android.games.klaverjas.test;

import android.graphics.Point;

import org.fenrenex.android.games.klaverjas.KlaverjasGameView;
import org.fenrenex.android.games.klaverjas.KlaverjasTableView;
import org.fenrenex.android.test.Scenario;
import org.fenrenex.card.Card;

public abstract class KlaverjasScenario extends Scenario {

	// drags the card from the hand of seat 0 to its drop point
	public void playCard(Card card) {
		KlaverjasTableView boardView = ((KlaverjasGameView) getViewer())
				.getTableView();
		Point cardPoint = boardView.findCardSprite(0, card).getPosition();
		Point dropPoint = boardView.getDropPoint(0);
		// Touch down, move and up are sent in this order so the table view receives one complete
		// drag.
		touchDown(boardView, cardPoint);
		touchMove(boardView, dropPoint);
		touchUp(boardView, dropPoint);
	}

}
