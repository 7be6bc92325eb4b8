/*
 * Static font and bounce data for the loading text, built when the class loads so nothing else has
 * to load first.
 */
package com.game.font;

/** The loading text's font: ready before anything loads. */
public final class FontConfig {
	public static final Font font = new Font(30);
	public static final int charWidth = 32;
	// One bounce: each character drops in, rebounds twice and rests at 0.
	public static final int[] bounceOffsets = { 60, 40, 22, 8, 0, 10, 16, 10, 0, 5, 7, 5, 0, 2, 0, 0, 0, 0, 0, 0 };
}
