/*
 * Turns a KlaverjasModel into a new KlaverjasGameResult, which reads points, hand flag, trump
 * maker, pit and meld data from it.
 */
package org.fenrenex.games.card.klaverjas.rating;

import org.fenrenex.game.rating.ContestResult;
import org.fenrenex.game.rating.ResultEvaluator;
import org.fenrenex.games.card.klaverjas.KlaverjasModel;

public class GameResultFactory implements ResultEvaluator<KlaverjasModel> {

	@Override
	public ContestResult evaluate(KlaverjasModel model) {
		return new KlaverjasGameResult(model);
	}

}
