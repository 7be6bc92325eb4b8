/*
 * Gives random view offsets each tick: start sets a strength and a tick count, and update, called
 * once per play update, draws new offsets until the count runs out, then zeroes them.
 */
package com.game.fx;

import com.game.util.Geometry;

/** Shakes the play view: offsetX/offsetY move what is drawn for the given time. */
public final class ScreenShake {
	public static int offsetX, offsetY;
	static int strength;
	public static int ticksLeft;

	/** Shakes by up to strength pixels for millis (one tick is 40 ms). */
	public static void start(int strength, int millis) {
		ScreenShake.strength = strength;
		// Integer division: 500 ms gives 12 ticks, and anything under 40 ms gives none.
		ticksLeft = millis / 40;
	}

	public static void update() {
		if (ticksLeft > 0) {
			ticksLeft--;
			// random(strength + 1) lies in -strength..strength, so a strength of 0 gives no shake.
			offsetX = Geometry.random(strength + 1);
			offsetY = Geometry.random(strength + 1);
		} else {
			offsetX = offsetY = 0;
		}
	}
}
