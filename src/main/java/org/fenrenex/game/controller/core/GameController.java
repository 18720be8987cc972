/*
 * Runs one match on a model built by the definition's factory, with robot seats and client
 * contexts sharing one listener list. Each move goes through executeMove, which tells the
 * listeners and then either asks the next seat or, when a trick or phase ended, waits until every
 * client context has called proceed. afterTrick then asks the next seat, or, once the hand is
 * over, waits for finish to deal again or end the match. Robot moves and the continuations needed
 * when there are no clients go through schedule, either on the executor or in a local queue
 * drained on the calling thread. Each hand is scored as it ends, and the match result feeds the
 * ratings when rated.
 */
package org.fenrenex.game.controller.core;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.function.Consumer;

import org.fenrenex.game.AbstractGame;
import org.fenrenex.game.GameFactory;
import org.fenrenex.game.GameVariant;
import org.fenrenex.game.PlayerInfo;
import org.fenrenex.game.competitor.CompetitorRegistry;
import org.fenrenex.game.controller.client.ControllerContext;
import org.fenrenex.game.lifecycle.GameListener;
import org.fenrenex.game.lifecycle.GameStageAdapter;
import org.fenrenex.game.lifecycle.Stage;
import org.fenrenex.game.model.GameModel;
import org.fenrenex.game.model.GameModelImpl;
import org.fenrenex.game.move.Move;
import org.fenrenex.game.move.MoveFailed;
import org.fenrenex.game.move.MoveResult;
import org.fenrenex.game.move.PlayerMove;
import org.fenrenex.game.option.GameOptions;
import org.fenrenex.game.option.VariantOptions;
import org.fenrenex.game.player.MovePlayer;
import org.fenrenex.game.rating.ContestResult;
import org.fenrenex.game.rating.RatingStore;
import org.fenrenex.game.rules.GameRules;
import org.fenrenex.game.view.GameView;
import org.fenrenex.util.Subscription;

/**
 * Runs one match: asks each robot seat for its move, executes the moves, and tells the listeners.
 * After a trick or phase it waits until every client context has proceeded, and after a hand until
 * one has finished it; without clients it goes on at once. The results of each hand and of the
 * match are evaluated, and the match result feeds the ratings.
 */
public class GameController {

	/**
	 * Source of the game factory, the competitor registry and the rating calculators.
	 */
	private final GameRules definition;

	@SuppressWarnings("rawtypes")
	private final GameFactory factory;

	private final GameModelImpl<?, ?, ?> model;

	private final AbstractGame<?> game;

	private final CompetitorRegistry<?> competitors;

	/**
	 * Indexed by seat; null for a seat without a robot, whose moves must come in through
	 * executeMove, such as from a context.
	 */
	private final MovePlayer[] robots;

	private final PlayerInfo[] players;

	private final List<GameListener> listeners = new ArrayList<>();

	/**
	 * One result per finished hand, in the order the hands ended.
	 */
	private final List<ContestResult> gameResults = new ArrayList<>();

	private ContestResult matchResult;

	/**
	 * Tasks waiting to run when no executor is set; draining is true while schedule is emptying
	 * this queue.
	 */
	private final ArrayDeque<Runnable> queue = new ArrayDeque<>();

	private boolean draining;

	/** Runs robot moves; null runs them at once. */
	private Executor executor;

	/**
	 * Number of live contexts: createContext adds one and Context.destroy removes one; after a
	 * trick, play waits for this many proceed calls.
	 */
	private int clients;

	/** Clients that still have to proceed before play goes on. */
	private int waiting;

	/**
	 * Starts true; replay turns it off for its duration.
	 */
	private boolean rated = true;

	private boolean destroyed;

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public GameController(GameRules definition, GameOptions options, long seed) {
		this.definition = definition;
		this.factory = definition.createGameFactory();
		// Options and seed are set on the model before the game is built on it and before
		// getVariant reads the options below.
		this.model = (GameModelImpl) factory.buildModel(options);
		model.setOptions(options);
		model.getHiddenModel().setSeed(seed);
		this.game = (AbstractGame) factory.buildGame(model);
		this.competitors = definition.createCompetitors();
		// getVariant casts the options to VariantOptions, so options of another kind fail here;
		// the variant's player count sizes both seat arrays.
		int seats = getVariant().getPlayerCount();
		robots = new MovePlayer[seats];
		players = new PlayerInfo[seats];
	}

