/*
 * Adapts a GameController for tests by turning some of its callbacks into GameActionEvents posted
 * on an event channel. Game resumption and move requests come from a GameListener on the
 * controller. Continue and session end come from a LifecycleAdapter on the model's public part.
 * Each event carries the controller's current player, read at the moment of posting. The
 * constructor creates a default channel, which setActionSink can replace.
 */
package org.fenrenex.game.test;

import org.fenrenex.game.controller.ControllerProvider;
import org.fenrenex.game.controller.core.GameController;
import org.fenrenex.game.lifecycle.GameListener;
import org.fenrenex.game.lifecycle.LifecycleAdapter;
import org.fenrenex.game.model.GameModel;
import org.fenrenex.game.move.PlayerMove;
import org.fenrenex.util.event.channel.EventChannel;

public class TestGameController implements ControllerProvider {

    private final GameController controller;

    private EventChannel<GameActionEvent> actionSink;

    public TestGameController(GameController controller) {
        this.controller = controller;

        // Only onGameResumed and onMoveRequested produce actions; the other callbacks here are
        // empty.
        controller.addGameListener(new GameListener() {
            @Override
            public void onMoveExecuted(PlayerMove move) {
            }

            @Override
            public void onGameStarted() {
            }

            @Override
            public void onGameEnded() {
            }

            @Override
            public void onMatchStarted() {
            }

            @Override
            public void onGameResumed() {
                sendAction(GameAction.RESUME);
            }

            @Override
            public void onMatchEnded() {
            }

            @Override
            public void onGamePaused() {
            }

            @Override
            public void onGameAborted() {
            }

            @Override
            public void onMoveRequested() {
                sendAction(GameAction.MOVE);
            }
        });

        // Only the continue and session-end hooks are overridden, so other lifecycle events of the
        // public model post nothing.
        controller.getModel().getPublicModel().addListener(new LifecycleAdapter() {

            @Override
            protected void onContinue() {
                sendAction(GameAction.CONTINUE);
            }

            @Override
            protected void onSessionEnd() {
                sendAction(GameAction.END_SESSION);
            }
        });

        actionSink = new EventChannel<>();
    }

    /**
     * Events already posted stay on the previous channel; only later callbacks reach the new one.
     */
    public void setActionSink(EventChannel<GameActionEvent> actionSink) {
        this.actionSink = actionSink;
    }

    /**
     * The player is read when the event is built, so a move request carries the seat that is asked
     * to move at that time.
     */
    void sendAction(GameAction action) {
        actionSink.post(new GameActionEvent(action,
                this.getCurrentPlayer()));
    }

    public void startGame() {
        controller.start();
    }

    public GameModel<?, ?, ?> getModel() {
        return controller.getModel();
    }

    public int getCurrentPlayer() {
        return controller.getCurrentPlayer();
    }

    /**
     * Does nothing, so both listeners stay registered on the controller and on the public model.
     */
    @Override
    public void dispose() {

    }

    @Override
    public GameController getController() {
        return controller;
    }
}
