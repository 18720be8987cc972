/*
 * Builds the view for a Kraken game. createView reads the options from the activity's game context
 * and puts them, with the stored settings and the model, into a KrakenGameView. It registers that
 * view on the activity before returning it.
 */
package org.fenrenex.android.games.klaverjas.kraken;

import org.fenrenex.android.activity.FenreNexActivity;
import org.fenrenex.android.option.Options;
import org.fenrenex.game.PlayerInfo;
import org.fenrenex.game.viewer.Viewer;
import org.fenrenex.game.viewer.ViewerFactory;
import org.fenrenex.games.card.klaverjas.KlaverjasModel;
import org.fenrenex.settings.GameSettings;

public class KrakenGameFactory implements ViewerFactory<KlaverjasModel> {

	private final FenreNexActivity activity;

	private final GameSettings settings;

	public KrakenGameFactory(FenreNexActivity activity,
			GameSettings settings) {
		this.activity = activity;
		this.settings = settings;
	}

	@Override
	public Viewer createView(KlaverjasModel model, int player, PlayerInfo playerInfo) {
		// Only seat 0 gets a view here; with assertions enabled, any other player index fails at
		// this line.
		assert player == 0;
		Options options = activity.getGameContext().getOptions();
		KrakenGameView result = new KrakenGameView(activity, options, settings,
				model);
		activity.setViewer(result);
		return result;
	}

}
