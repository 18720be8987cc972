/*
 * Plays Klaverjas as a computer seat: for each model state it returns a move to accept trump, pick
 * trump, accept a double, claim meld, or play a card. Before each decision it rebuilds a
 * KlaverjasKnowledge from the model and a SuitValuer on top of it, and later helpers read only
 * that fresh snapshot. Card play first tries an exhaustive CardSearch over all consistent deals
 * once few tricks remain and fewer than 200 deals fit. Otherwise it falls back to rule cascades
 * for leading, playing last, or following. Many rules score candidate cards by the roem each would
 * add to the trick, using MeldScorer. The debug flag, play counter and score tracker are static
 * and shared by every bot instance.
 */
package org.fenrenex.games.card.klaverjas.ai;

import java.util.EnumSet;
import java.util.List;

import org.fenrenex.card.Card;
import org.fenrenex.card.Cards;
import org.fenrenex.card.Face;
import org.fenrenex.card.Suit;
import org.fenrenex.game.lifecycle.LifecycleListener;
import org.fenrenex.game.move.Move;
import org.fenrenex.game.player.MovePlayer;
import org.fenrenex.games.card.klaverjas.KlaverjasModel;
import org.fenrenex.games.card.klaverjas.KlaverjasOptions;
import org.fenrenex.games.card.klaverjas.KlaverjasRules;
import org.fenrenex.games.card.klaverjas.KlaverjasState;
import org.fenrenex.games.card.klaverjas.KlaverjasVariant;
import org.fenrenex.games.card.klaverjas.MeldScorer;
import org.fenrenex.games.card.klaverjas.TrumpLevel;
import org.fenrenex.games.card.klaverjas.move.AcceptDouble;
import org.fenrenex.games.card.klaverjas.move.AcceptHandMeld;
import org.fenrenex.games.card.klaverjas.move.AcceptTrump;
import org.fenrenex.games.card.klaverjas.move.PlayCard;
import org.fenrenex.games.card.klaverjas.move.SelectTrump;
import org.fenrenex.logging.LogLevel;
import org.fenrenex.logging.Logger;

/**
 * Implements MovePlayer; all decision state lives in the knowledge and strategy fields, which are
 * replaced rather than mutated between moves.
 */
public class KlaverjasBot implements MovePlayer {

	/**
	 * Public and static, so setting it turns on stderr tracing for every bot at once.
	 */
	public static boolean debug = false;
	/**
	 * Static counter bumped once per card choice by any bot instance; it only appears in the debug
	 * log line.
	 */
	private static int playCount = 0;

	/**
	 * Rebuilt by updateKnowledge from the current knowledge and null until the first such call, so
	 * nextMove, shouldDouble and chooseTrump all refresh before reading it.
	 */
	private SuitValuer strategy;

	/**
	 * Replaced wholesale on each refresh, and chooseCardToPlay may swap in a second instance built
	 * without signal information.
	 */
	private KlaverjasKnowledge knowledge;

	/**
	 * Built with the variant's kraken flag, so meld and marriage scores follow the configured
	 * variant.
	 */
	private final MeldScorer scoreCounter;

	/**
	 * Shared by all bots; each constructed bot registers its own round-end listener, so with
	 * several bots one round is recorded once per bot, keyed by that bot's seat.
	 */
	public static final ScoreTracker scoreTracker = new ScoreTracker(
			KlaverjasBot.class.getName());

	/**
	 * Exhaustive search is tried only when the remaining tricks are at most this value; tricks
	 * left run from 8 down to 1, so 0 never searches and 8 allows searching from the first trick.
	 */
	private final int searchDepth;

	private final Logger logger = Logger.getInstance();

	private final KlaverjasModel model;

	private final int seat;

	/**
	 * Takes the model, this bot's seat and the search threshold. The options cast throws
	 * ClassCastException if the model's options are not KlaverjasOptions. The listener captures
	 * model and seat so the shared tracker records this seat at every round end.
	 */
	public KlaverjasBot(KlaverjasModel model, int seat, int searchDepth) {
		this.model = model;
		this.seat = seat;

		knowledge = new KlaverjasKnowledge(seat);

		KlaverjasOptions options = (KlaverjasOptions) model.getOptions();
		scoreCounter = new MeldScorer(options.getVariant().isKraken());

		this.searchDepth = searchDepth;

		model.getPublicModel().addListener(new LifecycleListener() {
			@Override
			public void onRoundEnd() {
				scoreTracker.recordRound(model, seat);
			}

		});

	}

	/**
	 * Skips logging when no logger instance was obtained.
	 */
	private void log(LogLevel level, String message) {
		if (logger != null)
			logger.log(level, message);
	}

	/**
	 * Lets callers avoid building expensive debug strings when the level is off.
	 */
	private boolean isLoggable(LogLevel level) {
		return logger != null && logger.isEnabled(level);
	}

	/**
	 * Refreshes knowledge, then dispatches on the model state; any state other than the five
	 * handled ones throws with the state's name.
	 */
	@Override
	public Move nextMove() {

		if (debug)
			System.err.println("Model " + seat + ": " + model);

		// The model changes between calls, so the snapshot must be rebuilt before any strategy or
		// knowledge query below.
		updateKnowledge();

		KlaverjasState state = model.getState();
		switch (state) {
		case ACCEPT_TRUMP:
			// Passes the model's currently selectable trump along with the SuitValuer's yes/no
			// decision.
			return new AcceptTrump(strategy.wantsTrump(), model
					.getSelectableTrump());

		case SELECT_TRUMP:
			return new SelectTrump(strategy.bestTrumpSuit());

		case ACCEPT_DOUBLE:
			return new AcceptDouble(strategy.acceptsTrump());

		// The meld value comes from the model, while stuk (trump king plus queen) is checked
		// separately with MeldScorer; the state is only expected when one of them holds, so having
		// neither is treated as an error.
		case ACCEPT_HAND_MELD:
			int roem = model.getMeld(knowledge.getMySeat());
			boolean hasMeld = roem != 0;

			boolean hasStuk = scoreCounter.hasMarriage(knowledge.getMyCards(),
					knowledge.getTrumpSuit());

			if (!hasMeld && !hasStuk)
				throw new RuntimeException("no meld and no stuk? " + seat
						+ ", roem=" + roem + ", cards: "
						+ knowledge.getMyCards());

			return new AcceptHandMeld(roem, hasMeld, hasStuk);

		case PLAY:
			Card card = chooseCardToPlay();
			if (card == null)
				throw new RuntimeException("no card to play?");
			// PlayCard carries both the hand index and the card; the index is looked up in the
			// model's hand, so the chosen card must be in that hand.
			int index = model.getHand(knowledge.getMySeat()).indexOf(card);
			return new PlayCard(index, card, shouldNotSignal());

		default:
			throw new RuntimeException(state.toString());

		}
	}

	/**
	 * Passing true builds knowledge with signals taken into account; chooseCardToPlay uses false
	 * to rebuild without them when they lead to no consistent deal.
	 */
	private void updateKnowledge() {
		knowledge = new KlaverjasKnowledge(seat);
		knowledge.update(model, true);
		strategy = new SuitValuer(knowledge);
	}

	/**
	 * Public entry that refreshes knowledge itself, so it can be called outside nextMove.
	 */
	public boolean shouldDouble() {
		updateKnowledge();
		return strategy.wantsTrump();
	}

	/**
	 * Like shouldDouble, refreshes before asking the SuitValuer for its preferred trump suit.
	 */
	public Suit chooseTrump() {
		updateKnowledge();
		return strategy.bestTrumpSuit();
	}

	/**
	 * Search first, heuristics second. Example: with searchDepth 3, at trick 5 tricksLeft is 8 - 5
	 * = 3, so the search path is tried; at trick 4 it is 4 and only the heuristics run.
	 */
	private Card chooseCardToPlay() {
		Cards legal = knowledge.getPlayableCards();
		if (debug) {
			System.err.println("legal: " + legal);
			System.err.println("know:  " + knowledge);
		}

		playCount++;
		if (isLoggable(LogLevel.DEBUG))
			log(LogLevel.DEBUG, "searchDepth: " + searchDepth + ", trick: "
					+ model.getTrick() + ", count=" + playCount);

		int tricksLeft = 8 - model.getTrick();

		Card card;

		if (tricksLeft <= searchDepth) {
			// Counts the card deals still consistent with what this seat knows.
			int distributions = knowledge.countDeals();

			// if knowledge is inconsistent, try again without taking signals
			// into account.
			if (distributions == 0) {
				// A count of zero means the signal-based inferences contradict the play, so
				// knowledge is rebuilt from the model with signals ignored and counted again; the
				// rebuilt knowledge stays in use for the heuristics below.
				knowledge = new KlaverjasKnowledge(seat);
				knowledge.update(model, false);
				distributions = knowledge.countDeals();
				if (debug)
					System.err
							.println("NO DISTRIBUTIONS WITH SIGNALS, IGNORING SIGNALS RESULTS IN "
									+ distributions);
			}

			if (debug)
				System.err.println("Distributions: " + distributions);

			// only search when the number of distributions is limited
			if (distributions < 200) {
				// The search object receives every enumerated deal from knowledge and accumulates
				// its results, so pickCard is only meaningful after enumerateDeals returns.
				CardSearch ab = new CardSearch(knowledge);

				long time = System.currentTimeMillis();
				knowledge.enumerateDeals(ab, new int[4]);

				// A run count of zero means no deal was searched, so control drops to the
				// rule-based choice below.
				if (ab.getRunCount() > 0) {
					Card best = ab.pickCard();

					if (debug)
						System.err.println("best: " + best);

					time = System.currentTimeMillis() - time;
					if (debug)
						System.err.println("Best: " + best + " in " + time
								+ ", dists: " + ab.getRunCount() + ", steps: "
								+ ab.getNodeCount());

					// The searched card must be legal; otherwise this throws instead of returning
					// an illegal move.
					if (!legal.contains(best))
						throw new RuntimeException("ILLEGAL CARD " + best
								+ " NOT IN " + legal);

					return best;
				} else if (debug)
					System.err.println("ab.getCount(): " + ab.getRunCount()
							+ " in " + knowledge + ", model: " + model);
			}
		}

		if (knowledge.getCurrentSeat() == knowledge.getTrickStarter()) {
			card = chooseLeadCard(legal);
		} else if ((knowledge.getMySeat() + 1) % 4 == knowledge.getTrickStarter()) {
			card = chooseLastPlayCard(legal);
		} else {
			card = chooseFollowCard(legal);
		}

		if (isLoggable(LogLevel.DEBUG))
			log(LogLevel.DEBUG, "playCard: " + card);

		return card;
	}

