package org.fenrenex.card;

/**
 * A card was put where it may not go.
 */
public class IllegalCardSpotException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public IllegalCardSpotException(String message) {
		super(message);
	}
}
