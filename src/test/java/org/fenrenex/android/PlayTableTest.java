/*
 * Scenarios on the offline table, each an AppScenario run by AppHost, plus one plain test of the
 * two card orders. The scenarios act from the test thread through clicks and drags. They read the
 * table and the model on the UI thread through ui(), and compare the hand order on screen with
 * sorted(). FastPlay times tricks with a poller on the main looper. The other scenarios check what
 * happens to dropped cards, trump choices and hints.
 */
package org.fenrenex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.RadioGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.fenrenex.android.card.CardPanel;
import org.fenrenex.android.card.CardSprite;
import org.fenrenex.android.card.Hand;
import org.fenrenex.android.card.SuitDialog;
import org.fenrenex.android.games.klaverjas.AcceptTrumpDialog;
import org.fenrenex.android.games.klaverjas.PlayCardOverlay;
import org.fenrenex.android.games.klaverjas.StandardCardOrder;
import org.fenrenex.android.games.klaverjas.TrumpOrder;
import org.fenrenex.android.games.klaverjas.core.R;
import org.fenrenex.android.option.OptionsDialog;
import org.fenrenex.android.result.EndGameDialog;
import org.fenrenex.android.sprite.Sprite;
import org.fenrenex.card.Card;
import org.fenrenex.card.CardLocation;
import org.fenrenex.card.ContainerId;
import org.fenrenex.card.Suit;
import org.fenrenex.game.test.GameAction;
import org.fenrenex.games.card.klaverjas.KlaverjasRules;
import org.fenrenex.games.card.klaverjas.KlaverjasState;
import org.fenrenex.games.card.klaverjas.KlaverjasVariant;
import org.fenrenex.games.card.klaverjas.ai.KlaverjasBot;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * Playing a hand on the table: the drag and drop of cards, the hand's order, the trump dialogs
 * and the hints.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land")
public class PlayTableTest {

	/**
	 * Indexed by Suit.ordinal() in Hints and OfferedTrump, so each position must hold the button
	 * of the suit with that ordinal.
	 */
	private static final int[] SUIT_BUTTONS = { R.id.g4a_selectClubsButton, R.id.g4a_selectDiamondsButton,
			R.id.g4a_selectHeartsButton, R.id.g4a_selectSpadesButton };

	@Test
	public void illegalCardGoesBackAndTheHandStaysSorted() throws Throwable {
		new AppHost().run(new IllegalDrop());
	}

	@Test
	public void trumpPassIsRefusedAndHintsShowTheRobotsChoice() throws Throwable {
		new AppHost().run(new Hints());
	}

	@Test
	public void offeredTrumpIsRejectedOrAccepted() throws Throwable {
		new AppHost().run(new OfferedTrump());
	}

	@Test
	public void handsAreSortedInTheRulesOrder() {
		List<Card> hearts = Arrays.asList(Card.SEVEN_OF_HEARTS, Card.EIGHT_OF_HEARTS, Card.NINE_OF_HEARTS,
				Card.TEN_OF_HEARTS, Card.JACK_OF_HEARTS, Card.QUEEN_OF_HEARTS, Card.KING_OF_HEARTS, Card.ACE_OF_HEARTS);
		// Plain order puts the ten right after the ace, ahead of the king.
		assertEquals(Arrays.asList(Card.ACE_OF_HEARTS, Card.TEN_OF_HEARTS, Card.KING_OF_HEARTS, Card.QUEEN_OF_HEARTS,
				Card.JACK_OF_HEARTS, Card.NINE_OF_HEARTS, Card.EIGHT_OF_HEARTS, Card.SEVEN_OF_HEARTS),
				AppScenario.sorted(hearts, new StandardCardOrder()));
		// A suit that is not trump keeps the plain order under TrumpOrder.
		assertEquals(AppScenario.sorted(hearts, new StandardCardOrder()),
				AppScenario.sorted(hearts, new TrumpOrder(Suit.SPADES)));
		// In the trump suit the jack and the nine come first, then the rest in plain order.
		assertEquals(Arrays.asList(Card.JACK_OF_HEARTS, Card.NINE_OF_HEARTS, Card.ACE_OF_HEARTS, Card.TEN_OF_HEARTS,
				Card.KING_OF_HEARTS, Card.QUEEN_OF_HEARTS, Card.EIGHT_OF_HEARTS, Card.SEVEN_OF_HEARTS),
				AppScenario.sorted(hearts, new TrumpOrder(Suit.HEARTS)));
	}

	@Test
	public void fastPlayKeepsTheTableInStep() throws Throwable {
		new AppHost().run(new FastPlay());
	}