	/**
	 * Runs an ordered cascade and returns the first card a rule yields: trump-specific leads, then
	 * ace plays, then high cards or transfers to partner, then low leads under a ten, a singleton
	 * seven, a lead into partner's weakest suit, and finally the lowest lead card.
	 */
	private Card chooseLeadCard(Cards legal) {
		if (debug)
			System.err.println("open");

		Cards myCards = knowledge.getMyCards();
		Suit trump = knowledge.getTrumpSuit();
		// Trumps that some other seat may still hold, used both for the queen check and as the
		// base set for opponent trumps.
		Cards otherTrumps = knowledge.getOtherPossibleCards(trump);

		if (otherTrumps.size() > 0) {
			// Highest by trumpBeats order rather than plain order.
			Card highestOther = getHighestRoemCard(otherTrumps);

			// if the highest other trump is the queen and we have the king of
			// trumps, lead the king to collect the queen
			if (highestOther.getFace() == Face.QUEEN) {
				Card king = new Card(Face.KING, trump);
				if (myCards.contains(king)) {
					if (debug)
						System.err.println("collect queen");
					return king;
				}
			}
		}

		// check if any of the opponents *MAY* have trumps left
		Cards oppTrumps = knowledge.filterTeamPossible((knowledge.getMySeat() + 1) % 2,
				otherTrumps);
		if (debug)
			System.err.println("otherTrumps: " + otherTrumps + ", oppTrumps: "
					+ oppTrumps);

		// With no trump possibly left at the opponents, only a stuk lead is considered here before
		// moving on to the side-suit rules.
		if (oppTrumps.size() == 0) {

			// if my partner might have the king, lead the queen for stuk
			Card queen = new Card(Face.QUEEN, trump);
			Card king = new Card(Face.KING, trump);
			int partnerSeat = (seat + 2) % 4;

			if (myCards.contains(queen) && knowledge.isPossible(partnerSeat, king)) {
				if (debug)
					System.err.println("stuk by playing queen");
				return queen;
			}
		} else {
			Cards myTrumps = myCards.filter(trump);
			// The jack is led only with at least three trumps or when the hand's leader is on my
			// side.
			if (myTrumps.contains(new Card(Face.JACK, trump))
					&& (myTrumps.size() >= 3 || knowledge.getLeader() % 2 == seat % 2)) {

				// With jack and nine together the lead depends on the other trumps held; note that
				// && binds tighter than ||, so each test reads "X, or (Y and Z)".
				if (myTrumps.contains(new Card(Face.NINE, trump))) {
					if (debug)
						System.err.println("play nine/jack trump combo");

					if (myTrumps.hasFace(Face.QUEEN) || myTrumps.hasFace(Face.TEN)
							&& myTrumps.hasFace(Face.KING))
						return new Card(Face.NINE, trump);

					if (myTrumps.hasFace(Face.EIGHT) || myTrumps.hasFace(Face.TEN)
							&& myTrumps.hasFace(Face.SEVEN))
						return new Card(Face.JACK, trump);

					return new Card(Face.NINE, trump);
				}

				if (debug)
					System.err.println("play jack of trumps");
				return new Card(Face.JACK, trump);
			}

			if (debug)
				System.err.println("myTrumps: " + myTrumps + ", oppTrumps: "
						+ oppTrumps);

			// The following rules need trumps on both sides; if either set is empty they are
			// skipped.
			if (!myTrumps.isEmpty() && !oppTrumps.isEmpty()) {
				int mySide = seat % 2;
				int trumpMaker = model.getTrumpMaker();
				int myNumber = myTrumps.size();
				int oppNumber = oppTrumps.size();

				// try to get more roem by playing out more trumps
				int partnerSeat = (knowledge.getMySeat() + 2) % 4;
				Cards certainTrumps = knowledge.getCertainCardsOfSuit(partnerSeat,
						trump);

				if ((trumpMaker % 2 == mySide
						|| (myNumber > oppNumber)
						|| ((myNumber == oppNumber) && hasHigherTrump(myTrumps,
								oppTrumps)))
						&& (myNumber > oppNumber
								|| (model.getTrick() < 4) || (countTopCards(myCards) >= 1))) {

					// Keeps only my trumps that beat the opponents' highest possible trump,
					// narrowed again to those also beating the highest trump partner may hold, so
					// my lead does not cover partner's trump.
					Card highestOppTrump = getHighestRoemCard(oppTrumps);
					Cards betterTrumps = getTrumpsAtLeast(highestOppTrump.getFace(), myTrumps);
					if (!certainTrumps.isEmpty()) {
						Card highestCertainTrump = getHighestRoemCard(certainTrumps);
						betterTrumps = getTrumpsAtLeast(highestCertainTrump.getFace(),
								betterTrumps);
					}
					if (debug)
						System.err.println("highestOppTrump: " + highestOppTrump
								+ ", betterTrumps: " + betterTrumps);

					if (!betterTrumps.isEmpty()) {
						if (debug)
							System.err.println("collect more trumps");
						// Among those, the one adding the most roem when combined with the
						// opponents' possible trumps.
						return selectCardForRoem(oppTrumps, betterTrumps);
					}
				}

				if (debug)
					System.err.println("certainTrumps partner: "
							+ certainTrumps);
				// If none of the opponents' possible trumps beats partner's highest, any trump of
				// mine is chosen purely for roem against all other trumps.
				if (!certainTrumps.isEmpty()) {
					Card highestCertainTrump = getHighestRoemCard(certainTrumps);
					Cards betterTrumps = getTrumpsAtLeast(highestCertainTrump.getFace(),
							oppTrumps);

					if (betterTrumps.isEmpty()) {
						return selectCardForRoem(otherTrumps, myTrumps);
					}
				}

				// The remaining trump rules run in fixed priority; each returns null when its
				// conditions fail.
				Card card = tryDrawTrumpAsTrumpMaker();
				if (card != null) {
					if (debug)
						System.err.println("drawing trump as trumpMaker: " + card);
					return card;
				}

				card = drawTrumpSafely();
				if (card != null) {
					if (debug)
						System.err.println("opening for partner: " + card);
					return card;
				}

				card = tryDrawTrumpsForPartner();
				if (card != null) {
					if (debug)
						System.err.println("try drawing trumps for partner: "
								+ card);
					return card;
				}
			}
		}

		Card card = playAceCombo();
		if (card != null)
			return card;

		card = playHighOrTransfer(legal);
		if (card != null)
			return card;

		for (Suit suit : Suit.values()) {
			if (suit == trump)
				continue;
			if (knowledge.isSureSuit(suit))
				continue;

			Cards suitCards = myCards.filter(suit);
			if (hasCard(Face.TEN, suit)) {

				if (suitCards.size() > 1) {
					if (debug)
						System.err.println("lowest regular card below ten: "
								+ suitCards);

					Card lowestCard = getLowestPlainCard(suitCards);
					Face lowestFace = lowestCard.getFace();
					// Uses the Face enum's declared order, so the lowest plain card is led when it
					// compares at or below NINE.
					if (lowestFace.compareTo(Face.NINE) <= 0)
						return lowestCard;

					// A jack or queen is also led when the king backs it up.
					if ((lowestFace == Face.JACK || lowestFace == Face.QUEEN)
							&& suitCards.hasFace(Face.KING))
						return lowestCard;
				}

			}

		}

		card = throwSingleton();
		if (card != null)
			return card;

		// Eight remaining trumps means no trump has left the game yet; the weakest-suit lead is
		// tried only when the opponents made trump.
		if (knowledge.getRemainingCards(trump).size() == 8) {
			if (model.getTrumpMaker() % 2 != seat % 2) {
				card = playIntoWeakestSuit(legal);
				if (card != null)
					return card;
			}
		}

		// Last resort, always yields a card when any legal card exists.
		return findLowestLeadCard(legal);
	}

	/**
	 * Counts my non-trump cards that equal the highest of the knowledge's remaining cards in their
	 * suit; trumps are skipped entirely.
	 */
	private int countTopCards(Cards suitCards) {
		Suit trump = knowledge.getTrumpSuit();
		int result = 0;

		for (Card card : suitCards) {
			Suit suit = card.getSuit();
			if (suit == trump)
				continue;
			Card highCard = getHighestCard(knowledge.getRemainingCards(suit));
			if (highCard.equals(card))
				result++;
		}
		return result;
	}

	/**
	 * True when my lowest trump beats the opponents' highest possible trump, meaning every one of
	 * my trumps outranks every one of theirs.
	 */
	private boolean hasHigherTrump(Cards myTrumps, Cards oppTrumps) {
		Card highestOppTrump = getHighestRoemCard(oppTrumps);
		return KlaverjasRules.trumpBeats(getLowestTrump(myTrumps).getFace(),
				highestOppTrump.getFace());
	}

	/**
	 * Only the trump maker draws here. It qualifies with 3+ trumps, or with 2+ trumps when at most
	 * trick 2 and at most 5 trumps remain; e.g. trick 1, 5 remaining, 2 held qualifies. Opponents
	 * must still possibly hold trumps.
	 */
	private Card tryDrawTrumpAsTrumpMaker() {
		if (debug)
			System.err.println("tryDrawTrumpAsTrumpMaker");
		int trumpMaker = model.getTrumpMaker();
		int trickNo = model.getTrick();

		Cards myCards = knowledge.getMyCards();
		Suit trump = knowledge.getTrumpSuit();

		Cards myTrumps = myCards.filter(trump);
		Cards allTrumps = knowledge.getRemainingCards(trump);

		Cards otherTrumps = new Cards(allTrumps);
		otherTrumps.removeAll(myTrumps);

		if (seat != trumpMaker)
			return null;

		if ((trickNo <= 2 && allTrumps.size() <= 5 && myTrumps.size() >= 2)
				|| myTrumps.size() >= 3) {

			Cards oppTrumps = knowledge.filterTeamPossible((seat + 1) % 2, allTrumps);

			if (debug)
				System.err.println("enough trumps to draw");
			if (!oppTrumps.isEmpty()) {

				Card queen = Card.get(Face.QUEEN, trump);
				// The queen is led at once unless another seat may hold the king, or an opponent
				// may hold the jack while the ten is also out; otherwise it is withheld from the
				// candidates.
				if (myTrumps.contains(queen)) {
					if (otherTrumps.hasFace(Face.KING)
							|| oppTrumps.hasFace(Face.JACK)
							&& otherTrumps.hasFace(Face.TEN)) {
						myTrumps.remove(queen);
					} else
						return queen;
				} else if (otherTrumps.contains(queen))
					myTrumps.removeFace(Face.KING);

				// High trumps are withheld while a higher trump is still out: ace and ten if the
				// nine or jack is out, only the ten if just the ace is.
				if (otherTrumps.hasFace(Face.NINE)
						|| otherTrumps.hasFace(Face.JACK)) {
					myTrumps.removeFace(Face.ACE);
					myTrumps.removeFace(Face.TEN);
				} else if (otherTrumps.hasFace(Face.ACE))
					myTrumps.removeFace(Face.TEN);

				if (!myTrumps.isEmpty()) {
					Card lowest = getLowestTrump(myTrumps);
					// Only a trump worth under 10 points is risked as the draw card.
					if (KlaverjasRules.getPoints(lowest, trump) < 10)
						return lowest;
				}
			}
		}
		return null;
	}

	private Card drawTrumpSafely() {
		Cards myCards = knowledge.getMyCards();
		Suit trump = knowledge.getTrumpSuit();
		Cards myTrumps = myCards.filter(trump);
		int mySide = seat % 2;
		int trumpMaker = model.getTrumpMaker();

		if (model.getTrick() == 0 && trumpMaker % 2 == mySide)
			if ((myTrumps.size() >= 3)
					|| (trumpMaker == (seat + 2) % 4)) {
				// we have plenty of trumps, draw trump by playing a
				// roem-safe trump.

				if (debug)
					System.err.println("myTrumps: " + myTrumps);
				if (debug)
					System.err.println("we have plenty of trumps, draw trump by playing a roem-safe trump");

				if (myTrumps.hasFace(Face.KING)
						&& myTrumps.hasFace(Face.QUEEN)) {
					if (myTrumps.hasFace(Face.TEN))
						return Card.get(Face.QUEEN, trump);
					else
						return Card.get(Face.KING, trump);
				}

				if (myTrumps.hasFace(Face.SEVEN))
					return Card.get(Face.SEVEN, trump);
				if (myTrumps.hasFace(Face.EIGHT))
					return Card.get(Face.EIGHT, trump);
			}
		return null;
	}

