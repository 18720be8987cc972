/*
 * Checks the klaverjas rules at three levels: the static KlaverjasRules checks of which card may
 * be played and who wins a trick, MeldScorer's roem values, and whole hands played on a Table
 * where the test makes every move. The cards and table helpers build hands and partly played
 * tricks. playable fixes seat 0 as leader and hearts as trump, and playSuitsDeal plays a
 * one-suit-per-seat deal to a known result. The expected scores show team 0 as seats 0 and 2, and
 * team 1 as seats 1 and 3.
 */
package org.fenrenex.games.card.klaverjas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.fenrenex.card.Card;
import org.fenrenex.card.Cards;
import org.fenrenex.card.Suit;
import org.fenrenex.game.lifecycle.Stage;
import org.fenrenex.game.move.MoveResult;
import org.fenrenex.games.card.klaverjas.move.AcceptDouble;
import org.fenrenex.games.card.klaverjas.move.AcceptTrump;
import org.fenrenex.games.card.klaverjas.move.PlayCard;
import org.fenrenex.games.card.klaverjas.move.SelectTrump;
import org.fenrenex.games.card.klaverjas.rating.KlaverjasGameResult;
import org.junit.Test;

/**
 * The rules that the matches rest on.
 */
public class RulesTest {

	/**
	 * Package-private and static so RobotsTest can import it. Cards are added in argument order,
	 * and no arguments give an empty hand.
	 */
	static Cards cards(Card... cards) {
		Cards result = new Cards();
		for (Card card : cards)
			result.add(card);
		return result;
	}

	/** The table of a trick led by seat 0, with the cards of seats 0 up to the player. */
	private static Cards table(Card... played) {
		// Four slots, one per seat. Seats past the last played card are left as new Cards(4)
		// leaves them.
		Cards table = new Cards(4);
		for (int seat = 0; seat < played.length; seat++)
			table.set(seat, played[seat]);
		return table;
	}

	private static boolean playable(KlaverjasVariant variant, int player, Card card, Cards hand, Cards table) {
		// The fixed arguments are hearts as trump and 0 as the trick's leading seat, matching how
		// table fills slots from seat 0.
		return KlaverjasRules.isPlayable(player, card, hand, Suit.HEARTS, 0, table, variant);
	}

	@Test
	public void followingAndTrumping() {
		KlaverjasVariant amsterdams = KlaverjasVariant.AMSTERDAMS_UTRECHTS;
		KlaverjasVariant rotterdams = KlaverjasVariant.ROTTERDAMS_UTRECHTS;
		// The led suit must be followed.
		Cards hand = cards(Card.SEVEN_OF_CLUBS, Card.ACE_OF_SPADES);
		// Seat 1 holds a club, so it may not play a spade on the king of clubs.
		assertFalse(playable(amsterdams, 1, Card.ACE_OF_SPADES, hand, table(Card.KING_OF_CLUBS)));
		assertTrue(playable(amsterdams, 1, Card.SEVEN_OF_CLUBS, hand, table(Card.KING_OF_CLUBS)));
		// Partner (seat 0) wins: Amsterdams lets seat 2 discard, Rotterdams makes it trump.
		hand = cards(Card.SEVEN_OF_HEARTS, Card.ACE_OF_SPADES);
		// Seat 0's ace beats seat 1's seven, so seat 2's partner is winning the trick.
		Cards partnerWins = table(Card.ACE_OF_CLUBS, Card.SEVEN_OF_CLUBS);
		// Amsterdams lets seat 2 discard the ace of spades; Rotterdams, in the next line, refuses
		// it while a heart is held.
		assertTrue(playable(amsterdams, 2, Card.ACE_OF_SPADES, hand, partnerWins));
		assertFalse(playable(rotterdams, 2, Card.ACE_OF_SPADES, hand, partnerWins));
		// An opponent wins: both make seat 1 trump.
		assertFalse(playable(amsterdams, 1, Card.ACE_OF_SPADES, hand, table(Card.ACE_OF_CLUBS)));
		assertTrue(playable(amsterdams, 1, Card.SEVEN_OF_HEARTS, hand, table(Card.ACE_OF_CLUBS)));
		// Over an opponent's trump, a higher trump is required when held.
		hand = cards(Card.SEVEN_OF_HEARTS, Card.JACK_OF_HEARTS, Card.ACE_OF_SPADES);
		// Seat 1 has trumped the ace of clubs with the nine of hearts.
		Cards trumped = table(Card.ACE_OF_CLUBS, Card.NINE_OF_HEARTS);
		assertFalse(playable(amsterdams, 2, Card.SEVEN_OF_HEARTS, hand, table(Card.ACE_OF_CLUBS, Card.NINE_OF_HEARTS,
				Card.SEVEN_OF_CLUBS)));
		// In trump the jack ranks above the nine, so seat 2 must play the jack.
		assertTrue(playable(amsterdams, 2, Card.JACK_OF_HEARTS, hand, trumped));
		// Under-trumping with no higher trump: Amsterdams refuses it while a plain card is held,
		// Rotterdams allows it.
		hand = cards(Card.SEVEN_OF_HEARTS, Card.ACE_OF_SPADES);
		Cards high = table(Card.JACK_OF_HEARTS, Card.ACE_OF_CLUBS);
		// With only the seven of hearts in hand, there is nothing else to play, so it is allowed.
		assertTrue(playable(amsterdams, 1, Card.SEVEN_OF_HEARTS, cards(Card.SEVEN_OF_HEARTS), high));
		// Seat 1's jack of hearts is the top trump, so seat 2 cannot over-trump it.
		Cards trumpedClubs = table(Card.ACE_OF_CLUBS, Card.JACK_OF_HEARTS);
		assertFalse(playable(amsterdams, 2, Card.SEVEN_OF_HEARTS, hand, table(Card.ACE_OF_CLUBS, Card.JACK_OF_HEARTS,
				Card.KING_OF_CLUBS)));
		// Rotterdams lets seat 2 play its lower trump here, where Amsterdams would not.
		assertTrue(playable(rotterdams, 2, Card.SEVEN_OF_HEARTS, hand, trumpedClubs));
		// Trump led: a follower who can beat the winning trump must.
		hand = cards(Card.SEVEN_OF_HEARTS, Card.NINE_OF_HEARTS);
		// On the ace of hearts led as trump, the seven does not beat the ace.
		assertFalse(playable(amsterdams, 1, Card.SEVEN_OF_HEARTS, hand, table(Card.ACE_OF_HEARTS)));
		// The nine ranks above the ace in trump, so it is the card seat 1 must play.
		assertTrue(playable(amsterdams, 1, Card.NINE_OF_HEARTS, hand, table(Card.ACE_OF_HEARTS)));
	}

