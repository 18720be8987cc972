/*
 * Rebuilds the reported game from its rules, options and seed in an unrated controller and shows
 * it on a card view that takes no input. It then feeds the recorded moves to that controller one
 * at a time on the main thread. step reschedules itself after each attempt until every move has
 * been played. onDestroy cancels that chain and destroys the controller.
 */
package org.fenrenex.android.report;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import org.fenrenex.android.R;
import org.fenrenex.android.activity.FenreNexActivity;
import org.fenrenex.android.games.klaverjas.KlaverjasApplication;
import org.fenrenex.android.games.klaverjas.KlaverjasGameView;
import org.fenrenex.game.controller.client.ControllerContext;
import org.fenrenex.game.controller.core.GameController;
import org.fenrenex.game.lifecycle.GameListener;
import org.fenrenex.game.move.PlayerMove;
import org.fenrenex.game.rules.GameRules;
import org.fenrenex.games.card.klaverjas.KlaverjasModel;

/**
 * Replays the reported game move by move on a card table.
 */
public class ReplayActivity extends FenreNexActivity {

	private final Handler handler = new Handler(Looper.getMainLooper());

	private GameController controller;

	private List<PlayerMove> moves;

	/**
	 * Index of the next recorded move; it advances only when the controller accepts that move's
	 * seat.
	 */
	private int next;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.g4a_replay);
		findViewById(R.id.g4a_replayClose).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		KlaverjasApplication application = (KlaverjasApplication) getApplication();
		GameRecord game = application.getReport();
		moves = game.getMoves();
		GameRules definition = application.createGameRules();
		// The same rules, options and seed as the recorded game, so executing the recorded moves
		// in order replays it.
		controller = new GameController(definition, game.getOptions(), game.getSeed());
		controller.setRated(false);
		KlaverjasGameView view = new KlaverjasGameView(this, getGameContext().getOptions(), null,
				(KlaverjasModel) controller.getModel());
		view.setInteractive(false);
		setViewer(view);
		((ViewGroup) findViewById(R.id.g4a_replayFrame)).addView(view.getPanel());
		ControllerContext context = controller.createContext(0, view);
		definition.createControllerFactory().createController(context);
		controller.addGameListener(new GameListener() {
			@Override
			public void onGameEnded() {
				context.finish();
			}
		});
		// The controller is started before step sends it the first recorded move.
		controller.start();
		step();
	}

	/**
	 * Plays at most one recorded move per call, then posts itself again; it stops posting once
	 * next reaches the end of the list, so an empty list stops at once.
	 */
	private void step() {
		if (next == moves.size())
			return;
		PlayerMove move = moves.get(next);
		// If that seat may not move yet, next stays put and the same move is tried again on the
		// next post.
		if (controller.isMoveAllowed(move.getSeat())) {
			controller.executeMove(move.getSeat(), move.getMove());
			next++;
		}
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				step();
			}
		}, getGameContext().getOptions().scaleDuration(100, 800));
	}

	@Override
	protected void onDestroy() {
		// Drops any pending step so it cannot run against the destroyed controller.
		handler.removeCallbacksAndMessages(null);
		controller.destroy();
		super.onDestroy();
	}
}
