/*
 * Gives a scripted run of the app a base class whose helpers each forward to the TestRunner stored
 * by setRunner. A subclass puts its steps in run, which TestRunner.run calls after making itself
 * the runner, so the helpers only work once that has happened; before it, runner is null and they
 * throw NullPointerException. Each helper blocks the scenario's thread until the runner's work on
 * the UI thread is done.
 */
package org.fenrenex.android.test;

import android.graphics.Point;
import android.view.View;

import org.fenrenex.android.option.Options;
import org.fenrenex.game.test.GameAction;
import org.fenrenex.game.viewer.Viewer;

/**
 * A script of what a person does in the app. Its steps are carried out by the test runner.
 */
public abstract class Scenario {

	private TestRunner runner;

	public void setRunner(TestRunner runner) {
		this.runner = runner;
	}

	public TestRunner getRunner() {
		return runner;
	}

	public abstract void run();

	public Options getPreferences() {
		return runner.getPreferences();
	}

	public Viewer getViewer() {
		return runner.getViewer();
	}

	public void waitForDialog(Class<?> type) {
		runner.waitForDialog(type);
	}

	public void waitForDialog(Class<?> type, int id) {
		runner.waitForDialog(type, id);
	}

	public void waitForDialogDismiss() {
		runner.waitForDialogDismiss();
	}

	public void waitForActivity(Class<?> type) {
		runner.waitForActivity(type);
	}

	public void waitForView(int id) {
		runner.waitForView(id);
	}

	public void waitForGame() {
		runner.waitForGame();
	}

	public void waitForInitiative() {
		runner.waitForInitiative();
	}

	/**
	 * Takes and drops other game actions until one equal to the given action arrives.
	 */
	public void waitForInitiative(GameAction action) {
		runner.waitForInitiative(action);
	}

	public void waitMove() {
		runner.waitMove();
	}

	public void click(int id) {
		runner.click(id);
	}

	public void enterText(int id, String text) {
		runner.enterText(id, text);
	}

	public void setProgress(int id, int value) {
		runner.setProgress(id, value);
	}

	public void cancelDialog() {
		runner.cancelDialog();
	}

	public void openMenu() {
		runner.openMenu();
	}

	public void selectMenuItem(int index) {
		runner.selectMenuItem(index);
	}

	public void delay(long ms) {
		runner.delay(ms);
	}

	public void checkScreenshot(String name) {
		runner.checkScreenshot(name);
	}

	/**
	 * The runner dispatches the event one pixel right of and below the given point.
	 */
	public void touchDown(View view, Point point) {
		runner.touchDown(view, point);
	}

	public void touchMove(View view, Point point) {
		runner.touchMove(view, point);
	}

	public void touchUp(View view, Point point) {
		runner.touchUp(view, point);
	}
}
