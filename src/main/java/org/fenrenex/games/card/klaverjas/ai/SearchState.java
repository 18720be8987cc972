package org.fenrenex.games.card.klaverjas.ai;

import java.util.Arrays;

import org.fenrenex.card.Card;
import org.fenrenex.card.Cards;
import org.fenrenex.card.Face;
import org.fenrenex.card.Suit;
import org.fenrenex.games.card.klaverjas.KlaverjasRules;
import org.fenrenex.games.card.klaverjas.KlaverjasVariant;

/**
 * Mutable play state for search. Card index = 8*suit + face. A packed hand keeps its count from
 * bit 24 up and card i in bits 6*i to 6*i+5; trickCards keeps one 6-bit slot per seat.
 */
public class SearchState {
    // The rank of each face when compared within the trump suit
    private static final int[] TRUMP_RANK={1, 2, 7, 5, 8, 3, 4, 6};
    // The rank of each face when compared within a plain suit
    private static final int[] PLAIN_RANK={1,2,3,7,4,5,6,8};
    // The points given to cards in the trump suit
    private static final int[] TRUMP_POINTS={0, 0, 14, 10, 20, 3, 4, 11};
    // The points given to cards in plain mode
    private static final int[] PLAIN_POINTS={0, 0, 0, 10, 2, 3, 4, 11};
    // The meld points for four cards of the same face
    private static final int[] FOUR_OF_KIND_POINTS={0, 0, 0, 100, 200, 100, 100, 100};
    /**
     * Offset plus 8*suit gives the index of that face in a suit, e.g. the king of trump is
     * KING_OFFSET + 8*trump.
     */
    private static final int KING_OFFSET=Face.KING.ordinal()-Face.SEVEN.ordinal();
    private static final int QUEEN_OFFSET=Face.QUEEN.ordinal()-Face.SEVEN.ordinal();
    private static final int[] NO_CARDS=new int[0];

    public static int nodeCount=0;
    public static int playoutCount=0;

    /**
     * Static, so shared by every SearchState; slot trickNumber*4 + seat.
     */
    private static final int[] history = new int[32 * 4];

    private final KlaverjasVariant variant;
    private final int team; // team index, 0 or 1
    private final int trump;

    // Keeps track of the number of points for our, and for their team
    private int ourPoints;
    private int theirPoints;

    private final int[] hands;

    private int leader,winner,player,trickCards;

    private int trickNumber;

    public SearchState(KlaverjasVariant variant,int team, int trump) {
        this.variant=variant;
        this.team=team;
        this.trump=trump;
        hands=new int[4];
    }

    /**
     * Copies only the mutable play state; variant, team and trump stay those of this instance.
     */
    public void copyFrom(SearchState original) {
        for (int i=0;i<4;i++)
            this.hands[i]=original.hands[i];
        this.ourPoints =original.ourPoints;
        this.theirPoints=original.theirPoints;
        this.trickNumber=original.trickNumber;
        this.leader=original.leader;
        this.winner=original.winner;
        this.player=original.player;
        this.trickCards=original.trickCards;
    }

    /**
     * playerCards are bitmasks (bit i set means card i is held), packed by packBits. Play resumes
     * at the trick leader, which also starts as the winner.
     */
    public SearchState(KlaverjasVariant variant, Suit trump, int[] playerCards, Cards trickCards,
                       int trickLeader, int trickNumber, int teamToMove, int ourPoints, int theirPoints) {
        this.variant=variant;
        team=teamToMove;  // our team
        this.trump=KlaverjasRules.suitIndex(trump);
        this.theirPoints =theirPoints;
        this.ourPoints =ourPoints;
        hands =new int[4];
        for (int i=0;i<4;i++)
            hands[i]= packBits(playerCards[i]);
        leader =trickLeader;
        winner=leader;
        player=leader;
        this.trickCards=packTrick(trickCards);
        this.trickNumber =trickNumber;
    }

    public KlaverjasVariant getVariant() {
        return variant;
    }

    public int getTeam() {
        return team;
    }

    public int getTrump() {
        return trump;
    }

    /**
     * The card at trick slot i goes to bits 6*i; a null slot stays 0.
     */
    private int packTrick(Cards trick) {
        // empty positions hold null
        assert(trick.size()==4);
        int result=0;
        for (int i=0;i<4;i++) {
            Card card=trick.get(i);
            if (card!=null) {
                int index=KlaverjasRules.cardIndex(card);
                result |= (index << 6 * i);
            }
        }
        return result;
    }

