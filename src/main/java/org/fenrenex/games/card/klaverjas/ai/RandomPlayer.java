/*
 * Answers move requests for one seat by reading the shared model's public state and building the
 * matching move. It decides trump acceptance and double acceptance at random, picks a random
 * allowed suit, or picks uniformly among the cards the rules accept. A KlaverjasRules built over
 * the same model checks suits and cards, so each check sees the model as it is when nextMove runs.
 * No belote is ever declared.
 */
package org.fenrenex.games.card.klaverjas.ai;

import java.util.Random;

import org.fenrenex.card.Card;
import org.fenrenex.card.Cards;
import org.fenrenex.card.Suit;
import org.fenrenex.game.move.Move;
import org.fenrenex.game.player.MovePlayer;
import org.fenrenex.games.card.klaverjas.KlaverjasModel;
import org.fenrenex.games.card.klaverjas.KlaverjasPublicModel;
import org.fenrenex.games.card.klaverjas.KlaverjasRules;
import org.fenrenex.games.card.klaverjas.KlaverjasState;
import org.fenrenex.games.card.klaverjas.move.AcceptDouble;
import org.fenrenex.games.card.klaverjas.move.AcceptTrump;
import org.fenrenex.games.card.klaverjas.move.PlayCard;
import org.fenrenex.games.card.klaverjas.move.SelectTrump;

/** A {@link MovePlayer} which plays random and
 *  legal moves. It holds an instance of {@link KlaverjasModel}. */
public class RandomPlayer implements MovePlayer {

    private final KlaverjasModel model;

    /**
     * Bound to the same model instance, so its checks track the live game state rather than a
     * snapshot.
     */
    private final KlaverjasRules moveChecker;

    private final Random random;

    private final int seat;

    public RandomPlayer(final KlaverjasModel model, final int seat) {
        this.seat=seat;
        this.model = model;
        moveChecker = new KlaverjasRules(model);
        // Unseeded, so the sequence of choices differs from run to run.
        random = new Random();
    }

    @Override
    public Move nextMove() {
        final KlaverjasPublicModel stateModel = model.getPublicModel();
        final KlaverjasState state = stateModel.getState();

        switch (state) {
            case ACCEPT_TRUMP:
                // some probability to just pass
                return new AcceptTrump(shouldAcceptTrump(),stateModel.getSelectableTrump());
            case SELECT_TRUMP:
                // just select a random suit
                return new SelectTrump(randomSuit());
            case ACCEPT_DOUBLE:
                // 20% chance of accepting the Kraak
                return new AcceptDouble(shouldAcceptDouble());
            case PLAY:
                Card card=chooseCard();
                // PlayCard carries the card's position in the seat's hand as well as the card
                // itself.
                int index=model.getHand(seat).indexOf(card);
                return new PlayCard(index,card,declaresBelote());
        }
        // Any state other than the four handled above falls through to this exception, which names
        // the state.
        throw new RuntimeException(state.toString());
    }

    private Suit randomSuit() {
        Suit[] suits= Suit.values();
        Suit suit = suits[random.nextInt(suits.length)];
        // the rejected trump cannot be selected
        return moveChecker.isAllowedTrump(suit) ? suit : randomSuit();
    }

    private boolean shouldAcceptTrump() {
        // a very pessimistic player
        return random.nextInt(100)<25;
    }

    private boolean shouldAcceptDouble() {
        // Outcomes 0 to 19 accept, 20 of 100, and every decision is logged to standard error.
        boolean result=random.nextInt(100)<20;
        System.err.println("Kraak by "+seat+" --> "+result);
        return result;
    }

    private Card chooseCard() {
        final Cards hand = model.getPrivateModel(seat).getCards();
        // Sized to the whole hand because at most every card is legal; count marks how many
        // leading slots are filled.
        final Card[] legal = new Card[hand.size()];
        int count = 0;
        // this assumes that a belote is not declared
        for (int i = 0; i < hand.size(); i++) {
            Card candidate=hand.getCard(i);
            // Asks the rules whether playing slot i with this card, belote not declared, succeeds,
            // and keeps the card if so.
            if (moveChecker.playCard(seat,i, candidate,false).isSuccess())
                legal[count++] = candidate;
        }
        if (count == 0)
        {
            // With no card passing the check there is nothing to choose from, so it fails with the
            // seat and model in the message.
            throw new RuntimeException("no legal cards "+seat+", model="+model);
        }
        // Uniform over the filled slots only: with three legal cards, nextInt(3) returns 0, 1 or
        // 2.
        return legal[random.nextInt(count)];
    }

    private boolean declaresBelote() {
        // a belote is never declared
        return false;
    }

    @Override
    public void destroy() {
        // nothing to do
    }

}
