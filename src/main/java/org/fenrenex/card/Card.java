package org.fenrenex.card;

import java.io.Serializable;

/**
 * A playing card: a face of a suit, or a special card (back, joker or blank) that has neither.
 * Cards are equal when face, suit and kind are equal. getCard and get return the shared
 * instances of the constants below.
 */
public class Card implements Serializable {

	private static final long serialVersionUID = 1L;

	private static final int NORMAL = 0, BACK_KIND = 1, JOKER_KIND = 2, BLANK_KIND = 3;

	private static final Card[][] canonical = new Card[4][13];

	public static final Card SEVEN_OF_CLUBS = canonical(Face.SEVEN, Suit.CLUBS);
	public static final Card EIGHT_OF_CLUBS = canonical(Face.EIGHT, Suit.CLUBS);
	public static final Card NINE_OF_CLUBS = canonical(Face.NINE, Suit.CLUBS);
	public static final Card TEN_OF_CLUBS = canonical(Face.TEN, Suit.CLUBS);
	public static final Card JACK_OF_CLUBS = canonical(Face.JACK, Suit.CLUBS);
	public static final Card QUEEN_OF_CLUBS = canonical(Face.QUEEN, Suit.CLUBS);
	public static final Card KING_OF_CLUBS = canonical(Face.KING, Suit.CLUBS);
	public static final Card ACE_OF_CLUBS = canonical(Face.ACE, Suit.CLUBS);
	public static final Card SEVEN_OF_DIAMONDS = canonical(Face.SEVEN, Suit.DIAMONDS);
	public static final Card EIGHT_OF_DIAMONDS = canonical(Face.EIGHT, Suit.DIAMONDS);
	public static final Card NINE_OF_DIAMONDS = canonical(Face.NINE, Suit.DIAMONDS);
	public static final Card TEN_OF_DIAMONDS = canonical(Face.TEN, Suit.DIAMONDS);
	public static final Card JACK_OF_DIAMONDS = canonical(Face.JACK, Suit.DIAMONDS);
	public static final Card QUEEN_OF_DIAMONDS = canonical(Face.QUEEN, Suit.DIAMONDS);
	public static final Card KING_OF_DIAMONDS = canonical(Face.KING, Suit.DIAMONDS);
	public static final Card ACE_OF_DIAMONDS = canonical(Face.ACE, Suit.DIAMONDS);
	public static final Card SEVEN_OF_HEARTS = canonical(Face.SEVEN, Suit.HEARTS);
	public static final Card EIGHT_OF_HEARTS = canonical(Face.EIGHT, Suit.HEARTS);
	public static final Card NINE_OF_HEARTS = canonical(Face.NINE, Suit.HEARTS);
	public static final Card TEN_OF_HEARTS = canonical(Face.TEN, Suit.HEARTS);
	public static final Card JACK_OF_HEARTS = canonical(Face.JACK, Suit.HEARTS);
	public static final Card QUEEN_OF_HEARTS = canonical(Face.QUEEN, Suit.HEARTS);
	public static final Card KING_OF_HEARTS = canonical(Face.KING, Suit.HEARTS);
	public static final Card ACE_OF_HEARTS = canonical(Face.ACE, Suit.HEARTS);
	public static final Card SEVEN_OF_SPADES = canonical(Face.SEVEN, Suit.SPADES);
	public static final Card EIGHT_OF_SPADES = canonical(Face.EIGHT, Suit.SPADES);
	public static final Card NINE_OF_SPADES = canonical(Face.NINE, Suit.SPADES);
	public static final Card TEN_OF_SPADES = canonical(Face.TEN, Suit.SPADES);
	public static final Card JACK_OF_SPADES = canonical(Face.JACK, Suit.SPADES);
	public static final Card QUEEN_OF_SPADES = canonical(Face.QUEEN, Suit.SPADES);
	public static final Card KING_OF_SPADES = canonical(Face.KING, Suit.SPADES);
	public static final Card ACE_OF_SPADES = canonical(Face.ACE, Suit.SPADES);

