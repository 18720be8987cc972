package org.fenrenex.games.card.klaverjas.ai;

import org.fenrenex.games.card.klaverjas.KlaverjasHiddenModel;
import org.fenrenex.games.card.klaverjas.KlaverjasModel;
import org.fenrenex.games.card.klaverjas.KlaverjasPublicModel;

/**
 * Sums per-round results for one seat's team and its opponents; updateCount counts recorded
 * rounds.
 */
public class ScoreTracker {

    private int updateCount;

    /** Accumulated scores from the model */
    private int ownPoints;

    private int opponentPoints;

    /** Accumulated match points from the public model */
    private int ownGamePoints;

    private int opponentGamePoints;

    /** Accumulated points from the hidden model */
    private int ownHiddenPoints;

    private int opponentHiddenPoints;

    private final String name;

    /** Creates a score tracker with given title */
    public ScoreTracker(String name) {
        this.name=name;
    }

    /**
     * Adds the points of the team of the given seat and of the opposing team.
     */
    protected void recordRound(final KlaverjasModel model, final int seat) {
        updateCount++;

        // Seat parity gives the team: seats 0 and 2 are team 0.
        int team = seat % 2;
        int opponent = (team + 1) % 2;

        final KlaverjasPublicModel stateModel = model.getPublicModel();

        ownGamePoints += stateModel.getCurrentMatchPoints(team);
        opponentGamePoints += stateModel.getCurrentMatchPoints(opponent);

        ownPoints += model.getScore(team);
        opponentPoints += model.getScore(opponent);

        KlaverjasHiddenModel hiddenState = model.getHiddenModel();
        // Without a hidden model the hidden totals stay unchanged.
        if (hiddenState != null) {
            ownHiddenPoints += hiddenState.getPointsInGame(team);
            opponentHiddenPoints += hiddenState.getPointsInGame(opponent);
        }
    }

}
