package org.fenrenex.game.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.fenrenex.game.lifecycle.LifecycleListener;

/**
 * The part of the state every player sees. Lifecycle listeners registered here hear of the end
 * of each hand, of play continuing and of the end of the session.
 */
public class PublicModelImpl implements Serializable {
	private static final long serialVersionUID = 1L;

	private final MatchProgress matchProgress = new MatchProgress();

	private transient List<LifecycleListener> listeners;

	public MatchProgress getMatchProgress() {
		return matchProgress;
	}

	public void addListener(LifecycleListener listener) {
		if (listeners == null)
			listeners = new ArrayList<>();
		listeners.add(listener);
	}

	/**
	 * The hand has been scored.
	 */
	public void fireRoundEnd() {
		for (LifecycleListener listener : listenerList())
			listener.onRoundEnd();
	}

	/**
	 * Play goes on with the next hand.
	 */
	public void fireContinue() {
		matchProgress.next();
		for (LifecycleListener listener : listenerList())
			listener.continued();
	}

	public void fireSessionEnd() {
		for (LifecycleListener listener : listenerList())
			listener.sessionEnded();
	}

	private List<LifecycleListener> listenerList() {
		return listeners == null ? new ArrayList<>() : new ArrayList<>(listeners);
	}
}
