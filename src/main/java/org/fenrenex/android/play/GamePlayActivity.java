package org.fenrenex.android.play;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Random;
import java.util.concurrent.Executor;
import java.util.function.Consumer;

import org.fenrenex.android.R;
import org.fenrenex.android.activity.FenreNexActivity;
import org.fenrenex.android.games.klaverjas.KlaverjasApplication;
import org.fenrenex.android.games.klaverjas.KlaverjasGameView;
import org.fenrenex.android.login.LoginChoiceDialog;
import org.fenrenex.android.login.LoginFirstDialog;
import org.fenrenex.android.option.InterfaceSettingsDialog;
import org.fenrenex.android.option.OptionsDialog;
import org.fenrenex.android.option.SettingsDialog;
import org.fenrenex.android.report.GameRecord;
import org.fenrenex.android.report.ReportActivity;
import org.fenrenex.android.result.EndGameDialog;
import org.fenrenex.android.result.EndMatchDialog;
import org.fenrenex.android.result.RatingsDialog;
import org.fenrenex.android.test.TestRunner;
import org.fenrenex.android.view.InputDialog;
import org.fenrenex.android.view.WelcomeDialog;
import org.fenrenex.game.GameVariant;
import org.fenrenex.game.PlayerInfo;
import org.fenrenex.game.controller.client.ControllerContext;
import org.fenrenex.game.controller.core.GameController;
import org.fenrenex.game.lifecycle.GameListener;
import org.fenrenex.game.lifecycle.Stage;
import org.fenrenex.game.option.GameOptions;
import org.fenrenex.game.option.GameOptionsFactory;
import org.fenrenex.game.rating.ContestResult;
import org.fenrenex.game.rules.GameRules;
import org.fenrenex.game.test.TestGameController;
import org.fenrenex.game.viewer.ViewerFactory;
import org.fenrenex.license.LicenseServer;

/**
 * The game screen: the human plays seat 0 against the definition's default robot in the other
 * seats. A new user is welcomed, chooses the game options and logs in or plays offline. A match
 * is played through a core GameController, the end of each hand and of the match is shown with
 * the duplicate result: the same deals played by robots in the human's seat.
 */
public class GamePlayActivity extends FenreNexActivity implements GameListener {

	/** The seed of every deal while a test runner drives the app, so its deals are known. */
	public static final long RUNNER_SEED = 20261216L;

	private KlaverjasApplication application;

	private GameRules definition;

	private GameOptionsFactory optionsFactory;

	private GameVariant variant;

	private String playerName;

	private final Handler handler = new Handler(Looper.getMainLooper());

	private GameController controller;

	private ControllerContext context;

	private KlaverjasGameView view;

