/*
 * A singleton that reads the sound switch from the activity's private "settings" preferences.
 */
package com.game.system;

import android.content.Context;
import com.android.activity.GameActivity;

/** The player's saved choices. */
public final class Settings {
	private static Settings instance;

	public static Settings getInstance() {
		if (instance == null) {
			instance = new Settings();
		}
		return instance;
	}

	/** One switch for music and effects; on until the player saves otherwise. */
	public boolean isSoundOn() {
		// Before the activity exists, or while the key is missing, the switch reads as on.
		return GameActivity.instance == null || GameActivity.instance
			.getSharedPreferences("settings", Context.MODE_PRIVATE).getBoolean("sound", true);
	}
}
