package org.fenrenex.card;

/**
 * Identifies a hand or other card container.
 */
public interface HandId {
}
