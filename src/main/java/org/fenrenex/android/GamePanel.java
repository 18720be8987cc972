/*
 * Holds one game view as the child of a frame layout, added when the panel is built and handed
 * back with its own type by getComponent.
 */
package org.fenrenex.android;

import android.widget.FrameLayout;

import org.fenrenex.android.activity.FenreNexActivity;
import org.fenrenex.android.view.GameView;
import org.fenrenex.config.Settings;

/**
 * A panel that holds one game view, filling it.
 */
public class GamePanel<T extends GameView> extends FrameLayout {

	private final T component;

	public GamePanel(FenreNexActivity activity, Settings settings, T component) {
		// The activity serves as the layout's context.
		super(activity);
		this.component = component;
		addView(component);
	}

	public T getComponent() {
		return component;
	}

}
