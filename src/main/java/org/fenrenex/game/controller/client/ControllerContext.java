package org.fenrenex.game.controller.client;

import org.fenrenex.game.PlayerInfo;
import org.fenrenex.game.lifecycle.GameListener;
import org.fenrenex.game.lifecycle.GameStageAdapter;
import org.fenrenex.game.model.GameModel;
import org.fenrenex.game.move.Move;
import org.fenrenex.game.move.MoveResult;
import org.fenrenex.game.view.GameView;
import org.fenrenex.util.Subscription;

/**
 * What a client controller sees of the game: the model, its seat and view, and the calls that
 * move the game on.
 */
public interface ControllerContext {
	GameModel<?, ?, ?> getModel();

	int getSeat();

	GameView getView();

	PlayerInfo getPlayerInfo(int seat);

	/**
	 * The listener hears move requests for this context's seat only.
	 */
	Subscription addGameListener(GameListener listener);

	/**
	 * The listener hears the stages of every seat.
	 */
	Subscription addStageListener(GameStageAdapter listener);

	/**
	 * The shown trick may be cleared: play goes on once every client has proceeded.
	 */
	void proceed();

	/**
	 * The shown hand result may be closed: play goes on with the next hand.
	 */
	void finish();

	boolean isMoveAllowed();

	MoveResult executeMove(Move move);

	void destroy();
}