    /**
     * A team with no points swings the score by 100, e.g. 0 vs 162 gives -262, while 90 vs 72
     * gives 18.
     */
    public int getScore() {
        if (ourPoints == 0)
            return -theirPoints - 100;
        if (theirPoints == 0)
            return ourPoints + 100;
        return (ourPoints - theirPoints);
    }

    /**
     * @param card The index of the card to play
     */
    public void playCard(int card) {
        history[trickNumber*4+player]=card;
        // store the card in the trick, then remove it from the player's hand
        trickCards= replaceCard(trickCards,player,card);
        // Rebuilding pushes earlier kept cards up, so the rest end up reversed: removing B from
        // slots A,B,C leaves C in slot 0 and A in slot 1.
        int info=hands[player];
        int length=info>>24;
        int tmp=0; // will be the result
        boolean found=false;
        for (int i=0;i<length;i++) {
            int candidate=(info>>(i*6) & 63);
            if (candidate==card)
                found=true;
            else
                tmp=((tmp<<6)|candidate);
        }
        if (found==false)
            throw new RuntimeException("card to remove not found?");
        hands[player]=(((length-1)<<24)|tmp);

        // The leader's card is always the provisional winner; a later card replaces it only by
        // beating the current winner's card.
        if (player==leader)
            winner=player;
        else {
            int cardToBeat=extractCard(trickCards,winner);
            if (beatsCard(card,cardToBeat,trump))
                winner=player;
        }
        player=(player+1)%4;
        // if we arrive back at the leader position, we are finished with the current trick
        if (player==leader) {
            // trickCards is not cleared; the next trick overwrites each seat's slot through
            // replaceCard.
            leader =winner;
            player =winner;
            int tc0=extractCard(trickCards,0);
            int tc1=extractCard(trickCards,1);
            int tc2=extractCard(trickCards,2);
            int tc3=extractCard(trickCards,3);
            int score=0;
            // compute the card points
            score+=cardPoints(tc0,trump)+cardPoints(tc1,trump);
            score+=cardPoints(tc2,trump)+cardPoints(tc3,trump);
            // Compute the meld points of the completed trick
            score+= meldPoints(trump,variant.isKraken(),tc0,tc1,tc2,tc3);
            // the last trick gets 10 extra points
            if (trickNumber==7)
                score+=10;
            // Seats 0 and 2 form team 0 and seats 1 and 3 form team 1, so winner%2 is the winning
            // team; trickNumber counts from 0, so 7 is the eighth trick.
            if (winner%2== team)
                ourPoints +=score;
            else
                theirPoints +=score;
            trickNumber++;
        }
    }

    private static int extractCard(int trickCards, int player) {
        return ((trickCards>>(player*6)) & 63);
    }

    // Meld points of a completed trick: king and queen of trump, four of a kind and sequences
    static int meldPoints(int trump,boolean isKraken,int card0,int card1,int card2,int card3) {
        // sortBuffer is static and shared, so calls must not run concurrently.
        int meldPoints=0;
        // Check for king and queen of trump
        if ((card0 == KING_OFFSET + 8 * trump || card1 == KING_OFFSET + 8 * trump || card2 == KING_OFFSET + 8 * trump
                || card3 == KING_OFFSET + 8 * trump)
                && (card0 == QUEEN_OFFSET + 8 * trump || card1 == QUEEN_OFFSET + 8 * trump
                || card2 == QUEEN_OFFSET + 8 * trump || card3 == QUEEN_OFFSET + 8 * trump))
            meldPoints+=20;
        // we sort
        sortBuffer[0] = card0;
        sortBuffer[1] = card1;
        sortBuffer[2] = card2;
        sortBuffer[3] = card3;
        // Simple bubble sort
        for (int i = 0; i < 4; i++) {
            for (int j = 3; j > i; j--) {
                if (sortBuffer[j] < sortBuffer[j - 1]) {
                    int tmp = sortBuffer[j - 1];
                    sortBuffer[j - 1] = sortBuffer[j];
                    sortBuffer[j] = tmp;
                }
            }
        }
        int face=card0%8;
        // check for four-of-a-kind
        if (face==card1%8&&face==card2%8&&face==card3%8) {
            // With Kraken the per-face table applies; otherwise any four of a kind is worth 100.
            if (isKraken)
                meldPoints+= FOUR_OF_KIND_POINTS[face];
            else
                meldPoints+=100;
        }
        // After sorting, a run means consecutive indices within one suit (same index/8). Only one
        // run counts: 8,9,10,11 gives 50, not 50 plus 20; 3,4,5,20 gives 20.
        int start=sortBuffer[0];
        // check for sequences in one suit
        if (start+3==sortBuffer[3]&&start/8==sortBuffer[3]/8)  // four in a row
            meldPoints+=50;
        else if (start+2==sortBuffer[2]&&start/8==sortBuffer[2]/8) // first three
            meldPoints+=20;
        else if (sortBuffer[1]+2==sortBuffer[3]&&sortBuffer[1]/8==sortBuffer[3]/8) // last three
            meldPoints+=20;
        return meldPoints;
    }

