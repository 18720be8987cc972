/*
 * Tracks, for one seat at a four-seat klaverjas table, which of the 32 cards each seat might still
 * hold, using the model's public history. update rebuilds all of it from the model: it resets the
 * per-seat masks in possibleCards and the per-card seat masks in cardHolders, replays every
 * finished trick through inferTrickWinner and the deduce helpers, then pins the own hand and
 * applies accepted hand melds. Every deduction ends in removePossible, which clears one bit in
 * both arrays so they stay mirror images. The queries read those masks, and enumerateDeals and
 * countDeals walk every deal of the remaining cards that fits them. update must run before any
 * query, because model, tableCards and the other copied fields are set only there.
 */
package org.fenrenex.games.card.klaverjas.ai;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import org.fenrenex.card.Card;
import org.fenrenex.card.Cards;
import org.fenrenex.card.Face;
import org.fenrenex.card.Suit;
import org.fenrenex.game.move.Move;
import org.fenrenex.game.move.PlayerMove;
import org.fenrenex.games.card.klaverjas.KlaverjasModel;
import org.fenrenex.games.card.klaverjas.KlaverjasOptions;
import org.fenrenex.games.card.klaverjas.KlaverjasRules;
import org.fenrenex.games.card.klaverjas.KlaverjasState;
import org.fenrenex.games.card.klaverjas.KlaverjasVariant;
import org.fenrenex.games.card.klaverjas.MeldScorer;
import org.fenrenex.games.card.klaverjas.TrumpLevel;
import org.fenrenex.games.card.klaverjas.move.AcceptHandMeld;
import org.fenrenex.util.MutableInteger;

public class KlaverjasKnowledge {

    /**
     * Per-seat card masks of the deal enumerateRec is building; it is the array handed to
     * enumerateWith, so the caller sees each deal filled in place.
     */
    private int[] enumAssigned;

    /**
     * Copied from the model in update; isSuitAllowed reads the model directly instead of this
     * field.
     */
    private Suit selectableTrump;

    private Suit trumpSuit;

    private TrumpLevel trumpLevel;

    /**
     * Seat of the trump maker; deduceFromCard uses it for the first-trick lead inference.
     */
    private int leader;

    private int currentSeat;

    private Cards tableCards;

    /**
     * Number of finished tricks, so each seat started the current trick with 8 - trick cards.
     */
    private int trick;

    private int trickStarter;

    private int trickWinner;

    /**
     * Index of the last finished trick that matched the pattern in recordSignal, or -1 when none
     * did.
     */
    private int signalTrick;

    private Cards myCards;

    /**
     * When true, deduceFromFollow reads discards to the winning team as signals.
     */
    private boolean signalling;

    private KlaverjasVariant variant;

    private KlaverjasModel model;

    private MeldScorer scorer;

    /**
     * Raised when the seat across from mySeat leads trump and nobody follows with trump, and
     * again, once it is above zero, when a trump lead is still unfinished on the table;
     * hasTrumpRuns reports two or more.
     */
    private int extraTrumpPlays;

    /**
     * Points in game per team, indexed 0 and 1.
     */
    private final int[] scores;

    /**
     * enumCounts, enumAllowed and enumAssigned are scratch state shared by one enumeration, so a
     * runnable must not start another enumeration on this object.
     */
    private final int[] enumCounts = new int[4];

    /**
     * Per-seat copy of the possible masks that the enumeration narrows as earlier seats take
     * cards.
     */
    private final int[] enumAllowed = new int[4];

    private int mySeat;

    /**
     * Bit i of a seat's int is set while that seat may hold the card with index i; -1 sets all 32
     * bits.
     */
    private final int[] possibleCards;

    /**
     * Bit p of a card's byte is set while seat p may hold it; 0 means no seat can, and a single
     * set bit means that seat surely holds it.
     */
    private final byte[] cardHolders;

    /**
     * Tricks won per seat, counted during the replay in update.
     */
    private final int[] tricksWon;

    /**
     * Suits in which a teammate's early K, Q, J or 10 discard ruled out the ace for that seat.
     */
    private final EnumSet<Suit> sureSuits;

    /**
     * Suits already read as a signal this hand; later discards in them are not read again.
     */
    private final List<Suit> signalledSuits;

    private final List<Suit>[] signalledSuitsBySeat;

    /**
     * All arrays are allocated once here, and update resets their contents, so one object can
     * serve hand after hand for the same seat.
     */
    public KlaverjasKnowledge(int seat) {
        super();
        this.mySeat = seat;
        this.possibleCards = new int[4];
        this.cardHolders = new byte[32];
        this.tricksWon = new int[4];
        this.sureSuits = EnumSet.noneOf(Suit.class);
        this.signalledSuits = new ArrayList<Suit>();
        // Java cannot create an array of List<Suit> directly, so a raw List array is cast.
        this.signalledSuitsBySeat = (List<Suit>[]) new List[4];
        for (int i = 0; i < 4; i++) {
            signalledSuitsBySeat[i] = new ArrayList<Suit>();
        }
        this.scores = new int[2];
    }

