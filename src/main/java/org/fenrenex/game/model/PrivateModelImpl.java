package org.fenrenex.game.model;

import java.io.Serializable;

/**
 * The part of the state only one seat sees.
 */
public class PrivateModelImpl implements Serializable {
	private static final long serialVersionUID = 1L;
}
