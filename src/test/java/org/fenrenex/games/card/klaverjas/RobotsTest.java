package org.fenrenex.games.card.klaverjas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.fenrenex.games.card.klaverjas.RulesTest.cards;

import org.fenrenex.card.Card;
import org.fenrenex.card.Cards;
import org.fenrenex.card.Suit;
import org.fenrenex.games.card.klaverjas.ai.KlaverjasBot2;
import org.fenrenex.games.card.klaverjas.ai.KlaverjasKnowledge;
import org.fenrenex.games.card.klaverjas.move.PlayCard;
import org.fenrenex.games.card.klaverjas.move.SelectTrump;
import org.junit.Test;

/**
 * What the robots make of the tricks played so far.
 */
public class RobotsTest {

	@Test
	public void robotsReadPastTricksAndLeadTheirTen() {
		Cards[] hands = {
				cards(Card.JACK_OF_HEARTS, Card.SEVEN_OF_SPADES, Card.NINE_OF_SPADES, Card.TEN_OF_SPADES,
						Card.JACK_OF_SPADES, Card.QUEEN_OF_SPADES, Card.KING_OF_SPADES, Card.KING_OF_CLUBS),
				cards(Card.NINE_OF_HEARTS, Card.ACE_OF_SPADES, Card.SEVEN_OF_CLUBS, Card.EIGHT_OF_CLUBS,
						Card.NINE_OF_CLUBS, Card.TEN_OF_CLUBS, Card.JACK_OF_CLUBS, Card.QUEEN_OF_CLUBS),
				cards(Card.SEVEN_OF_DIAMONDS, Card.EIGHT_OF_DIAMONDS, Card.NINE_OF_DIAMONDS, Card.TEN_OF_DIAMONDS,
						Card.JACK_OF_DIAMONDS, Card.QUEEN_OF_DIAMONDS, Card.KING_OF_DIAMONDS, Card.ACE_OF_DIAMONDS),
				cards(Card.SEVEN_OF_HEARTS, Card.EIGHT_OF_HEARTS, Card.TEN_OF_HEARTS, Card.QUEEN_OF_HEARTS,
						Card.KING_OF_HEARTS, Card.ACE_OF_HEARTS, Card.EIGHT_OF_SPADES, Card.ACE_OF_CLUBS) };
		Table table = new Table(KlaverjasVariant.AMSTERDAMS_UTRECHTS, hands);
		table.move(0, new SelectTrump(Suit.HEARTS));
		// Seat 1 drops its nine under the jack, and seat 2 signals with an ace under its partner's trick.
		table.play(0, Card.JACK_OF_HEARTS);
		table.play(1, Card.NINE_OF_HEARTS);
		table.play(2, Card.ACE_OF_DIAMONDS);
		table.play(3, Card.KING_OF_HEARTS);
		// In the next trick seat 1 is winning when seat 2 looks back.
		table.play(0, Card.SEVEN_OF_SPADES);
		table.play(1, Card.ACE_OF_SPADES);
		KlaverjasKnowledge knowledge = new KlaverjasKnowledge(2);
		knowledge.update(table.model, true);
		// Seat 1 gave up its nine, so it held no trump that scores no more.
		assertFalse(knowledge.isPossible(1, Card.SEVEN_OF_HEARTS));
		// Looking again counts each trick and signal once.
		knowledge.update(table.model, true);
		assertEquals(1, knowledge.getTricksWon(0));
		assertEquals(1, knowledge.getSignalledSuits(2).size());

		// Seat 1 leads its clubs from the ten down, with no ace or trump jack to lead.
		table.play(2, Card.SEVEN_OF_DIAMONDS);
		table.play(3, Card.EIGHT_OF_SPADES);
		assertEquals(Card.TEN_OF_CLUBS, ((PlayCard) new KlaverjasBot2(table.model, 1, false).nextMove()).getCard());
	}
}
