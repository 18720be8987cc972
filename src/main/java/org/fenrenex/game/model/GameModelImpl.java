package org.fenrenex.game.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.fenrenex.game.lifecycle.Stage;
import org.fenrenex.game.move.PlayerMove;
import org.fenrenex.game.option.GameOptions;

/**
 * Holds the parts of a game's state, the options it was built from, its stage and the moves
 * executed so far.
 */
public abstract class GameModelImpl<H extends HiddenModelImpl, P extends PublicModelImpl, Q extends PrivateModelImpl>
		implements GameModel<H, P, Q>, Serializable {
	private static final long serialVersionUID = 1L;

	private H hiddenModel;

	private P publicModel;

	private Q[] privateModels;

	private GameOptions options;

	private Stage stage = Stage.NONE;

	private final List<PlayerMove> moves = new ArrayList<>();

	public GameModelImpl(H hiddenModel, P publicModel, Q[] privateModels) {
		this.hiddenModel = hiddenModel;
		this.publicModel = publicModel;
		this.privateModels = privateModels;
	}

	public GameModelImpl() {
	}

	@Override
	public P getPublicModel() {
		return publicModel;
	}

	public H getHiddenModel() {
		return hiddenModel;
	}

	public Q getPrivateModel(int seat) {
		return privateModels[seat];
	}

	public GameOptions getOptions() {
		return options;
	}

	public void setOptions(GameOptions options) {
		this.options = options;
	}

	public Stage getStage() {
		return stage;
	}

	public void setStage(Stage stage) {
		this.stage = stage;
	}

	/**
	 * The executed moves in order; the game adds each successful move.
	 */
	public List<PlayerMove> getMoves() {
		return moves;
	}

	public PlayerMove getLastMove() {
		return moves.isEmpty() ? null : moves.get(moves.size() - 1);
	}

	public abstract boolean isPlayerToMove(int seat);
}
