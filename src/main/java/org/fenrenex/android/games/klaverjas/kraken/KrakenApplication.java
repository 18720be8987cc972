/*
 * Plugs the Kraken variant into the Klaverjas application. It supplies a KrakenGameFactory for
 * views and KrakenGame for rules. It also returns a license public key string and a flag that
 * turns license checking on.
 */
package org.fenrenex.android.games.klaverjas.kraken;

import org.fenrenex.android.activity.FenreNexActivity;
import org.fenrenex.android.games.klaverjas.KlaverjasApplication;
import org.fenrenex.game.rules.GameRules;
import org.fenrenex.game.viewer.ViewerFactory;
import org.fenrenex.games.card.klaverjas.KrakenGame;
import org.fenrenex.settings.GameSettings;

public class KrakenApplication extends KlaverjasApplication {
	@Override
	public ViewerFactory<?> createGameFactory(FenreNexActivity activity,
			GameSettings settings) {
		// Each call makes a new factory, bound to the given activity and settings.
		return new KrakenGameFactory(activity, settings);
	}

	@Override
	public GameRules createGameRules() {
		// The rules are built with the inherited software version.
		return new KrakenGame(getSoftwareVersion());
	}

	@Override
	public String getPublicKey() {
		return "YOUR_LICENSE_PUBLIC_KEY";
	}
	
	@Override
	public boolean isLicenseChecked() {
		// License checking is on for this app without any condition.
		return true;
	}
}
