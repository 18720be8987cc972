package org.fenrenex.android.test;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.SeekBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import org.fenrenex.android.activity.FenreNexActivity;
import org.fenrenex.android.option.Options;
import org.fenrenex.android.view.GameDialog;
import org.fenrenex.game.test.GameAction;
import org.fenrenex.game.test.GameActionEvent;
import org.fenrenex.game.test.TestGameController;
import org.fenrenex.game.viewer.Viewer;
import org.fenrenex.util.condition.Condition;
import org.fenrenex.util.event.channel.EventChannel;

/**
 * Drives the running app the way a person would, for a scenario running on its own thread. Every
 * look at the app happens on the UI thread; a wait polls there every few milliseconds of the app's
 * clock. While the scenario waits, isWaiting() is true: whoever runs the main looper lets the app
 * run then, and holds it while the scenario acts.
 */
public class TestRunner implements Application.ActivityLifecycleCallbacks {

	private static final long TIMEOUT_MS = 120000;

	private static final long POLL_MS = 10;

	private final Application application;

	private final Options preferences;

	private final File screenshots;

	private final Handler handler = new Handler(Looper.getMainLooper());

	private final EventChannel<GameActionEvent> actions = new EventChannel<>();

	private volatile boolean waiting;

	private Activity activity;

	private GameDialog lastDialog;

	private TestGameController game;

	private Scenario scenario;

	public TestRunner(Application application, Options preferences, File screenshots) {
		this.application = application;
		this.preferences = preferences;
		this.screenshots = screenshots;
		application.registerActivityLifecycleCallbacks(this);
	}

	/**
	 * Runs the scenario to its end on the calling thread.
	 */
	public void run(Scenario scenario) {
		this.scenario = scenario;
		scenario.setRunner(this);
		scenario.run();
	}

	public Scenario getScenario() {
		return scenario;
	}

	public boolean isWaiting() {
		return waiting;
	}

	/**
	 * The game being played; its actions are what waitMove and waitForInitiative wait for.
	 */
	public void setGame(TestGameController game) {
		this.game = game;
		game.setActionSink(actions);
	}

	public TestGameController getGame() {
		return game;
	}

	public Options getPreferences() {
		return preferences;
	}

	public Activity getActivity() {
		return activity;
	}

	public Viewer getViewer() {
		return activity instanceof FenreNexActivity ? ((FenreNexActivity) activity).getViewer() : null;
	}

	public void runOnUiThread(Runnable task) {
		handler.post(task);
	}

