/*
 * A singleton holding the vibration switch; BossTest shows that a hit does not vibrate while it is
 * off.
 */
package com.game.sound;

/** Whether a hit on the ship vibrates the phone. */
public final class Vibration {
	private static Vibration instance;
	public boolean enabled = true;

	public static Vibration getInstance() {
		if (instance == null) {
			instance = new Vibration();
		}
		return instance;
	}
}