	private Card tryDrawTrumpsForPartner() {
		int trickNo = model.getTrick();

		if (trickNo >= 5 || trickNo < 1)
			return null;

		Cards myCards = knowledge.getMyCards();
		Suit trump = knowledge.getTrumpSuit();

		Cards myTrumps = myCards.filter(trump);

		if (myTrumps.isEmpty())
			// nothing left to do
			return null;

		if (debug)
			System.err.println("tryDrawTrumpsForParther: " + myTrumps);

		int firstPlayer = model.getStartingPlayer();

		int mySide = seat % 2;
		int trumpMaker = model.getTrumpMaker();

		Cards trick0 = model.getPastTrick(0);
		// The card the trump maker played in the first trick, used to read whether partner opened
		// with trump and with which face.
		Card trumpLead = trick0.getCard(trumpMaker);

		if (trumpMaker == seat)
			return null;

		if (!((trumpMaker % 2 == mySide) && (firstPlayer == trumpMaker || model
				.getTrumpLevel().compareTo(TrumpLevel.REKRAAK) < 0)))
			return null;

		if (trickNo >= 2) {
			Cards trick1 = model.getPastTrick(1);

			if (debug)
				System.err.println("trick0: " + trick0 + ", trick1: " + trick1);

			// If partner led the trump jack in trick 0 but in trick 1 played neither trump nor an
			// ace, partner did not keep drawing, so neither do I.
			if (trumpLead.getSuit() == trump
					&& trumpLead.getFace() == Face.JACK) {
				Card trumpPartner = trick1
						.getCard(trumpMaker);
				if (trumpPartner.getSuit() != trump
						&& trumpPartner.getFace() != Face.ACE) {
					if (debug)
						System.err
								.println("not drawing trump because partner did not either");
					return null;
				}
			}
		}

		// Partner leading a non-jack trump while the jack is still out also stops the draw.
		if (trumpLead.getSuit() == trump
				&& trumpLead.getFace() != Face.JACK
				&& knowledge.getRemainingCards(trump).hasFace(
						Face.JACK))
			return null;

		Cards possibleTrumps = knowledge.getOtherPossibleCards(trump);
		Cards partnerCards = knowledge.getPossibleCards((seat + 2) % 4);
		Cards certainTrumps = partnerCards.filter(trump);

		// Needs at least two trumps possibly held by others, or exactly one when partner may hold
		// none; certainTrumps here are the trumps in partner's possible cards.
		if (possibleTrumps.size() >= 2
				|| (possibleTrumps.size() == 1 && certainTrumps.size() == 0)) {

			Card trickPartnerCard0 = model.getPastTrick(0)
					.getCard(firstPlayer);

			Cards oppTrumps = knowledge.filterTeamPossible((knowledge.getMySeat() + 1) % 2, possibleTrumps);
			// When partner may hold the nine and an opponent may hold the jack, drawing could
			// expose the nine, unless partner may hold the jack and did not lead trump.
			if (!(certainTrumps.hasFace(Face.JACK) && trumpLead
					.getSuit() != trump)
					&& certainTrumps.hasFace(Face.NINE)
					&& oppTrumps.hasFace(Face.JACK)) {
				if (debug)
					System.err.println("do not risk loosing the nine");
				return null;
			}

			boolean lead = model.getStartingPlayer() == trumpMaker;

			// Entered when trick is at most 2, or when possible plus my trumps reach 6, opponents
			// may hold trumps, and partner may hold trumps.
			if (!(trickNo > 2
					&& (possibleTrumps.size() + myTrumps.size() < 6 || oppTrumps
							.size() == 0 || certainTrumps.isEmpty()))) {

				if (myTrumps.size() >= 3
						|| !(lead && trickPartnerCard0.getSuit() != trump)) {
					// Ace, ten and nine are excluded so only lower-valued trumps are offered to
					// draw.
					Cards safeTrumps = new Cards(myTrumps);
					safeTrumps.removeFace(Face.NINE);
					safeTrumps.removeFace(Face.ACE);
					safeTrumps.removeFace(Face.TEN);

					if (!safeTrumps.isEmpty()) {
						return getLowestTrump(safeTrumps);
					}
				}
			}

			// Example: 4 possible other trumps and 2 of mine give 4 - 2 - 1 = 1, enough for the
			// second branch.
			int trumpReserve = possibleTrumps.size() - myTrumps.size() - 1;

			if ((!lead && trickNo <= 3)
					|| (certainTrumps.hasFace(Face.NINE)
							&& trickPartnerCard0.getFace() != Face.JACK
							&& trickPartnerCard0.getSuit() == trump && ((trumpReserve) >= 1))) {
				// Prefers queen, then king, then ten, else the lowest trump.
				if (myTrumps.hasFace(Face.QUEEN))
					return Card.get(Face.QUEEN, trump);
				if (myTrumps.hasFace(Face.KING))
					return Card.get(Face.KING, trump);
				if (myTrumps.hasFace(Face.TEN))
					return Card.get(Face.TEN, trump);
				return getLowestTrump(myTrumps);
			}
		}
		return null;
	}

	private Card throwSingleton() {
		Suit trump = knowledge.getTrumpSuit();
		Cards myCards = knowledge.getMyCards();

		if (!myCards.filter(trump).isEmpty()) {
			// if I have a singleton seven, throw it away

			for (Suit suit : Suit.values()) {
				if (suit == trump)
					continue;
				if (knowledge.isSureSuit(suit))
					continue;

				Cards suitCards = myCards.filter(suit);
				if (suitCards.size() == 1) {
					Cards allCards = knowledge.getRemainingCards(suit);
					if (allCards.size() == 8) {
						Card card = suitCards.get(0);
						if (card.getFace() == Face.SEVEN) {
							if (debug)
								System.err.println("throw singleton: " + card);
							return card;
						}
					}
				}
			}
		}
		return null;

	}

	/**
	 * Public helper choosing the card with the largest roem delta when added to otherTrumps as if
	 * they were in the trick. On equal delta it swaps a seven or eight for a trump queen, king,
	 * ten or ace; with empty input it returns null.
	 */
	public Card selectCardForRoem(Cards otherTrumps, Cards betterTrumps) {
		Card best = null;
		int bestDelta = 0;

		for (Card card : betterTrumps) {
			int delta = calculateRoemDelta(otherTrumps, card);
			if (best == null || delta > bestDelta) {
				best = card;
				bestDelta = delta;
				continue;
			} else if (delta == bestDelta
					&& card.getSuit() == knowledge.getTrumpSuit()) {
				Face face = best.getFace();
				if (!(face == Face.SEVEN || face == Face.EIGHT))
					continue;
				face = card.getFace();
				if (face == Face.QUEEN || face == Face.KING
						|| face == Face.TEN || face == Face.ACE)
					best = card;
			}
		}

		if (debug)
			System.err.println("selected " + best
					+ " because roem increase: " + bestDelta);

		return best;
	}

	/**
	 * Leads an ace, or ten before ace when both are held, in a non-trump suit. The right opponent
	 * (seat + 1) must possibly follow or be weak in trumps; the left (seat + 3) must follow or be
	 * weak. With fewer than 3 outside cards and strong opponent trumps, it plays only if my side
	 * leads and has won every trick so far.
	 */
	private Card playAceCombo() {
		Suit trump = knowledge.getTrumpSuit();

		for (Suit suit : Suit.values()) {
			if (suit == trump)
				continue;

			if (hasCard(Face.ACE, suit)) {

				int rightPlayer = (seat + 1) % 4;
				int rightTrumpStrength = estimateTrumpStrength(rightPlayer);

				if (!knowledge.getPossibleCards(rightPlayer).hasSuit(suit)
						&& rightTrumpStrength >= 50)
					continue;

				int leftPlayer = (seat + 3) % 4;
				int leftTrumpStrength = estimateTrumpStrength(leftPlayer);

				if (knowledge.getPossibleCards(leftPlayer).hasSuit(suit)
						|| leftTrumpStrength < 50) {

					Cards uniqueCards = knowledge.getRemainingCards(suit);
					uniqueCards.removeAll(knowledge.getMyCards());

					if (uniqueCards.size() < 3
							&& rightTrumpStrength + leftTrumpStrength > 50) {
						int mySide = seat % 2;
						if (knowledge.getLeader() % 2 != mySide
								|| knowledge.getTeamTricksWon(mySide) < knowledge.getTrickNo())
							continue;
					}

					if (hasCard(Face.TEN, suit)) {
						if (debug)
							System.err.println("Play ten/ace combo");
						return new Card(Face.TEN, suit);
					}
					if (debug)
						System.err.println("Play ace");
					return new Card(Face.ACE, suit);

				}
			}
		}
		return null;
	}

	/**
	 * Scores a seat by its possible trump count: 0 gives 0, 1 gives 30, 2 gives 60, 3 or more
	 * gives 100. The hand's leader gets 30 extra in the 1 and 2 cases; e.g. a leader with 2
	 * possible trumps scores 90.
	 */
	private int estimateTrumpStrength(int playerIndex) {
		Cards trumpCards = knowledge.getPossibleCards(playerIndex).filter(
				knowledge.getTrumpSuit());
		int level = 0;

		switch (trumpCards.size()) {
		case 0:
			return 0;

		case 1:
			level = 30;
			break;

		case 2:
			level = 60;
			break;
		default:
			return 100;
		}

		// voorhandvoordeel
		if (playerIndex == knowledge.getLeader())
			return level + 30;

		return level;
	}

	/**
	 * Unplayed trumps that the opponent side may hold.
	 */
	private Cards getOpponentUnseenTrumps() {
		Suit trump = knowledge.getTrumpSuit();
		Cards unplayedCards = getUnplayedCards();
		unplayedCards = unplayedCards.filter(trump);

		int side = (knowledge.getMySeat() % 2 + 1) % 2;
		unplayedCards = knowledge.filterTeamPossible(side, unplayedCards);
		return unplayedCards;
	}

	private Card playHighOrTransfer(Cards legal) {
		if (debug)
			System.err.println("playHighOrTransfer: " + legal);

		Cards partnerSureHigh = new Cards();
		Cards partnerPosHigh = new Cards();

		Suit trump = knowledge.getTrumpSuit();
		Cards unplayedCards = getUnplayedCards();
		Cards unplayedTrumps = unplayedCards.filter(trump);

		int mySeat = knowledge.getMySeat();
		int mySide = mySeat % 2;
		int partnerSeat = (mySeat + 2) % 4;
		int opponentSide = (mySide + 1) % 2;

		Cards possibleOpponentTrumps = knowledge.filterTeamPossible(opponentSide,
				unplayedTrumps);
		Cards myCards = knowledge.getMyCards();

		for (Suit suit : Suit.values()) {
			if (suit == knowledge.getTrumpSuit())
				continue;

			Cards unplayedSuit = unplayedCards.filter(suit);
			if (unplayedSuit.isEmpty())
				continue;

			Card highestRemaining = getHighestCard(unplayedSuit);

			if (myCards.contains(highestRemaining)) {

				if (debug)
					System.err.println("I have the highest card from: "
							+ unplayedSuit);
				Face face = highestRemaining.getFace();

				// Against opponents with many trumps, a 10+ point top card is cashed only when at
				// least 6 cards of the suit are unplayed; otherwise a second-highest card of mine
				// worth under 10 is led, or the suit is skipped.
				if (opponentsHaveTrumps() && !opponentsHaveFewTrumps()) {
					// plainPoints is indexed by Face ordinal.
					if (KlaverjasRules.plainPoints[face.ordinal()] >= 10) {
						if (unplayedSuit.size() >= 6)
							return highestRemaining;

						unplayedSuit.remove(highestRemaining);
						Card secondCard = getHighestCard(unplayedSuit);

						if (myCards.contains(secondCard)) {
							Face face2 = secondCard.getFace();
							if (KlaverjasRules.plainPoints[face2.ordinal()] < 10)
								return secondCard;
						}
						continue;

					}
				}

				if (debug)
					System.err.println("no opponent trumps, play high: "
							+ highestRemaining);
				return highestRemaining;
			}

			if (knowledge.isOnlyHolder(partnerSeat, highestRemaining)) {
				partnerSureHigh.add(highestRemaining);
			} else if (knowledge.isPossible(partnerSeat, highestRemaining)) {
				partnerPosHigh.add(highestRemaining);
			}

		}
		if (debug)
			System.err.println("partnerHigh: " + partnerSureHigh
					+ ", partnerPosHigh: " + partnerPosHigh);

		if (!partnerSureHigh.isEmpty()) {
			Card card = tryTransferToHighCard(partnerSureHigh);
			if (card != null) {
				if (debug)
					System.err
							.println("transferring to high card from parther using "
									+ card);
				return card;
			}
		}

		if (partnerPosHigh.isEmpty())
			return null;

		// The remaining transfers need partner possibly holding a top card; transfers toward those
		// possible cards are attempted only from trick 2 on.
		Card card = tryTrumpTransfer(unplayedTrumps, possibleOpponentTrumps);
		if (card != null) {
			if (debug)
				System.err
						.println("transferring to partner high trump using "
								+ card);
			return card;
		}

		card = tryDrawSignalCard(unplayedTrumps);
		if (card != null) {
			if (debug)
				System.err.println("drawing signal card using " + card);
			return card;
		}

		if (knowledge.getTrickNo() < 2)
			return null;

		if (debug)
			System.err.println("partner possible high: " + partnerPosHigh);
		card = tryLowestTransfer(partnerPosHigh);
		if (card != null) {
			if (debug)
				System.err
						.println("transferring to possible high card from parther using "
								+ card);
			return card;
		}

		return null;
	}

	/**
	 * Leads my lowest trump to reach partner. It requires no opponent trumps, at least 2 unplayed
	 * trumps, model trick 3 or later, and no tricks won by opponents. With trump runs at least 4
	 * unplayed trumps are needed.
	 */
	private Card tryTrumpTransfer(Cards unplayedTrumps, Cards possibleOpponentTrumps) {
		int mySeat = knowledge.getMySeat();
		int mySide = mySeat % 2;
		int partnerSeat = (mySeat + 2) % 4;
		int opponentSide = (mySide + 1) % 2;

		if (debug)
			System.err.println("possible trump transfer");

		Suit trump = knowledge.getTrumpSuit();

		if (!possibleOpponentTrumps.isEmpty())
			return null;
		if (unplayedTrumps.size() < 2)
			return null;
		if (model.getTrick() < 3)
			return null;

		if (knowledge.getTeamTricksWon(opponentSide) != 0)
			return null;

		if (knowledge.hasTrumpRuns() && unplayedTrumps.size() < 4)
			return null;

		Cards myTrumps = knowledge.getMyCards().filter(trump);
		Cards partnerTrumps = new Cards(unplayedTrumps);
		partnerTrumps.removeAll(myTrumps);

		// Partner's trumps are the unplayed ones not in my hand. The lead is safe when partner
		// holds none and the knowledge trick is 2 or 3, or when partner's highest beats my lowest.
		if (!myTrumps.isEmpty()
				&& (knowledge.getTricksWon(partnerSeat) == 0 || (partnerTrumps
						.size() >= 2 && myTrumps.size() >= 2))) {

			Card myLowestTrump = getLowestTrump(myTrumps);
			boolean safe = false;

			if (debug)
				System.err.println("  partner trumps: " + partnerTrumps);

			if (partnerTrumps.isEmpty()) {
				safe = knowledge.getTrickNo() == 2
						|| knowledge.getTrickNo() == 3;
			} else
				safe = KlaverjasRules.trumpBeats(
						getHighestRoemCard(partnerTrumps).getFace(),
						myLowestTrump.getFace());

			if (safe)
				return myLowestTrump;

		}
		return null;
	}