	public GameModelImpl<?, ?, ?> getModel() {
		return model;
	}

	public CompetitorRegistry<?> getCompetitors() {
		return competitors;
	}

	public void setRobot(int seat, String name) {
		// An unregistered name fails inside the registry, whose factory lookup then yields null.
		robots[seat] = (MovePlayer) competitors.createRobot(name, model, seat);
		players[seat] = new PlayerInfo(name);
	}

	public void setPlayer(int seat, PlayerInfo player) {
		players[seat] = player;
	}

	public PlayerInfo getPlayer(int seat) {
		return players[seat];
	}

	public void setExecutor(Executor executor) {
		this.executor = executor;
	}

	/**
	 * Whether the match result goes into the ratings.
	 */
	public void setRated(boolean rated) {
		this.rated = rated;
	}

	public void addGameListener(GameListener listener) {
		listeners.add(listener);
	}

	public List<ContestResult> getGameResults() {
		return gameResults;
	}

	/**
	 * The result of the match once it has finished, else null.
	 */
	public ContestResult getMatchResult() {
		return matchResult;
	}

	/**
	 * Returns the first seat the model says is to move, or -1 when no seat is.
	 */
	public int getCurrentPlayer() {
		for (int seat = 0; seat < robots.length; seat++)
			if (model.isPlayerToMove(seat))
				return seat;
		return -1;
	}

	public boolean isMoveAllowed(int seat) {
		// A seat may move only while a hand is in play, no client still has to proceed, and the
		// model says it is that seat's turn.
		return model.getStage() == Stage.ROUND && waiting == 0 && model.isPlayerToMove(seat);
	}

	public void start() {
		// game.start deals the first hand and sets the stage to ROUND before listeners hear of it,
		// so requestMove below goes ahead.
		game.start();
		fire(new Consumer<GameListener>() {
			@Override
			public void accept(GameListener listener) {
				listener.onMatchStarted();
			}
		});
		fire(new Consumer<GameListener>() {
			@Override
			public void accept(GameListener listener) {
				listener.onGameStarted();
			}
		});
		requestMove();
	}

	/**
	 * Executes moves made before, without asking robots; used to rebuild a game. A match they end
	 * was rated when it was played.
	 */
	public void replay(List<PlayerMove> moves) {
		// Ratings are switched off while old moves run, so a match end reached during replay does
		// not feed the ratings again.
		boolean wasRated = rated;
		rated = false;
		game.start();
		for (PlayerMove move : moves)
			executeMove(move.getSeat(), move.getMove());
		rated = wasRated;
	}

	/**
	 * Goes on with a rebuilt game.
	 */
	public void resume() {
		fire(new Consumer<GameListener>() {
			@Override
			public void accept(GameListener listener) {
				listener.onGameResumed();
			}
		});
		requestMove();
	}

	public MoveResult executeMove(int seat, Move move) {
		// Until each client has proceeded after the last trick, every move is refused without
		// reaching the game.
		if (waiting > 0)
			return new MoveFailed("waiting for the trick to be cleared");
		// The game checks the move against the rules first; a refused move returns here with no
		// listener told.
		MoveResult result = game.executeMove(seat, move);
		if (!result.isSuccess())
			return result;
		// The executed move is read back from the model's move list, which the game appends to.
		PlayerMove playerMove = model.getLastMove();
		fire(new Consumer<GameListener>() {
			@Override
			public void accept(GameListener listener) {
				listener.onMoveExecuted(playerMove);
			}
		});
		// takeAdvanced also clears the flag, so each ended trick or phase is handled once.
		if (game.takeAdvanced()) {
			// Stage GAME here means this move ended the hand, so its result is scored before
			// listeners hear trickCompleted.
			if (model.getStage() == Stage.GAME)
				evaluateResults();
			// With two clients, waiting becomes 2, the first proceed lowers it to 1 and the second
			// to 0, which runs afterTrick; with no clients afterTrick is scheduled at once.
			waiting = clients;
			fire(new Consumer<GameListener>() {
				@Override
				public void accept(GameListener listener) {
					listener.trickCompleted();
				}
			});
			if (clients == 0)
				schedule(new Runnable() {
					@Override
					public void run() {
						afterTrick();
					}
				});
		} else {
			requestMove();
		}
		return result;
	}

