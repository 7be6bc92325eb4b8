package com.engine.data;

/** The tables of data/data.bin, as LoadThread reads them. */
public final class Tables {
	/** Rows {bullet type, interval, shots (negative: unlimited), counter}. */
	public static short[][][] bulletPatterns;
	/** Bullet types: rows {sprite, dx, dy, speed, angle (256 steps), damage, size, 0...}. */
	public static short[][][] bulletTypes;
	/** Each level's spawn list: rows {scroll distance, template, x, y (from the view top), 0}. */
	public static short[][][] spawnLists;
	/** Move banks: (dx, dy) pairs; pair 0 is never applied. */
	public static short[][] moveTables;
	/** Routes: rows {move bank, repeats, frame hold}. */
	public static short[][][] routeTables;
}
