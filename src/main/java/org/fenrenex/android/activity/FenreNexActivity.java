package org.fenrenex.android.activity;

import android.app.Activity;
import android.widget.Toast;

import org.fenrenex.android.R;
import org.fenrenex.game.viewer.Viewer;

/**
 * Base of the app's screens: gives the shared game context, holds the viewer of the game shown
 * and answers whether a hint can be given.
 */
public class FenreNexActivity extends Activity {

	private Viewer viewer;

	public GameContext getGameContext() {
		return (GameContext) getApplication();
	}

	public void setViewer(Viewer viewer) {
		this.viewer = viewer;
	}

	public Viewer getViewer() {
		return viewer;
	}

	/**
	 * Whether a robot can advise the player now; none can here.
	 */
	public boolean isHintAvailable() {
		return false;
	}

	public void showHintUnavailable() {
		Toast.makeText(this, R.string.hintUnavailable, Toast.LENGTH_SHORT).show();
	}
}
