package org.fenrenex.card;

/**
 * Faces in ascending order, so ordinals compare as card order within a run.
 */
public enum Face {
	TWO, THREE, FOUR, FIVE, SIX, SEVEN, EIGHT, NINE, TEN, JACK, QUEEN, KING, ACE;

	/**
	 * The next higher face, or null after ACE.
	 */
	public Face next() {
		Face[] faces = values();
		return ordinal() + 1 < faces.length ? faces[ordinal() + 1] : null;
	}
}