	private Duplicate duplicate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		application = (KlaverjasApplication) getApplication();
		if (application.isLicenseChecked()
				&& !new LicenseServer().isLicensed(application.getPublicKey(), getPackageName())) {
			TextView message = new TextView(this);
			message.setText(R.string.notLicensed);
			setContentView(message);
			return;
		}
		setContentView(R.layout.g4a_game);
		definition = application.createGameRules();
		optionsFactory = definition.createOptions();
		variant = optionsFactory.getDefaultVariant();
		final View menu = findViewById(R.id.g4a_menu);
		findViewById(R.id.g4a_menuToggle).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleMenu(menu);
			}
		});
		findViewById(R.id.g4a_menuAccount).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new LoginChoiceDialog(GamePlayActivity.this, application.getServer(), new Consumer<String>() {
					@Override
					public void accept(String name) {
						startMatch(name);
					}
				}).show();
			}
		});
		findViewById(R.id.g4a_menuRatings).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new RatingsDialog(GamePlayActivity.this, variant, definition.createRatingCalculators(variant, true))
						.show();
			}
		});
		findViewById(R.id.g4a_menuSettings).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new SettingsDialog(GamePlayActivity.this, new Runnable() {
					@Override
					public void run() {
						showOptions(new Runnable() {
							@Override
							public void run() {
								startMatch(playerName);
							}
						});
					}
				}, new Runnable() {
					@Override
					public void run() {
						new InterfaceSettingsDialog(GamePlayActivity.this, getGameContext().getOptions()).show();
					}
				}).show();
			}
		});
		new WelcomeDialog(this, new Runnable() {
			@Override
			public void run() {
				showOptions(new Runnable() {
					@Override
					public void run() {
						new LoginFirstDialog(GamePlayActivity.this, application.getServer(), new Consumer<String>() {
							@Override
							public void accept(String name) {
								startMatch(name);
							}
						}, new Runnable() {
							@Override
							public void run() {
								startMatch(getString(R.string.offlinePlayer));
							}
						}).show();
					}
				});
			}
		}).show();
	}

	private void showOptions(Runnable then) {
		new OptionsDialog(this, optionsFactory, variant, new Consumer<GameVariant>() {
			@Override
			public void accept(GameVariant chosen) {
				variant = chosen;
				then.run();
			}
		}).show();
	}

	private void toggleMenu(View menu) {
		if (menu.getVisibility() == View.VISIBLE) {
			menu.animate().translationX(-menu.getWidth()).withEndAction(new Runnable() {
				@Override
				public void run() {
					menu.setVisibility(View.GONE);
				}
			});
		} else {
			menu.setVisibility(View.VISIBLE);
			menu.setTranslationX(-menu.getWidth());
			menu.animate().translationX(0);
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Back from another screen after the match ended: the next match begins.
		if (controller != null && controller.getModel().getStage() == Stage.MATCH)
			startMatch(playerName);
	}

	/**
	 * Starts a new match for the player.
	 */
	public void startMatch(String name) {
		TestRunner runner = application.getRunner();
		long seed = runner != null ? RUNNER_SEED : new Random().nextLong();
		play(name, optionsFactory.create(variant), seed, null);
	}

	/**
	 * Plays a match with the given options and seed; moves made before are executed first.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private void play(String name, GameOptions options, long seed, GameRecord record) {
		stop();
		playerName = name;
		controller = new GameController(definition, options, seed);
		if (record != null)
			controller.replay(record.getMoves());
		String robot = controller.getCompetitors().getDefaultName();
		for (int seat = 1; seat < 4; seat++)
			controller.setRobot(seat, robot);
		controller.setPlayer(0, new PlayerInfo(name));
		controller.setExecutor(new Executor() {
			@Override
			public void execute(Runnable task) {
				handler.postDelayed(task, getGameContext().getOptions().scaleDuration(100, 800));
			}
		});
		view = (KlaverjasGameView) ((ViewerFactory) application.createGameFactory(this, null)).createView(controller.getModel(), 0, controller.getPlayer(0));
		ViewGroup frame = findViewById(R.id.g4a_gameFrame);
		frame.removeAllViews();
		frame.addView(view.getPanel());
		context = controller.createContext(0, view);
		definition.createControllerFactory().createController(context);
		controller.addGameListener(this);
		duplicate = new Duplicate(definition, options, seed, robot);
		TestRunner runner = application.getRunner();
		if (runner != null)
			runner.setGame(new TestGameController(controller));
		if (record == null)
			controller.start();
		else
			controller.resume();
	}

	private void stop() {
		handler.removeCallbacksAndMessages(null);
		if (controller != null)
			controller.destroy();
		// The old game's questions go with it.
		if (view != null)
			view.destroy();
	}

	@Override
	protected void onDestroy() {
		stop();
		super.onDestroy();
	}

	/**
	 * The game in progress, as a report would keep it.
	 */
	public GameRecord getGameRecord(String text) {
		return new GameRecord(controller.getModel().getOptions(), controller.getModel().getHiddenModel().getSeed(),
				controller.getModel().getMoves(), text);
	}

	@Override
	public void onGameEnded() {
		int hand = controller.getGameResults().size() - 1;
		new EndGameDialog(this, controller.getGameResults().get(hand), duplicate.playHand(hand), new Runnable() {
			@Override
			public void run() {
				context.finish();
			}
		}).show();
	}

	@Override
	public void onMatchEnded() {
		new EndMatchDialog(this, controller.getMatchResult(), duplicate.getMatchResult(), new Runnable() {
			@Override
			public void run() {
				if (controller.getModel().getStage() == Stage.MATCH)
					startMatch(playerName);
			}
		}).show();
	}

	@Override
	public boolean isHintAvailable() {
		// A robot can advise whenever the player may move; the dialog then asks it once.
		return controller != null && controller.isMoveAllowed(0);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Refused by the licence check, onCreate started nothing: there is nothing to offer.
		if (definition == null)
			return false;
		menu.add(Menu.NONE, 0, 0, R.string.reportGame);
		menu.add(Menu.NONE, 1, 1, R.string.loadGameTitle);
		menu.add(Menu.NONE, 2, 2, R.string.hint);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 0:
			application.setReport(getGameRecord(null));
			startActivity(new Intent(this, ReportActivity.class));
			return true;
		case 1:
			new InputDialog(this, R.id.g4a_loadGameDialog, getString(R.string.loadGameTitle), true,
					new Consumer<String>() {
						@Override
						public void accept(String id) {
							loadGame(id);
						}
					}).show();
			return true;
		case 2:
			if (!view.showHint())
				showHintUnavailable();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private void loadGame(String id) {
		GameRecord record = null;
		try {
			record = (GameRecord) application.getServer().loadGame(Integer.parseInt(id.trim()));
		} catch (NumberFormatException e) {
			// not an id: the game is not found
		}
		if (record == null)
			new InputDialog(this, R.id.g4a_loadGameFailedDialog, getString(R.string.loadGameFailed), false,
					new Consumer<String>() {
						@Override
						public void accept(String text) {
						}
					}).show();
		else
			play(playerName, record.getOptions(), record.getSeed(), record);
	}

	/**
	 * The same deals played by robots in every seat, a hand at a time, to compare with the human.
	 */
	private static class Duplicate implements GameListener {
		private final GameController game;

		private final ControllerContext context;

		Duplicate(GameRules definition, GameOptions options, long seed, String robot) {
			game = new GameController(definition, options, seed);
			game.setRated(false);
			for (int seat = 0; seat < 4; seat++)
				game.setRobot(seat, robot);
			context = game.createContext(0, null);
			context.addGameListener(this);
		}

		@Override
		public void trickCompleted() {
			context.proceed();
		}

		/**
		 * Plays on until the robots have played the given number of hands, or their match ended.
		 */
		private void playTo(int hands) {
			while (game.getGameResults().size() < hands && game.getMatchResult() == null) {
				if (game.getModel().getStage() == Stage.NONE)
					game.start();
				else
					context.finish();
			}
		}

		/**
		 * The robots' result of the given hand, or of their last hand if their match ended before.
		 */
		ContestResult playHand(int hand) {
			playTo(hand + 1);
			return game.getGameResults().get(Math.min(hand, game.getGameResults().size() - 1));
		}

		/**
		 * The robots' match result, played to its end.
		 */
		ContestResult getMatchResult() {
			playTo(Integer.MAX_VALUE);
			return game.getMatchResult();
		}
	}
}
