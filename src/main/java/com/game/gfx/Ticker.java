/*
 * Counts screen updates; GameScreen.update skips the tick while paused.
 */
package com.game.gfx;

/** The UI animation clock: one tick per screen update; sprite animations read it. */
public final class Ticker {
	public static int ticks;

	public static void tick() {
		ticks++;
	}
}
