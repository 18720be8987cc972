package org.fenrenex.android.games.klaverjas;

import android.app.Application;

import org.fenrenex.android.activity.FenreNexActivity;
import org.fenrenex.android.activity.GameContext;
import org.fenrenex.android.option.Options;
import org.fenrenex.android.report.GameRecord;
import org.fenrenex.android.test.TestRunner;
import org.fenrenex.game.PlayerInfo;
import org.fenrenex.game.rules.GameRules;
import org.fenrenex.game.viewer.Viewer;
import org.fenrenex.game.viewer.ViewerFactory;
import org.fenrenex.games.card.klaverjas.KlaverjasGame;
import org.fenrenex.games.card.klaverjas.KlaverjasModel;
import org.fenrenex.server.GameServer;
import org.fenrenex.settings.GameSettings;
import org.fenrenex.util.SoftwareVersion;

/**
 * The Klaverjas app: the game definition, the view of its table, the preferences and the game
 * server. The plain app checks no licence.
 */
public class KlaverjasApplication extends Application implements GameContext {

	private Options options;

	private GameServer server;

	private TestRunner runner;

	private GameRecord report;

	public ViewerFactory<?> createGameFactory(final FenreNexActivity activity, final GameSettings settings) {
		return new ViewerFactory<KlaverjasModel>() {
			@Override
			public Viewer createView(KlaverjasModel model, int player, PlayerInfo playerInfo) {
				KlaverjasGameView view = new KlaverjasGameView(activity, getOptions(), settings, model);
				activity.setViewer(view);
				return view;
			}
		};
	}

	public GameRules createGameRules() {
		return new KlaverjasGame(getSoftwareVersion());
	}

	public SoftwareVersion getSoftwareVersion() {
		return new SoftwareVersion(1, 0);
	}

	public String getPublicKey() {
		return null;
	}

	public boolean isLicenseChecked() {
		return false;
	}

	@Override
	public Options getOptions() {
		if (options == null)
			options = new Options(this);
		return options;
	}

	public GameServer getServer() {
		if (server == null)
			server = new GameServer();
		return server;
	}

	/**
	 * The runner driving the app through a scenario, or null.
	 */
	public TestRunner getRunner() {
		return runner;
	}

	public void setRunner(TestRunner runner) {
		this.runner = runner;
	}

	/**
	 * The game the report screen and its replay are about.
	 */
	public GameRecord getReport() {
		return report;
	}

	public void setReport(GameRecord report) {
		this.report = report;
	}
}