    /**
     * Rebuilds the deductions from the model. It resets both masks and the counts, marks the
     * marriage, replays past tricks in order, then pins the own hand.
     */
    public void update(KlaverjasModel model, boolean signalling) {
        this.model = model;
        this.signalling = signalling;
        KlaverjasOptions options = (KlaverjasOptions) model.getOptions();
        this.variant = options.getVariant();
        // A new scorer is built on each update so it follows the variant's kraken setting.
        this.scorer = new MeldScorer(variant.isKraken());
        this.selectableTrump = model.getSelectableTrump();
        this.trumpSuit = model.getTrump();
        this.leader = model.getTrumpMaker();
        this.trumpLevel = model.getTrumpLevel();
        this.currentSeat = model.getCurrentPlayer();
        this.tableCards = model.getTableCards();
        this.trickStarter = model.getTrickStarter();
        this.trickWinner = model.getTrickWinner();
        this.trick = model.getTrick();
        this.myCards = model.getPrivateModel(mySeat).getCards();
        // The replay below sets this again whenever a finished trick matches.
        this.signalTrick = -1;
        for (int i = 0; i < 2; i++) {
            scores[i] = model.getPublicModel().getPointsInGame(i);
        }
        // everything is possible at the start, and nothing is counted or signalled yet
        for (int i = 0; i < 4; i++) {
            possibleCards[i] = -1;
            tricksWon[i] = 0;
            signalledSuitsBySeat[i].clear();
        }
        extraTrumpPlays = 0;
        sureSuits.clear();
        signalledSuits.clear();
        // everything is unseen
        for (int i = 0; i < 32; i++) {
            // 15 sets the bits of all four seats.
            cardHolders[i] = 15;
        }
        // the seat that showed the marriage holds trump king and queen
        int m = model.getPublicModel().getHandStukPlayer();
        // A negative seat means no marriage was shown.
        if (m >= 0) {
            markCardForOthers(m, new Card(Face.KING, trumpSuit));
            markCardForOthers(m, new Card(Face.QUEEN, trumpSuit));
        }

        if (model.getState() == KlaverjasState.PLAY) {
            int partner = (mySeat + 2) % 4;
            if (options.isNonUtrechts() && model.getTrumpMaker() == partner
                    && model.getStartingPlayer() == mySeat) {
                // partner holds the trump jack
                markCardForOthers(partner, new Card(Face.JACK, trumpSuit));
            }

            // The replay must go in play order: each trick's winner leads the next, and
            // inferTrickWinner removes the played cards before deduceFromTrick and
            // deduceFromPartner read the possible masks.
            int trick = model.getTrick();
            int trickStarter = model.getStartingPlayer();
            for (int i = 0; i < trick; i++) {
                Cards cards = model.getPastTrick(i);
                int winner = inferTrickWinner(cards, trickStarter, i);
                tricksWon[winner]++;
                deduceFromTrick(cards, trickStarter, winner);
                deduceFromPartner(cards, trickStarter, winner);
                recordSignal(cards, i);
                trickStarter = winner;
            }
            // When the current trick already has cards on the table, it is walked only for its
            // card removals and lead/follow deductions; the winner it returns is dropped. The
            // local trickStarter here is the winner of the last finished trick.
            if (model.getTrickStarter() != model.getCurrentPlayer()) {
                inferTrickWinner(model.getTableCards(), trickStarter, trick);
            }
            deduceJackFromNine();
        }

        // I definitely have these cards
        possibleCards[mySeat] = 0;
        for (Card card : model.getPrivateModel(mySeat).getCards()) {
            int cardIndex = KlaverjasRules.cardIndex(card);
            for (int i = 0; i < 4; i++) {
                if (i == mySeat) {
                    possibleCards[i] |= 1 << cardIndex;
                    cardHolders[cardIndex] = (byte) (1 << i);
                } else {
                    removePossible(i, card);
                }
            }
        }

        // Hand melds are applied last, after the own hand is pinned.
        for (PlayerMove pm : model.getMoves()) {
            this.applyHandMeld(pm.getSeat(), pm.getMove());
        }
    }

    /**
     * scores has two entries, so the argument must be a team index, 0 or 1.
     */
    public int getScore(int seat) {
        return scores[seat];
    }

    /**
     * A meld worth 200 or more is read as four jacks, and only when the seat could still hold all
     * four; otherwise nothing changes.
     */
    private void applyHandMeld(int seat, Move move) {
        if (move instanceof AcceptHandMeld) {
            AcceptHandMeld acceptHandMeld = (AcceptHandMeld) move;
            int roem = acceptHandMeld.getRoem();
            if (roem >= 200) {
                if (isPossible(seat, Card.JACK_OF_CLUBS)
                        && isPossible(seat, Card.JACK_OF_DIAMONDS)
                        && isPossible(seat, Card.JACK_OF_HEARTS)
                        && isPossible(seat, Card.JACK_OF_SPADES)) {
                    markCardForOthers(seat, Card.JACK_OF_CLUBS);
                    markCardForOthers(seat, Card.JACK_OF_DIAMONDS);
                    markCardForOthers(seat, Card.JACK_OF_HEARTS);
                    markCardForOthers(seat, Card.JACK_OF_SPADES);
                }
            }
        }
    }

    /**
     * Cards are indexed by seat, so suits[0] to suits[3] belong to seats 0 to 3, and all four must
     * be present; only finished tricks are passed in.
     */
    private void recordSignal(Cards trick, int trickIndex) {
        Suit[] suits = new Suit[4];
        for (int i = 0; i<4; i++) {
            suits[i]=trick.get(i).getSuit();
        }
        
        // Seats 0 and 2 played trump and seats 1 and 3 did not.
        if (suits[0] == trumpSuit && suits[1]!= trumpSuit
              && suits[2]==trumpSuit && suits[3]!= trumpSuit) {
            // The two nested tests together exclude only a king and queen pair, in either order,
            // between the two trumps.
            if (trick.get(0).getFace() != Face.KING
                  || trick.get(2).getFace() != Face.QUEEN) {
                if (trick.get(0).getFace() != Face.QUEEN
                     || trick.get(2).getFace() != Face.KING) {
                    signalTrick = trickIndex;
                }
            }
        }
        // The same test with seats 1 and 3 playing trump and seats 0 and 2 not.
        if (suits[0]!=trumpSuit && suits[1]==trumpSuit
              && suits[2]!=trumpSuit && suits[3]==trumpSuit) {
            if (trick.get(1).getFace() != Face.KING
                  || trick.get(3).getFace() != Face.QUEEN) {
                if (trick.get(1).getFace() != Face.QUEEN
                     || trick.get(3).getFace() != Face.KING) {
                    signalTrick = trickIndex;
                }
            }
        }
    }

