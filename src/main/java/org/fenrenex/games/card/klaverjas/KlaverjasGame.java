/*
 * Defines klaverjas for the game framework: it names the game and picks the active and offered
 * variants. It supplies the game factory, the controller factory, the robot opponents and the
 * rating calculators for each variant. The public constructor offers the four Amsterdams and
 * Rotterdams variants with AMSTERDAMS_UTRECHTS active, so the two Kraken variants are not in that
 * list. The protected constructor accepts any set of variants.
 */
package org.fenrenex.games.card.klaverjas;

import java.util.ArrayList;
import java.util.List;

import org.fenrenex.game.GameFactory;
import org.fenrenex.game.GameVariant;
import org.fenrenex.game.PlayerInfo;
import org.fenrenex.game.competitor.CompetitorRegistry;
import org.fenrenex.game.controller.client.ControllerFactory;
import org.fenrenex.game.definition.AbstractGameDefinition;
import org.fenrenex.game.rating.ActivityRating;
import org.fenrenex.game.rating.DetailScoreRating;
import org.fenrenex.game.rating.DetailSkillRating;
import org.fenrenex.game.rating.PlayCountRating;
import org.fenrenex.game.rating.RatingCalculator;
import org.fenrenex.game.rating.ScoreRating;
import org.fenrenex.game.rating.SkillRating;
import org.fenrenex.game.rating.TotalMatchesWonRating;
import org.fenrenex.game.rating.WinStreakRating;
import org.fenrenex.game.robot.Robot;
import org.fenrenex.game.robot.RobotFactory;
import org.fenrenex.games.card.klaverjas.ai.KlaverjasBot;
import org.fenrenex.games.card.klaverjas.ai.KlaverjasBot2;
import org.fenrenex.games.card.klaverjas.ai.RandomPlayer;
import org.fenrenex.games.card.klaverjas.controller.KlaverjasControllerFactory;
import org.fenrenex.games.card.klaverjas.rating.CrushingVictoryRating;
import org.fenrenex.games.card.klaverjas.rating.HectoRoemCountRating;
import org.fenrenex.games.card.klaverjas.rating.PitCountRating;
import org.fenrenex.util.SoftwareVersion;

public class KlaverjasGame extends AbstractGameDefinition {

    public KlaverjasGame(SoftwareVersion version) {
        // This long equals the base that KlaverjasVariant.getId adds to each variant's shifted
        // ordinal.
        this("klaverjas", version,
                8218770656515325952L,
                KlaverjasVariant.AMSTERDAMS_UTRECHTS,
                new KlaverjasVariant[]{KlaverjasVariant.AMSTERDAMS_UTRECHTS,
                        KlaverjasVariant.AMSTERDAMS_NON_UTRECHTS,
                        KlaverjasVariant.ROTTERDAMS_UTRECHTS,
                        KlaverjasVariant.ROTTERDAMS_NON_UTRECHTS});
    }

    protected KlaverjasGame(String gameId, SoftwareVersion sv, long gameHash, KlaverjasVariant activeVariant,
                            KlaverjasVariant ... variants) {
        super(gameId, sv, KlaverjasOptions.class, activeVariant, variants);
    }

    @Override
    public GameFactory<?, ?> createGameFactory() {
        return new KlaverjasGameFactory();
    }

    @Override
    public ControllerFactory createControllerFactory() {
        return new KlaverjasControllerFactory();
    }

    @Override
    public CompetitorRegistry<?> createCompetitors() {
        CompetitorRegistry<KlaverjasModel> competitor = new CompetitorRegistry<>();
        // Each factory makes a fresh robot for the given model and seat and ignores the PlayerInfo
        // argument. The last register argument is true only for @Klover-2.
        competitor.register("@Randy", null, new RobotFactory<KlaverjasModel>() {
            @Override
            public Robot createRobot(KlaverjasModel model,
                       int seat, PlayerInfo player) {
                return new RandomPlayer(model, seat);
            }
        }, false);
        // @Mickey is the only competitor built from KlaverjasBot2, with false as its third
        // argument.
        competitor.register("@Mickey", null, new RobotFactory<KlaverjasModel>() {
            @Override
            public Robot createRobot(KlaverjasModel model,
                                      int seat, PlayerInfo player) {
                return new KlaverjasBot2(model, seat, false);
            }
        }, false);
        competitor.register("@Klover", null, new RobotFactory<KlaverjasModel>() {
            @Override
            public Robot createRobot(KlaverjasModel model,
                                      int seat, PlayerInfo player) {
                // @Klover and @Klover-2 both use KlaverjasBot and differ only in its third
                // argument: 2 here and 3 below.
                return new KlaverjasBot(model, seat, 2);
            }
        }, false);

        competitor.register("@Klover-2", null, new RobotFactory<KlaverjasModel>() {
            @Override
            public Robot createRobot(KlaverjasModel model,
                                      int seat, PlayerInfo player) {
                return new KlaverjasBot(model, seat, 3);
            }
        }, true);

        return competitor;
    }

    /**
     * Builds a new list on each call, in a fixed order with ids 1, 2, 3, 4, 32780, 10, 11 and 12.
     * Id 15 follows unless the variant is Kraken, then ids 5 and 6 when forDetail is set. For
     * example, AMSTERDAMS_UTRECHTS with forDetail true yields eleven calculators, while KRAKEN
     * with forDetail false yields eight.
     */
    @Override
    public List<RatingCalculator> createRatingCalculators(GameVariant variant, boolean forDetail) {
        List<RatingCalculator> ratings = new ArrayList<>();
        ratings.add(new TotalMatchesWonRating(variant, 1));
        ratings.add(new SkillRating(variant, 2, 1000, 10));
        ratings.add(new ScoreRating(variant, 3, 100, 10));
        ratings.add(new PlayCountRating(variant, 4));
        ratings.add(new ActivityRating(variant, 32780));
        ratings.add(new PitCountRating(variant, 10));
        ratings.add(new HectoRoemCountRating(variant,
                11));
        ratings.add(new CrushingVictoryRating(variant, 12));
        // The cast requires the variant to be a KlaverjasVariant; any other GameVariant throws
        // ClassCastException here. Both Kraken variants get no WinStreakRating.
        if (!((KlaverjasVariant) variant).isKraken())
            ratings.add(new WinStreakRating(variant, 15));

        // The detail calculators take the same numeric arguments as SkillRating and ScoreRating
        // but have their own ids, 5 and 6.
        if (forDetail) {
            ratings.add(new DetailSkillRating(
                    variant, 5, 1000, 10));
            ratings.add(new DetailScoreRating(
                    variant, 6, 100, 10));
        }
        return ratings;
    }
}
