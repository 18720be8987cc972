package org.fenrenex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.RadioGroup;

import java.util.List;

import org.fenrenex.android.card.CardSprite;
import org.fenrenex.android.card.SuitDialog;
import org.fenrenex.android.games.klaverjas.AcceptTrumpDialog;
import org.fenrenex.android.games.klaverjas.PlayCardOverlay;
import org.fenrenex.android.games.klaverjas.StandardCardOrder;
import org.fenrenex.android.games.klaverjas.TrumpOrder;
import org.fenrenex.android.games.klaverjas.core.R;
import org.fenrenex.android.option.OptionsDialog;
import org.fenrenex.card.Card;
import org.fenrenex.card.Suit;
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

	static class IllegalDrop extends AppScenario {
		@Override
		public void run() {
			startOffline(() -> { });
			waitForDialog(SuitDialog.class);
			List<Card> dealt = ui(() -> shown(table()));
			assertEquals(sorted(dealt, new StandardCardOrder()), dealt);
			click(R.id.g4a_selectSpadesButton);
			// Played at once, while the hand is still being sorted for the trump.
			waitMove();
			playCard(Card.GAME1_TRICK1);
			waitMove();
			List<Card> hand = ui(() -> shown(table()));
			assertEquals(sorted(hand, new TrumpOrder(Suit.SPADES)), hand);
			playCard(Card.GAME1_TRICK2);
			waitMove();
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
			assertEquals(moves, (int) ui(() -> model().getMoves().size()));
			assertTrue(ui(() -> table().getHand(0).getCards().contains(illegal)));
			CardSprite sprite = ui(() -> table().findCardSprite(0, illegal));
			assertEquals(sprite.getHomePosition(), ui(sprite::getPosition));
			// The drop stays open for a legal card.
			playCard(Card.GAME1_TRICK3);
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
			click(R.id.g4a_passButton);
			waitForDialog(SuitDialog.class);
			assertEquals(KlaverjasState.SELECT_TRUMP, ui(() -> model().getState()));
			assertTrue(ui(() -> model().getMoves().isEmpty()));
			click(R.id.g4a_hintButton);
			Suit robot = ui(() -> new KlaverjasBot(model(), 0, 2).chooseTrump());
			View focus = ui(() -> dialog(SuitDialog.class).getCurrentFocus());
			assertEquals(robot, focus.getTag());
			click(SUIT_BUTTONS[robot.ordinal()]);
			waitMove();
			selectMenuItem(2);
			assertTrue(ui(() -> table().getGameOverlay()) instanceof PlayCardOverlay);
		}
	}

	static class OfferedTrump extends AppScenario {
		@Override
		public void run() {
			startOffline(() -> ui(() -> ((RadioGroup) dialog(OptionsDialog.class).findViewById(R.id.g4a_variantGroup))
					.findViewWithTag(KlaverjasVariant.AMSTERDAMS_NON_UTRECHTS).performClick()));
			waitForDialog(AcceptTrumpDialog.class);
			Suit offered = ui(() -> model().getSelectableTrump());
			click(R.id.rejectButton);
			// On this deal everyone rejects it, and seat 0 must choose another suit.
			waitForDialog(SuitDialog.class);
			assertEquals(KlaverjasState.SELECT_TRUMP, ui(() -> model().getState()));
			for (Suit suit : Suit.values())
				assertEquals(suit != offered, (boolean) ui(() ->
						dialog(SuitDialog.class).findViewById(SUIT_BUTTONS[suit.ordinal()]).isEnabled()));
			// The same deal again, from the game settings.
			click(R.id.g4a_menuToggle);
			click(R.id.g4a_menuSettings);
			click(R.id.g4a_gameSettingsButton);
			click(R.id.g4a_acceptButton);
			waitForDialog(AcceptTrumpDialog.class);
			click(R.id.acceptButton);
			waitMove();
			assertEquals(offered, ui(() -> model().getTrump()));
			assertEquals(0, (int) ui(() -> model().getTrumpMaker()));
			assertNull(ui(() -> dialog(SuitDialog.class)));
			delay(2500);
			List<Card> hand = ui(() -> shown(table()));
			assertEquals(sorted(hand, new TrumpOrder(offered)), hand);
		}
	}
}