    private static int[] sortBuffer =new int[4];

    /**
     * Collects the cards that the player to move may legally play.
     * @return The legal cards, packed like a hand.
     */
    public int legalCards() {
        // The result uses the packed hand layout: count from bit 24 up, legal cards in hand order
        // from slot 0.
        int info=hands[player];
        int length=info>>24;
        int legal=0;
        int count=0;
        for (int i=0;i<length;i++) {
            int num=((info>>(i*6))&63);
            if (canPlay(player, num, hands[player], trump, leader, trickCards, variant)) {
                legal=legal|(num<<count*6);
                count++;
            }
        }
        return (count<<24)|legal;
    }

    private static boolean canPlay(int player, int card, int hand, int trump, int leader, int trickCards, KlaverjasVariant variant) {
        return isLegalPlay(player,card,hand,trump,leader,trickCards,variant);
    }

    // This function tests against (simplified) Klaverjas rules to see if the player is allowed to play the given card
    private static boolean isLegalPlay(int player,int card,int hand, int trump,int leader, int trickCards, KlaverjasVariant variant) {
        // if the player is the first to play, anything is fine
        if (leader==player)
            return true;
        int start=extractCard(trickCards,leader)/8;
        // Only seats from the leader up to, but excluding, the player are scanned, so only cards
        // already played count.
        int currentWinner=findWinner(trump,leader,player,trickCards);
        int cardToBeat=extractCard(trickCards,currentWinner);
        int suitToBeat=cardToBeat/8;
        int faceToBeat=cardToBeat%8;
        // Scan the hand: highest trump, and which suits are held
        int length=hand>>24;
        int highestTrumpFace=-1;
        boolean sameSuitAvailable=false;
        boolean nonTrumpAvailable=false;
        boolean trumpAvailable=false;
        for (int i=0;i<length;i++) {
            int cardHere=(hand>>(i*6)) & 63;
            int suitHere=cardHere/8;
            int faceHere=cardHere%8;
            if (suitHere==trump) {
                trumpAvailable=true;
                if (isHigherTrump(faceHere,highestTrumpFace))
                    highestTrumpFace=faceHere;
            }
            else
                nonTrumpAvailable=true;
            if (suitHere==start)
                sameSuitAvailable=true;
        }
        int suit=card/8;
        int face=card%8;
        if (suit==start) {
            // when trump was led, a lower trump is not allowed while a higher one is held
            if (suit==trump) {
                if (isHigherTrump(face, faceToBeat))
                    return true;
                if (isHigherTrump(highestTrumpFace, faceToBeat))
                    return false;
            }
        } else {
            if (sameSuitAvailable)
                return false;
            if (suit == trump) {
                if (suitToBeat == trump && !isHigherTrump(face, faceToBeat)) {
                    // undertrumping is not allowed while a higher trump is held
                    if (isHigherTrump(highestTrumpFace, faceToBeat))
                        return false;
                    // Undertrumping without a higher trump is allowed under Rotterdams, otherwise
                    // only when the hand holds nothing but trump.
                    return variant.isRotterdams() || !nonTrumpAvailable;
                }
            } else {
                if (trumpAvailable) {
                    // with the Rotterdams rule a plain card may not be played while holding trump
                    if (variant.isRotterdams()) {
                        return false;
                    } else {
                        if (suitToBeat == trump) {
                            // with a higher trump in hand, a plain card is only allowed when partner wins
                            if (isHigherTrump(highestTrumpFace, faceToBeat)) {
                                // partner wins when (winner-player)%4=2
                                if (((currentWinner - player) & 3) == 2) {
                                    return true;
                                } else return false;
                            } else
                                return true;
                        } else
                            // a plain card while holding trump is only allowed when partner wins
                            return currentWinner % 2 == player % 2;
                    }
                }
            }
        }
        return true;
    }