	private Card tryDrawSignalCard(Cards unplayedTrumps) {
		int trick = model.getTrick();
		if (trick < 1 || trick > 2)
			return null;

		if (unplayedTrumps.size() >= 8)
			return null;

		Suit trump = knowledge.getTrumpSuit();
		Cards trumps = knowledge.getMyCards().filter(trump);
		if (unplayedTrumps.size() + trumps.size() == 8 && trumps.size() >= 3) {
			return getHighestRoemCard(trumps);
		}

		return null;
	}

	/**
	 * True when the opponents may hold no more trumps than my side may, and at most two.
	 */
	private boolean opponentsHaveFewTrumps() {
		Suit trump = knowledge.getTrumpSuit();
		Cards unplayedCards = getUnplayedCards();
		unplayedCards = unplayedCards.filter(trump);
		int mySide = knowledge.getMySeat() % 2;
		int opponentSide = (mySide + 1) % 2;
		Cards opponentTrumps = knowledge.filterTeamPossible(opponentSide,
				unplayedCards);
		Cards myTrumps = knowledge.filterTeamPossible(mySide,
				unplayedCards);
		return opponentTrumps.size() <= myTrumps.size()
				&& opponentTrumps.size() <= 2;
	}

	/**
	 * False when opponents can hold no trump, or when partner made trump and the single possible
	 * opponent trump might be partner's.
	 */
	private boolean opponentsHaveTrumps() {
		Suit trump = knowledge.getTrumpSuit();
		Cards unplayedCards = getUnplayedCards();
		Cards unplayedTrumps = unplayedCards.filter(trump);

		int mySeat = knowledge.getMySeat();
		int partnerSeat = (mySeat + 2) % 4;
		int mySide = mySeat % 2;
		int oppSide = (mySide + 1) % 2;

		Cards opponentTrumps = knowledge.filterTeamPossible(oppSide, unplayedTrumps);
		if (opponentTrumps.isEmpty())
			return false;
		if (model.getTrumpMaker() == partnerSeat && opponentTrumps.size() == 1
				&& knowledge.isPossible(partnerSeat, opponentTrumps.get(0)))
			return false;

		return true;
	}

	private Card tryTransferToHighCard(Cards partnerSureOrPotHigh) {
		// play into suit where partner has high cards

		int partnerSeat = (seat + 2) % 4;

		List<Suit> signalSuits = knowledge.getSignalledSuits(partnerSeat);

		if (debug)
			System.err.println("signalSuits: " + signalSuits);

		for (Suit suit : signalSuits) {
			Card card = playLowestInSuit(partnerSureOrPotHigh, suit);
			if (card != null) {
				if (debug)
					System.err
							.println("tryTransfer: play into partners high card: "
									+ card
									+ " to signal suit "
									+ suit);
				return card;
			}
		}

		for (Card card2 : partnerSureOrPotHigh) {
			Card card = playLowestInSuit(partnerSureOrPotHigh, card2.getSuit());
			if (card != null) {
				if (debug)
					System.err.println("tryTransfer: play into partners high card: "
							+ card
							+ " to "
							+ card2);
				return card;
			}
		}

		return null;
	}

	private Card playLowestInSuit(Cards partnerPosHigh, Suit suit) {
		Cards suitCards = knowledge.getMyCards().filter(suit);
		if (!suitCards.isEmpty()) {
			return playLowestCard(suitCards);
		}
		return null;
	}

	/**
	 * Chooses my lowest card in a suit where partner may hold the top card. "Supported" means
	 * neither opponent may hold that top card. A new candidate replaces the best when support
	 * improves, or when support is equal and the previous pick's face plainBeats the partner card.
	 * Tens are never sacrificed.
	 */
	private Card tryLowestTransfer(Cards partnerPossibleHigh) {
		// play into suit where partner has possible high cards

		int leftOpponentSeat = (seat + 1) % 4;
		int rightOpponentSeat = (leftOpponentSeat + 2) % 4;

		Cards myCards = knowledge.getMyCards();
		Card bestCard = null;
		boolean bestCardSupported = false;

		for (Card partnerCard : partnerPossibleHigh) {
			Suit suit = partnerCard.getSuit();
			Cards suitCards = myCards.filter(suit);
			if (!suitCards.isEmpty()) {
				Card lowestCard = playLowestCard(suitCards);

				if (lowestCard.getFace() == Face.TEN)
					// too big a sacrifice
					continue;

				boolean partnerCardPossLeft = knowledge.isPossible(
						leftOpponentSeat, partnerCard);
				boolean partnerCardPossRight = knowledge
						.isPossible(rightOpponentSeat, partnerCard);
				boolean partnerCardSupported = !partnerCardPossLeft && !partnerCardPossRight;

				if (bestCard != null
						&& (bestCardSupported || !partnerCardSupported)
						&& (bestCardSupported != partnerCardSupported
								|| !KlaverjasRules.plainBeats(bestCard.getFace(), partnerCard.getFace())))
					continue;

				// A queen led under an ace partner only possibly holds is skipped when one
				// opponent may hold the ace and the other the king.
				if (!bestCardSupported && lowestCard.getFace() == Face.QUEEN
						&& partnerCard.getFace() == Face.ACE) {
					Card king = Card.get(Face.KING, suit);
					if (partnerCardPossLeft
							&& knowledge.isPossible(rightOpponentSeat, king)
							|| partnerCardPossRight
							&& knowledge.isPossible(leftOpponentSeat, king)) {
						if (debug)
							System.err.println("tryLowestTransfer: playing "
									+ lowestCard
									+ " is too risky");
						continue;
					}
				}

				if (debug)
					System.err
							.println("tryLowestTransfer: play into partners high card: "
									+ lowestCard
									+ " for "
									+ partnerCard);
				bestCard = lowestCard;
				bestCardSupported = partnerCardSupported;
			}
		}
		return bestCard;
	}

	/**
	 * Dispatches: trump led goes to playTrumpTrick, a trick already trumped goes to
	 * playOnTrumpedTrick, and having the led suit goes to followSuit. Void in the led suit, it
	 * ruffs, may ruff, signals, or fattens.
	 */
	private Card chooseFollowCard(Cards legal) {
		if (debug)
			System.err.println("follow");
		Suit trump = knowledge.getTrumpSuit();
		Card opener = knowledge.getLeadCard();

		Suit openingSuit = opener.getSuit();
		if (openingSuit == trump) {
			return playTrumpTrick(legal);
		}

		KlaverjasVariant variant = knowledge.getVariant();

		if (knowledge.getWinningCard().getSuit() == trump) {
			return playOnTrumpedTrick();

		}

		Cards myCards = knowledge.getMyCards();
		Cards myTrumps = myCards.filter(trump);
		Cards myOpenSuitCards = myCards.filter(openingSuit);

		if (myOpenSuitCards.isEmpty()) {
			if (!myTrumps.isEmpty()) {
				// Ruffing is forced when the variant always requires trumping or partner is not
				// winning.
				if (variant.mustAlwaysTrump()
						|| !isPartnerWinning()) {
					return mustTrump();
				}

				Card trumpCard = mightTrump(legal);
				if (trumpCard != null)
					return trumpCard;

			}

			Card signal = trySignal();
			if (signal != null)
				return signal;

			Card card = mightFattenTrick(legal);

			// If the chosen discard is a ten or ace and at least three legal trumps remain, the
			// lowest trump replaces it so the high card is kept.
			if (card != null
					&& (card.getFace() == Face.TEN || card.getFace() == Face.ACE)) {

				Cards legalTrumps = legal.filter(knowledge.getTrumpSuit());

				if (debug)
					System.err.println("sacrificing high card? trumps="
							+ legalTrumps);

				if (legalTrumps.size() >= 3) {
					card = getLowestTrump(legalTrumps);
					if (debug)
						System.err.println("refusing to sacrifice high-point card, playing trump: " + card);
				}
			}

			return card;
		}

		return followSuit(myOpenSuitCards);
	}

	private Card trySignal() {
		if (debug)
			System.err.println("might signal");

		if (knowledge.getWinningSeat() % 2 != seat % 2) {
			if (debug)
				System.err.println("  not my partners trick -> not signalling");
			return null;
		}

		Suit trump = knowledge.getTrumpSuit();
		Cards myCards = knowledge.getMyCards();

		for (Suit suit : Suit.values()) {
			if (suit == trump)
				continue;

			Cards myOpenSuitCards = myCards.filter(suit);

			Card aceCard = new Card(Face.ACE, suit);
			if (myOpenSuitCards.contains(aceCard)) {
				Card lowest = getLowestPlainCard(myOpenSuitCards);
				if (lowest.getFace().ordinal() <= Face.NINE.ordinal())
					return lowest;
			}
		}

		return null;
	}

	/**
	 * Playing fourth: when partner wins, it fattens. Otherwise each legal card is scored and the
	 * best kept; a trick-taking card scores 20 plus roem, minus its points if trump. Example: a
	 * winning trump worth 3 points with no roem scores 20 - 3 = 17, so cheaper trumps win.
	 */
	private Card chooseLastPlayCard(Cards legal) {

		if (KlaverjasBot.debug)
			System.err.println("close: " + legal);

		if (isPartnerWinning()) {
			return fattenTrick(legal);
		}

		Suit trump = knowledge.getTrumpSuit();

		Card leadCard = knowledge.getLeadCard();
		if (leadCard.getSuit() == trump
				&& legal.get(0).getSuit() == trump
				&& knowledge.getTrickNo() == 0
				&& knowledge.getLeader() == knowledge.getTrickStarter()
				&& leadCard.getFace() == Face.NINE) {
			return preventRoemInNineJack(legal);
		}

		Cards bestCards = new Cards();
		boolean trumpFlag = false;

		int rightSeat = (seat + 1) % 4;
		Cards rightTrumps = knowledge.getTeamPossibleCards(rightSeat).filter(trump);

		int bestValue = Integer.MIN_VALUE;

		for (Card card : legal) {
			int roem = getRoemGain(card);
			int value = KlaverjasRules.getPoints(card, trump);

			boolean takingTrick = isTakingTrick(card);

			if (takingTrick) {
				// direct value for controlling game points
				if (card.getSuit() == trump) {
					trumpFlag = true;
					value = 20 - value + roem;
				} else {
					value = 20 + roem;
				}

				// A trick-taking trump gets twice its points added when the team of the seat after
				// mine may hold the trump jack.
				if (card.getSuit() == trump && rightTrumps.hasFace(Face.JACK)) {
					value += 2 * KlaverjasRules.getPoints(card, trump);
				}

			} else {
				// slight disadvantage for giving away game points
				value = -KlaverjasRules.getPoints(card, trump) - roem;

				// A losing queen or king under a led ten with its ace unseen gets +5, unless both
				// queen and king are legal.
				if (leadCard.getFace() == Face.TEN
						&& knowledge.isUnseenCard(Card.get(Face.ACE, leadCard
								.getSuit()))
						&& (card.getFace() == Face.QUEEN || card.getFace() == Face.KING)) {
					if (!(legal.hasFace(Face.QUEEN) && legal.hasFace(Face.KING))) {
						if (KlaverjasBot.debug)
							System.err
									.println("try to avoid ace/king/queen combo in future");
						value += 5;
					}

				}

				// A losing non-ten from a two-card suit holding the ten loses 10 points when the
				// seat after me may hold the ace or the seat across from it may hold the card.
				if (card.getFace() != Face.TEN) {
					Cards suitCards = model.getHand(seat).filter(card.getSuit());
					if (suitCards.size() == 2 && suitCards.hasFace(Face.TEN)) {
						Card aceCard = Card.get(Face.ACE, card.getSuit());
						if (knowledge.isPossible(rightSeat, aceCard)
								|| knowledge.isPossible((rightSeat + 2) % 4, card)) {
							value -= 10;
						}
					}
				}
			}

			if (KlaverjasBot.debug)
				System.err.println("value of " + card + ": " + value);

			if (value == bestValue) {
				bestCards.add(card);
			} else if (value > bestValue) {
				bestCards.clear();
				bestCards.add(card);
				bestValue = value;
			}
		}

		if (bestCards.size() == 0) {
			return null;
		}

		// Ties without any trump winner take the highest plain card, or the lowest when that is an
		// ace without a ten among the ties and opponents hold no unseen trumps. Otherwise the
		// first best card is played.
		if (bestCards.size() != 1 && !trumpFlag) {
			Card bestCard = getHighestCard(bestCards);

			if (bestCard.getFace() == Face.ACE
					&& !bestCards.hasFace(Face.TEN)
					&& getOpponentUnseenTrumps().size() == 0) {
				bestCard = getLowestPlainCard(bestCards);
			}

			return bestCard;
		} else {
			if (KlaverjasBot.debug)
				System.err.println("Playing best trump");
			return bestCards.get(0);
		}
	}

