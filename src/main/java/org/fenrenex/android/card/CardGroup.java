package org.fenrenex.android.card;

import org.fenrenex.card.Card;
import org.fenrenex.card.HandId;

/**
 * Card slots addressed by index; each index has a sprite, a card and a depth.
 */
public interface CardGroup {

	/** Gets the card sprite for a given slot. 
	 */
	public CardSprite getSprite(int i);

	/** Gets the ID of this group.
	 */
	public HandId getHandId();

	/** Gets the card that is shown by the sprite at this slot.
	 */
	public Card getCard(int i);

	/** The sprite depth index.
	 */
	public int getDepth(int i);

}