	@Test
	public void trickWinner() {
		Cards trick = table(Card.ACE_OF_CLUBS, Card.TEN_OF_CLUBS, Card.SEVEN_OF_HEARTS, Card.ACE_OF_SPADES);
		// The seven of hearts is the only trump, so seat 2 wins despite being the lowest card.
		assertEquals(2, KlaverjasRules.trickWinner(Suit.HEARTS, 0, 0, trick));
		// With diamonds as trump nobody trumped, and the ace beats the ten in clubs, so leader
		// seat 0 wins.
		assertEquals(0, KlaverjasRules.trickWinner(Suit.DIAMONDS, 0, 0, trick));
		// In trump, the nine beats the ace.
		trick = table(Card.ACE_OF_HEARTS, Card.NINE_OF_HEARTS, Card.KING_OF_HEARTS, Card.TEN_OF_HEARTS);
		// Seat 1's nine beats the ace, ten and king of hearts.
		assertEquals(1, KlaverjasRules.trickWinner(Suit.HEARTS, 0, 0, trick));
	}

	@Test
	public void roemAndStuk() {
		MeldScorer scorer = new MeldScorer(false);
		// Seven, eight and nine of clubs form a run of three worth 20; the ace of spades adds
		// nothing.
		assertEquals(20, scorer.scoreMelds(cards(Card.SEVEN_OF_CLUBS, Card.EIGHT_OF_CLUBS, Card.NINE_OF_CLUBS,
				Card.ACE_OF_SPADES)));
		// Jack to ace of clubs is a run of four, worth 50.
		assertEquals(50, scorer.scoreMelds(cards(Card.JACK_OF_CLUBS, Card.QUEEN_OF_CLUBS, Card.KING_OF_CLUBS,
				Card.ACE_OF_CLUBS)));
		// Outside Kraken, four sevens count 100.
		assertEquals(100, scorer.scoreMelds(cards(Card.SEVEN_OF_CLUBS, Card.SEVEN_OF_DIAMONDS, Card.SEVEN_OF_HEARTS,
				Card.SEVEN_OF_SPADES)));
		Cards stuk = cards(Card.KING_OF_HEARTS, Card.QUEEN_OF_HEARTS);
		// Stuk is the king and queen of the trump suit: true for hearts, false for clubs with the
		// same two cards.
		assertTrue(scorer.hasMarriage(stuk, Suit.HEARTS));
		assertFalse(scorer.hasMarriage(stuk, Suit.CLUBS));
		// With hearts as trump, stuk scores 20.
		assertEquals(20, scorer.scoreMeldsWithTrump(stuk, Suit.HEARTS));
		// Kraken counts four jacks 200 and four sevens nothing.
		MeldScorer kraken = new MeldScorer(true);
		// Kraken scores four jacks at 200.
		assertEquals(200, kraken.scoreMelds(cards(Card.JACK_OF_CLUBS, Card.JACK_OF_DIAMONDS, Card.JACK_OF_HEARTS,
				Card.JACK_OF_SPADES)));
		assertEquals(0, kraken.scoreMelds(cards(Card.SEVEN_OF_CLUBS, Card.SEVEN_OF_DIAMONDS, Card.SEVEN_OF_HEARTS,
				Card.SEVEN_OF_SPADES)));
	}

