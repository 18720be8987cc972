package org.fenrenex.game.rating;

/**
 * Scores per side. The player count is the number of sides, so for teams it is the number of teams.
 */
public class BasicContestResult implements ContestResult {
    private static final long serialVersionUID = 1L;

    private long[] scores;

    public BasicContestResult(int seats, int sides) {
        scores = new long[sides];
    }

    public BasicContestResult() {
    }

    @Override
    public int getPlayerCount() {
        return scores.length;
    }

    @Override
    public long getScore(int player) {
        return scores[player];
    }

    protected void setScore(int player, long score) {
        scores[player] = score;
    }

    @Override
    public Outcome getOutcome(int player, int other) {
        return compare(scores[player], scores[other]);
    }

    /**
     * The larger margin over the other side wins.
     */
    @Override
    public Outcome getOutcome(ContestResult result, int player) {
        return compare(getScore(player) - getScore(1 - player), result.getScore(player) - result.getScore(1 - player));
    }

    private static Outcome compare(long a, long b) {
        return a > b ? Outcome.WIN : a < b ? Outcome.LOSS : Outcome.TIE;
    }
}
