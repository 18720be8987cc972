package org.fenrenex.android.option;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The player's interface preferences, kept in the app's shared preferences: animation speed and
 * round delay on a scale of 0 to 9, and large cards. Durations and delays of the table follow them.
 */
public class Options {

	private static final String ANIM_SPEED = "animSpeed";

	private static final String ROUND_DELAY = "roundDelay";

	private static final String LARGE_CARDS = "largeCards";

	/** The options last made, read by the static delay scaling. */
	private static Options current;

	private final SharedPreferences preferences;

	public Options(Context context) {
		preferences = context.getSharedPreferences("options", Context.MODE_PRIVATE);
		current = this;
	}

	public int getAnimSpeed() {
		return preferences.getInt(ANIM_SPEED, 5);
	}

	public void setAnimSpeed(int speed) {
		preferences.edit().putInt(ANIM_SPEED, speed).apply();
	}

	public int getRoundDelay() {
		return preferences.getInt(ROUND_DELAY, 5);
	}

	public void setRoundDelay(int delay) {
		preferences.edit().putInt(ROUND_DELAY, delay).apply();
	}

	public boolean isLargeCards() {
		return preferences.getBoolean(LARGE_CARDS, false);
	}

	/**
	 * A duration between shortest (at speed 9) and longest (at speed 0).
	 */
	public int scaleDuration(int shortest, int longest) {
		return longest - (longest - shortest) * getAnimSpeed() / 9;
	}

	/**
	 * How long a message on the table stays, in ms: longer with a longer round delay.
	 */
	public int getMessageDuration() {
		return 1000 + 200 * getRoundDelay();
	}

	/**
	 * How long a finished trick stays on the table, in ms.
	 */
	public int getRoundDelayMillis() {
		return 300 + 300 * getRoundDelay();
	}

	/**
	 * The delay scaled by the animation speed of the current options, kept within min and max.
	 */
	public static int scaleDelay(int delay, int min, int max) {
		int scaled = current == null ? delay : delay * (18 - current.getAnimSpeed()) / 13;
		return Math.max(min, Math.min(max, scaled));
	}
}