    public boolean isSignalled() {
        return signalTrick != -1;
    }

    public int getTricksWon(int seat) {
        return this.tricksWon[seat];
    }

    /**
     * tricksWon has four entries, so seat must be 0 or 1 for seat + 2 to stay in range.
     */
    public int getTeamTricksWon(int seat) {
        return this.tricksWon[seat] + this.tricksWon[seat + 2];
    }

    public int getLeader() {
        return leader;
    }

    public TrumpLevel getTrumpLevel() {
        return this.trumpLevel;
    }

    /**
     * Card indices are grouped by suit, eight per suit starting at ordinal * 8; for example, the
     * suit with ordinal 2 covers indices 16 to 23. A card counts as unseen while any seat, the own
     * seat included, may hold it.
     */
    public Cards getUnseenCards(Suit suit) {
        Cards unseenCards = new Cards();
        for (int card = suit.ordinal() * 8, end = card + 8; card < end; card++) {
            if (cardHolders[card] != 0) {
                unseenCards.add(KlaverjasRules.cardFromIndex(card));
            }
        }
        return unseenCards;
    }

    public Cards getRemainingCards(Suit suit) { return getUnseenCards(suit); }

    /**
     * Walks the seats in play order from startPlayer and returns the seat holding the best card so
     * far; it stops at the first empty seat, so an unfinished trick returns its current winner.
     * Along the way it removes each played card from every seat and records what each play rules
     * out.
     */
    private int inferTrickWinner(Cards cards, int startPlayer, int trick) {

        Card lead = cards.get(startPlayer);
        Suit suit = lead.getSuit();

        /*
         * If the starting player plays a 7 or 8 of trump in the first round, he
         * cannot have the jack
         */
        if (trick == 0 && suit == trumpSuit) {
            Face face = lead.getFace();
            if (face == Face.SEVEN || face == Face.EIGHT) {
                removePossible(startPlayer, Card.getCard(Face.JACK, trumpSuit));
            }
        }

        if (suit != trumpSuit && lead.getFace() == Face.TEN) {
            // leading with a plain 10, the player holds the ace as well
            Card ace = Card.getCard(Face.ACE, suit);
            // The ace is pinned to the leader only if the leader's own mask still allows it.
            if ((1 << KlaverjasRules.cardIndex(ace) & possibleCards[startPlayer]) != 0) {
                markCardForOthers(startPlayer, ace);
            }
        }

        Card winningCard = null;
        int winningPlayer = startPlayer;
        int targetPlayer = startPlayer;

        // Counts seats other than the leader that followed the lead suit.
        int nrFollowers = 0;

        do {
            Card card = cards.get(targetPlayer);
            // An empty seat means the trick is unfinished; a trump lead then adds to
            // extraTrumpPlays only if it is already above zero.
            if (card == null) {
                if (suit == trumpSuit) {
                    if (extraTrumpPlays > 0) {
                        extraTrumpPlays++;
                    }
                }
                return winningPlayer;
            }

            // winningCard is still null only for the lead card, so these lead deductions run once
            // per trick.
            if (winningCard == null) {
                if (trick == 0) {
                    deduceTrumpJack(startPlayer, card);
                }
                // The lead card has not been removed yet, so deduceFromCard still finds it among
                // the unseen cards.
                deduceFromCard(startPlayer, card, trick);
            }

            for (int p = 0; p < 4; p++) {
                removePossible(p, card);
            }

            if (card.getSuit() == suit) {
                if (targetPlayer != startPlayer) {
                    nrFollowers++;
                }
            } else {
                // mark absence of suit
                markSuitCards(targetPlayer, suit);
            }

            // A card that does not beat the current best goes through the follow deductions;
            // otherwise it becomes the new best.
            if (winningCard != null && !KlaverjasRules.beats(card, winningCard, trumpSuit)) {
                deduceFromFollow(targetPlayer, card, suit, winningPlayer,
                      winningCard, trick, cards);
                // For the last seat to play, on the other team from the current winner, whose card
                // followed suit when only it and the lead are of that suit, every lower-point card
                // of that suit is removed from its mask.
                if ((targetPlayer + 1) % 4 == startPlayer) {
                    if (winningPlayer % 2 != targetPlayer % 2) {
                        if (card.getSuit() == suit) {
                            if (cards.getCardsOfSuit(suit).size() == 2) {
                                markLowerCards(targetPlayer, card);
                            }
                        }
                    }
                }
            } else {
                winningCard = card;
                winningPlayer = targetPlayer;
            }

            targetPlayer = (targetPlayer + 1) % 4;

        } while (targetPlayer != startPlayer);

        if (suit == trumpSuit) {
            // A trump lead by the seat across from mine that nobody followed adds one to
            // extraTrumpPlays.
            if (nrFollowers == 0 && startPlayer == (mySeat + 2) % 4) {
                extraTrumpPlays++;
            }
        }

        // When all three others followed a plain lead and a ten still won, the ace of that suit is
        // pinned to the winner if it may hold it.
        if (nrFollowers == 3 && suit != trumpSuit
              && winningCard.getFace() == Face.TEN) {
            Card ace = Card.getCard(Face.ACE, suit);
            if (isPossible(winningPlayer, ace)) {
                markCardForOthers(winningPlayer, ace);
            }
        }

        return winningPlayer;
    }

