package org.fenrenex.android.view;

import android.app.Dialog;

import java.util.ArrayList;
import java.util.List;

import org.fenrenex.android.activity.FenreNexActivity;

/**
 * A dialog of a game screen. The dialogs being shown are kept in showing order, so the screen's
 * driver can find the top one.
 */
public class GameDialog extends Dialog {

	private static final List<GameDialog> showing = new ArrayList<>();

	private final FenreNexActivity activity;

	private int dialogId;

	public GameDialog(FenreNexActivity activity, int theme) {
		super(activity, theme);
		this.activity = activity;
	}

	public FenreNexActivity getGameActivity() {
		return activity;
	}

	/**
	 * Tells a dialog apart from other dialogs of its class.
	 */
	public int getDialogId() {
		return dialogId;
	}

	public void setDialogId(int dialogId) {
		this.dialogId = dialogId;
	}

	/**
	 * Sizes the dialog's window to its content; called once its content is set.
	 */
	protected void initLayout() {
		getWindow().setLayout(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	@Override
	protected void onStart() {
		super.onStart();
		synchronized (showing) {
			showing.add(this);
		}
	}

	@Override
	protected void onStop() {
		synchronized (showing) {
			showing.remove(this);
		}
		super.onStop();
	}

	/**
	 * The dialogs being shown, the last shown last.
	 */
	public static List<GameDialog> getShowing() {
		synchronized (showing) {
			return new ArrayList<>(showing);
		}
	}
}
