package org.fenrenex.shared.variant;

/**
 * Names one variant of one game.
 */
public class VariantKey {
}
