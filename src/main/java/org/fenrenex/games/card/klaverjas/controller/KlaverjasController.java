/*
 * Connects one seat's view to the shared Klaverjas model through a ControllerContext. The
 * constructor builds rules over the model, subscribes to lifecycle and stage events, installs an
 * input handler on the view, and then redraws the view from the model. User input goes from the
 * handler through legality checks into context.executeMove. Executed moves come back through
 * moveApplied and are dispatched to the view, which acts as a move visitor. destroy releases the
 * subscriptions, the player tracker, the view and the context.
 */
package org.fenrenex.games.card.klaverjas.controller;

import org.fenrenex.card.Card;
import org.fenrenex.card.Suit;
import org.fenrenex.game.PlayerInfo;
import org.fenrenex.game.controller.Controller;
import org.fenrenex.game.controller.client.ControllerContext;
import org.fenrenex.game.controller.client.PlayerInfoTracker;
import org.fenrenex.game.lifecycle.GameListener;
import org.fenrenex.game.lifecycle.GameStageAdapter;
import org.fenrenex.game.lifecycle.Stage;
import org.fenrenex.game.move.Move;
import org.fenrenex.game.move.PlayerMove;
import org.fenrenex.games.card.klaverjas.KlaverjasModel;
import org.fenrenex.games.card.klaverjas.KlaverjasRules;
import org.fenrenex.games.card.klaverjas.KlaverjasState;
import org.fenrenex.games.card.klaverjas.move.AcceptDouble;
import org.fenrenex.games.card.klaverjas.move.AcceptHandMeld;
import org.fenrenex.games.card.klaverjas.move.AcceptTrump;
import org.fenrenex.games.card.klaverjas.move.PlayCard;
import org.fenrenex.games.card.klaverjas.move.SelectTrump;
import org.fenrenex.util.SubscriptionList;

public class KlaverjasController extends GameStageAdapter implements Controller {
    /**
     * Supplies the model, view, seat and move execution; every other member reaches the game
     * through it.
     */
    private final ControllerContext context;

    /**
     * Collects the game and stage subscriptions so destroy can drop them together.
     */
    private final SubscriptionList listeners = new SubscriptionList();

    private final PlayerInfoTracker playerListener;

    private final KlaverjasRules moveChecker;

    public KlaverjasController(final ControllerContext context) {
        this.context = context;
        // Forwards each seat's player info change to the view; it is kept in a field so destroy
        // can release it.
        this.playerListener = new PlayerInfoTracker(context) {
            @Override
            public void playerInfoChanged(final int seat, final PlayerInfo playerInfo) {
                KlaverjasController.this.getView().setPlayerInfo(seat, playerInfo);
            }

        };

        KlaverjasModel model = (KlaverjasModel) context.getModel();
        int position = context.getSeat();
        // Created before bindCallbacks, because the input handler checks trumps and cards through
        // getMoveChecker.
        moveChecker = new KlaverjasRules(model);
        registerLifecycle(context);
        bindCallbacks(context);
        registerListener(context);
        // The view is filled last, after the listeners and the input handler are in place.
        refreshView(model, position);
    }

    @Override
    public ControllerContext getContext() {
        return context;
    }

    public KlaverjasView getView() {
        return (KlaverjasView) context.getView();
    }

    KlaverjasModel getModel() {
        return (KlaverjasModel) context.getModel();
    }

    /**
     * Obtains lifecycle events from the game lifecycle
     */
    void registerLifecycle(final ControllerContext context) {
        listeners.add(context.addGameListener(new GameListener() {

            @Override
            public void onMoveRequested() {
                refreshPrompt();
            }

            @Override
            public void trickCompleted() {
                // If the model reports a trick winner (0 or more), the view shows the round end;
                // otherwise the context is told to proceed at once.
                if (getModel().getTrickWinner() >= 0) {
                    getView().showRoundEnd();
                } else {
                    context.proceed();
                }
            }

            @Override
            public void onMoveExecuted(final PlayerMove playerMove) {
                // A failed move is only logged to standard error; the view is not touched.
                if (!playerMove.isSuccessful()) {
                    System.err.println("Warning, move failed: " + playerMove);
                }
            }
        }));
    }


    @Override
    protected void roundStarted() {
        final KlaverjasModel model = getModel();
        KlaverjasView view = getView();
        int trickStarter=model.getTrickStarter();
        // A negative starter is treated as seat 0, so the loop below still starts from a valid
        // seat.
        if (trickStarter<0)
            trickStarter=0;
        for (int i=0;i<4;i++) {
            // Visits all four seats beginning at the trick starter: with starter 2, the order is
            // 2, 3, 0, 1.
            int seat=(trickStarter+i)%4;
            view.setTrickCard(seat, model.getTableCard(seat));
        }
        // Two teams, indices 0 and 1.
        for (int i = 0; i < 2; i++) {
            view.setPoints(i, model.getPublicModel().getPointsInGame(i));
        }
        view.setHand(model.getHand(context.getSeat()));
        view.setActivePlayer(model.getCurrentPlayer(),false);
        view.setDealer(model.getStartingPlayer());
    }

    @Override
    protected void gameEnded() {
        getView().setGameActive(false);
    }