	private <T> T onUi(Callable<T> task, long delay) {
		FutureTask<T> future = new FutureTask<>(new Callable<T>() {
			@Override
			public T call() throws Exception {
				// Held again at each look, so the app's clock moves by the polls alone and not
				// with the speed of the scenario's own thread.
				try {
					return task.call();
				} finally {
					waiting = false;
				}
			}
		});
		handler.postDelayed(future, delay);
		waiting = true;
		try {
			return future.get();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	private void act(Runnable task) {
		onUi(new Callable<Object>() {
			@Override
			public Object call() {
				task.run();
				return null;
			}
		}, 0);
	}

	/**
	 * Waits until the condition holds, checking it on the UI thread.
	 */
	private void waitFor(String what, Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + TIMEOUT_MS;
		while (!onUi(condition, POLL_MS)) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
		}
	}

	public void waitUntil(Condition<TestRunner> condition) {
		waitFor("condition", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return condition.check(TestRunner.this);
			}
		});
	}

	public void delay(long ms) {
		long end = SystemClock.uptimeMillis() + ms;
		waitFor("delay", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return SystemClock.uptimeMillis() >= end;
			}
		});
	}

	/**
	 * The topmost showing dialog of the type (and id, unless null) in this app, or null. Call it on
	 * the UI thread.
	 */
	public GameDialog findDialog(Class<?> type, Integer id) {
		List<GameDialog> dialogs = GameDialog.getShowing();
		for (int i = dialogs.size() - 1; i >= 0; i--) {
			GameDialog dialog = dialogs.get(i);
			if (dialog.isShowing() && dialog.getGameActivity().getApplication() == application
					&& type.isInstance(dialog) && (id == null || dialog.getDialogId() == id))
				return dialog;
		}
		return null;
	}

	private void waitForDialog(Class<?> type, Integer id) {
		waitFor(type.getSimpleName(), new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return (lastDialog = findDialog(type, id)) != null;
			}
		});
	}

	public void waitForDialog(Class<?> type) {
		waitForDialog(type, null);
	}

	public void waitForDialog(Class<?> type, int id) {
		waitForDialog(type, Integer.valueOf(id));
	}

	/**
	 * Waits until the dialog last waited for, or else the top one, is closed.
	 */
	public void waitForDialogDismiss() {
		GameDialog dialog = lastDialog != null ? lastDialog : topDialog();
		waitFor("dismiss", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return dialog == null || !dialog.isShowing();
			}
		});
		lastDialog = null;
	}

	private GameDialog topDialog() {
		List<GameDialog> dialogs = GameDialog.getShowing();
		for (int i = dialogs.size() - 1; i >= 0; i--)
			if (dialogs.get(i).isShowing() && dialogs.get(i).getGameActivity() == activity)
				return dialogs.get(i);
		return null;
	}

	/**
	 * The view with the id in the top dialog of the screen in front, else on that screen.
	 */
	private View findView(int id) {
		GameDialog dialog = topDialog();
		View view = dialog == null ? null : dialog.findViewById(id);
		return view != null || activity == null ? view : activity.findViewById(id);
	}

	public void waitForView(int id) {
		waitFor("view " + id, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				View view = findView(id);
				return view != null && view.isShown();
			}
		});
	}

	public void waitForActivity(Class<?> type) {
		waitFor(type.getSimpleName(), new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return type.isInstance(activity);
			}
		});
	}

	public void click(int id) {
		waitForView(id);
		act(new Runnable() {
			@Override
			public void run() {
				findView(id).performClick();
			}
		});
	}

	public void enterText(int id, String text) {
		waitForView(id);
		act(new Runnable() {
			@Override
			public void run() {
				((EditText) findView(id)).setText(text);
			}
		});
	}

	public void setProgress(int id, int value) {
		waitForView(id);
		act(new Runnable() {
			@Override
			public void run() {
				((SeekBar) findView(id)).setProgress(value);
			}
		});
	}

	public void cancelDialog() {
		act(new Runnable() {
			@Override
			public void run() {
				topDialog().cancel();
			}
		});
	}

	public void openMenu() {
		act(new Runnable() {
			@Override
			public void run() {
				activity.openOptionsMenu();
			}
		});
	}

	/**
	 * Picks the item at the index of the options menu of the screen in front.
	 */
	public void selectMenuItem(int index) {
		act(new Runnable() {
			@Override
			public void run() {
				Menu menu = new PopupMenu(activity, activity.getWindow().getDecorView()).getMenu();
				activity.onCreateOptionsMenu(menu);
				activity.onOptionsItemSelected(menu.getItem(index));
			}
		});
	}

	public void waitForGame() {
		waitFor("game", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return getViewer() != null && game != null;
			}
		});
	}

	/**
	 * Waits for the next action of the game.
	 */
	public void waitForInitiative() {
		waitFor("action", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return actions.take(0) != null;
			}
		});
	}

	public void waitForInitiative(GameAction action) {
		waitFor(action.toString(), new Callable<Boolean>() {
			@Override
			public Boolean call() {
				GameActionEvent event;
				while ((event = actions.take(0)) != null)
					if (event.getAction() == action)
						return true;
				return false;
			}
		});
	}

	/**
	 * Waits until the human, in seat 0, is asked for a move and may make it.
	 */
	public void waitMove() {
		waitFor("move", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				GameActionEvent event;
				while ((event = actions.take(0)) != null)
					if (event.getAction() == GameAction.MOVE && game.getController().isMoveAllowed(0))
						return true;
				return false;
			}
		});
	}

	private void touch(View view, Point point, int action) {
		act(new Runnable() {
			@Override
			public void run() {
				long now = SystemClock.uptimeMillis();
				MotionEvent event = MotionEvent.obtain(now, now, action, point.x + 1, point.y + 1, 0);
				view.dispatchTouchEvent(event);
				event.recycle();
			}
		});
	}

	public void touchDown(View view, Point point) {
		touch(view, point, MotionEvent.ACTION_DOWN);
	}

	public void touchMove(View view, Point point) {
		touch(view, point, MotionEvent.ACTION_MOVE);
	}

	public void touchUp(View view, Point point) {
		touch(view, point, MotionEvent.ACTION_UP);
	}

	/**
	 * Saves a picture of the screen in front, with its dialogs, as
	 * &lt;screenshots&gt;/&lt;scenario&gt;/&lt;name&gt;.png.
	 */
	public void checkScreenshot(String name) {
		act(new Runnable() {
			@Override
			public void run() {
				View root = activity.getWindow().getDecorView();
				Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
						Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(bitmap);
				root.draw(canvas);
				for (GameDialog dialog : GameDialog.getShowing()) {
					if (dialog.isShowing() && dialog.getGameActivity() == activity) {
						View window = dialog.getWindow().getDecorView();
						canvas.save();
						canvas.translate((root.getWidth() - window.getWidth()) / 2f,
								(root.getHeight() - window.getHeight()) / 2f);
						window.draw(canvas);
						canvas.restore();
					}
				}
				File dir = new File(screenshots, scenario.getClass().getSimpleName());
				dir.mkdirs();
				try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				} catch (IOException e) {
					throw new AssertionError(e);
				}
			}
		});
	}

	@Override
	public void onActivityResumed(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
	}

	@Override
	public void onActivityStarted(Activity activity) {
	}

	@Override
	public void onActivityPaused(Activity activity) {
	}

	@Override
	public void onActivityStopped(Activity activity) {
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
	}
}