	/**
	 * With no trump able to beat the winning trump, it undertrumps if only trumps are legal, else
	 * discards. When it can overtrump, it does so unless partner is winning, likely keeps the
	 * trick, and the variant allows not trumping; then it fattens.
	 */
	private Card playOnTrumpedTrick() {
		if (debug)
			System.err.println("trickAlreadyTrumped");

		Cards legalCards = knowledge.getPlayableCards();
		Suit trump = knowledge.getTrumpSuit();
		KlaverjasVariant variant = knowledge.getVariant();

		Cards myTrumps = legalCards.filter(trump);
		Cards higherTrumps = getTrumpsAtLeast(knowledge.getWinningCard().getFace(),
				myTrumps);

		if (higherTrumps.isEmpty()) {
			// I cannot trump
			if (!myTrumps.isEmpty() && myTrumps.size() == legalCards.size())
				return playUnderTrump(myTrumps);

			return ditchRegularCard(legalCards);
		} else if (variant.mustAlwaysTrump()
				|| !isPartnerWinning()
				|| !partnerProbablyTakesTrick(false)) {
			return playOverTrump(higherTrumps);
		} else {

			return fattenTrick(legalCards);
		}

	}

	private Card playTrumpTrick(Cards legal) {
		if (debug)
			System.err.println("trumpTrick");

		if (legal.get(0).getSuit() == knowledge.getTrumpSuit())
			return followSuit(legal);

		Card signal = trySignal();
		if (signal != null)
			return signal;

		return mightFattenTrick(legal);
	}

	/**
	 * When exactly one of several overtrumps is worth under 10 face points, the highest overtrump
	 * is played if opponents may hold no trump or their highest beats it; otherwise the lowest
	 * overtrump.
	 */
	private Card playOverTrump(Cards higherTrumps) {
		if (debug)
			System.err.println("overTrump: " + higherTrumps);

		Cards lowCards = getLowPointCards(higherTrumps);
		if (lowCards.size() == 1
				&& higherTrumps.size() > lowCards.size()) {

			Cards allTrumps = knowledge
					.getRemainingCards(knowledge.getTrumpSuit());
			int opponentSide = (seat + 1) % 2;

			Card card = getHighestRoemCard(higherTrumps);
			Cards possibleTrumps = knowledge.filterTeamPossible(opponentSide,
					allTrumps);
			if (possibleTrumps.isEmpty())
				return card;

			Card highestOpponentTrump = getHighestRoemCard(possibleTrumps);
			if (KlaverjasRules.trumpBeats(highestOpponentTrump.getFace(),
					card.getFace())) {
				return card;
			}

		}

		return getLowestTrump(higherTrumps);

	}

	/**
	 * Keeps cards whose face is worth under 10 by facePoints.
	 */
	private Cards getLowPointCards(Cards cards) {
		Cards lowCards = new Cards();
		for (Card card : cards) {
			if (KlaverjasRules.facePoints(card.getFace()) < 10) {
				lowCards.add(card);

			}
		}

		return lowCards;
	}

	/**
	 * Takes the lowest trump from the knowledge's playable cards, not from the argument.
	 */
	private Card playUnderTrump(Cards myTrumps) {
		if (debug)
			System.err.println("underTrump");
		return getLowestTrump(knowledge.getPlayableCards());
	}

	private Card ditchRegularCard(Cards legal) {
		if (debug)
			System.err.println("ditchRegularCard");

		return mightFattenTrick(legal);
	}

	/**
	 * If partner will probably take the trick, plays low once a signal is known, else fattens.
	 * Otherwise it plays the first signal card or the lowest non-trump card.
	 */
	private Card mightFattenTrick(Cards legal) {
		if (debug)
			System.err.println("mightFattenTrick, legal: " + legal);

		if (partnerProbablyTakesTrick(false)) {
			if (knowledge.isSignalled()) {
				return playLowestCard(legal);
			}
			return fattenTrick(legal);
		}

		// send potential signals

		Cards signalCards = getSignalCards(legal, false);

		if (!signalCards.isEmpty()) {
			if (debug)
				System.err.println("signalling with: " + signalCards.get(0));
			return signalCards.get(0);
		}

		// play lowest safe card
		Card lowest = playLowestCard(legal);

		if (debug)
			System.err
					.println("no signal cards, returning lowest legal card: "
							+ lowest);

		return lowest;
	}

	/**
	 * Picks a card for a trick my side wins. If opponents' meld leads ours by 200 or more, it
	 * plays the highest low-roem card. Otherwise it prefers a singleton ten while its ace remains,
	 * then roem, then signals, then the highest-point card unlikely to win a trick, then a safe
	 * card.
	 */
	private Card fattenTrick(Cards legal) {

		Cards cards = new Cards(legal);

		if (KlaverjasBot.debug)
			System.err.println("fattenTrick");

		int mySide = seat % 2;
		int opponentSide = (mySide + 1) % 2;

		if (model.getTeamMeld(opponentSide)
				- model.getTeamMeld(mySide) >= 200) {
			return getHighestCard(getLowestRoemCards(cards, false));
		}

		// dump a single ten while its ace is still out
		Card singleTen = findSingletonCard(legal, Face.TEN);
		if (singleTen != null) {
			Cards remainingSuit = knowledge.getRemainingCards(singleTen.getSuit());
			if (remainingSuit.hasFace(Face.ACE)) {
				if (KlaverjasBot.debug)
					System.err.println("play singleton ten:" + singleTen);
				return singleTen;
			}
		}

		{
			Suit trump = knowledge.getTrumpSuit();
			Suit led = knowledge.getLeadCard().getSuit();
			// When following trump with more than one card, the trump nine is removed from the
			// working set so it is not given away.
			if (led == trump && cards.getCard(0).getSuit() == led
					&& cards.size() > 1) {
				if (led == trump && cards.hasFace(Face.NINE)) {
					cards.remove(Card.get(Face.NINE, trump));
				}
			}
		}

		Card best = null;
		Suit currentSuit = knowledge.getLeadCard().getSuit();

		Cards roemCards;

		Suit trump = knowledge.getTrumpSuit();
		Cards plainCards = cards.without(trump);
		// With only trumps, controlled roem is tried first and uncontrolled roem second; with
		// plain cards, only plain cards are considered for uncontrolled roem.
		if (plainCards.isEmpty()) {
			roemCards = getHighRoemCards(legal, false);
			if (roemCards.isEmpty())
				roemCards = getHighRoemCards(cards, true);
		} else {
			roemCards = getHighRoemCards(plainCards, true);
		}

		if (KlaverjasBot.debug)
			System.err.println("highRoemCards: " + roemCards);

		if (!roemCards.isEmpty()) {
			best = getHighestCard(roemCards);
		} else {

			Cards signalCards = getSignalCards(cards, true);
			if (!signalCards.isEmpty()) {
				if (KlaverjasBot.debug)
					System.err.println("signalling on partners trick with "
							+ signalCards.get(0));
				return signalCards.get(0);
			}

			int highestPoints = Integer.MIN_VALUE;
			EnumSet<Suit> trickTakingSuits = EnumSet.noneOf(Suit.class);

			Cards trickTakingCards = new Cards();

			for (Card card : cards) {
				if (mightTakeTrick(card)) {
					trickTakingSuits.add(card.getSuit());
					trickTakingCards.add(card);
				}
			}
			if (KlaverjasBot.debug)
				System.err.println("legal: " + cards + ", trick taking suits: "
						+ trickTakingSuits);

			boolean opponentsCanTrump = knowledge.filterTeamPossible(opponentSide,
					knowledge.getRemainingCards(knowledge.getTrumpSuit()))
					.size() >= 1;

			for (Card card : cards) {

				int points = KlaverjasRules.getPoints(card, trump);

				// Cards that might win a trick later are kept back, except an ace also backed by
				// the ten in the same suit.
				if (trickTakingCards.contains(card)) {
					boolean takeTwoTricks = card.getFace() == Face.ACE
							&& cards
									.contains(Card.get(Face.TEN,
											card.getSuit()));

					if (!takeTwoTricks) {
						if (KlaverjasBot.debug)
							System.err.println("skipping " + card
									+ " because it might take a trick.");
						continue;
					}
				}

				Suit suit = card.getSuit();

				if (trickTakingSuits.contains(suit) && !opponentsCanTrump)
					points -= 50;

				if (card.getSuit() == trump)
					continue;

				if (KlaverjasBot.debug)
					System.err.println("not trump: " + card + ", best is currently " + best);

				Cards unseen = knowledge.getRemainingCards(suit);
				if (card.getFace() == Face.ACE)
					unseen.remove(card);

				if (points > highestPoints) {
					best = card;
					highestPoints = points;
				}
			}

		}

		if (best == null) {
			Suit suit = cards.get(0).getSuit();
			if (suit == currentSuit && currentSuit == trump
					&& cards.size() >= 2 && cards.hasFace(Face.QUEEN)) {
				Cards possibleTrumps = knowledge.getRemainingCards(trump);

				Cards opponentTrumps = knowledge.filterTeamPossible(opponentSide,
						possibleTrumps);

				if (opponentTrumps.size() == 0)
					cards.remove(Card.get(Face.QUEEN, trump));
				else {
					Card highestOppTrump = getHighestRoemCard(opponentTrumps);
					if (!KlaverjasRules.trumpBeats(
							highestOppTrump.getFace(), Face.QUEEN))
						cards.remove(Card.get(Face.QUEEN, trump));
				}
			}

			best = getSafeCard(cards, false);
		}
		if (KlaverjasBot.debug)
			System.err.println("fattest of " + cards + " = " + best);

		return best;
	}

	/**
	 * First non-trump suit, in Suit.values() order, where exactly one legal card is held; a null
	 * face accepts any face.
	 */
	private Card findSingletonCard(Cards legal, Face face) {
		Suit trump = knowledge.getTrumpSuit();

		for (Suit suit : Suit.values()) {
			if (suit == trump)
				continue;

			Cards suitCards = legal.filter(suit);
			if (suitCards.size() == 1) {
				Card card = suitCards.get(0);
				if (face == null || card.getFace() == face)
					return card;
			}
		}
		return null;
	}

	/**
	 * Trumps count as possible winners. A plain card must be the highest remaining in its suit,
	 * and then wins if opponents cannot trump. With more than two cards remaining it also wins
	 * when signalled, when no trumps remain, or when the second-highest is not mine.
	 */
	private boolean mightTakeTrick(Card card) {
		Suit trump = knowledge.getTrumpSuit();

		if (card.getSuit() == trump) {
			return true;
		}

		Cards possibleCards = knowledge.getRemainingCards(card.getSuit());
		Card highestCard = getHighestCard(possibleCards);

		int leftSeat = (seat + 1) % 4;
		int rightSeat = (seat + 3) % 4;

		boolean opponentsMayTrump = knowledge.mayHaveSuit(leftSeat, trump)
				|| knowledge.mayHaveSuit(rightSeat, trump);

		if (debug)
			System.err
					.println("mightTakeATrick " + card + " from " + possibleCards);
		if (highestCard.getFace() == card.getFace()) {
			if (!opponentsMayTrump)
				return true;

			if (possibleCards.size() > 2) {
				if (knowledge.isSignalled())
					return true;

				if (knowledge.getRemainingCards(trump).isEmpty())
					return true;

				possibleCards.remove(card);
				Card secondCard = getHighestCard(possibleCards);

				Cards myCards = knowledge.getMyCards();

				if (!myCards.contains(secondCard))
					return true;
			}
		}

		if (debug)
			System.err.println("will probably not take a trick: " + card);

		return false;
	}