    public boolean hasTrumpRuns() {
        return extraTrumpPlays >= 2;
    }

    /**
     * Called only for the lead card of the first trick: a trump nine lead pins the trump jack to
     * the leader.
     */
    private void deduceTrumpJack(int targetPlayer, Card card) {
        Suit suit = card.getSuit();
        Face face = card.getFace();
        if (suit == trumpSuit) {
            if (face == Face.NINE) {
                markCardForOthers(targetPlayer, new Card(Face.JACK, trumpSuit));
            }
        }
    }

    private void deduceFromCard(int targetPlayer, Card card, int trick) {

        // Only for plain tens led in the first four tricks (indices 0 to 3).
        if (card.getSuit() != trumpSuit && card.getFace() == Face.TEN && trick <= 3) {
            // the player holds the ace as well
            Card ace = new Card(Face.ACE, card.getSuit());
            if (isPossible(targetPlayer, ace)) {
                markCardForOthers(targetPlayer, ace);
            }
        }

        Suit suit = card.getSuit();
        if (suit != trumpSuit) {
            // The lead card is still among the unseen cards here, so a lead of the highest unseen
            // card passes the test below.
            Cards unseenCards = getUnseenCards(suit);
            if (!unseenCards.isEmpty()) {
                Card highestCard = KlaverjasBot.getHighestCard(unseenCards);
                if (!highestCard.equals(card)) {
                    if (card.getFace() != Face.TEN) {
                        // filterTeamPossible with (targetPlayer + 1) % 2 checks seats 0 and 2 or
                        // seats 1 and 3, whichever pair the leader is not in, against the trumps
                        // any seat other than mine may hold.
                        Cards otherCards = getOtherPossibleCards(trumpSuit);
                        int teamCards = filterTeamPossible((targetPlayer + 1) % 2,
                              otherCards).size();
                        if (teamCards == 0) {
                            // opponents cannot ruff: the player holds no
                            // highest plain card
                            markHighestCards(targetPlayer);
                        }
                    }
                }
            }
            /*
             * the trump maker leading a high plain card at the first trick
             * does not hold the trump jack
             */
            if (trick == 0 && targetPlayer == leader
                    && card.getFace().compareTo(Face.NINE) > 0) {
                removePossible(targetPlayer, new Card(Face.JACK, trumpSuit));
            }
        }
    }

    /*
     * the player holds none of the highest unseen plain cards
     */
    private void markHighestCards(int targetPlayer) {
        // For each plain suit that still has an unseen card, only its highest card by
        // KlaverjasBot.getHighestCard is removed from the seat.
        for (Suit neutralSuit : Suit.values()) {
            if (neutralSuit != trumpSuit) {
                Cards unseenCards = getUnseenCards(neutralSuit);
                if (!unseenCards.isEmpty()) {
                    Card highestCard = KlaverjasBot.getHighestCard(unseenCards);
                    removePossible(targetPlayer, highestCard);
                }
            }
        }
    }

    /**
     * Finds the winner the same way inferTrickWinner does but with no deductions, so
     * deduceFromPartner can score a made-up trick; it also stops at the first empty seat.
     */
    private int winningSeat(Cards cards, int startPlayer) {
        int winningPlayer = startPlayer;
        Card winningCard = null;
        int targetPlayer = startPlayer;

        do {
            Card card = cards.get(targetPlayer);
            if (card == null) {
                return winningPlayer;
            }
            if (winningCard == null
                    || KlaverjasRules.beats(card, winningCard, trumpSuit)) {
                winningPlayer = targetPlayer;
                winningCard = card;
            }
            targetPlayer = (targetPlayer + 1) % 4;
        } while (targetPlayer != startPlayer);
        return winningPlayer;
    }

    public List<Suit> getSignalledSuits(int seat) {
        return signalledSuitsBySeat[seat];
    }

