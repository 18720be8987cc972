package org.fenrenex.game.lifecycle;

/**
 * Hears the lifecycle of a model: the end of each hand, play continuing, the end of the session.
 */
public interface LifecycleListener {
	void onRoundEnd();

	default void continued() {
	}

	default void sessionEnded() {
	}
}
