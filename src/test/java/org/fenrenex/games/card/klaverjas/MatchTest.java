/*
 * Plays complete robot matches through GameController and checks what they produce: hand counts,
 * score sums, the Kraken end at 2500 and rating changes. The private match helper builds the game
 * definition for the variant, seats four named robots, starts the controller and returns it. Each
 * test then reads the finished results straight away. Two tests switch on the static
 * KlaverjasGame2.quickMode, which the @After method turns off again after every test.
 */
package org.fenrenex.games.card.klaverjas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.fenrenex.game.controller.core.GameController;
import org.fenrenex.game.rating.ContestResult;
import org.fenrenex.game.rating.RatingCalculator;
import org.fenrenex.game.rating.RatingStore;
import org.fenrenex.util.SoftwareVersion;
import org.junit.After;
import org.junit.Test;

/**
 * Whole matches played by the robots through the game controller.
 */
public class MatchTest {

	@After
	public void normalMode() {
		// quickMode is static, so without this reset a quick test would shorten every test run
		// after it.
		KlaverjasGame2.quickMode = false;
	}

	/**
	 * robots needs at least four names. With fewer, the loop throws ArrayIndexOutOfBoundsException
	 * at the first missing seat.
	 */
	private static GameController match(KlaverjasVariant variant, long seed, String... robots) {
		// Kraken variants need KrakenGame; every other variant uses KlaverjasGame. Both are built
		// at version 1.0.
		KlaverjasGame definition = variant.isKraken() ? new KrakenGame(new SoftwareVersion(1, 0))
				: new KlaverjasGame(new SoftwareVersion(1, 0));
		// The options come from the definition's own factory for this variant, and the seed goes
		// straight to the controller.
		GameController controller = new GameController(definition, definition.createOptions().create(variant), seed);
		for (int seat = 0; seat < 4; seat++)
			controller.setRobot(seat, robots[seat]);
		// The callers read results right after this returns, so they rely on the match being over
		// once start() is back.
		controller.start();
		return controller;
	}

	@Test
	public void robotsPlayQuickMatchesOfEveryVariant() {
		KlaverjasGame2.quickMode = true;
		// Every variant is checked, with the variant's ordinal as seed: for example, the third
		// value uses seed 2.
		for (KlaverjasVariant variant : KlaverjasVariant.values()) {
			// RandomPlayer answers no hand melds, which only Kraken asks for.
			String first = variant.isKraken() ? "@Mickey" : "@Randy";
			// Seats 1 to 3 are the same robots for each variant; only seat 0 changes.
			GameController controller = match(variant, variant.ordinal(), first, "@Mickey", "@Klover", "@Klover-2");
			// In quick mode the test expects two hand results; the variant name labels the
			// failure.
			assertEquals(variant.toString(), 2, controller.getGameResults().size());
		}
	}

	@Test
	public void aMatchIsSixteenHands() {
		// Seed 3 with Mickey and Klover alternating, so each team has one of each.
		GameController controller = match(KlaverjasVariant.ROTTERDAMS_UTRECHTS, 3, "@Mickey", "@Klover", "@Mickey",
				"@Klover");
		// Sixteen entries in getGameResults, one per hand.
		assertEquals(16, controller.getGameResults().size());
		// The match total is the sum of the hands' results.
		for (int team = 0; team < 2; team++) {
			// A long accumulator, compared against the match result's score for the same team.
			long sum = 0;
			for (ContestResult hand : controller.getGameResults())
				sum += hand.getScore(team);
			assertEquals(sum, controller.getMatchResult().getScore(team));
		}
	}

	@Test
	public void krakenEndsAt2500() {
		// Kraken plays to a points target rather than a fixed hand count, so the number of hands
		// varies with the seed.
		GameController controller = match(KlaverjasVariant.KRAKEN, 5, "@Mickey", "@Klover", "@Mickey", "@Klover");
		KlaverjasModel model = (KlaverjasModel) controller.getModel();
		// At least one team has reached 2500.
		assertTrue(Math.max(model.getScore(0), model.getScore(1)) >= 2500);
		// The hand before the last left both teams short of 2500.
		int hands = controller.getGameResults().size();
		// The last hand's index is hands - 1. For example, with 12 results it reads hand 11 for
		// each team.
		int lastHand0 = model.getPublicModel().getMatchPoints(0, hands - 1);
		int lastHand1 = model.getPublicModel().getMatchPoints(1, hands - 1);
		// Removing the last hand's points must leave both teams below 2500, proving the match
		// stopped as soon as the target was reached. For example, a total of 2610 with 180 in the
		// last hand leaves 2430.
		assertTrue(Math.max(model.getScore(0) - lastHand0, model.getScore(1) - lastHand1) < 2500);
	}

	@Test
	public void ratingsChangeAfterAMatch() {
		KlaverjasGame2.quickMode = true;
		KlaverjasVariant variant = KlaverjasVariant.AMSTERDAMS_NON_UTRECHTS;
		// The rating calculators for the variant; the test reads the stored values for the
		// descriptors at indexes 3 and 1.
		List<RatingCalculator> calculators = new KlaverjasGame(new SoftwareVersion(1, 0))
				.createRatingCalculators(variant, true);
		// Both values are read before the match, so the comparisons after it measure only this
		// match's change.
		long played = RatingStore.getInstance().get(variant, calculators.get(3).getDescriptor()).getValue();
		long skill = RatingStore.getInstance().get(variant, calculators.get(1).getDescriptor()).getValue();
		// Seed 11 with Klover-2 and Mickey alternating; rating is on, since match never calls
		// setRated.
		GameController controller = match(variant, 11, "@Klover-2", "@Mickey", "@Klover-2", "@Mickey");
		assertNotNull(controller.getMatchResult());
		// The test expects the value for calculator 3 to grow by exactly 1000000 after one match.
		assertEquals(played + 1000000, RatingStore.getInstance().get(variant, calculators.get(3).getDescriptor()).getValue());
		// The value for calculator 1 only has to differ, since its size depends on the result.
		assertNotEquals(skill, RatingStore.getInstance().get(variant, calculators.get(1).getDescriptor()).getValue());
	}
}
