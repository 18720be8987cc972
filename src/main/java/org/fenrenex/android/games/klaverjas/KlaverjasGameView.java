/*
 * Draws a Klaverjas game held by the model on the table as seat 0 sees it, and turns the player's
 * answers into calls on the MoveListener given by setInputHandler. The show methods put a question
 * in a dialog, one at a time through ask, whose buttons call that listener. The move methods
 * (playCard, selectTrump, acceptTrump, acceptDouble, acceptHandMeld) only animate a move any seat
 * made and return null. Shared state is the per-team points, the open prompt and landed, the time
 * the last played card reaches the trick, which showRoundEnd waits for before clearing it. destroy
 * drops posted work and the open dialog, and the question callbacks use the listener directly, so
 * it has to be set before the first question.
 */
package org.fenrenex.android.games.klaverjas;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.EnumSet;
import java.util.function.Consumer;

import org.fenrenex.android.activity.FenreNexActivity;
import org.fenrenex.android.card.CardPanel;
import org.fenrenex.android.card.CardSpot;
import org.fenrenex.android.card.CardSprite;
import org.fenrenex.android.card.CardTableView;
import org.fenrenex.android.card.SuitDialog;
import org.fenrenex.android.games.klaverjas.core.R;
import org.fenrenex.android.option.Options;
import org.fenrenex.card.Card;
import org.fenrenex.card.CardLocation;
import org.fenrenex.card.Cards;
import org.fenrenex.card.ContainerId;
import org.fenrenex.card.Face;
import org.fenrenex.card.Suit;
import org.fenrenex.game.PlayerInfo;
import org.fenrenex.game.move.Move;
import org.fenrenex.game.move.MoveResult;
import org.fenrenex.game.viewer.Viewer;
import org.fenrenex.games.card.klaverjas.KlaverjasModel;
import org.fenrenex.games.card.klaverjas.KlaverjasState;
import org.fenrenex.games.card.klaverjas.TrumpLevel;
import org.fenrenex.games.card.klaverjas.ai.KlaverjasBot;
import org.fenrenex.games.card.klaverjas.controller.KlaverjasView;
import org.fenrenex.games.card.klaverjas.controller.MoveListener;
import org.fenrenex.games.card.klaverjas.move.PlayCard;
import org.fenrenex.games.card.klaverjas.move.SelectTrump;
import org.fenrenex.settings.GameSettings;

/**
 * Shows a Klaverjas game on a KlaverjasTableView from seat 0: the hands, tricks, trump, points
 * and scores, and asks the player for trump and cards. Each applied move is animated on the table.
 */
public class KlaverjasGameView implements KlaverjasView, Viewer {

	/**
	 * Source of strings, resources and the context of every dialog.
	 */
	private final FenreNexActivity activity;

	/**
	 * Gives the round delay and the message duration, read anew on each use.
	 */
	private final Options options;

	/**
	 * Read for trump, state, turn, card counts, meld and scores; this class only reads it.
	 */
	private final KlaverjasModel model;

	/**
	 * Made in the constructor with no attributes; every drawing call goes to it.
	 */
	private final KlaverjasTableView table;

	/** Holds the table and brings a seat's hand into focus. */
	private final CardPanel<KlaverjasTableView> panel;

	/**
	 * Runs delayed work on the main thread: asking trump again and clearing a finished trick;
	 * destroy removes all of it.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * Card points of team 0 and team 1, set by setPoints and reread from the public model by
	 * showDouble.
	 */
	private final int[] points = new int[2];

	/**
	 * Receives the player's answers; while null, the drop filter refuses every card.
	 */
	private MoveListener inputHandler;

	/**
	 * The dialog shown now, so that ask can dismiss it before showing the next.
	 */
	private Dialog prompt;

	/**
	 * Made on the first hint for seat 0 and reused after that.
	 */
	private KlaverjasBot adviser;

	/**
	 * Decoded on first use and then kept.
	 */
	private Bitmap overlayBitmap;

	/**
	 * When false, ask and highlightCard return at once, so no question is shown.
	 */
	private boolean interactive = true;

	/** When the card played last lands on the table. */
	private long landed;

