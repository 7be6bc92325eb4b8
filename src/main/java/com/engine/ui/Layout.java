package com.engine.ui;

import com.game.util.Geometry;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * The screens' layout, data/layout.txt: a line per place, "group index x y width height sprite"
 * (sprite -1: a touch area only).
 */
public final class Layout {
	static ArrayList<short[]> rows;
	/** [group][index] = {x, y, width, height, sprite} */
	static short[][][] table;

	public static void load() throws IOException {
		rows = new ArrayList<>();
		try (BufferedReader in = new BufferedReader(new InputStreamReader(Geometry.openStream("data/layout.txt")))) {
			for (String line; (line = in.readLine()) != null;) {
				line = line.trim();
				if (line.isEmpty() || line.startsWith("#")) {
					continue;
				}
				String[] words = line.split("\\s+");
				short[] row = new short[7];
				for (int i = 0; i < row.length; i++) {
					row[i] = Short.parseShort(words[i]);
				}
				rows.add(row);
			}
		}
	}

	public static void build() {
		int groups = 0;
		int[] sizes = new int[64];
		for (short[] row : rows) {
			groups = Math.max(groups, row[0] + 1);
			sizes[row[0]] = Math.max(sizes[row[0]], row[1] + 1);
		}
		table = new short[groups][][];
		for (int i = 0; i < groups; i++) {
			table[i] = new short[sizes[i]][];
		}
		for (short[] row : rows) {
			table[row[0]][row[1]] = new short[] { row[2], row[3], row[4], row[5], row[6] };
		}
		rows = null;
	}

	/** A copy of the place's rect {x, y, width, height}. */
	public static short[] read(int group, int index) {
		short[] place = table[group][index];
		return new short[] { place[0], place[1], place[2], place[3] };
	}

	static int sprite(int group, int index) {
		return table[group][index][4];
	}
}