	static class FastPlay extends AppScenario {
		@Override
		public void run() {
			// Slow moves and a short pause: the human plays again while the hand still closes up.
			getPreferences().setAnimSpeed(2);
			getPreferences().setRoundDelay(0);
			// Read after the delay is set to 0; it is the lower bound each trick's time is checked
			// against.
			int delay = getPreferences().getRoundDelayMillis();
			startOffline(() -> { });
			waitForDialog(SuitDialog.class);
			assertTrue(ui(() -> table().getParent() instanceof CardPanel));
			// How long each trick stayed whole on the table before it was cleared, seen on the UI thread.
			List<Long> shown = new ArrayList<>();
			Handler handler = new Handler(Looper.getMainLooper());
			// Each time all four trick spots fill, the poller notes the time. When fewer than four
			// remain, it adds the time elapsed and starts over. It reposts itself every 5 ms for
			// the rest of the run.
			getRunner().runOnUiThread(new Runnable() {
				long whole;

				@Override
				public void run() {
					int cards = cardsOnTable(table());
					if (whole == 0 && cards == 4)
						whole = SystemClock.uptimeMillis();
					if (whole != 0 && cards < 4) {
						shown.add(SystemClock.uptimeMillis() - whole);
						whole = 0;
					}
					handler.postDelayed(this, 5);
				}
			});
			click(R.id.g4a_selectSpadesButton);
			// The eight tricks of the first deal. Each card is played as soon as the previous move
			// has arrived.
			for (Card card : new Card[] { Card.GAME1_TRICK1, Card.GAME1_TRICK2, Card.GAME1_TRICK3, Card.GAME1_TRICK4,
					Card.GAME1_TRICK5, Card.GAME1_TRICK6, Card.GAME1_TRICK7, Card.GAME1_TRICK8 }) {
				waitMove();
				playCard(card);
			}
			waitForDialog(EndGameDialog.class);
			List<Long> tricks = ui(() -> new ArrayList<>(shown));
			// Eight tricks seen, and each stayed at least the delay less 100 ms, even though the
			// hand was still closing up.
			assertEquals(8, tricks.size());
			for (long ms : tricks)
				assertTrue("trick shown " + ms + " ms", ms > delay - 100);
			// The human's team went down on this deal; the next hand clears the "Down!".
			assertEquals(0, (int) ui(() -> model().getPublicModel().getDownTeam()));
			assertTrue(ui(() -> caption(0).isVisible()));
			click(R.id.g4a_closeButton);
			// The next hand starts once the game takes the CONTINUE initiative and all eight cards
			// are on the table.
			waitForInitiative(GameAction.CONTINUE);
			getRunner().waitUntil(r -> table().getHand(0).getCards().size() == 8);
			assertFalse(ui(() -> caption(0).isVisible()));
			// Before this hand's trump is chosen, the new cards stand in the plain order, not the last trump's.
			assertNull(ui(() -> model().getTrump()));
			List<Card> dealt = ui(() -> shown(table()));
			assertEquals(sorted(dealt, new StandardCardOrder()), dealt);
			// Two cards leave a hand before it has closed up after the first.
			CardLocation first = new CardLocation((ContainerId) table().getHand(1).getHandId(), 0);
			// Both removals run in one UI-thread task at slot 0 of hand 1, so the second comes
			// before any animation of the first.
			getRunner().runOnUiThread(() -> {
				table().removeCard(first);
				table().removeCard(first);
			});
			delay(2000);
			// After two seconds the table's hand 1 holds two fewer cards than the model's count.
			// The model is not told of the removals.
			assertEquals(ui(() -> model().getCardCount(1)) - 2, (int) ui(() -> table().getHand(1).getCards().size()));
		}

		Sprite caption(int seat) {
			// The caption is a private field of Hand.
			return (Sprite) field(table().getHand(seat), Hand.class, "captionText");
		}
	}

