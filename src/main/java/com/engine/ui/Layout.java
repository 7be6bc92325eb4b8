/*
 * Loads the layout rows from a text asset, then build turns them into a table by group and index,
 * which Sprite, TextPanel and TouchArea read their rects and sprites from. load must come before
 * build, and build before any of those objects is made; build drops the rows, so a second build
 * needs a new load.
 */
package com.engine.ui;

import com.game.util.Geometry;
import java.io.IOException;
import java.util.ArrayList;

/**
 * The screens' layout, data/layout.txt: a line per place, "group index x y width height sprite"
 * (sprite -1: a touch area only).
 */
public final class Layout {
	static ArrayList<int[]> rows;
	/** [group][index] = {x, y, width, height, sprite} */
	static short[][][] table;

	public static void load() throws IOException {
		rows = Geometry.readRows("data/layout.txt");
	}

	public static void build() {
		int groups = 0;
		// Groups must be under 64, or this array throws.
		int[] sizes = new int[64];
		for (int[] row : rows) {
			groups = Math.max(groups, row[0] + 1);
			// A group's size is its highest index plus one; indices that no row names stay null,
			// and reading them throws.
			sizes[row[0]] = Math.max(sizes[row[0]], row[1] + 1);
		}
		table = new short[groups][][];
		for (int i = 0; i < groups; i++) {
			table[i] = new short[sizes[i]][];
		}
		for (int[] row : rows) {
			// A row needs at least seven numbers, and each value is cut to a short.
			table[row[0]][row[1]] = new short[] { (short) row[2], (short) row[3], (short) row[4], (short) row[5],
				(short) row[6] };
		}
		rows = null;
	}

	/** A copy of the place's rect {x, y, width, height}. */
	public static short[] read(int group, int index) {
		short[] place = table[group][index];
		// A copy, so moving a TouchRect made from it leaves the table alone; the next read gives
		// the place as loaded.
		return new short[] { place[0], place[1], place[2], place[3] };
	}

	static int sprite(int group, int index) {
		return table[group][index][4];
	}
}