	/**
	 * A client has shown the trick; play goes on when all have.
	 */
	public void proceed() {
		// Calls while nothing is waiting are ignored, and only the call that brings waiting to
		// zero goes on with play.
		if (waiting > 0 && --waiting == 0)
			afterTrick();
	}

	/**
	 * Closes a finished hand: the next hand is dealt, or the match ends.
	 */
	public void finish() {
		// Only acts while a finished hand waits; nextRound sets ROUND and a match end sets MATCH,
		// so a repeated call does nothing.
		if (model.getStage() != Stage.GAME || destroyed)
			return;
		if (game.isMatchFinished()) {
			model.setStage(Stage.MATCH);
			fire(new Consumer<GameListener>() {
				@Override
				public void accept(GameListener listener) {
					listener.onMatchEnded();
				}
			});
			return;
		}
		// nextRound fires the continue event to the model's lifecycle listeners, then deals and
		// sets the stage back to ROUND.
		game.nextRound();
		fire(new Consumer<GameListener>() {
			@Override
			public void accept(GameListener listener) {
				listener.onGameStarted();
			}
		});
		requestMove();
	}

	public void destroy() {
		// The flag makes pending robot tasks, later requestMove and finish calls do nothing;
		// robots are released, model listeners hear the session end, and controller listeners are
		// dropped.
		destroyed = true;
		for (MovePlayer robot : robots)
			if (robot != null)
				robot.destroy();
		model.getPublicModel().fireSessionEnd();
		listeners.clear();
	}

	/**
	 * A context through which a client controller plays the given seat on the given view.
	 */
	public ControllerContext createContext(int seat, GameView view) {
		clients++;
		return new Context(seat, view);
	}

	/**
	 * If the hand ended, listeners hear it and play waits for finish, which is scheduled at once
	 * when there are no clients; otherwise the next seat is asked.
	 */
	private void afterTrick() {
		if (model.getStage() == Stage.GAME) {
			fire(new Consumer<GameListener>() {
				@Override
				public void accept(GameListener listener) {
					listener.onGameEnded();
				}
			});
			if (clients == 0)
				schedule(new Runnable() {
					@Override
					public void run() {
						finish();
					}
				});
		} else {
			requestMove();
		}
	}

	/**
	 * Listeners hear the request for every seat and each Context filters it to its own seat, while
	 * a robot seat also gets a task that makes its move.
	 */
	private void requestMove() {
		if (model.getStage() != Stage.ROUND || destroyed)
			return;
		int seat = getCurrentPlayer();
		fire(new Consumer<GameListener>() {
			@Override
			public void accept(GameListener listener) {
				listener.onMoveRequested();
			}
		});
		MovePlayer robot = robots[seat];
		if (robot != null)
			schedule(new Runnable() {
				@Override
				public void run() {
					// Checked again when the task runs, since with an executor it may run after
					// the state has moved on or the controller was destroyed.
					if (isMoveAllowed(seat) && !destroyed) {
						MoveResult result = executeMove(seat, robot.nextMove());
						// A robot move that the rules refuse stops play with an exception naming
						// the robot.
						if (!result.isSuccess())
							throw new IllegalStateException("robot " + players[seat].getName() + ": " + result);
					}
				}
			});
	}

