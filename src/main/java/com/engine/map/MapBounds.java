/*
 * Holds the playfield's width, the same as the 480-wide view, and the margin the ship keeps from
 * each side.
 */
package com.engine.map;

/** The playfield across: the ship keeps two margins from each side. */
public final class MapBounds {
	public static int width = 480;
	public static int margin = 10;
}