	/**
	 * Seat 0 chooses trump and leads; each seat plays its cards from seven up, seat 0 from eight
	 * up with its seven last, so no trick holds roem.
	 */
	private static Table playSuitsDeal(Suit trump) {
		// Hands come from suitsDeal, with seat 0 holding all hearts and seat 1 all clubs.
		Table table = new Table(KlaverjasVariant.AMSTERDAMS_UTRECHTS, Table.suitsDeal());
		assertTrue(table.move(0, new SelectTrump(trump)).isSuccess());
		// suitsDeal builds new Cards on each call, so this copy stays full while the table's hands
		// shrink. Indexing into it by trick number stays stable.
		Cards[] hands = Table.suitsDeal();
		for (int trick = 0; trick < 8; trick++) {
			// Read at the start of each trick, this is the previous trick's winner, or seat 0 for
			// the first trick.
			int leader = table.model.getCurrentPlayer();
			for (int i = 0; i < 4; i++) {
				int seat = (leader + i) % 4;
				// For seat 0, index (trick + 1) % 8 picks eight, nine and so on. Trick 7 wraps to
				// index 0, its seven. The other seats use the trick number directly.
				Card card = hands[seat].get(seat == 0 ? (trick + 1) % 8 : trick);
				// A refused card fails the test here rather than leaving the hand unfinished.
				assertTrue(table.play(seat, card).isSuccess());
			}
		}
		return table;
	}

	@Test
	public void pitScoresAllPointsPlusLastTrickAndHundred() {
		Table table = playSuitsDeal(Suit.HEARTS);
		// Stage GAME means the single hand is over and scored.
		assertEquals(Stage.GAME, table.model.getStage());
		KlaverjasGameResult result = (KlaverjasGameResult) table.controller.getGameResults().get(0);
		// With hearts trump, seat 0 holds every trump and wins all eight tricks, which is pit.
		assertTrue(result.getPit());
		// 152 card points, 10 for the last trick and 100 for pit.
		assertEquals(262, table.model.getMatchPoints(0));
		// Team 1 scores nothing.
		assertEquals(0, table.model.getMatchPoints(1));
	}

	@Test
	public void trumpTeamWithoutTricksIsDown() {
		// Seat 0 chooses clubs, which seat 1 holds: seat 1 takes every trick.
		Table table = playSuitsDeal(Suit.CLUBS);
		// Seat 0 leads a heart, seat 1 trumps it with a club, then leads clubs and wins every
		// trick. Trump team 0 ends with 0 points.
		assertEquals(0, table.model.getMatchPoints(0));
		// 162 is 152 card points plus 10 for the last trick, with no pit bonus.
		assertEquals(162, table.model.getMatchPoints(1));
		// The test expects bit 1 of the hand flag set when the trump team goes down.
		assertEquals(1, table.model.getHandFlag() & 1);
		// The public model reports no pit here, although seat 1's team took every trick.
		assertFalse(table.model.getPublicModel().isPit());
	}

	@Test
	public void bothTeamsScoreTheirOwnPointsAndTheHandSumsTo162() {
		// A null hand list leaves the deal to the game, drawn from Table's fixed seed 7.
		Table table = new Table(KlaverjasVariant.ROTTERDAMS_UTRECHTS, null);
		table.move(0, new SelectTrump(Suit.SPADES));
		// finishHand plays the rest of the hand, so its exact tricks depend on that deal.
		table.finishHand();
		KlaverjasPublicModel pub = table.model.getPublicModel();
		int meld = table.model.getTeamMeld(0) + table.model.getTeamMeld(1);
		// The two teams' points add up to 162 plus all roem, whoever takes which tricks.
		assertEquals(162 + meld, table.model.getMatchPoints(0) + table.model.getMatchPoints(1));
		// The public model's running total agrees with the model's score.
		assertEquals(pub.getMatchTotal(0), table.model.getMatchPoints(0));
	}