	static class IllegalDrop extends AppScenario {
		@Override
		public void run() {
			startOffline(() -> { });
			waitForDialog(SuitDialog.class);
			// Without the large-cards option, the size below the largest that fits (107x150 here).
			assertEquals(123, (int) ui(() -> table().getCardImages().getCardHeight()));
			List<Card> dealt = ui(() -> shown(table()));
			assertEquals(sorted(dealt, new StandardCardOrder()), dealt);
			click(R.id.g4a_selectSpadesButton);
			// Played at once, while the hand is still being sorted for the trump.
			waitMove();
			playCard(Card.GAME1_TRICK1);
			waitMove();
			// After the first play, the shown hand stands in spades trump order.
			List<Card> hand = ui(() -> shown(table()));
			assertEquals(sorted(hand, new TrumpOrder(Suit.SPADES)), hand);
			playCard(Card.GAME1_TRICK2);
			waitMove();
			// The first card in seat 0's hand that the rules refuse, or null if every card is
			// legal, which fails the next assert.
			Card illegal = ui(() -> {
				for (Card card : model().getHand(0))
					if (!new KlaverjasRules(model()).isLegalCard(0, card))
						return card;
				return null;
			});
			assertNotNull(illegal);
			int moves = ui(() -> model().getMoves().size());
			playCard(illegal);
			delay(1000);
			// A second later no move was added, the card is still in the hand, and its sprite is
			// back at its home position.
			assertEquals(moves, (int) ui(() -> model().getMoves().size()));
			assertTrue(ui(() -> table().getHand(0).getCards().contains(illegal)));
			CardSprite sprite = ui(() -> table().findCardSprite(0, illegal));
			assertEquals(sprite.getHomePosition(), ui(sprite::getPosition));
			// The drop stays open for a legal card.
			playCard(Card.GAME1_TRICK3);
			// Waits until a move is added and the legal card has left the hand.
			getRunner().waitUntil(r -> model().getMoves().size() > moves
					&& !table().getHand(0).getCards().contains(Card.GAME1_TRICK3));
		}
	}

	static class Hints extends AppScenario {
		@Override
		public void run() {
			startOffline(() -> { });
			waitForDialog(SuitDialog.class);
			// No card to hint while trump is asked.
			selectMenuItem(2);
			assertEquals(getRunner().getActivity().getString(R.string.hintUnavailable),
					ui(ShadowToast::getTextOfLatestToast));
			// The first dialog is kept so the test can check that it closes after the pass. A new
			// SuitDialog then appears, still in SELECT_TRUMP, with no move recorded.
			SuitDialog asked = ui(() -> dialog(SuitDialog.class));
			click(R.id.g4a_passButton);
			assertFalse(ui(asked::isShowing));
			waitForDialog(SuitDialog.class);
			assertEquals(KlaverjasState.SELECT_TRUMP, ui(() -> model().getState()));
			assertTrue(ui(() -> model().getMoves().isEmpty()));
			click(R.id.g4a_hintButton);
			// The robot's pick for seat 0; the hint button must focus the button tagged with that
			// suit.
			Suit robot = ui(() -> new KlaverjasBot(model(), 0, 2).chooseTrump());
			View focus = ui(() -> dialog(SuitDialog.class).getCurrentFocus());
			assertEquals(robot, focus.getTag());
			click(SUIT_BUTTONS[robot.ordinal()]);
			waitMove();
			selectMenuItem(2);
			// Once trump is set, the hint shows a PlayCardOverlay on the table.
			assertTrue(ui(() -> table().getGameOverlay()) instanceof PlayCardOverlay);
		}
	}

	static class OfferedTrump extends AppScenario {
		@Override
		public void run() {
			// The options step picks the Amsterdams variant by clicking the radio button tagged
			// with it.
			startOffline(() -> ui(() -> ((RadioGroup) dialog(OptionsDialog.class).findViewById(R.id.g4a_variantGroup))
					.findViewWithTag(KlaverjasVariant.AMSTERDAMS_NON_UTRECHTS).performClick()));
			waitForDialog(AcceptTrumpDialog.class);
			Suit offered = ui(() -> model().getSelectableTrump());
			click(R.id.rejectButton);
			// On this deal everyone rejects it, and seat 0 must choose another suit.
			waitForDialog(SuitDialog.class);
			assertEquals(KlaverjasState.SELECT_TRUMP, ui(() -> model().getState()));
			// Each suit button is enabled only when it is not the suit that was offered and
			// rejected.
			for (Suit suit : Suit.values())
				assertEquals(suit != offered, (boolean) ui(() ->
						dialog(SuitDialog.class).findViewById(SUIT_BUTTONS[suit.ordinal()]).isEnabled()));
			// The same deal again, from the game settings.
			click(R.id.g4a_menuToggle);
			click(R.id.g4a_menuSettings);
			click(R.id.g4a_gameSettingsButton);
			// Accepting the game settings deals the same hand again and shows the offer anew.
			click(R.id.g4a_acceptButton);
			waitForDialog(AcceptTrumpDialog.class);
			click(R.id.acceptButton);
			waitMove();
			// Accepting makes the offered suit trump with seat 0 as its maker, and no suit choice
			// follows.
			assertEquals(offered, ui(() -> model().getTrump()));
			assertEquals(0, (int) ui(() -> model().getTrumpMaker()));
			assertNull(ui(() -> dialog(SuitDialog.class)));
			// After 2.5 s the hand must stand in the new trump's order.
			delay(2500);
			List<Card> hand = ui(() -> shown(table()));
			assertEquals(sorted(hand, new TrumpOrder(offered)), hand);
		}
	}
}
