package org.fenrenex.game.lifecycle;

/**
 * A lifecycle listener whose hooks do nothing unless overridden.
 */
public class LifecycleAdapter implements LifecycleListener {

	@Override
	public void onRoundEnd() {
	}

	@Override
	public void continued() {
		onContinue();
	}

	@Override
	public void sessionEnded() {
		onSessionEnd();
	}

	protected void onContinue() {
	}

	protected void onSessionEnd() {
	}
}
