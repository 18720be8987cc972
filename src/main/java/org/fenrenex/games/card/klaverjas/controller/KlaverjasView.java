package org.fenrenex.games.card.klaverjas.controller;

import org.fenrenex.card.Card;
import org.fenrenex.card.Cards;
import org.fenrenex.card.Suit;
import org.fenrenex.game.PlayerInfo;
import org.fenrenex.game.view.GameView;
import org.fenrenex.game.view.PlayerView;
import org.fenrenex.games.card.klaverjas.TrumpLevel;
import org.fenrenex.games.card.klaverjas.move.KlaverjasMoveVisitor;

/**
 * The public-facing view used by the controller to manage the interaction with
 * the player.
 * */
public interface KlaverjasView
        extends GameView, PlayerView, KlaverjasMoveVisitor {
    void setPoints(int team, int points);

    /**
     * Called when either the meld player or the hand-stuk value is non-negative, so the other one
     * may be negative.
     */
    void showPlayedCard(int player, int value, Card maxCard, int handStukPlayer);

    void setTrickCard(int position, Card card);

    void highlightCard(int handMeld, Card meldCard, boolean hasStuk);

    void setTrump(int position, Suit trump, TrumpLevel level);

    void setPlayerInfo(int position, PlayerInfo playerInfo);

    /**
     * scrollToView is false when a round is redrawn and true when a turn starts.
     */
    void setActivePlayer(int position, boolean scrollToView);

    /**
     * Displays the hand of the player.
     */
    void setHand(Cards hand);

    /**
     * Sets the handler that is invoked upon user input
     */
    void setInputHandler(MoveListener inputHandler);

    void showDouble(int seat, int meld);

    void setGameActive(boolean active);

    void setDealer(int position);

    /**
     * The controller sets positions 0 and 1 only, one per team.
     */
    void setScore(int position, int score);

    void showAcceptTrump();

    void showSelectTrump();

    void showAcceptDouble();

    void showPlay();

    void showAcceptHandMeld();

    void showRoundEnd();
}