	public KlaverjasGameView(FenreNexActivity activity, Options options, GameSettings settings,
			KlaverjasModel model) {
		this.activity = activity;
		this.options = options;
		this.model = model;
		table = new KlaverjasTableView(activity, null);
		panel = new CardPanel<KlaverjasTableView>(activity, settings, table);
		// A card dropped on the table is played; an illegal one goes back to the hand.
		table.setFilter(new CardTableView.SlotFilter() {
			@Override
			public boolean allows(int index) {
				// The card at the dropped slot of seat 0's hand, with its stuk flag, goes to the
				// listener, whose answer decides whether the drop stands.
				Card card = table.getHand(0).getCard(index);
				return inputHandler != null && inputHandler.playCard(index, card, isStuk(card));
			}
		});
	}

	public KlaverjasTableView getTableView() {
		return table;
	}

	/**
	 * The panel holds the table, so the panel is what a screen adds to its layout.
	 */
	public CardPanel<KlaverjasTableView> getPanel() {
		return panel;
	}

	/**
	 * The image the play hint draws from the hand to the table.
	 */
	public Bitmap getOverlayBitmap() {
		// Decoded once: the overlay asks for it on every frame it draws.
		if (overlayBitmap == null)
			overlayBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.g4a_droid);
		return overlayBitmap;
	}

	/**
	 * A view that only shows: it asks nothing, as for a replay.
	 */
	public void setInteractive(boolean interactive) {
		this.interactive = interactive;
	}

	/**
	 * True only for the king or queen of trump while seat 0 still holds an unmelded stuk: with
	 * hearts trump, the queen of hearts counts and the queen of spades does not.
	 */
	private boolean isStuk(Card card) {
		return card.getSuit() == model.getTrump() && model.isUnmeldedStuk(0)
				&& (card.getFace() == Face.KING || card.getFace() == Face.QUEEN);
	}

	/**
	 * What a robot would do in the player's place, or null when it is not the player's turn.
	 */
	public Move getHint() {
		KlaverjasState state = model.getState();
		// Even on seat 0's turn, the double and hand-meld questions get no hint.
		if (model.getCurrentPlayer() != 0 || state == KlaverjasState.ACCEPT_DOUBLE
				|| state == KlaverjasState.ACCEPT_HAND_MELD)
			return null;
		if (adviser == null)
			adviser = new KlaverjasBot(model, 0, 2);
		return adviser.nextMove();
	}

	/**
	 * Shows the card a robot would play; false when there is no such card.
	 */
	public boolean showHint() {
		// Only a card is shown: outside PLAY no hint is asked, and a trump choice fails the
		// PlayCard check.
		Move hint = model.getState() == KlaverjasState.PLAY ? getHint() : null;
		if (!(hint instanceof PlayCard))
			return false;
		// The overlay stays until the next card is played, as playCard clears it.
		table.setOverlay(new PlayCardOverlay(this, (PlayCard) hint));
		return true;
	}

	private CardLocation handSlot(int seat, int index) {
		// A hand slot as a card location, the start of a play animation and the place removed
		// after it.
		return new CardLocation((ContainerId) table.getHand(seat).getHandId(), index);
	}

	private CardSpot trickSpot(int seat) {
		return table.getTrickArea(seat);
	}

	private void ask(Dialog dialog) {
		// A non-interactive view shows nothing, so the question is left unanswered here.
		if (!interactive)
			return;
		if (prompt != null)
			prompt.dismiss();
		prompt = dialog;
		dialog.show();
	}

	@Override
	public void setPoints(int team, int points) {
		this.points[team] = points;
		// Both teams are redrawn together, so an update for one team shows the other's last value
		// with it; meld comes from the model.
		table.showPoints(this.points[0], model.getTeamMeld(0), this.points[1], model.getTeamMeld(1));
	}

	@Override
	public void showPlayedCard(int player, int value, Card maxCard, int handStukPlayer) {
		// A negative player shows no card bonus. Example: player 2 with handStukPlayer 2 shows one
		// bonus with stuk; player 2 with handStukPlayer 1 shows 2's value without stuk and a
		// zero-value stuk for seat 1.
		if (player >= 0)
			table.showBonus(player, value, player == handStukPlayer);
		if (handStukPlayer >= 0 && handStukPlayer != player)
			table.showBonus(handStukPlayer, 0, true);
	}

	@Override
	public void setTrickCard(int seat, Card card) {
		// Placed at once, without the animation playCard uses.
		table.placeCard(trickSpot(seat).getSpot(), card);
	}

	@Override
	public void highlightCard(final int handMeld, Card meldCard, final boolean hasStuk) {
		if (!interactive)
			return;
		// With nothing to declare the answer is given at once.
		if (handMeld == 0 && !hasStuk) {
			inputHandler.acceptHandMeld(false, false);
			return;
		}
		// The meld card is lifted from the hand while the player chooses what to declare.
		final int index = table.getHand(0).getCards().indexOf(meldCard);
		if (index >= 0) {
			CardSprite sprite = table.getHand(0).getSprite(index);
			// Lifted by a fifth of the card height above its home position.
			sprite.setPosition(sprite.getHomePosition().x,
					sprite.getHomePosition().y - table.getCardImages().getCardHeight() / 5);
			sprite.setOpacity(255);
			table.invalidate();
		}
		String roem = activity.getString(R.string.meldRoem, handMeld);
		String stuk = activity.getString(R.string.meldStuk);
		// One item for the meld and one for the stuk, as far as held; all ticked at first.
		String[] items = handMeld == 0 ? new String[] { stuk }
				: hasStuk ? new String[] { roem, stuk } : new String[] { roem };
		final boolean[] declare = items.length == 2 ? new boolean[] { true, true } : new boolean[] { true };
		ask(new AlertDialog.Builder(activity).setTitle(R.string.meldQuestion).setCancelable(false)
				.setMultiChoiceItems(items, declare, new DialogInterface.OnMultiChoiceClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which, boolean checked) {
						declare[which] = checked;
					}
				})
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (index >= 0)
							table.animateReturn(table.getHand(0), index);
						// The meld answer is declare[0] only when there is a meld; the stuk answer
						// is always the last item, so with one item that entry serves whichever
						// was asked.
						inputHandler.acceptHandMeld(handMeld > 0 && declare[0],
								hasStuk && declare[declare.length - 1]);
					}
				}).create());
	}

	@Override
	public void setTrump(int seat, Suit trump, TrumpLevel level) {
		table.setTrump(seat, trump, false, level);
	}

	@Override
	public void setPlayerInfo(int seat, PlayerInfo playerInfo) {
		// The seat's hand shows the player's name as its status text.
		table.getHand(seat).setStatusText(playerInfo.getName());
	}

	@Override
	public void setActivePlayer(int seat, boolean scrollToView) {
		// Scrolling to a seat goes through the panel; otherwise only the table is told.
		if (scrollToView)
			panel.focusHand(seat);
		else
			table.focusHand(seat);
	}

	@Override
	public void setHand(Cards hand) {
		table.setHandCards(0, new Cards(hand));
		// Seats 1 to 3 get face-down cards, as many as the model says each holds.
		for (int seat = 1; seat < 4; seat++) {
			Cards backs = new Cards();
			for (int i = 0; i < model.getCardCount(seat); i++)
				backs.add(Card.BACK);
			table.setHandCards(seat, backs);
		}
	}

	@Override
	public void setInputHandler(MoveListener inputHandler) {
		this.inputHandler = inputHandler;
	}

	@Override
	public void showDouble(int seat, int meld) {
		// A zero meld shows no bonus.
		if (meld > 0)
			table.showBonus(seat, meld, false);
		// The points come from the public model here, not from earlier setPoints calls.
		for (int team = 0; team < 2; team++)
			points[team] = model.getPublicModel().getPointsInGame(team);
		table.showPoints(points[0], model.getTeamMeld(0), points[1], model.getTeamMeld(1));
	}

	@Override
	public void setGameActive(boolean active) {
		// Only the end of a game is shown; becoming active draws nothing.
		if (active)
			return;
		// A pit is checked before a down team; either is shown at the trump maker's seat.
		if (model.getPublicModel().isPit())
			table.showSlam(model.getTrumpMaker());
		else if (model.getPublicModel().getDownTeam() >= 0)
			table.showDown(model.getTrumpMaker());
		setScore(0, model.getScore(0));
		setScore(1, model.getScore(1));
	}

	@Override
	public void setDealer(int seat) {
		// A new deal starts from empty trump and hands before the starter is shown.
		table.resetTrump();
		table.resetHands();
		table.showTrumpStarter(seat);
	}

	@Override
	public void setScore(int team, int score) {
		table.setTeamScore(team, score);
	}

	@Override
	public void showAcceptTrump() {
		// The answer of the dialog goes straight to the listener.
		ask(new AcceptTrumpDialog(activity, model.getSelectableTrump(), new Consumer<Boolean>() {
			@Override
			public void accept(Boolean accept) {
				inputHandler.acceptTrump(accept);
			}
		}));
	}

	@Override
	public void showSelectTrump() {
		SuitDialog dialog = new SuitDialog(activity, activity.getString(R.string.selectTrumpTitle), new SuitDialog.SuitListener() {
			@Override
			public void onSuitSelected(Suit suit) {
				// This dialog has closed, so a new ask must not dismiss it again.
				prompt = null;
				// A null suit sends nothing to the listener.
				if (suit != null)
					inputHandler.selectTrump(suit);
				// Trump must be chosen: the question stays until a suit is taken.
				if (model.getState() == KlaverjasState.SELECT_TRUMP && model.getCurrentPlayer() == 0)
					handler.post(new Runnable() {
						@Override
						public void run() {
							showSelectTrump();
						}
					});
			}
		}) {
			@Override
			protected Suit getHintSuit() {
				// The suit whose SelectTrump move equals the robot's hint; null when the hint is
				// no trump choice, as when getHint gives null.
				Move hint = getHint();
				for (Suit suit : Suit.values())
					if (new SelectTrump(suit).equals(hint))
						return suit;
				return null;
			}
		};
		// The offered trump that everyone refused may not be chosen.
		if (model.getSelectableTrump() != null)
			dialog.setSuitsEnabled(EnumSet.of(model.getSelectableTrump()));
		ask(dialog);
	}

	@Override
	public void showAcceptDouble() {
		// The question names the level asked for, the one above the current level.
		String question = activity.getString(R.string.kraakQuestion,
				activity.getString(KlaverjasTableView.levelLabel(model.getTrumpLevel().next())));
		ask(new AlertDialog.Builder(activity).setMessage(question).setCancelable(false)
				.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Yes and no go to the listener as true and false.
						inputHandler.acceptDouble(true);
					}
				})
				.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						inputHandler.acceptDouble(false);
					}
				}).create());
	}

	@Override
	public void showPlay() {
		table.dropPending();
	}

	@Override
	public void showAcceptHandMeld() {
	}

	@Override
	public void showRoundEnd() {
		// Once its last card has landed, the trick stays for the round delay; then it is cleared
		// and play goes on.
		handler.postAtTime(new Runnable() {
			@Override
			public void run() {
				table.clearTrick();
				inputHandler.cancel();
			}
		}, Math.max(landed, SystemClock.uptimeMillis()) + options.getRoundDelayMillis());
	}

	@Override
	public void destroy() {
		// Removes a pending trick clear and a pending trump question.
		handler.removeCallbacksAndMessages(null);
		if (prompt != null)
			prompt.dismiss();
	}

	@Override
	public MoveResult playCard(int seat, int slot, Card card, boolean stuk) {
		// Any played card ends the hint overlay.
		table.setOverlay(null);
		// landed keeps the latest arrival over all cards: now 2000 with a 400 ms move gives 2400,
		// unless an earlier card lands later.
		landed = Math.max(landed, SystemClock.uptimeMillis()
				+ table.moveCardAnimated(card, handSlot(seat, slot), trickSpot(seat).getSpot(), false, null));
		table.removeCard(handSlot(seat, slot));
		if (stuk)
			table.showBonus(seat, 0, true);
		// Every move method here returns null.
		return null;
	}

	@Override
	public MoveResult acceptHandMeld(int seat, int roem, boolean meld, boolean stuk) {
		// The meld value shows only when declared, else 0.
		table.showBonus(seat, meld ? roem : 0, stuk);
		return null;
	}

	@Override
	public MoveResult selectTrump(int seat, Suit trump) {
		table.announceTrump(seat, trump);
		return null;
	}

	@Override
	public MoveResult acceptTrump(int seat, boolean accept, Suit suit) {
		// A refusal shows the pass message for the options' message duration.
		if (accept)
			table.announceTrump(seat, suit);
		else
			table.getHand(seat).showMessage(activity.getString(R.string.pass), Color.WHITE,
					options.getMessageDuration());
		return null;
	}

	@Override
	public MoveResult acceptDouble(int seat, boolean accept) {
		// The level shown is the model's current one.
		if (accept)
			table.setTrumpLevel(seat, model.getTrumpLevel(), true);
		else
			table.getHand(seat).showMessage(activity.getString(R.string.pass), Color.WHITE,
					options.getMessageDuration());
		return null;
	}
}
