/*
 * Scores each legal card for the player to move with an exhaustive minimax over one enumerated
 * deal, then sums those scores per card across repeated runs so the choice reflects many deals.
 * Each run builds a root SearchState from the shared knowledge. The search method fills rootScores
 * with the value of every root move, and run adds those values into rootTotals and rootVisits.
 * pickCard reads only these sums, so it needs at least one run first.
 */
package org.fenrenex.games.card.klaverjas.ai;

import org.fenrenex.card.Card;
import org.fenrenex.card.Suit;
import org.fenrenex.games.card.klaverjas.KlaverjasCards;

public class CardSearch implements Runnable {

  private final KlaverjasKnowledge state;

  private final int[] suitCounts;

  /**
   * Starts at -1 for each card. pickCard treats a card as a candidate once a run has scored it and
   * lifted this count to 0 or more.
   */
  private final int[] rootVisits;

  /**
   * Reusable child states, one for each depth and move slot, so the recursion allocates a state
   * only the first time a slot is reached.
   */
  private final SearchState[][] nodeCache;

  private final int[] rootTotals;

  private int nodeCount;

  /**
   * Every minimax call writes this field on exit. The root call finishes last, so after search it
   * holds the root's best card index.
   */
  private int bestIndex;

  private final int[] rootScores;

  private int runCount;

  public CardSearch(KlaverjasKnowledge state) {
    this.rootScores = new int[32];
    this.state = state;
    this.suitCounts = new int[4];
    this.rootVisits = new int[32];
    this.rootTotals = new int[32];
    for (int i = 0; i < 32; ++i) {
      this.rootVisits[i] = -1;
    }
    this.nodeCache = new SearchState[16][4];
  }

  public int getRunCount() {
    return this.runCount;
  }

  public int getNodeCount() {
    return this.nodeCount;
  }

  public int[] getSuitCounts() {
    return this.suitCounts;
  }

  public int search(SearchState root) {
    for (int i = 0; i < 32; ++i) {
      this.rootScores[i] = Integer.MIN_VALUE;
    }
    minimax(root, 0, true, Integer.MAX_VALUE);
    return this.bestIndex;
  }

  /**
   * Returns the best score for the side to move at node. Each child decides its side by whether
   * the player's team moves there. On equal values the first move found is kept.
   */
  private int minimax(SearchState node, int depth, boolean maximizing, int bound) {
    ++this.nodeCount;
    int availableMoves = node.legalCards();
    if (availableMoves == 0) {
      return node.getScore();
    }
    int bestIndex = -1;
    // The move count sits in the top byte, the card indices in 6-bit groups below it.
    int numMoves = availableMoves >> 24;
    int bestVal = maximizing ? Integer.MIN_VALUE : Integer.MAX_VALUE;
    int j = 0;
    int i = 0;
    while (i < numMoves) {
      // For example, a count of 2 with card indices 5 and 9 packs as (2<<24)|(9<<6)|5, which
      // yields 5 and then 9.
      int cardIndex = availableMoves >> i * 6 & 63;
      SearchState child = this.nodeCache[depth][j];
      if (child == null) {
        child = new SearchState(node.getVariant(), node.getTeam(), node.getTrump());
        this.nodeCache[depth][j] = child;
      }
      // The cached slot is overwritten from the parent before the card is played, so a stale state
      // from an earlier sibling never leaks in.
      child.copyFrom(node);
      child.playCard(cardIndex);
      int val = minimax(child, depth + 1, child.isMyTeamTurn(), bestVal);
      ++j;
      if (depth == 0) {
        this.rootScores[cardIndex] = val;
      }
      if ((maximizing ? (val > bestVal) : (val < bestVal))) {
        bestVal = val;
        bestIndex = cardIndex;
      }
      ++i;
    }
    this.bestIndex = bestIndex;
    return bestVal;
  }

  @Override
  public void run() {
    ++this.runCount;
    // Play resumes at the current seat of the enumerated deal, inside the trick under way.
    int team = this.state.getMySeat() % 2;
    SearchState rootState = new SearchState(this.state.getVariant(), this.state.getTrumpSuit(),
        this.state.getHands(), this.state.getTableCards(), this.state.getCurrentSeat(),
        this.state.getTrick(), team, this.state.getScore(team), this.state.getScore(1 - team));
    rootState.setLeader(this.state.getTrickStarter());
    rootState.setWinner(this.state.getTrickWinner());
    search(rootState);
    int i = 0;
    while (i < 32) {
      int result = this.rootScores[i];
      if (result != Integer.MIN_VALUE) {
        int trickCardIndex = KlaverjasCards.indexOf(KlaverjasCards.CARDS[i]);
        this.rootVisits[trickCardIndex] += 1;
        this.rootTotals[trickCardIndex] += result;
      }
      ++i;
    }
  }

  public Card pickCard() {
    // Returns null until run has been called at least once.
    if (this.runCount == 0) {
      return null;
    }
    int bestIndex = -1;
    int i = 0;
    while (i < 32) {
      if (this.rootVisits[i] >= 0) {
        if (bestIndex != -1) {
          // The comparison uses summed totals, not averages, so a card scored in more runs can
          // outweigh one scored in fewer.
          if (this.rootTotals[i] <= this.rootTotals[bestIndex]) {
            if (this.rootTotals[i] == this.rootTotals[bestIndex]) {
              // On a tie prefer the lower card of the same suit, or a non-trump over a trump.
              Card newCard = KlaverjasCards.CARDS[i];
              Card oldCard = KlaverjasCards.CARDS[bestIndex];
              Suit trump = this.state.getTrumpSuit();
              Suit newSuit = newCard.getSuit();
              Suit oldSuit = oldCard.getSuit();
              if (newSuit == oldSuit) {
                if (KlaverjasCards.rank(KlaverjasCards.CARDS[i],
                    this.state.getTrumpSuit()) < KlaverjasCards.rank(KlaverjasCards.CARDS[bestIndex],
                    this.state.getTrumpSuit())) {
                  bestIndex = i;
                }
              } else if (oldSuit == trump && newSuit != trump) {
                bestIndex = i;
              }
            }
          } else {
            bestIndex = i;
          }
          ++i;
          continue;
        }
        bestIndex = i;
      }
      ++i;
    }
    return KlaverjasCards.getCard(bestIndex);
  }

}
