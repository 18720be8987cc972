/*
 * Kraken's game view adds nothing of its own and passes activity, options, settings and model
 * straight to KlaverjasGameView.
 */
package org.fenrenex.android.games.klaverjas.kraken;

import org.fenrenex.android.activity.FenreNexActivity;
import org.fenrenex.android.games.klaverjas.KlaverjasGameView;
import org.fenrenex.android.option.Options;
import org.fenrenex.games.card.klaverjas.KlaverjasModel;
import org.fenrenex.settings.GameSettings;

public class KrakenGameView extends KlaverjasGameView {

	public KrakenGameView(FenreNexActivity activity, Options options,
			GameSettings settings, KlaverjasModel model) {
		super(activity, options, settings, model);
	}

}
