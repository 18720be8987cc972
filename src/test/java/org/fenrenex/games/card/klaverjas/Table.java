package org.fenrenex.games.card.klaverjas;

import org.fenrenex.card.Card;
import org.fenrenex.card.Cards;
import org.fenrenex.card.Face;
import org.fenrenex.card.Suit;
import org.fenrenex.game.controller.client.ControllerContext;
import org.fenrenex.game.controller.core.GameController;
import org.fenrenex.game.lifecycle.GameListener;
import org.fenrenex.game.move.Move;
import org.fenrenex.game.move.MoveResult;
import org.fenrenex.games.card.klaverjas.move.AcceptDouble;
import org.fenrenex.games.card.klaverjas.move.AcceptHandMeld;
import org.fenrenex.games.card.klaverjas.move.PlayCard;
import org.fenrenex.util.SoftwareVersion;

/**
 * A game of the given variant with no robots: the test makes every move.
 */
class Table {
	final KlaverjasGame definition;

	final GameController controller;

	final KlaverjasModel model;

	Table(KlaverjasVariant variant, Cards[] hands) {
		definition = variant.isKraken() ? new KrakenGame(new SoftwareVersion(1, 0))
				: new KlaverjasGame(new SoftwareVersion(1, 0));
		KlaverjasOptions options = (KlaverjasOptions) definition.createOptions().create(variant);
		if (hands != null)
			options.setOption("cards", hands);
		controller = new GameController(definition, options, 7L);
		controller.setRated(false);
		model = (KlaverjasModel) controller.getModel();
		// A client that clears each trick at once and keeps the finished hand on the table.
		ControllerContext context = controller.createContext(0, null);
		context.addGameListener(new GameListener() {
			@Override
			public void trickCompleted() {
				context.proceed();
			}
		});
		controller.start();
	}

	/** Each seat holds one whole suit: 0 hearts, 1 clubs, 2 diamonds, 3 spades. */
	static Cards[] suitsDeal() {
		Suit[] suits = { Suit.HEARTS, Suit.CLUBS, Suit.DIAMONDS, Suit.SPADES };
		Cards[] hands = new Cards[4];
		for (int seat = 0; seat < 4; seat++) {
			hands[seat] = new Cards();
			for (Face face : Face.values())
				if (face.compareTo(Face.SEVEN) >= 0)
					hands[seat].add(Card.get(face, suits[seat]));
		}
		return hands;
	}

	MoveResult move(int seat, Move move) {
		return controller.executeMove(seat, move);
	}

	MoveResult play(int seat, Card card) {
		return move(seat, new PlayCard(model.getHand(seat).indexOf(card), card, false));
	}

	/**
	 * Plays the rest of the hand: each seat plays its first legal card, declares its melds and
	 * passes on doubling.
	 */
	void finishHand() {
		KlaverjasRules rules = new KlaverjasRules(model);
		while (model.getStage() == org.fenrenex.game.lifecycle.Stage.ROUND) {
			int seat = controller.getCurrentPlayer();
			switch (model.getState()) {
			case ACCEPT_DOUBLE:
				move(seat, new AcceptDouble(false));
				break;
			case ACCEPT_HAND_MELD:
				move(seat, new AcceptHandMeld(model.getMeld(seat), true, model.isUnmeldedStuk(seat)));
				break;
			default:
				for (Card card : new Cards(model.getHand(seat)))
					if (rules.isLegalCard(seat, card)) {
						play(seat, card);
						break;
					}
			}
		}
	}
}
