package org.fenrenex.card;

import java.util.Arrays;
import java.util.Comparator;

/**
 * Works out the sorted position of each card without reordering the list. Without a comparator
 * every card keeps its own position.
 */
public class CardSorter {

	private Comparator<Card> comparator;

	private int[] positions = new int[0];

	public void setComparator(Comparator<Card> comparator) {
		this.comparator = comparator;
	}

	public void sort(final Cards cards) {
		Integer[] order = new Integer[cards.size()];
		for (int i = 0; i < order.length; i++)
			order[i] = i;
		if (comparator != null)
			Arrays.sort(order, new Comparator<Integer>() {
				@Override
				public int compare(Integer a, Integer b) {
					return comparator.compare(cards.get(a), cards.get(b));
				}
			});
		positions = new int[order.length];
		for (int rank = 0; rank < order.length; rank++)
			positions[order[rank]] = rank;
	}

	/**
	 * The sorted rank of card index at the last sort; an index past that list is its own rank.
	 */
	public int position(int index) {
		return index < positions.length ? positions[index] : index;
	}
}
