package org.fenrenex.android.sprite;

import android.graphics.Canvas;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/**
 * Runs its parts together and finishes when all of them have; an empty set finishes at once.
 */
public class AnimationSet implements Animation {

	private final List<Animation> parts = new ArrayList<Animation>();

	public void add(Animation animation) {
		parts.add(animation);
	}

	@Override
	public void draw(Canvas canvas, long clock) {
		for (Animation part : parts) {
			part.draw(canvas, clock);
		}
	}

	@Override
	public boolean isFinished(long clock) {
		// A finished part is dropped, so it is not drawn again.
		parts.removeIf(new Predicate<Animation>() {
			@Override
			public boolean test(Animation part) {
				return part.isFinished(clock);
			}
		});
		return parts.isEmpty();
	}

}
