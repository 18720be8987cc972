package org.fenrenex.match;

/**
 * A played match as a rating service would receive it.
 */
public class MatchResult {
}
