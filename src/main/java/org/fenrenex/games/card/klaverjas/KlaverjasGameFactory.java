/*
 * Builds Klaverjas games: buildModel casts the generic options to KlaverjasOptions and assembles a
 * model from one hidden part, one public part and four private parts, and buildGame wraps such a
 * model in a KlaverjasGame2 controller. buildGame casts its argument, so it needs a
 * KlaverjasModel, such as the one createModel returns.
 */
package org.fenrenex.games.card.klaverjas;

import org.fenrenex.game.Game;
import org.fenrenex.game.GameFactory;
import org.fenrenex.game.lifecycle.Stage;
import org.fenrenex.game.model.GameModel;
import org.fenrenex.game.option.GameOptions;
import org.fenrenex.game.rating.ResultEvaluator;

/**
 * Creates the model and the controlling game for Klaverjas.
 */
public class KlaverjasGameFactory implements GameFactory {

	@Override
	public Game buildGame(GameModel _model) {
		KlaverjasModel model = (KlaverjasModel) _model;
		return createGame(model);
	}
	
	@Override
	public GameModel buildModel(GameOptions _props) {
		return createModel(_props);
	}

	public KlaverjasGame2 createGame(KlaverjasModel model) {
		return new KlaverjasGame2(model);
	}

	public KlaverjasModel createModel(GameOptions props) {
		KlaverjasHiddenModel hiddenModel = new KlaverjasHiddenModel();
		// A cast that throws ClassCastException when props is some other options type.
		KlaverjasOptions options = (KlaverjasOptions) props;
		KlaverjasPublicModel publicModel = new KlaverjasPublicModel(options);

		KlaverjasPrivateModel[] privateModels = new KlaverjasPrivateModel[4];
		// One private model per seat, indexed 0 to 3 like the player numbers.
		for (int i = 0; i < 4; ++i) {
			privateModels[i] = new KlaverjasPrivateModel(i);
		}

		return new KlaverjasModel(hiddenModel, publicModel, privateModels);
	}
	
    @Override
    public ResultEvaluator<KlaverjasModel> getResultEvaluator(Stage stage) {
    	// Only MATCH and GAME get an evaluator; every other stage falls through to null.
    	switch (stage) {
    	case MATCH: return new org.fenrenex.games.card.klaverjas.rating.MatchResultFactory();
    	case GAME: return new org.fenrenex.games.card.klaverjas.rating.GameResultFactory();
    	}
    	return null;
    }
}