    public static boolean isHigherTrump(int a, int b) {
        // -1 means no card: any real card beats it, and -1 beats nothing.
        if (b==-1)  // we accept no card means -1
            return (a!=-1); // -1 is not higher than anything, only -1=-1 in this case
        if (a==-1)
            return false;
        return (TRUMP_RANK[a] > TRUMP_RANK[b]);
    }


    // determine winner of the trick, given who is testing the card, and who started, and the trump
    private static int findWinner(int trump, int leader, int player, int trickCards) {
        int candidate = (leader + 1) % 4;
        int bestPos=leader;
        int bestCard=extractCard(trickCards, leader);
        while (candidate!=player) {
            int candidateCard=extractCard(trickCards,candidate);
            if (beatsCard(candidateCard,bestCard,trump)) {
                bestPos = candidate;
                bestCard = candidateCard;
            }
            candidate=(candidate+1)%4;
        }
        return bestPos;
    }

    /**
     * A non-trump card never beats trump, and a card of another plain suit never beats the suit
     * led.
     */
    private static boolean beatsCard(int card0, int card1, int trump) {
        int suit0=card0 / 8;
        int suit1=card1/8;
        if (suit1==trump) {
            if (suit0 == trump) {    // trump on trump
                return isHigherTrump(card0 % 8, card1 % 8);
            }
        } else {
            if (suit0==trump)   // overtrumpen
                return true;
            if (suit0 != suit1) // not the right suit
                return false;
            // plain higher in same suit
            return isHigherPlain(card0 % 8, card1 % 8);
        }
        return false;
    }

    private static boolean isHigherPlain(int a, int b) {
        if (b==-1)  // we accept no card means -1
            return (a!=-1); // -1 is not higher than anything, only -1=-1 in this case
        if (a==-1)
            return false;
        return (PLAIN_RANK[a] > PLAIN_RANK[b]);
    }

    public boolean isMyTeamTurn() {
        return player%2== team;
    }

    public void setLeader(int leader) {
        this.leader = leader;
    }

    public void setWinner(int winner) {
        this.winner=winner;
    }


    private static int cardPoints(int card,int trump) {
        int suit=card/8;
        int face=card%8;
        if (suit==trump)
            return TRUMP_POINTS[face];
        else
            return PLAIN_POINTS[face];
    }


    private static int replaceCard(int old,int position,int newCard) {
        int shift=6*position;
        // newCard must fit in 6 bits, or it spills into the next slot.
        int result=old&(~(63<<shift)); // 63 is 111111 in binary for 6 ones.
        return result|(newCard<<shift);
    }

    /**
     * Scans from bit 31 down, so the highest index lands in slot 0, e.g. bits 1 and 3 give slot 0
     * = 3, slot 1 = 1, count 2.
     */
    public static int packBits(int wide) {
        int result=0;
        int index=0;
        for (int i=31;i>=0;i--) {
            if (((1<<i)&wide)!=0) {
                result = result | (i << (6 * index));
                index++;
            }
        }
        return (index<<24)|result;
    }

    public static String cardsToString(int packedCards) {
        StringBuilder sb = new StringBuilder();
        int length=packedCards>>24;
        boolean first = true;
        for (int i=0;i<length;i++) {
            int card=(packedCards>>(i*6))&63;
            if (first)
                first = false;
            else
                sb.append(' ');
            sb.append(KlaverjasRules.cardFromIndex(card).toString());
        }
        return sb.toString();
    }

    @Override public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("trick: " + trickNumber);
        sb.append("history:\n");
        for (int i = 0; i < 8; i++) {
            for (int j = 0; j < 4; j++) {
                sb.append(KlaverjasRules.cardFromIndex(history[i*4+j]).toString());
                sb.append(' ');
            }
            sb.append('\n');
        }
        sb.append("cards: " + cardsToString(hands[0]) + " - " + cardsToString(hands[1]) + " - "
                + cardsToString(hands[2]) + " - " + cardsToString(hands[3]));
        return sb.toString();
    }

    // Includes the trick cards
    @Override public int hashCode() {
        // hashCode and equals cover hands and trickCards only; states differing in points, leader,
        // player or trick number compare equal.
        int hand=(hands[0]*17+13)+(hands[1]*31)+(hands[2]*41)+(hands[3]*51);
        return hand*13+(trickCards*51);
    }

    @Override public boolean equals(Object other) {
        // self check
        if (this == other)
            return true;
        // null check
        if (other == null)
            return false;
        // type check and cast
        if (getClass() != other.getClass())
            return false;
        SearchState compare = (SearchState) other;
        // field comparison
        if (!Arrays.equals(hands,compare.hands))
            return false;
        return trickCards==compare.trickCards;
    }

}