	@Test
	public void roemInATrickGoesToTheWinnersTeamWhoLeadsNext() {
		Cards[] hands = new Cards[4];
		Suit[] rest = { Suit.HEARTS, Suit.DIAMONDS, Suit.SPADES };
		// Seats 0 to 2 each get one club: faces 5, 6 and 7 are the seven, eight and nine, as the
		// plays below confirm. Each also gets seven cards of its own other suit.
		for (int seat = 0; seat < 3; seat++) {
			hands[seat] = cards(Card.get(org.fenrenex.card.Face.values()[5 + seat], Suit.CLUBS));
			for (int face = 5; face < 12; face++)
				hands[seat].add(Card.get(org.fenrenex.card.Face.values()[face], rest[seat]));
		}
		// Seat 3 holds the ten to the ace of clubs and three aces, so it can win the clubs trick.
		hands[3] = cards(Card.TEN_OF_CLUBS, Card.JACK_OF_CLUBS, Card.QUEEN_OF_CLUBS, Card.KING_OF_CLUBS,
				Card.ACE_OF_CLUBS, Card.ACE_OF_HEARTS, Card.ACE_OF_DIAMONDS, Card.ACE_OF_SPADES);
		Table table = new Table(KlaverjasVariant.AMSTERDAMS_UTRECHTS, hands);
		// Diamonds as trump, so the first trick of clubs has no trump in it.
		table.move(0, new SelectTrump(Suit.DIAMONDS));
		table.play(0, Card.SEVEN_OF_CLUBS);
		table.play(1, Card.EIGHT_OF_CLUBS);
		table.play(2, Card.NINE_OF_CLUBS);
		// The ten is the highest club played, so seat 3 takes the trick.
		table.play(3, Card.TEN_OF_CLUBS);
		// Seven to ten of clubs is a run of four: 50 for the team of seat 3, who took the trick.
		assertEquals(50, table.model.getTeamMeld(1));
		// Team 0 gets no roem from a trick it lost.
		assertEquals(0, table.model.getTeamMeld(0));
		// The trick's winner leads next, which getTrickStarter confirms.
		assertEquals(3, table.model.getCurrentPlayer());
		assertEquals(3, table.model.getTrickStarter());
	}

	@Test
	public void offeredTrumpRefusedByAllIsChosenFreelyButNotThatSuit() {
		// A non-Utrechts variant starts by offering a trump suit from the deal.
		Table table = new Table(KlaverjasVariant.AMSTERDAMS_NON_UTRECHTS, null);
		Suit offered = table.model.getSelectableTrump();
		assertEquals(KlaverjasState.ACCEPT_TRUMP, table.model.getState());
		// All four seats refuse in turn, and each refusal must be accepted as a move.
		for (int seat = 0; seat < 4; seat++)
			assertTrue(table.move(seat, new AcceptTrump(false, offered)).isSuccess());
		assertEquals(KlaverjasState.SELECT_TRUMP, table.model.getState());
		// After four refusals the choice returns to seat 0.
		assertEquals(0, table.model.getCurrentPlayer());
		MoveResult refused = table.move(0, new SelectTrump(offered));
		// The failure text is compared whole, with the refused suit's name in it.
		assertEquals("MoveFailed[cannot select rejected trump " + offered + "]", refused.toString());
		// Any suit other than the offered one will do: spades, or hearts if hearts was offered.
		Suit other = offered == Suit.HEARTS ? Suit.SPADES : Suit.HEARTS;
		assertTrue(table.move(0, new SelectTrump(other)).isSuccess());
		assertEquals(other, table.model.getTrump());
		assertEquals(KlaverjasState.PLAY, table.model.getState());
	}

	@Test
	public void offeredTrumpAcceptedMakesTheAcceptorTrumpMaker() {
		Table table = new Table(KlaverjasVariant.ROTTERDAMS_NON_UTRECHTS, null);
		Suit offered = table.model.getSelectableTrump();
		// Seat 0 refuses and seat 1 accepts, so seat 1 makes trump and play begins at once.
		table.move(0, new AcceptTrump(false, offered));
		table.move(1, new AcceptTrump(true, offered));
		assertEquals(offered, table.model.getTrump());
		assertEquals(1, table.model.getTrumpMaker());
		assertEquals(KlaverjasState.PLAY, table.model.getState());
	}