	public static final Card BACK = new Card(null, null, BACK_KIND);

	private static final Card JOKER = new Card(null, null, JOKER_KIND);

	private static final Card BLANK = new Card(null, null, BLANK_KIND);

	// The human's cards in the first two hands of the scenarios' match (seed
	// GamePlayActivity.RUNNER_SEED, @Klover-2 in the other seats, spades chosen), in play order.
	public static final Card GAME1_TRICK1 = TEN_OF_DIAMONDS;
	public static final Card GAME1_TRICK2 = QUEEN_OF_SPADES;
	public static final Card GAME1_TRICK3 = QUEEN_OF_CLUBS;
	public static final Card GAME1_TRICK4 = KING_OF_CLUBS;
	public static final Card GAME1_TRICK5 = TEN_OF_SPADES;
	public static final Card GAME1_TRICK6 = ACE_OF_HEARTS;
	public static final Card GAME1_TRICK7 = QUEEN_OF_HEARTS;
	public static final Card GAME1_TRICK8 = SEVEN_OF_HEARTS;
	public static final Card GAME2_TRICK1 = NINE_OF_SPADES;
	public static final Card GAME2_TRICK2 = TEN_OF_SPADES;
	public static final Card GAME2_TRICK3 = SEVEN_OF_DIAMONDS;
	public static final Card GAME2_TRICK4 = QUEEN_OF_DIAMONDS;
	public static final Card GAME2_TRICK5 = EIGHT_OF_CLUBS;
	public static final Card GAME2_TRICK6 = KING_OF_HEARTS;
	public static final Card GAME2_TRICK7 = NINE_OF_CLUBS;
	public static final Card GAME2_TRICK8 = KING_OF_CLUBS;

	private final Face face;

	private final Suit suit;

	private final int kind;

	public Card(Face face, Suit suit) {
		this(face, suit, NORMAL);
	}

	private Card(Face face, Suit suit, int kind) {
		this.face = face;
		this.suit = suit;
		this.kind = kind;
	}

	private static Card canonical(Face face, Suit suit) {
		return canonical[suit.ordinal()][face.ordinal()] = new Card(face, suit);
	}

	/**
	 * The shared instance for a deck card; a face below SEVEN gives a new card.
	 */
	public static Card getCard(Face face, Suit suit) {
		Card card = canonical[suit.ordinal()][face.ordinal()];
		return card != null ? card : new Card(face, suit);
	}

	public static Card get(Face face, Suit suit) {
		return getCard(face, suit);
	}

	/**
	 * A card read back from a stored game is the shared instance, as the robots compare cards by
	 * identity.
	 */
	private Object readResolve() {
		return kind == NORMAL ? getCard(face, suit) : this;
	}

	public static Card joker() {
		return JOKER;
	}

	/**
	 * A blank card, shown where a sprite has no card yet.
	 */
	public static Card placeholder() {
		return BLANK;
	}

	/** Null for special cards. */
	public Suit getSuit() {
		return suit;
	}

	/** Null for special cards. */
	public Face getFace() {
		return face;
	}

	public boolean isJoker() {
		return kind == JOKER_KIND;
	}

	public boolean isBack() {
		return kind == BACK_KIND;
	}

	public boolean isBlank() {
		return kind == BLANK_KIND;
	}

	public boolean isSpecial() {
		return kind != NORMAL;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Card))
			return false;
		Card other = (Card) o;
		return face == other.face && suit == other.suit && kind == other.kind;
	}

	@Override
	public int hashCode() {
		return kind * 64 + (suit == null ? 0 : suit.ordinal() * 16) + (face == null ? 0 : face.ordinal());
	}

	@Override
	public String toString() {
		switch (kind) {
		case BACK_KIND:
			return "BACK";
		case JOKER_KIND:
			return "JOKER";
		case BLANK_KIND:
			return "BLANK";
		default:
			return face + "_OF_" + suit;
		}
	}
}