    /**
     * Called only for a card that did not beat the current best card. A discard narrows the seat's
     * trumps and may carry a signal to the winner's team; a trump follow narrows the seat's trumps
     * and, under an opposing jack, its trump holding by meld value.
     */
    private void deduceFromFollow(int targetPlayer, Card card, Suit suit,
          int winningPlayer, Card winningCard, int trick, Cards trickCards) {

        Suit cardSuit = card.getSuit();
        Face cardFace = card.getFace();
        if (cardSuit != suit) {
            boolean sameTeam = winningPlayer % 2 == targetPlayer % 2;
            if (winningCard.getSuit() == trumpSuit) {
                // a trump has been played
                if (cardSuit == trumpSuit) {
                    // must be higher
                    markOtherSuits(targetPlayer, trumpSuit);
                    markSuitFrom(targetPlayer, trumpSuit, winningCard.getFace());
                } else if (!sameTeam || variant.isRotterdams()) {
                    // no trump
                    markSuitFrom(targetPlayer, trumpSuit, winningCard.getFace());
                }

            } else if (cardSuit != trumpSuit
                  && (!sameTeam || variant.isRotterdams())) {
                // no trump at all
                markSuitCards(targetPlayer, trumpSuit);
            }

            // Only a teammate of the current winner discarding a plain card, with signalling on,
            // is read as a signal.
            if (sameTeam && cardSuit != trumpSuit && signalling) {
                if (cardFace == Face.ACE) {
                    // an ace signals the ten of this suit
                    markCardForOthers(targetPlayer,
                          new Card(Face.TEN, cardSuit));
                    signalledSuits.add(cardSuit);
                    signalledSuitsBySeat[targetPlayer].add(cardSuit);
                }
                // After an ace signal the suit is already in signalledSuits, so this block is
                // skipped for it; otherwise only the first four tricks count.
                if (!signalledSuits.contains(cardSuit) && trick < 4) {
                    Card ace = new Card(Face.ACE, cardSuit);
                    Card ten = new Card(Face.TEN, cardSuit);
                    switch (cardFace) {
                        case KING:
                        case QUEEN:
                        case JACK:
                        case TEN: {
                            removePossible(targetPlayer, ace);
                            sureSuits.add(cardSuit);
                            break;
                        }

                        case NINE:
                        case EIGHT:
                        case SEVEN: {
                            // if ace is possible, mark it so other players
                            // will not play it
                            if (isPossible(targetPlayer, ace)) {
                                markCardForOthers(targetPlayer, ace);
                                signalledSuits.add(cardSuit);
                                signalledSuitsBySeat[targetPlayer].add(cardSuit);
                            } else if (!isUnseenCard(ace)) {
                                // the ace is gone, so the signal is for the 10
                                if (isPossible(targetPlayer, ten)) {
                                    markCardForOthers(targetPlayer, ten);
                                    signalledSuits.add(cardSuit);
                                    signalledSuitsBySeat[targetPlayer].add(cardSuit);
                                }
                            }
                        }
                    }
                }
            }
        } else if (cardSuit == trumpSuit) {
            // A trump follow that did not win clears each trump not ranked below the winning one.
            markSuitFrom(targetPlayer, trumpSuit, winningCard.getFace());

            if (cardFace == Face.NINE && winningCard.getFace() == Face.JACK
                  && winningPlayer % 2 != targetPlayer % 2) {
                // trump 9 under the trump jack: remove trumps that would not
                // have added more meld points to the trick
                Cards otherCards = new Cards();
                for (Card c : trickCards) {
                    // Reference comparison leaves out only the played card object itself.
                    if (c != null && c != card) {
                        otherCards.add(c);
                    }
                }
                // Each trump the seat may still hold that would not have added more meld value
                // than the nine is removed; a trump that would complete a bigger meld stays
                // possible.
                int trumpCardEdge = trumpScoreDelta(otherCards, card);
                Cards trumpCards = getPossibleCards(targetPlayer)
                      .getCardsOfSuit(cardSuit);
                for (Card c : trumpCards) {
                    if (trumpScoreDelta(otherCards, c) <= trumpCardEdge) {
                        removePossible(targetPlayer, c);
                    }
                }
            }
        }
    }

    /**
     * Returns how much meld value adding card gives, with 19 added on top of scoreMelds when the
     * trump marriage is present. For example, if scoreMelds gives 0 both with and without the card
     * but the card completes the trump marriage, the result is 19.
     */
    private int trumpScoreDelta(Cards trickCards, Card card) {
        int withoutTwentyScore = scorer.scoreMelds(trickCards);
        int withoutTrumpScore = scorer.hasMarriage(trickCards, trumpSuit)
              ? withoutTwentyScore + 19
              : withoutTwentyScore;
        Cards withCards = new Cards(trickCards);
        withCards.add(card);
        int withTwentyScore = scorer.scoreMelds(withCards);
        int withTrumpScore = scorer.hasMarriage(withCards, trumpSuit)
              ? withTwentyScore + 19
              : withTwentyScore;
        return withTrumpScore - withoutTrumpScore;

    }

    private void deduceJackFromNine() {
        // Needs the first two tricks finished, and reads only the hand's starting player.
        if (model.getTrick() > 1) {
            Cards trick1 = model.getPastTrick(0);
            Cards trick2 = model.getPastTrick(1);
            int starter = model.getStartingPlayer();
            Card playerCard = trick1.getCard(starter);
            Suit trump = model.getTrump();
            if (playerCard.getSuit() == trump
                  && playerCard.getFace() == Face.NINE) {
                // containsFace checks for a jack of any suit in the first trick.
                if (!trick1.containsFace(Face.JACK)) {
                    // player lead with trump 9
                    markCardForOthers(starter, Card.getCard(
                          Face.JACK, trump));
                    // opponents did not follow trump in the second trick
                    if (trick1.countSuit(trump) == 4 && trick2
                          .getCard(starter).getSuit() != trump) {
                        markSuitCards((starter + 1) % 4, trump);
                        // Adding 3 and taking % 4 gives the seat before the starter.
                        starter += 3;
                        markSuitCards(starter % 4, trump);
                    }

                }
            }

        }

    }