	// used for signalling and fishing

	private Cards getSignalCards(Cards legal, boolean partnerTakesTrick) {
		if (debug)
			System.err.println("getSignalCards: " + legal
					+ ", partnerTakesTrick: " + partnerTakesTrick);

		Cards result = new Cards();

		if (knowledge.getTrickNo() >= 4) {
			if (debug)
				System.err.println("no signalling from trick 5");

			return result;
		}

		if (knowledge.getCurrentSeat() == knowledge.getTrickStarter()) {
			return result;
		}

		if (!isPartnerWinning())
			return result;

		if (legal.get(0).getSuit() == knowledge.getWinningCard()
				.getSuit())
			return result;

		Suit trump = knowledge.getTrumpSuit();
		Cards trumplessCards = legal.without(trump);

		if (trumplessCards.isEmpty())
			return result;

		Cards onSignals = new Cards();
		Cards offSignals = new Cards();

		Cards myCards = knowledge.getMyCards();

		for (Card card : trumplessCards) {
			Suit suit = card.getSuit();

			switch (card.getFace()) {
			case NINE:
			case EIGHT:
			case SEVEN: {
				Card aceCard = new Card(Face.ACE, suit);
				if (myCards.contains(aceCard)) {
					onSignals.add(card);
				}
				break;
			}

			case ACE:
				if (debug)
					System.err.println("checking for on-signal ace");
				if (partnerTakesTrick
						&& myCards.contains(new Card(Face.TEN, suit))
						&& knowledge.getSignalledSuits(knowledge.getMySeat()).isEmpty())
					onSignals.add(card);
				if (debug)
					System.err.println("not partners trick or no ten");

				break;

			case TEN: {
				Card aceCard = new Card(Face.ACE, suit);
				if (!partnerTakesTrick)
					break;
				if (!myCards.contains(aceCard)
						&& knowledge.isUnseenCard(aceCard))
					offSignals.add(card);
				break;
			}

			case JACK:
			case QUEEN:
			case KING: {
				if (debug)
					System.err.println("contemplating off-signal for " + card);

				Cards mySuitCards = myCards.filter(suit);

				if (!(mySuitCards.contains(new Card(Face.ACE, suit)) || (mySuitCards
						.contains(new Card(Face.TEN, suit)) && mySuitCards
						.size() <= 2))) {

					if (debug)
						System.err.println("adding  " + card);
					offSignals.add(card);
				}
				break;
			}

			default:
				break;
			}
		}

		result.addAll(onSignals);
		result.addAll(offSignals);

		return result;
	}

	/**
	 * With the trump nine legal, it plays the lowest controlled low-roem card unless that is the
	 * nine, then falls back to the uncontrolled set. A ten is never the safe choice if the
	 * uncontrolled set offers another.
	 */
	private Card getSafeCard(Cards legal, boolean ownTrick) {
		if (debug)
			System.err.println("safeCard: " + legal);

		Suit trump = knowledge.getTrumpSuit();

		Card nine = Card.get(Face.NINE, trump);
		if (legal.contains(nine)) {
			// if possible, play lowest roem-safe card

			Cards lowRoemCards = getLowestRoemCards(legal, false);
			if (!lowRoemCards.isEmpty()) {
				Card lowest = playLowestCard(lowRoemCards);
				if (!lowest.equals(nine))
					return lowest;
			}

			lowRoemCards = getLowestRoemCards(legal, true);
			return playLowestCard(lowRoemCards);
		}

		int trickNo = knowledge.getTrickNo();
		// Same trick-0 nine-lead case as in chooseLastPlayCard, applied when ownTrick is set.
		if (ownTrick && legal.get(0).getSuit() == trump
				&& trickNo == 0 && knowledge.getLeader() == knowledge.getTrickStarter()
				&& knowledge.getLeadCard().getFace() == Face.NINE) {
			return preventRoemInNineJack(legal);
		}

		Card card = playLowestCard(getLowestRoemCards(legal, false));

		if (card.getFace() == Face.TEN)
			// do not play a ten as safe card
			return playLowestCard(getLowestRoemCards(legal, true));
		else
			return card;
	}

	private Card preventRoemInNineJack(Cards legal) {
		Suit trump = knowledge.getTrumpSuit();

		Cards lowRoemCards = getLowestRoemCards(legal, true);

		if (lowRoemCards.hasFace(Face.QUEEN)) {
			if (debug)
				System.err
						.println("preventing later roem in 9/J combo by playing queen now");
			return Card.get(Face.QUEEN, trump);
		}
		if (lowRoemCards.hasFace(Face.KING)) {
			if (debug)
				System.err
						.println("preventing later roem in 9/J combo by playing queen now");
			return Card.get(Face.KING, trump);
		}

		if (debug)
			System.err
					.println("preventing later roem in 9/J combo by playing highest non-roem card from "
							+ lowRoemCards);

		if (lowRoemCards.size() > 1 && getDealerOffset() == 3) {
			Cards tableTrumps = model.getTableCards().filter(trump);
			if (tableTrumps.size() <= 2 || tableTrumps.hasFace(Face.KING)
					|| tableTrumps.hasFace(Face.QUEEN))
				lowRoemCards.removeFace(Face.ACE);
		}

		Card card = getHighestRoemCard(lowRoemCards);

		if (card.getFace() == Face.EIGHT && lowRoemCards.hasFace(Face.SEVEN)) {
			return Card.get(Face.SEVEN, trump);
		} else {
			return card;
		}
	}

	/**
	 * Seats after the starting player, wrapped to 0..3; e.g. seat 1 with starting player 3 gives
	 * (1 - 3 + 4) % 4 = 2.
	 */
	private int getDealerOffset() {
		int dealer = model.getStartingPlayer();
		return (seat - dealer + 4) % 4;
	}

	/**
	 * A single legal card is returned directly. With 2+ trumps remaining, it plays high when
	 * holding the top two and the next seat is short, or with 3+ trumps lacking the top one. It
	 * avoids sacrificing a 10+ point trump, else plays the lowest legal trump.
	 */
	private Card mustTrump() {
		if (debug)
			System.err.println("mustTrump");

		Cards legal = knowledge.getPlayableCards();

		if (legal.size() == 1) {
			return legal.get(0);
		}

		Suit trump = knowledge.getTrumpSuit();
		Cards myTrumps = legal.filter(trump);

		Cards allTrumps = knowledge.getRemainingCards(trump);

		Cards rightTrumps = knowledge.getPossibleCards((seat + 1) % 4).filter(
				trump);

		Card lowestTrump = getLowestTrump(legal);

		if (allTrumps.size() >= 2) {

			Card highestTrump = getHighestRoemCard(allTrumps);
			allTrumps.remove(highestTrump);

			Card highestLeft = getHighestRoemCard(allTrumps);

			if (myTrumps.contains(highestTrump)) {
				if (myTrumps.contains(highestLeft)
						&& (rightTrumps.size() == 1
								|| (rightTrumps.hasFace(Face.KING) && lowestTrump.getFace() == Face.QUEEN))) {
					if (debug)
						System.err
								.println("Play high trump to avoid overtrump");
					return getHighestRoemCard(myTrumps);
				}
			} else {
				if (myTrumps.size() >= 3 && !myTrumps.contains(highestTrump)) {
					if (debug)
						System.err
								.println("we do not have the highest trump, play our highest");
					return getHighestRoemCard(myTrumps);
				}
			}

			Card leadCard = knowledge.getLeadCard();
			Card highest = getHighestRoemCard(myTrumps);
			Card trickTop = knowledge.getWinningCard();
			if (myTrumps.size() == 2
					&& !(leadCard.getSuit() == trump)
					&& KlaverjasRules.beats(highest, trickTop,
							trump)) {
				// With exactly two trumps on a non-trump lead where my highest wins, the other
				// trump is checked; one worth 10+ points that is not the top remaining trump is
				// played so it is not lost later.
				myTrumps.remove(lowestTrump);
				Card lastTrump = myTrumps.get(0);
				if (KlaverjasRules.facePoints(lastTrump.getFace()) >= 10) {
					if (debug)
						System.err
								.println("do not accidentally sacrifice high point trump "
										+ lastTrump);
					Card highest1 = getHighestRoemCard(myTrumps);
					if (!isHighestRemaining(highest1))
						return highest1;
				}
			}
		}

		return lowestTrump;
	}

	/**
	 * Void in the led suit while partner is winning: fattens if partner likely keeps it, else
	 * ruffs when the next seat could add roem above the lead, a cross-ruff is possible, or on
	 * trick 0 with one trump against an ace. Otherwise it signals or returns null.
	 */
	private Card mightTrump(Cards legal) {
		if (debug)
			System.err.println("mightTrump");

		if (partnerProbablyTakesTrick(false)) {
			if (debug)
				System.err.println("partnerProbablyTakesTrick");
			return fattenTrick(legal);
		}

		Suit trump = model.getTrump();
		Cards trumpCards = legal.filter(trump);

		if (!trumpCards.isEmpty()) {
			Card leadCard = knowledge.getLeadCard();
			Suit suit = leadCard.getSuit();

			Cards possibleClosers = knowledge.getPossibleCards((seat + 1) % 4)
					.filter(suit);

			if (debug)
				System.err.println("possibleClosers:" + possibleClosers);

			for (Card card : possibleClosers) {
				if (getRoemGain(card) > 0) {
					if (KlaverjasRules.plainBeats(card.getFace(), leadCard.getFace())) {
						if (debug)
							System.err
									.println("play trump to avoid losing roem trick");
						return mustTrump();
					}
				}
			}

			int trickNo = model.getTrick();
			int tricksLeft = 8 - trickNo;
			Cards remainingTrumps = knowledge.getRemainingCards(trump);

			if (debug)
				System.err.println("remainingTrumps: " + remainingTrumps);

			if (debug)
				System.err.println("tricksLeft: " + tricksLeft);
			// Example: with 4 tricks left, 4 remaining trumps and both opponents unable to hold
			// trump, it ruffs every remaining trick.
			if ((remainingTrumps.size() >= tricksLeft || ((tricksLeft > 3) && (remainingTrumps
					.size() > tricksLeft - 1)))
					&& !knowledge.mayHaveSuit((seat + 1) % 4, trump)
					&& !knowledge.mayHaveSuit((seat + 3) % 4, trump)) {
				if (debug)
					System.err
							.println("Try to cross-ruff all remaining tricks");
				return mustTrump();
			}

			if (trickNo == 0 && trumpCards.size() == 1
					&& possibleClosers.hasFace(Face.ACE)) {
				return mustTrump();
			}
		}

		Cards signalCards = getSignalCards(legal, false);
		if (!signalCards.isEmpty()) {
			return signalCards.get(0);
		}

		return null;
	}

	private boolean opponentsHaveTrumpLeft() {
		return !getOpponentUnseenTrumps().isEmpty();
	}

	/**
	 * If partner probably takes the trick, it adds roem, two sure winners, or points. On trick 0
	 * after a trump lead, the second player has special ace/lowest-trump choices. Otherwise it
	 * wins with a sure trick-taker, preferring roem, or plays safe.
	 */
	private Card followSuit(Cards cards) {
		Suit trump = knowledge.getTrumpSuit();
		if (debug)
			System.err.println("followSuit: " + cards);

		// if team is taking, fatten trick

		if (partnerProbablyTakesTrick(false)) {
			if (debug)
				System.err.println("partner probably takes trick");
			Card nine = Card.get(Face.NINE, trump);
			if (cards.contains(nine)) {
				Cards highRoemCards = getHighRoemCards(cards, false);
				if (!highRoemCards.isEmpty())
					return getHighestCard(highRoemCards);
			}

			Cards legal = new Cards(cards);
			legal.remove(nine);

			Cards highRoemCards = getHighRoemCards(legal, true);
			if (!highRoemCards.isEmpty())
				return getHighestCard(highRoemCards);

			Card takeTwo = tryTakeTwoTricks();
			if (takeTwo != null)
				return takeTwo;

			return fattenTrick(cards);
		}

		Suit suit = cards.get(0).getSuit();

		// Only for the second seat in trick 0 when the hand's leader led trump.
		if (suit == trump && knowledge.getTrickNo() == 0
				&& knowledge.getLeader() == knowledge.getTrickStarter()) {
			Face face = knowledge.getLeadCard().getFace();
			if ((knowledge.getTrickStarter() + 1) % 4 == seat) {
				if (!(face == Face.JACK || face == Face.NINE)) {
					Card ace = Card.get(Face.ACE, trump);
					if (cards.contains(Card
							.get(Face.JACK, trump))
							&& cards.contains(ace)) {
						return ace;
					}
				}

				if (KlaverjasRules.trumpBeats(cards.get(0).getFace(),
						face))
					return getLowestTrump(cards);
			}
		}

		Cards trickTakingCards = getTrickTakingCards(cards, false);

		if (debug)
			System.err.println("trickTakingCards: " + trickTakingCards);

		if (!trickTakingCards.isEmpty()) {
			Cards trickTakingRoemCards = getHighRoemCards(trickTakingCards, true);
			boolean hasRoem = !trickTakingRoemCards.isEmpty();

			if (hasRoem) {
				trickTakingCards = trickTakingRoemCards;
			}

			if (suit == trump) {
				if (isPartnerLast()) {
					Card high = getHighestRoemCard(trickTakingCards);
					Card highest = getHighestRoemCard(knowledge.getRemainingCards(trump));

					if (high.equals(highest)) {
						return high;
					}
				}

				return getLowestTrump(trickTakingCards);
			}

			if (!hasRoem && cards.contains(new Card(Face.ACE, suit))) {
				if (cards.contains(new Card(Face.TEN, suit)))
					return new Card(Face.TEN, suit);

				return new Card(Face.ACE, suit);
			}

			if (debug)
				System.err.println("try highest card from "
						+ trickTakingCards);
			return getHighestCard(trickTakingCards);
		}

		return getSafeCard(cards, true);
	}