	@SuppressWarnings("unchecked")
	private void evaluateResults() {
		// Each finished hand's result is appended; the match result is evaluated only after the
		// hand that finishes the match, and the ratings then get it together with every hand
		// result.
		gameResults.add(factory.getResultEvaluator(Stage.GAME).evaluate(model));
		if (!game.isMatchFinished())
			return;
		matchResult = factory.getResultEvaluator(Stage.MATCH).evaluate(model);
		if (rated) {
			GameVariant variant = getVariant();
			RatingStore.getInstance().update(definition.createRatingCalculators(variant, true), variant,
					matchResult, gameResults);
		}
	}

	private GameVariant getVariant() {
		return ((VariantOptions<?>) model.getOptions()).getVariant();
	}

	/**
	 * Without an executor, tasks run on the calling thread: the first call drains the queue, and a
	 * task that schedules another, such as a robot move leading to the next robot's move, only
	 * enqueues it, so a long run of robot moves loops instead of nesting. The finally resets
	 * draining if a task throws, leaving later tasks queued for the next call.
	 */
	private void schedule(Runnable task) {
		if (executor != null) {
			executor.execute(task);
			return;
		}
		queue.add(task);
		if (draining)
			return;
		draining = true;
		try {
			Runnable next;
			while ((next = queue.poll()) != null)
				next.run();
		} finally {
			draining = false;
		}
	}

	private void fire(Consumer<GameListener> event) {
		// Iterating over a copy lets a listener subscribe or unsubscribe while an event is being
		// delivered.
		for (GameListener listener : new ArrayList<>(listeners))
			event.accept(listener);
	}

	/**
	 * One seat's view of the controller: calls are forwarded with its seat, and its listeners are
	 * recorded so destroy can remove them all and lower the client count.
	 */
	private class Context implements ControllerContext {
		private final int seat;

		private final GameView view;

		/**
		 * Listeners this context added, removed together on destroy.
		 */
		private final List<GameListener> own = new ArrayList<>();

		Context(int seat, GameView view) {
			this.seat = seat;
			this.view = view;
		}

		@Override
		public GameModel<?, ?, ?> getModel() {
			return model;
		}

		@Override
		public int getSeat() {
			return seat;
		}

		@Override
		public GameView getView() {
			return view;
		}

		@Override
		public PlayerInfo getPlayerInfo(int seat) {
			return players[seat];
		}

		@Override
		public Subscription addGameListener(GameListener listener) {
			return subscribe(new GameListener() {
				@Override
				public void onMatchStarted() {
					listener.onMatchStarted();
				}

				@Override
				public void onGameStarted() {
					listener.onGameStarted();
				}

				@Override
				public void onMoveRequested() {
					// Every context hears each request, but this listener only when it is this
					// context's seat to move.
					if (getCurrentPlayer() == seat)
						listener.onMoveRequested();
				}

				@Override
				public void onMoveExecuted(PlayerMove move) {
					listener.onMoveExecuted(move);
				}

				@Override
				public void trickCompleted() {
					listener.trickCompleted();
				}

				@Override
				public void onGameEnded() {
					listener.onGameEnded();
				}

				@Override
				public void onGameResumed() {
					listener.onGameResumed();
				}

				@Override
				public void onMatchEnded() {
					listener.onMatchEnded();
				}
			});
		}

		@Override
		public Subscription addStageListener(GameStageAdapter listener) {
			// Added unfiltered, so stage listeners hear the events of every seat.
			return subscribe(listener);
		}

		private Subscription subscribe(GameListener listener) {
			listeners.add(listener);
			own.add(listener);
			return new Subscription() {
				@Override
				public void unsubscribe() {
					listeners.remove(listener);
					own.remove(listener);
				}
			};
		}

		@Override
		public void proceed() {
			GameController.this.proceed();
		}

		@Override
		public void finish() {
			GameController.this.finish();
		}

		@Override
		public boolean isMoveAllowed() {
			return GameController.this.isMoveAllowed(seat);
		}

		@Override
		public MoveResult executeMove(Move move) {
			return GameController.this.executeMove(seat, move);
		}

		@Override
		public void destroy() {
			// Only this context's own listeners are removed from the shared list; other contexts
			// keep theirs.
			listeners.removeAll(own);
			own.clear();
			clients--;
		}
	}
}