    @Override
    protected void roundEnded() {
        KlaverjasModel model = getModel();
        // A trick winner takes precedence and is shown with its trick meld; otherwise meld details
        // are shown if either the stuk player or the highest-meld player is set; with neither,
        // nothing is shown.
        if (model.getTrickWinner() >= 0) {
            getView().showDouble(model.getTrickWinner(),model.getTrickMeld());
        } else if (model.getHandStukPlayer() >= 0 || model.getHighestMeldPlayer() >= 0) {
            int highestPlayer = model.getHighestMeldPlayer();
            int highestMeld = model.getHighestMeld();
            Card highestCard = model.getHighestMeldCard();
            int stukPlayer = model.getHandStukPlayer();
            getView().showPlayedCard(highestPlayer,highestMeld,highestCard,stukPlayer);
        }
    }

    @Override
    protected void turnStarted() {
        final KlaverjasModel model = getModel();
        // During ACCEPT_HAND_MELD, the hand-meld prompt is shown instead of marking the active
        // player.
        if (model.getState() == KlaverjasState.ACCEPT_HAND_MELD) {
            getView().showAcceptHandMeld();
        }else {
            getView().setActivePlayer(model.getCurrentPlayer(),true);
        }
    }



    @Override
    protected void moveApplied() {
        // The move is read back from the model rather than passed in by the stage callback.
        final PlayerMove playerMove = getModel().getLastMove();
        applyMove(playerMove);
    }

    void applyMove(final PlayerMove playerMove) {
        final Move move = playerMove.getMove();
        int position = playerMove.getSeat();
        // Double dispatch: the move calls the view's visitor method that matches its own type,
        // passing the seat.
        move.accept(position,getView());
    }


    private void refreshView(KlaverjasModel model, int position) {
        KlaverjasView view = getView();

        // Stage NONE leaves the view untouched. GAME only marks the game active, while any other
        // stage redraws the round through roundStarted; both then show trump and scores.
        if (model.getStage() == Stage.NONE) {
            return;
        } else if (model.getStage() == Stage.GAME) {
            view.setGameActive(true);
        } else {
            roundStarted();
        }
        Suit trump=model.getTrump();
        int trumpMaker=model.getTrumpMaker();
        // Trump is shown only when both the suit and its maker are known.
        if (trump!=null&&trumpMaker>=0)
            view.setTrump(trumpMaker,trump,model.getTrumpLevel());
        view.setScore(0, model.getScore(0));
        view.setScore(1, model.getScore(1));
    }

    private void registerListener(final ControllerContext context) {
        // Registers this controller itself, so the adapter hooks such as roundStarted and
        // turnStarted get called.
        listeners.add(context.addStageListener(this));

    }

    /**
     * Register callbacks that are invoked by the view upon user interaction.
     */
    private void bindCallbacks(final ControllerContext context) {
        MoveListener handler = new MoveListener() {
            @Override public void finish() {
                context.finish();
            }

            @Override public void cancel() {
                // Cancelling continues the game the same way the trick-completed path does.
                context.proceed();
            }

            @Override
            public boolean playCard(int slot, Card card, boolean stuk) {
                // Legality is checked for this controller's seat, while slot is passed
                // unchanged into PlayCard.
                if (!context.isMoveAllowed() || !getMoveChecker().isLegalCard(context.getSeat(), card)) {
                    // False tells the view the card was refused, either because no move is allowed
                    // now or because the rules reject it.
                    return false;
                } else {
                    context.executeMove(new PlayCard(slot, card, stuk));
                    return true;
                }
            }

            @Override
            public boolean acceptTrump(boolean accept) {
                // There is no legality check here; the offered suit is read from the model when
                // the user answers, and the result is always true.
                context.executeMove(new AcceptTrump(accept, ((KlaverjasModel) context.getModel()).getSelectableTrump()));
                return true;
            }

            @Override
            public boolean selectTrump(Suit selectedTrump) {
                // A suit that isAllowedTrump refuses returns false, and no move is executed.
                if (getMoveChecker().isAllowedTrump(selectedTrump)) {
                    context.executeMove(new SelectTrump(selectedTrump));
                    return true;
                } else {
                    return false;
                }
            }

            @Override
            public boolean acceptDouble(boolean accept) {
                context.executeMove(new AcceptDouble(accept));
                return true;
            }

            @Override
            public void acceptHandMeld(boolean declare, boolean stuk) {
                // The meld value is read from the model for this seat; the view only supplies the
                // two flags.
                context.executeMove(new AcceptHandMeld(getModel().getMeld(context.getSeat()),declare,stuk));
            }
        };
        getView().setInputHandler(handler);
    }

    KlaverjasRules getMoveChecker() {
        return moveChecker;
    }

    /**
     * Refreshes the content of the prompt
     */
    void refreshPrompt() {
        int playerPos = context.getSeat();
        KlaverjasView view = getView();
        KlaverjasModel model = getModel();
        KlaverjasState state = model.getState();

        // The prompt follows the model's current state; any other state shows no prompt.
        switch (state) {
            case ACCEPT_TRUMP:
                view.showAcceptTrump();
                break;
            case SELECT_TRUMP:
                view.showSelectTrump();
                break;
            case ACCEPT_DOUBLE:
                view.showAcceptDouble();
                break;
            case PLAY:
                view.showPlay();
                break;
            case ACCEPT_HAND_MELD:
                // Highlights this seat's meld value, its meld card and whether it holds an
                // unmelded stuk.
                int handMeld=model.getMeld(playerPos);
                Card meldCard=model.getMeldCard(playerPos);
                boolean hasStuk = model.isUnmeldedStuk(playerPos);
                view.highlightCard(handMeld,meldCard,hasStuk);
                break;
            default:
                break;
        }
    }

    @Override
    public void destroy() {
        // Subscriptions are dropped first, and the context is destroyed last, after the view.
        listeners.unsubscribeAll();
        playerListener.destroy();
        getView().destroy();
        context.destroy();
    }
}