	private Card tryTakeTwoTricks() {
		Card winningCard = knowledge.getWinningCard();
		Suit suit = winningCard.getSuit();

		if (suit == knowledge.getTrumpSuit())
			return null;

		Cards myCards = knowledge.getMyCards();
		Cards suitCards = myCards.filter(suit);

		Cards suitUnseen = knowledge.getRemainingCards(suit);
		Card nextHighestCard = getHighestCard(suitUnseen);

		if (!KlaverjasRules.plainBeats(nextHighestCard.getFace(), winningCard.getFace()))
			return null;

		// if next highest card is in my hand, I may be able to collect two
		// tricks
		if (suitCards.contains(nextHighestCard)) {

			suitUnseen.remove(nextHighestCard);
			Card secondHighestCard = getHighestCard(suitUnseen);

			if (suitCards.contains(secondHighestCard)) {
				if (debug)
					System.err.println("Taking this trick with "
							+ nextHighestCard
							+ " because I can also take the next trick with "
							+ secondHighestCard);

				return nextHighestCard;
			}
		}

		return null;
	}

	private boolean isPartnerLast() {
		return (knowledge.getTrickStarter() + 2) % 4 == seat;
	}

	/**
	 * Keeps cards that beat the current winner and that no later seat (partner skipped unless
	 * allowed) can beat. Trumps count against me only while more than one remains, and a seat's
	 * trump beaters are ignored if it can still follow suit.
	 */
	private Cards getTrickTakingCards(Cards legal, boolean allowPartnerCards) {
		Cards result = new Cards();
		Suit trump = knowledge.getTrumpSuit();

		boolean includeTrumps = knowledge.getRemainingCards(trump).size() > 1;

		for (Card card : legal) {
			if (isTakingTrick(card)) {
				Suit suit = card.getSuit();
				if (debug)
					System.err.println("takes trick: " + card);

				// check if anyone can beat this card

				boolean alwaysTakesTrick = true;

				int partnerSeat = (knowledge.getMySeat() + 2) % 4;

				for (int i = (knowledge.getMySeat() + 1) % 4; i != knowledge.getTrickStarter(); i = (i + 1) % 4) {

					if (!allowPartnerCards && i == partnerSeat)
						continue;

					Cards cards = knowledge.getPossibleCards(i);

					Cards suitCards = cards.filter(suit);
					Cards betterCards = getCardsBeatingTrick(i, card, includeTrumps);

					if (!betterCards.isEmpty()) {

						if (betterCards.filter(suit).isEmpty() && !suitCards.isEmpty())
							continue;

						if (debug)
							System.err.println("better cards: " + betterCards
									+ ", " + suitCards.isEmpty());
						alwaysTakesTrick = false;
					}
				}

				if (alwaysTakesTrick)
					result.add(card);
			}
		}

		return result;
	}

	/**
	 * Lists the seat's possible cards that beat the given card; trumps are excluded unless
	 * requested or the card itself is a trump.
	 */
	private Cards getCardsBeatingTrick(int seat2, Card card, boolean includeTrumps) {
		Cards result = new Cards();

		Suit trump = knowledge.getTrumpSuit();

		if (card.getSuit() == trump)
			includeTrumps = true;

		Cards cards = knowledge.getPossibleCards(seat2);

		for (Card card2 : cards) {
			if (!includeTrumps && card2.getSuit() == trump)
				continue;

			if (KlaverjasRules.beats(card2, card, trump)) {
				result.add(card2);
			}

		}

		return result;
	}

	/**
	 * Partner winning with a jack or nine of trump, or an ace or ten of a plain suit, counts as
	 * taken. Otherwise the next seat must be unable to trump (or forSafeCard) and void or unable
	 * to beat it, or unable to overtrump a trump winner.
	 */
	private boolean partnerProbablyTakesTrick(boolean forSafeCard) {
		if (isPartnerWinning()) {
			if (isLastPlayerInTrick()) {
				return true;
			}

			Card trickTop = knowledge.getWinningCard();
			Face trickFace = trickTop.getFace();
			Suit trickSuit = trickTop.getSuit();
			Suit trump = knowledge.getTrumpSuit();

			if (trickTop.getSuit() == trump) {
				if (trickFace == Face.JACK || trickFace == Face.NINE) {
					return true;
				}
			} else {
				if (trickFace == Face.ACE || trickFace == Face.TEN) {
					return true;
				}
			}

			int rightSeat = (seat + 1) % 4;
			Cards rightCards = knowledge.getPossibleCards(rightSeat);
			if (!rightCards.hasSuit(trump) || forSafeCard) {
				if (!rightCards.hasSuit(trickSuit)) {
					return true;
				}

				if (getCardsBeatingTrick(rightSeat, trickTop, false).isEmpty())
					return true;
			}

			return trickSuit == trump && getTrumpsAtLeast(trickFace, rightCards)
					.isEmpty();

		}
		return false;
	}

	/**
	 * Compares side parity of the winning seat with the current seat, which is my own seat when
	 * deciding.
	 */
	private boolean isPartnerWinning() {
		return (knowledge.getWinningSeat())
				% 2 == knowledge.getCurrentSeat() % 2;
	}

	private boolean isLastPlayerInTrick() {
		return (knowledge.getCurrentSeat() + 1) % 4 == knowledge.getTrickStarter();
	}

	/**
	 * Keeps trumps whose face trumpBeats the given face; non-trumps are dropped.
	 */
	private Cards getTrumpsAtLeast(Face trickFace, Cards cards) {
		Suit trump = knowledge.getTrumpSuit();
		Cards result = new Cards();
		for (Card card : cards) {
			if (card.getSuit() != trump)
				continue;
			if (KlaverjasRules.trumpBeats(card.getFace(), trickFace)) {
				result.add(card);
			}
		}
		return result;
	}

	private boolean hasCard(Face face, Suit suit) {
		Cards cards = knowledge.getMyCards();
		return cards.contains(new Card(face, suit));
	}

	/**
	 * Replaces the current result whenever it plainBeats the candidate, leaving the plain-order
	 * lowest; null on empty input.
	 */
	private Card getLowestPlainCard(Cards cards) {
		Card result = null;

		for (Card card : cards) {
			if (result == null
					|| KlaverjasRules.plainBeats(result.getFace(), card.getFace())) {
				result = card;
			}
		}

		return result;
	}

	/**
	 * Find a suit to play into where the partner has the fewest possible cards
	 * and play the lowest card from that suit.
	 * 
	 * @param legal
	 *            Legal cards.
	 * @return Selected card.
	 */

	private Card playIntoWeakestSuit(Cards legal) {
		Cards partnerCards = knowledge.getPossibleCards((seat + 2) % 4);
		Suit trump = knowledge.getTrumpSuit();
		Suit weakestSuit = null;
		int weakest = 5;

		for (Suit suit : Suit.values()) {
			if (suit == trump)
				continue;
			Cards partnerSuitCards = partnerCards.filter(suit);

			if (partnerSuitCards.size() < weakest) {
				weakestSuit = suit;
				weakest = partnerSuitCards.size();
			}
		}

		if (weakestSuit != null) {
			Cards mySuitCards = knowledge.getMyCards().filter(weakestSuit);

			if (!mySuitCards.isEmpty()) {
				return playLowestCard(mySuitCards);
			}
		}

		return null;
	}

	/**
	 * Picks a low non-trump lead, avoiding a card that would leave a lone ten, and preferring
	 * suits that are not sure. It falls back to the lowest trump when only trumps are legal.
	 */
	private Card findLowestLeadCard(Cards legal) {
		if (debug)
			System.err.println("Find lowest card to lead from " + legal);

		Suit trump = knowledge.getTrumpSuit();
		Card curCard = null;
		boolean curCardSoloTen = false;

		Suit curCardSuit = null;

		Cards myCards = knowledge.getMyCards();

		for (Card card : legal) {

			Suit suit = card.getSuit();
			if (suit == trump)
				continue;

			boolean soloTen = hasOnlyTenLeft(myCards, card);

			if (curCard != null
					&& (!curCardSoloTen || soloTen || card.getFace() == Face.TEN)) {
				if (curCard.getFace() != Face.TEN && soloTen && !curCardSoloTen)
					continue;

				// prefer suits that are not sure
				if (knowledge.isSureSuit(curCardSuit)) {
					if (knowledge.isSureSuit(suit)
							&& !KlaverjasRules.plainBeats(curCard.getFace(), card.getFace())) {
						continue;
					}
				} else {
					if (knowledge.isSureSuit(suit)) {
						continue;
					}
					if (!KlaverjasRules.plainBeats(curCard.getFace(), card.getFace())) {
						continue;
					}
				}
			}

			curCard = card;
			curCardSuit = suit;
			curCardSoloTen = soloTen;
		}

		if (curCard == null)
			curCard = getLowestTrump(legal);

		return curCard;
	}

	/**
	 * True when removing this card from its suit leaves exactly one card, the ten.
	 */
	private boolean hasOnlyTenLeft(Cards myCards, Card card) {
		Cards suitCards = myCards.filter(card.getSuit());
		suitCards.remove(card);
		return suitCards.size() == 1
				&& suitCards.get(0).getFace() == Face.TEN;
	}

	/**
	 * Skips trumps and treats an ace or a card guarding a lone ten as costly, so those are taken
	 * only when nothing cheaper exists; with no non-trump at all, the lowest trump is returned.
	 */
	private Card playLowestCard(Cards mustNotTrump) {
		if (debug)
			System.err.println("Just play lowest card from " + mustNotTrump);

		Suit trump = knowledge.getTrumpSuit();
		Card bestCard = null;
		boolean bestSoloTen = false;
		Cards myCards = knowledge.getMyCards();

		for (Card card : mustNotTrump) {

			if (debug)
				System.err.println("trying " + card);
			if (card.getSuit() == trump) {
				if (debug)
					System.err.println("  skipping trump");
				continue;
			}

			boolean soloTen = hasOnlyTenLeft(myCards, card) || card.getFace() == Face.ACE;

			if (debug)
				System.err.println("  soloTen: " + soloTen);

			if (bestCard != null
					&& (!bestSoloTen || soloTen || card.getFace() == Face.TEN)) {

				// only allow solo ace when really desperate
				if (card.getFace() == Face.ACE) {
					if (debug)
						System.err.println("  skipping ace");
					continue;
				}

				if (bestCard.getFace() != Face.TEN
						&& !bestSoloTen
						&& soloTen) {
					if (debug)
						System.err.println("  skipping solo ten");
					continue;
				}

				if (!KlaverjasRules.plainBeats(bestCard.getFace(), card.getFace()))
					continue;

				if (debug)
					System.err.println("  new best because lowest face");
			} else if (debug) {
				System.err.println("  new best because not solo ten");
			}

			bestCard = card;
			bestSoloTen = soloTen;
		}

		if (bestCard == null)
			bestCard = getLowestTrump(mustNotTrump);

		return bestCard;
	}

	/**
	 * Lowest by trumpBeats order among the trump cards; null when none is a trump.
	 */
	private Card getLowestTrump(Cards legal) {
		Card lowestCard = null;
		Suit trump = knowledge.getTrumpSuit();

		for (Card card : legal) {
			if (card.getSuit() != trump)
				continue;

			if (lowestCard == null
					|| KlaverjasRules.trumpBeats(
							lowestCard.getFace(), card.getFace()))
				lowestCard = card;
		}

		if (debug)
			System.err.println("getLowestTrump: " + legal + ", trump=" + trump
					+ ", result: " + lowestCard);

		return lowestCard;
	}