	@Test
	public void illegalMovesAreRefusedWithTheReason() {
		Table table = new Table(KlaverjasVariant.AMSTERDAMS_UTRECHTS, Table.suitsDeal());
		// Seat 1 moves out of turn.
		assertEquals("MoveFailed[illegal player: 1]", table.move(1, new SelectTrump(Suit.HEARTS)).toString());
		// No card may be played before trump is chosen.
		assertEquals("MoveFailed[not in PLAY]", table.play(0, Card.ACE_OF_HEARTS).toString());
		table.move(0, new SelectTrump(Suit.SPADES));
		// After spades is chosen, seat 2 tries to play before seat 1.
		assertEquals("MoveFailed[illegal player: 2]", table.play(2, Card.ACE_OF_DIAMONDS).toString());
		// The index and card do not match seat 0's hearts.
		assertEquals("MoveFailed[no such card]",
				table.move(0, new PlayCard(0, Card.ACE_OF_CLUBS, false)).toString());
		// true claims stuk, and seat 0 has no unmelded king and queen of spades.
		assertEquals("MoveFailed[no unmelded stuk]",
				table.move(0, new PlayCard(0, Card.SEVEN_OF_HEARTS, true)).toString());
		// Seat 0 leads the ace of hearts.
		table.play(0, Card.ACE_OF_HEARTS);
		// Seat 1 holds only clubs and no trump: anything goes; seat 3 must trump with spades.
		assertTrue(table.play(1, Card.SEVEN_OF_CLUBS).isSuccess());
		// Seat 2 holds only diamonds and no spades, so it may discard.
		assertTrue(table.play(2, Card.SEVEN_OF_DIAMONDS).isSuccess());
		// Seat 3's seven of spades is the only trump, so it wins and leads next.
		assertTrue(table.play(3, Card.SEVEN_OF_SPADES).isSuccess());
		assertEquals(3, table.model.getTrickWinner());
		assertEquals(3, table.model.getCurrentPlayer());
	}

	@Test
	public void krakenDoublingGoesToTheAcceptorAndDoublesTheHand() {
		// A Kraken game with the deal from seed 7.
		Table table = new Table(KlaverjasVariant.KRAKEN, null);
		table.move(0, new SelectTrump(Suit.HEARTS));
		// After trump is chosen, Kraken asks about doubling, starting with seat 1.
		assertEquals(KlaverjasState.ACCEPT_DOUBLE, table.model.getState());
		assertEquals(1, table.model.getCurrentPlayer());
		assertTrue(table.move(1, new AcceptDouble(true)).isSuccess());
		assertEquals(TrumpLevel.KRAAK, table.model.getTrumpLevel());
		// Doubling makes seat 1 the trump maker and raises the level to KRAAK.
		assertEquals(1, table.model.getTrumpMaker());
		table.move(2, new AcceptDouble(false));
		// Once seat 2 passes, play returns to seat 0.
		assertEquals(0, table.model.getCurrentPlayer());
		table.finishHand();
		// Doubled, the winning team takes both teams' points twice and all roem.
		int meld = table.model.getTeamMeld(0) + table.model.getTeamMeld(1);
		int points0 = table.model.getMatchPoints(0);
		int points1 = table.model.getMatchPoints(1);
		// The test expects one team to end with all the points and the other with none.
		assertTrue(points0 == 0 || points1 == 0);
		// Doubled, the total is twice 162 plus all roem, plus 100 when the hand was pit.
		assertEquals(2 * 162 + meld + (table.model.getPublicModel().isPit() ? 100 : 0), points0 + points1);
		// The test expects bit 16 of the hand flag set for the doubled hand.
		assertEquals(16, table.model.getHandFlag() & 16);
	}

	@Test
	public void doubleSpadesDoublesTrickPointsWithSpadesTrump() {
		// In the double-spades variant, choosing spades as trump doubles the hand's trick points.
		Table table = new Table(KlaverjasVariant.KRAKEN_DOUBLE_SPADES, null);
		table.move(0, new SelectTrump(Suit.SPADES));
		table.finishHand();
		int meld = table.model.getTeamMeld(0) + table.model.getTeamMeld(1);
		int total = table.model.getMatchPoints(0) + table.model.getMatchPoints(1);
		// The pit bonus is 100 when the public model reports pit.
		int bonus = table.model.getPublicModel().isPit() ? 100 : 0;
		// Undoubled, each team keeps its own points unless the trump team went down.
		assertEquals(2 * 162 + meld + bonus, total);
		// The test expects bit 4 of the hand flag set for the spades-trump hand.
		assertEquals(4, table.model.getHandFlag() & 4);
	}
}
