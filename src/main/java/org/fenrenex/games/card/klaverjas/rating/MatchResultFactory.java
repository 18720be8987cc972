/*
 * Turns a finished KlaverjasModel into a KlaverjasMatchResult holding both teams' match totals and
 * the game count.
 */
package org.fenrenex.games.card.klaverjas.rating;

import org.fenrenex.game.rating.ContestResult;
import org.fenrenex.game.rating.ResultEvaluator;
import org.fenrenex.games.card.klaverjas.KlaverjasModel;

public class MatchResultFactory implements ResultEvaluator<KlaverjasModel> {

	@Override
	public ContestResult evaluate(KlaverjasModel model) {

		return new KlaverjasMatchResult(model);
	}

}