	/**
	 * Keeps the cards adding the least roem now, breaking ties by the roem the rest of the trick
	 * might add. Uncontrolled mode ignores that future roem, and third seat in controlled mode
	 * uses its own routine.
	 */
	private Cards getLowestRoemCards(Cards legal, boolean makeUncontrolled) {
		if (!makeUncontrolled && (seat - knowledge.getTrickStarter() + 4) % 4 == 2) {
			return getLowRoemCardsThirdSeat(legal);
		}

		Cards bestCards = new Cards();
		int lowestRoemGain = Integer.MAX_VALUE;
		int lowestRoemTrickValue = makeUncontrolled ? 0 : Integer.MAX_VALUE;

		for (Card card : legal) {
			int roemGain = getRoemGain(card);
			int roemTrickValue = makeUncontrolled ? 0
					: getRoemTrickValue(card, null);

			if (roemGain < lowestRoemGain
					|| (roemGain == lowestRoemGain && roemTrickValue < lowestRoemTrickValue)) {

				bestCards.clear();
				bestCards.add(card);
				lowestRoemGain = roemGain;
				lowestRoemTrickValue = roemTrickValue;

			} else if (roemGain == lowestRoemGain
					&& lowestRoemTrickValue == roemTrickValue) {
				bestCards.add(card);
			}

		}

		if (debug)
			System.err.println("getLowRoemCards of " + legal + " ("
					+ makeUncontrolled + "): " + bestCards);

		return bestCards;
	}

	private Cards getLowRoemCardsThirdSeat(Cards legal) {
		if (KlaverjasBot.debug)
			System.err.println("getLowRoemThirdSeatConsideringTrickTaking: "
					+ legal);

		Cards bestCards = new Cards();

		int winningSeat = knowledge.getWinningSeat();

		Card other = knowledge.getWinningCard();

		Suit trump = knowledge.getTrumpSuit();

		int lowestRoemGain = Integer.MAX_VALUE;
		int lowRoemTrickValue = Integer.MAX_VALUE;
		boolean lowestRoemCardTop = false;

		for (Card myCard : legal) {

			Card trick = (KlaverjasRules.beats(myCard, other, trump)) ? myCard
					: winningSeat % 2 == seat % 2 ? other : Card.get(Face.SEVEN, other.getSuit());

			int roemGain = getRoemGain(myCard);

			int roemTrickValue = maxRoemAfter(myCard, trick);
			boolean cardIsTop = isHighestRemaining(myCard);

			if (KlaverjasBot.debug)
				System.err.println("cardIsTop " + myCard + ": " + cardIsTop);
			if (roemGain >= lowestRoemGain
					&& (roemGain != lowestRoemGain || roemTrickValue >= lowRoemTrickValue
							|| cardIsTop && !lowestRoemCardTop)
					&& (cardIsTop || !lowestRoemCardTop)) {
				if (roemGain == lowestRoemGain && lowRoemTrickValue == roemTrickValue
						&& (!cardIsTop || lowestRoemCardTop))
					bestCards.add(myCard);
				continue;
			}

			if (KlaverjasBot.debug)
				System.err.println("new best low roem card: " + myCard);

			bestCards.clear();
			bestCards.add(myCard);

			lowRoemTrickValue = roemTrickValue;
			lowestRoemGain = roemGain;
			lowestRoemCardTop = cardIsTop;
		}

		if (KlaverjasBot.debug)
			System.err.println("getIndirectLowRoemCardsConsideringTrickTaking of "
					+ legal + ": " + bestCards);

		return bestCards;
	}

	/**
	 * Compares faces with the top remaining card of the suit, using trump order for the trump suit
	 * and plain order otherwise.
	 */
	private boolean isHighestRemaining(Card myCard) {
		Suit suit = myCard.getSuit();
		Cards unseen = knowledge.getRemainingCards(suit);
		Card high = suit == model.getTrump() ? getHighestRoemCard(unseen) : getHighestCard(unseen);

		return myCard.getFace() == high.getFace();
	}

	/**
	 * Collects the possible suit cards of the seats still to play after me, up to but excluding
	 * the starter.
	 */
	private Cards getRemainingCardsOfSuit(Suit suit) {
		int leader = knowledge.getTrickStarter();
		int currentSeat = knowledge.getCurrentSeat();

		Cards result = new Cards();
		for (int i = currentSeat + 1; (i % 4) != leader; i++) {
			result.addAll(knowledge.getPossibleCards(i % 4).filter(suit));
		}
		return result;
	}

	/**
	 * Returns the cards with the largest positive immediate roem. Uncontrolled mode also considers
	 * roem others might add, while keeping a plain ten when opponents lack trump or the suit still
	 * has many cards out.
	 */
	private Cards getHighRoemCards(Cards legal, boolean makeUncontrolled) {
		if (debug)
			System.err.println("getHighRoemCards: " + legal);
		Cards bestCards = new Cards();

		int bestRoemGain = 0;
		int trickValue = 0;

		Suit trump = knowledge.getTrumpSuit();

		for (Card card : legal) {
			int roemGain = getRoemGain(card);
			if (roemGain > 0) {
				if (roemGain > bestRoemGain) {
					bestCards.clear();
					bestCards.add(card);
					bestRoemGain = roemGain;
				} else if (roemGain == bestRoemGain) {
					bestCards.add(card);
				}
			} else if (makeUncontrolled && bestRoemGain == 0) {

				if (debug)
					System.err.println("contemplating playing " + card
							+ " for possible roem");
				knowledge.getWinningCard();

				if (card.getSuit() != trump
						&& card.getFace() == Face.TEN) {
					if (!opponentsHaveTrumpLeft()) {
						if (debug)
							System.err
									.println("opponents have no more trump left, keep possible trick winning ten");
						continue;
					}

					if (!legal.hasFace(Face.KING)) {
						Cards availableUnseenCards = knowledge.getRemainingCards(card.getSuit());
						if (availableUnseenCards.size() >= 3
								&& (availableUnseenCards.hasFace(Face.KING) || !legal.hasFace(Face.QUEEN))) {
							if (debug)
								System.err
										.println("a lot of cards in this suit remaining, keep possible trick winning ten");
							continue;
						}
					}
				}

				int value = getRoemTrickValue(card, null);
				if (value > 0) {
					if (value > trickValue) {
						bestCards.clear();
						bestCards.add(card);
						trickValue = value;
					} else if (value == trickValue) {
						bestCards.add(card);
					}
				}
			}
		}

		if (debug)
			System.err.println("result: " + bestCards);

		return bestCards;
	}

	/**
	 * Starts from a full deck and removes every past trick and every non-null card on the table.
	 */
	private Cards getUnplayedCards() {
		Cards unplayed = Cards.createDeck();

		int trick = model.getTrick();

		for (int i = 0; i < trick; i++) {
			unplayed.removeAll(model.getPastTrick(i));
		}

		for (Card card : model.getTableCards()) {
			if (card != null)
				unplayed.remove(card);
		}

		return unplayed;
	}

	/**
	 * Roem this card adds to the cards already on the table this trick.
	 */
	private int getRoemGain(Card card) {
		return calculateRoemDelta(getCardsPlayedThisTrick(), card);
	}

	/**
	 * Reads the table cards from the starter up to, but not including, the current seat.
	 */
	private Cards getCardsPlayedThisTrick() {
		int firstPlayer = knowledge.getTrickStarter();
		int lastPlayer = knowledge.getCurrentSeat();
		Cards trickCards = new Cards();
		for (int i = firstPlayer; i != lastPlayer; i = (i + 1) % 4) {
			trickCards.add(knowledge.getTableCard(i));
		}
		return trickCards;
	}

	/**
	 * Meld score with the card minus without it, each adding 19 when MeldScorer reports a trump
	 * marriage; the input set is copied, so the caller's cards stay unchanged.
	 */
	private int calculateRoemDelta(Cards trickCards, Card card) {
		Suit trump = knowledge.getTrumpSuit();
		int roemBeforeCard = scoreCounter.scoreMelds(trickCards);
		boolean marriageBeforeCard = scoreCounter.hasMarriage(trickCards, trump);
		if (marriageBeforeCard)
			roemBeforeCard += 19;

		trickCards = new Cards(trickCards);
		trickCards.add(card);

		int roemAfterCard = scoreCounter.scoreMelds(trickCards);
		boolean marriageAfterCard = scoreCounter.hasMarriage(trickCards, trump);
		if (marriageAfterCard)
			roemAfterCard += 19;

		return roemAfterCard - roemBeforeCard;
	}

	/**
	 * For a card of the led suit, the largest roem it adds when any later seat's possible card
	 * that does not beat the given trick card joins the trick; 0 for other suits.
	 */
	private int maxRoemAfter(Card card, Card playedCard) {

		Suit suit = card.getSuit();
		Suit trickSuit = knowledge.getLeadCard().getSuit();

		if (suit != trickSuit)
			return 0;

		Cards possibleCards = getRemainingCardsOfSuit(card.getSuit());

		Suit trump = knowledge.getTrumpSuit();
		int maxRoem = 0;

		for (Card possibleCard : possibleCards) {
			if (playedCard != null
					&& !(possibleCard.getSuit() == playedCard.getSuit() || possibleCard
							.getSuit() == trump)) {
				continue;
			}
			if (playedCard != null
					&& KlaverjasRules.beats(playedCard, possibleCard, trump)) {
				continue;
			}

			Cards trickCards = getCardsPlayedThisTrick();
			trickCards.add(possibleCard);

			int roem = calculateRoemDelta(trickCards, card);
			maxRoem = Math.max(maxRoem, roem);
		}

		return maxRoem;
	}

	/** Return the roem that I might be able to take this trick. */

	private int getRoemTrickValue(Card card, Card nextCard) {
		Suit trickSuit = knowledge.getLeadCard().getSuit();
		if (card.getSuit() != trickSuit)
			return 0;

		int firstPlayer = (knowledge.getCurrentSeat() + 1) % 4;

		Cards trickCards = getCardsPlayedThisTrick();
		return searchRoem(firstPlayer, trickCards, card, nextCard);
	}

	/**
	 * Each seat either adds one of its possible cards of the card's suit (excluding nextCard) or
	 * adds nothing. The maximum roem over all branches is returned once the recursion reaches the
	 * starter.
	 */
	private int searchRoem(int player, Cards trickCards, Card card, Card nextCard) {
		if (player == knowledge.getTrickStarter()) {
			return calculateRoemDelta(trickCards, card);
		}

		int max = 0;

		int nextPlayer = (player + 1) % 4;

		Cards cards = knowledge.getPossibleCards(player);

		Cards cards2 = cards.filter(card.getSuit());
		cards2.remove(nextCard);

		if (!cards2.isEmpty()) {
			Cards trickCards2 = new Cards(trickCards);

			for (Card card2 : cards2) {
				trickCards2.add(card2);
				int roem = searchRoem(nextPlayer, trickCards2, card, nextCard);
				max = Math.max(max, roem);
				trickCards2.remove(card2);
			}
		}

		int skipRoem = searchRoem(nextPlayer, trickCards, card, nextCard);

		return Math.max(max, skipRoem);
	}

	/**
	 * Highest in plain order; on a tie the later card wins, and null is returned for empty input.
	 */
	public static Card getHighestCard(Cards legal) {
		Card high = null;
		for (Card card : legal) {
			if (high != null && !KlaverjasRules.plainBeats(card.getFace(), high.getFace()))
				continue;
			high = card;
		}
		if (debug)
			System.err.println("getHighestCard " + legal + "=" + high);
		return high;
	}

	/**
	 * Like getHighestCard but ordered by trumpBeats, for trump sets.
	 */
	private Card getHighestRoemCard(Cards legal) {
		Card high = null;
		for (Card card : legal) {
			if (high != null && !KlaverjasRules.trumpBeats(card.getFace(), high.getFace()))
				continue;
			high = card;
		}
		if (debug)
			System.err.println("getHighestCard " + legal + "=" + high);
		return high;
	}

	/**
	 * True when the card would beat the trick's current winner under the trump suit.
	 */
	private boolean isTakingTrick(Card card) {
		return KlaverjasRules.beats(card, knowledge.getWinningCard(), knowledge.getTrumpSuit());
	}

	/**
	 * Currently always returns false, and the value is passed to PlayCard.
	 */
	private boolean shouldNotSignal() {
		return false;
	}

	/**
	 * Keeps no per-game state beyond what updateKnowledge rebuilds, so nothing is cleared here.
	 */
	@Override
	public void reset() {
	}

}
