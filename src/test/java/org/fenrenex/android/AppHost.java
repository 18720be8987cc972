package org.fenrenex.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;

import org.fenrenex.android.games.klaverjas.KlaverjasApplication;
import org.fenrenex.android.play.GamePlayActivity;
import org.fenrenex.android.test.Scenario;
import org.fenrenex.android.test.TestRunner;
import org.fenrenex.games.card.klaverjas.KlaverjasGame2;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * Hosts the app in Robolectric as a phone would: starts the launcher screen, starts each screen the
 * app asks for, and brings back the one below when the top one finishes. A scenario runs on its own
 * thread; the main looper runs, a task at a time, only while the scenario waits.
 */
public class AppHost {

	private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();

	public final KlaverjasApplication application = (KlaverjasApplication) RuntimeEnvironment.getApplication();

	public final TestRunner runner;

	/**
	 * Attaches a runner that saves screenshots under target/screenshots, creates the accounts the
	 * scenarios log into and starts the game screen.
	 */
	public AppHost() {
		KlaverjasGame2.quickMode = false;
		runner = new TestRunner(application, application.getOptions(), new File("target/screenshots"));
		application.setRunner(runner);
		application.getServer().createAccount("player", "testpwd");
		application.getServer().createAccount("admin", "testpwd");
		stack.push(Robolectric.buildActivity(GamePlayActivity.class).setup());
	}

	public Activity getActivity() {
		return stack.peek().get();
	}

	private void followScreens() throws ClassNotFoundException {
		Intent next = shadowOf(application).getNextStartedActivity();
		if (next != null) {
			ActivityController<? extends Activity> below = stack.peek();
			below.pause();
			@SuppressWarnings("unchecked")
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
			stack.push(Robolectric.buildActivity(type, next).setup());
			below.stop();
		} else if (stack.size() > 1 && stack.peek().get().isFinishing()) {
			ActivityController<? extends Activity> done = stack.pop();
			done.pause();
			stack.peek().restart().resume();
			done.stop().destroy();
		}
	}

	/**
	 * Lets the app run for the given time of its clock.
	 */
	public void idle(long ms) throws Exception {
		long end = SystemClock.uptimeMillis() + ms;
		while (SystemClock.uptimeMillis() < end)
			step();
	}

	private void step() throws Exception {
		followScreens();
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		if (looper.isIdle())
			ShadowSystemClock.advanceBy(Duration.ofMillis(4));
		else
			looper.runOneTask();
	}

	/**
	 * Runs the scenario to its end and fails with what it failed with.
	 */
	public void run(Scenario scenario) throws Throwable {
		Throwable[] failure = new Throwable[1];
		Thread thread = new Thread(() -> {
			try {
				runner.run(scenario);
			} catch (Throwable t) {
				failure[0] = t;
			}
		}, scenario.getClass().getSimpleName());
		thread.start();
		while (thread.isAlive()) {
			if (runner.isWaiting())
				step();
			else
				Thread.yield();
		}
		if (failure[0] != null)
			throw failure[0];
	}
}
