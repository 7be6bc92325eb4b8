/*
 * A global switch that the engine reads before printing its diagnostics.
 */
package com.game.config;

public final class Config {
	/** Prints the engine's warnings and stack traces. */
	public static boolean debug = false;
}
