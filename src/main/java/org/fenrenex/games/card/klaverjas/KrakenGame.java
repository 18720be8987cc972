/*
 * Configures the Klaverjas game named "kraken", passing the version, a fixed numeric constant and
 * Kraken variants to KlaverjasGame. createOptions offers KRAKEN and KRAKEN_DOUBLE_SPADES, with
 * KRAKEN as the default.
 */
package org.fenrenex.games.card.klaverjas;

import java.util.ArrayList;
import java.util.List;

import org.fenrenex.game.option.GameOptionsFactory;
import org.fenrenex.game.option.VariantOptionsFactory;
import org.fenrenex.util.SoftwareVersion;

public class KrakenGame extends KlaverjasGame {

	public KrakenGame(SoftwareVersion version) {
		super("kraken", version, 0x720EF05F00000000L, KlaverjasVariant.KRAKEN,
			KlaverjasVariant.KRAKEN, KlaverjasVariant.KRAKEN_DOUBLE_SPADES);
	}

	@Override
	public GameOptionsFactory createOptions() {
		List<KlaverjasVariant> variants = new ArrayList<KlaverjasVariant>();
		variants.add(KlaverjasVariant.KRAKEN);
		variants.add(KlaverjasVariant.KRAKEN_DOUBLE_SPADES);
		return new VariantOptionsFactory<KlaverjasOptions>(KlaverjasOptions.class, variants, KlaverjasVariant.KRAKEN);
	}

}
