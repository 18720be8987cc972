package org.fenrenex.android.sprite;

import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Holds the table's sprites and runs scheduled animations by time on the main thread: while
 * anything is scheduled it ticks about every 16 ms, calls each started animation's draw and then
 * isFinished with the clock (SystemClock.uptimeMillis()), runs onDone of the finished ones and
 * invalidates the view, which draws the sprites through draw(Canvas).
 */
public class AnimationQueue {

	private static final int FRAME_MILLIS = 16;

	private static class Entry {
		final Animation animation;
		final Runnable onDone;
		final long start;

		Entry(Animation animation, Runnable onDone, long start) {
			this.animation = animation;
			this.onDone = onDone;
			this.start = start;
		}
	}

	private final View view;

	private final Handler handler = new Handler(Looper.getMainLooper());

	private final List<Sprite> sprites = new ArrayList<Sprite>();

	private final List<Entry> entries = new ArrayList<Entry>();

	/** Animations only change sprite state, so they get this blank canvas. */
	private final Canvas scratch = new Canvas();

	private boolean ticking;

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			tick();
		}
	};

	public AnimationQueue(View view) {
		this.view = view;
	}

	public void addSprite(Sprite sprite) {
		sprites.add(sprite);
	}

	public void removeSprite(Sprite sprite) {
		sprites.remove(sprite);
	}

	/** Starts the animation after delay ms; onDone (may be null) runs when it finishes. */
	public void schedule(Animation animation, Runnable onDone, long delay) {
		entries.add(new Entry(animation, onDone, SystemClock.uptimeMillis() + delay));
		if (!ticking) {
			ticking = true;
			handler.post(tick);
		}
	}

	/** Drops every scheduled animation, started or not, without running its onDone. */
	public void clear() {
		entries.clear();
	}

	/** Draws the visible sprites, lowest depth first. */
	public void draw(Canvas canvas) {
		List<Sprite> list = new ArrayList<Sprite>(sprites);
		list.sort(new Comparator<Sprite>() {
			@Override
			public int compare(Sprite a, Sprite b) {
				return Integer.compare(a.getDepth(), b.getDepth());
			}
		});
		for (Sprite sprite : list) {
			if (sprite.isVisible()) {
				sprite.draw(canvas);
			}
		}
	}

	private void tick() {
		long clock = SystemClock.uptimeMillis();
		// A copy, as onDone may schedule more or clear the queue.
		for (Entry entry : new ArrayList<Entry>(entries)) {
			if (entry.start > clock || !entries.contains(entry)) {
				continue;
			}
			entry.animation.draw(scratch, clock);
			if (entry.animation.isFinished(clock)) {
				entries.remove(entry);
				if (entry.onDone != null) {
					entry.onDone.run();
				}
			}
		}
		view.invalidate();
		ticking = !entries.isEmpty();
		if (ticking) {
			handler.postDelayed(tick, FRAME_MILLIS);
		}
	}

}
