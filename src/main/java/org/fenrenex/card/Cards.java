package org.fenrenex.card;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Random;
import java.util.function.Predicate;

/**
 * A list of cards. The helpers skip null entries, which stand for empty slots.
 */
public class Cards extends ArrayList<Card> {

	private static final long serialVersionUID = 1L;

	public Cards() {
	}

	/**
	 * n empty (null) slots.
	 */
	public Cards(int n) {
		super(Collections.<Card> nCopies(n, null));
	}

	public Cards(Collection<? extends Card> cards) {
		super(cards);
	}

	/**
	 * A new list of the 32 cards SEVEN to ACE of each suit, at index suit * 8 + (face - SEVEN).
	 */
	public static Cards createDeck() {
		Cards deck = new Cards();
		for (Suit suit : Suit.values())
			for (Face face = Face.SEVEN; face != null; face = face.next())
				deck.add(Card.getCard(face, suit));
		return deck;
	}

	public void shuffle(Random random) {
		Collections.shuffle(this, random);
	}

	public Card getCard(int index) {
		return get(index);
	}

	public Card cardAt(int index) {
		return get(index);
	}

	public void setCard(int index, Card card) {
		set(index, card);
	}

	public void removeAt(int index) {
		remove(index);
	}

	public void setAll(Cards cards) {
		clear();
		addAll(cards);
	}

	/**
	 * A new list of the cards of that suit.
	 */
	public Cards filter(Suit suit) {
		Cards result = new Cards();
		for (Card card : this)
			if (card != null && card.getSuit() == suit)
				result.add(card);
		return result;
	}

	public Cards getCardsOfSuit(Suit suit) {
		return filter(suit);
	}

	/**
	 * A new list of the cards not of that suit.
	 */
	public Cards without(Suit suit) {
		Cards result = new Cards();
		for (Card card : this)
			if (card != null && card.getSuit() != suit)
				result.add(card);
		return result;
	}

	public boolean hasSuit(Suit suit) {
		return countSuit(suit) > 0;
	}

	public int countSuit(Suit suit) {
		int count = 0;
		for (Card card : this)
			if (card != null && card.getSuit() == suit)
				count++;
		return count;
	}

	public boolean hasFace(Face face) {
		for (Card card : this)
			if (card != null && card.getFace() == face)
				return true;
		return false;
	}

	public boolean containsFace(Face face) {
		return hasFace(face);
	}

	/**
	 * Removes every card with that face.
	 */
	public void removeFace(Face face) {
		removeIf(new Predicate<Card>() {
			@Override
			public boolean test(Card card) {
				return card != null && card.getFace() == face;
			}
		});
	}
}