    /**
     * Despite the name, partner is the seat before the starter, the last to play. Each card it may
     * still hold in the suit it played is swapped into a copy of the trick, and the winner and
     * meld score are computed again. If its team won, alternatives that would keep the win and
     * score more are removed; if its team lost, alternatives that would win or score less are
     * removed.
     */
    private void deduceFromPartner(Cards cards, int startPlayer,
          int winningPlayer) {
        int partner = (startPlayer + 3) % 4;
        Cards goodCards = new Cards(cards);
        int baseScore = scorer.scoreMeldsWithTrump(cards, trumpSuit);

        Cards soloPossibleCards = getPossibleCards(partner);
        int teamPlayer = partner % 2;

        boolean playerTeamWon = winningPlayer % 2 == teamPlayer;

        Card partnerCard = cards.get(partner);
        Card winningCard = cards.get(winningPlayer);
        Suit winningCardSuit = winningCard.getSuit();
        Face winningCardFace = winningCard.getFace();
        Suit partnerSuit = partnerCard.getSuit();
        // The played card was already removed by inferTrickWinner, so it is not among these
        // possible cards.
        for (Card soloCard : soloPossibleCards) {
            Suit cardSuit = soloCard.getSuit();
            if (soloCard != partnerCard) {
                if (cardSuit == partnerSuit) {
                    if (winningCardSuit == trumpSuit) {
                        if (cardSuit == trumpSuit) {
                            if (KlaverjasRules.isHigherTrumpRank(winningCardFace,
                                  soloCard.getFace())) {
                                if (!KlaverjasRules.isHigherTrumpRank(
                                      winningCardFace, partnerCard.getFace())) {
                                    // break ends the whole scan, not just this card, at the first
                                    // lower trump when the played trump did not rank below the
                                    // winner.
                                    break;
                                }
                            }
                        }
                    }
                    // Each pass overwrites the same seat slot, so the copy never holds more than
                    // one alternative.
                    goodCards.set(partner, soloCard);
                    int winningPlayer2 = winningSeat(goodCards, winningPlayer);
                    boolean partnerTeamWonAfter = winningPlayer2 % 2 == teamPlayer;

                    int score = scorer.scoreMeldsWithTrump(goodCards, trumpSuit);
                    if (playerTeamWon) {
                        if (partnerTeamWonAfter) {
                            if (score > baseScore) {
                                // this card would have won the trick with more melds
                                removePossible(partner, soloCard);
                            }
                        }
                    } else {
                        if (partnerTeamWonAfter || score < baseScore) {
                            // this card would have won the trick or given
                            // away fewer melds
                            removePossible(partner, soloCard);
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds the trick in play order and scores each prefix after a non-lead card. When a card
     * raised the meld score and its seat is neither on the final winner's team nor on the team of
     * the best card so far, markCheaperCards runs for that seat with the prefix before its card.
     */
    private void deduceFromTrick(Cards cards, int startPlayer,
          int winningPlayer) {
        Cards goodCards = new Cards();
        int targetPlayerTeam = winningPlayer % 2;
        int baseScore = 0;
        int targetPlayerCardTeam;
        Card highestCard = null;
        int winningPlayerForMeld = winningPlayer;
        int targetPlayer = startPlayer;

        targetPlayerCardTeam = targetPlayer % 2;
        do {
            Card card = cards.get(targetPlayer);
            if (card == null) {
                return;
            }
            if (targetPlayer == startPlayer
                  || KlaverjasRules.beats(card, highestCard, trumpSuit)) {
                winningPlayerForMeld = targetPlayer;
                highestCard = card;
            }
            goodCards.add(card);
            if (targetPlayer != startPlayer) {

                int score = scorer.scoreMeldsWithTrump(goodCards, trumpSuit);

                if ((score - baseScore) > 0) {
                    // targetPlayer holds an important card for a meld
                    if (targetPlayerCardTeam != targetPlayerTeam) {
                        // and it is not the winning team
                        Cards prefixTrick = new Cards(goodCards);
                        // prefixTrick is the trick without the card just added, so
                        // markCheaperCards can try the seat's other cards in its place.
                        int lastCardIndex = prefixTrick.size() - 1;
                        prefixTrick.remove(lastCardIndex);
                        if (targetPlayerCardTeam != winningPlayerForMeld
                              % 2) {

                            markCheaperCards(targetPlayer, prefixTrick, score);

                        }
                    }
                }
                baseScore = score;
            }
            targetPlayer = (targetPlayer + 1) % 4;
            targetPlayerCardTeam = targetPlayer % 2;
        } while (targetPlayer != startPlayer);
    }

    /**
     * Removes from target every card of the suit worth fewer points than the played card; for
     * example, a played card worth 10 clears every card of its suit worth less than 10. A played
     * card worth 0 removes nothing, since no card scores below 0.
     */
    private void markLowerCards(int target, Card card) {
        Suit suit = card.getSuit();
        int points = KlaverjasRules.cardPoints(card, trumpSuit);
        if (points == 0) {
            return;
        }
        // Face.next() returns null after the last face, which ends the loop.
        for (Face face = Face.SEVEN; face != null; face = face.next()) {
            Card currentCard = Card.getCard(face, suit);
            if (KlaverjasRules.cardPoints(currentCard, trumpSuit) < points) {
                removePossible(target, currentCard);
            }
        }
    }

    private void markCheaperCards(int target, Cards tricks, int score) {
        /*
         * the trick cards remain the same for all possible cards of this suit!
         */
        Cards trickCards = new Cards(tricks);
        // The suit is taken from the lead card, the first card of the prefix.
        Suit suit = tricks.getCard(0).getSuit();

        // Each candidate is added, scored against score and taken out again, so the prefix is the
        // same for each one; cards that would score lower are removed.
        for (Card possibleCard : getPossibleCards(target)) {
            if (possibleCard.getSuit() == suit) {
                trickCards.add(possibleCard);
                if (scorer.scoreMeldsWithTrump(trickCards,
                      trumpSuit) < score) {
                    removePossible(target, possibleCard);
                }
                trickCards.remove(possibleCard);
            }
        }
    }

    private void markOtherSuits(int target, Suit trump) {
        for (Suit otherSuit : Suit.values()) {
            if (otherSuit != trump) {
                markSuitCards(target, otherSuit);
            }
        }
    }

    private void markSuitCards(int target, Suit suit) {
        markSuitFrom(target, suit, Face.SEVEN);
    }

    /**
     * Removes each face that does not rank below winningFace, by trump order for the trump suit
     * and plain order otherwise; with SEVEN no face ranks below it, so the whole suit is cleared.
     */
    private void markSuitFrom(int target, Suit suit, Face winningFace) {
        for (Face face : EnumSet.range(Face.SEVEN, Face.ACE)) {
            if (suit == trumpSuit) {
                if (!KlaverjasRules.isHigherTrumpRank(winningFace, face)) {
                    removePossible(target, new Card(face, suit));
                }
            } else {
                if (!KlaverjasRules.isHigherPlainRank(winningFace, face)) {
                    removePossible(target, new Card(face, suit));
                }
            }
        }
    }

    /**
     * Pins a card to self by clearing it from the other three seats; self's own bit is left as it
     * was.
     */
    private void markCardForOthers(int self, Card card) {
        for (int i = 0; i < 4; i++) {
            if (i != self) {
                removePossible(i, card);
            }
        }
    }

    public boolean isSureSuit(Suit suit) {
        return sureSuits.contains(suit);
    }

    /**
     * Clears the same card/seat pair in both arrays so they stay in step; clearing an already
     * cleared bit changes nothing.
     */
    private void removePossible(int player, Card card) {
        int index = KlaverjasRules.cardIndex(card);
        cardHolders[index] &= ~(1 << player);
        possibleCards[player] = ~(1 << index) & possibleCards[player];
    }

    public boolean isPossible(int player, Card card) {
        int index = KlaverjasRules.cardIndex(card);
        return (possibleCards[player] & (1 << index)) != 0;
    }

    /**
     * True only when this seat's bit is the only one left for the card, so a card no seat may hold
     * returns false.
     */
    public boolean isOnlyHolder(int seat, Card card) {
        return cardHolders[KlaverjasRules.cardIndex(card)] == (1 << seat);
    }

    public Cards filterPossible(int player, Cards cards) {
        Cards rc = new Cards();
        for (Card card : cards) {
            if (isPossible(player, card)) {
                rc.add(card);
            }
        }
        return rc;
    }

    /**
     * Filters a fresh full deck on each call.
     */
    public Cards getPossibleCards(int player) {
        return filterPossible(player, Cards.createDeck());
    }

    public Cards getTeamPossibleCards(int player) {
        return filterTeamPossible(player, Cards.createDeck());
    }

    /**
     * Keeps cards that the seat or the seat across from it may hold.
     */
    public Cards filterTeamPossible(int player, Cards cards) {
        Cards rc = new Cards();
        for (Card card : cards) {
            if (isPossible(player, card)
                    || isPossible((player + 2) % 4, card)) {
                rc.add(card);
            }
        }
        return rc;
    }

    /**
     * A null suit scans all 32 indices. Only cards whose holder byte equals this seat's bit alone
     * are returned.
     */
    public Cards getCertainCardsOfSuit(int player, Suit suit) {
        Cards rc = new Cards();
        int firstCard = suit == null ? 0 : suit.ordinal() * 8;
        int lastCard = suit == null ? 32 : firstCard + 8;
        int playerBit = 1 << player;
        for (int card = firstCard; card < lastCard; card++) {
            if (cardHolders[card] == playerBit) {
                rc.add(KlaverjasRules.cardFromIndex(card));
            }
        }
        return rc;
    }

    public boolean isSuitPossible(int player, Suit suit) {
        int suitIndex = KlaverjasRules.suitIndex(suit);
        // Shifts eight set bits to the suit's block of indices, the same grouping getUnseenCards
        // uses.
        int mask = 0xFF << suitIndex * 8;
        return (possibleCards[player] & mask) != 0;
    }

    public boolean mayHaveSuit(int player, Suit suit) { return isSuitPossible(player, suit); }

    /**
     * Lists the cards of the suit that some seat other than mine may hold; break adds each card at
     * most once.
     */
    public Cards getOtherPossibleCards(Suit suit) {
        Cards cards = new Cards();

        for (Face face : EnumSet.range(Face.SEVEN, Face.ACE)) {
            Card currentCard = new Card(face, suit);
            for (int player = 0; player < 4; player++) {
                if (player != mySeat) {
                    if (isPossible(player, currentCard)) {
                        cards.add(currentCard);
                        break;
                    }
                }
            }
        }
        return cards;
    }

    public boolean isUnseenCard(Card card) {
        return getUnseenCards(card.getSuit()).contains(card);
    }

    public Suit getSelectableTrump() {
        return selectableTrump;
    }

    public Suit getTrumpSuit() {
        return trumpSuit;
    }

    public int getMySeat() {
        return mySeat;
    }

    public int getTrick() {
        return trick;
    }

    public int getTrickNo() { return getTrick(); }

    public int getCurrentSeat() {
        return currentSeat;
    }

    public int getTrickStarter() {
        return trickStarter;
    }

    public Card getCurrentCard() {
        return getTableCard(trickStarter);
    }

    public Card getLeadCard() { return getCurrentCard(); }

    public int getTrickWinner() {
        return trickWinner;
    }

    public int getWinningSeat() { return getTrickWinner(); }

    public Card getTrickWinnerCard() {
        return getTableCard(trickWinner);
    }

    public Card getWinningCard() { return getTrickWinnerCard(); }

    public Cards getTableCards() {
        return tableCards;
    }

    public Cards getMyCards() {
        return myCards;
    }

    public Card getTableCard(int seat) {
        return tableCards.get(seat);
    }

    public KlaverjasVariant getVariant() {
        return variant;
    }

    public boolean isSuitAllowed(Suit suit) {
        if (((KlaverjasOptions) model.getOptions()).isNonUtrechts()) {
            // With non-Utrechts options, only the selectable trump suit is refused.
            return suit == model.getSelectableTrump() ? false : true;
        } else {
            return true;
        }
    }

    /**
     * Delegates to the rules with the own hand, the current seat, the lead seat and the table.
     */
    public boolean isPlayable(Card card) {
        return KlaverjasRules.isPlayable(currentSeat, card, getMyCards(),
              trumpSuit, this.trickStarter, tableCards, this.variant);
    }

    public Cards getPlayableCards() {
        Cards cs = new Cards();
        for (Card card : getMyCards()) {
            if (isPlayable(card)) {
                cs.add(card);
            }
        }
        return cs;
    }

    /**
     * Each seat still holds 8 - trick cards, one fewer if it already played to the current trick;
     * for example, after three tricks a seat with a card on the table holds 4.
     */
    public int countDeals() {
        int[] counts = new int[4];
        int[] possible = new int[4];
        for (int i = 0; i < 4; i++) {
            possible[i] = possibleCards[i];
            counts[i] = 8 - trick;
            if (tableCards.get(i) != null) {
                counts[i]--;
            }
        }
        return countCombinations(mySeat, counts, possible);
    }

    /**
     * Counts each full deal enumerateWith reaches by bumping a counter in the runnable, and
     * returns the total.
     */
    public int countCombinations(int target, int[] counts, int[] possible) {
        final MutableInteger count = new MutableInteger();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                count.setValue(count.getValue() + 1);
            }

        };
        enumerateWith(counts, possible, new int[4], runnable);
        return count.getValue();
    }

    /**
     * The same hand sizes as countDeals; each deal is written into assigned, which getHands
     * returns while the runnable runs.
     */
    public void enumerateDeals(Runnable runnable, int[] assigned) {
        int[] counts = new int[4];
        int[] possible = new int[4];
        for (int i = 0; i < 4; i++) {
            possible[i] = possibleCards[i];
            counts[i] = 8 - trick;
            if (tableCards.get(i) != null) {
                counts[i]--;
            }
        }
        enumerateWith(counts, possible, assigned, runnable);
    }

    /** The deal being enumerated, one card mask per seat; valid while the runnable runs. */
    public int[] getHands() { return enumAssigned; }

    /**
     * Copies counts and masks into the scratch arrays and starts with seat 0, its full mask and no
     * cards chosen.
     */
    public void enumerateWith(int[] counts, int[] possible, int[] assigned,
          Runnable runnable) {
        for (int j = 0; j < 4; j++) {
            enumCounts[j] = counts[j];
            enumAllowed[j] = possible[j];
        }
        this.enumAssigned = assigned;
        enumerateRec(0, counts[0], possible[0], 0, 0, runnable);
    }

    /**
     * Picks count cards for player from possibles in increasing index order from start, so each
     * set is produced once. With count at 0, the hand is stored and the next seat starts with its
     * mask minus all earlier seats' hands; after seat 3 the runnable runs once per deal.
     */
    public void enumerateRec(int player, int count, int possibles, int start,
          int assigned, Runnable runnable) {
        if (count == 0) {
            enumAssigned[player] = assigned;
            // next player
            if (player == 3) {
                runnable.run();
            } else {
                // remove assigned cards from allowed set
                int nextPlayer = player + 1;
                int allowed = enumAllowed[nextPlayer];
                for (int p = 0; p < nextPlayer; p++) {
                    allowed = allowed & ~enumAssigned[p];
                }
                enumerateRec(nextPlayer, enumCounts[nextPlayer], allowed, 0, 0,
                      runnable);
            }
            return;
        }
        // Cards are still needed but none are left to choose, so this branch yields no deal.
        if (possibles == 0) {
            return;
        }

        // The bound 32 - count + 1 leaves enough higher indices for the cards still needed; for
        // count 2, j runs to 30.
        for (int j = start, k = 32 - count + 1; j < k; j++) {
            int m = 1 << j;
            int possibles2 = possibles & ~m;
            if (possibles != possibles2) {
                enumerateRec(player, count - 1, possibles2, j + 1, assigned | m,
                      runnable);
            }
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("KloverKnowledge[");
        sb.append("mySeat=").append(mySeat).append(',');
        sb.append("trump="+trumpSuit).append(',');
        sb.append("cur="+currentSeat).append(',');
        sb.append("tableCards="+tableCards).append(',');
        sb.append("trick="+trick).append(',');
        sb.append("trickStarter="+trickStarter).append(',');
        sb.append("trickWinner="+trickWinner).append(',');
        sb.append("myCards="+myCards).append(',');
        sb.append("variant="+variant).append(',');
        // utdbp is the label used for extraTrumpPlays.
        sb.append("utdbp=").append(extraTrumpPlays).append(',');

        for (int i = 0; i < 4; i++) {
            sb.append("possibleCards[").append(i).append("]=");

            // Lists each seat's possible cards by index from 0 to 31.
            for (int ci = 0; ci < 32; ci++) {
                if ((possibleCards[i] & (1 << ci)) != 0) {
                    sb.append(KlaverjasRules.cardFromIndex(ci)).append(' ');
                }
            }
            if (i != 3) {
                sb.append(',');
            }
        }

        return sb.toString();
    }
}
