/*
 * Reads the sprite table from a text asset into SpriteData objects indexed by sprite id, and sizes
 * the image arrays to the highest image index it finds. The images themselves come later, through
 * entries and Archive.
 */
package com.engine.sprite;

import com.android.b.Image;
import com.game.util.Geometry;
import java.io.IOException;
import java.util.ArrayList;

/**
 * The sprites of data/sprites.txt, a line each: "id image width height" and the frame count of
 * each animation. The images come from data/a.bin, an entry per image index.
 */
public final class SpriteBank {
	public static SpriteData[] sprites;
	/** The raw PNG bytes of each image, until Archive.unpack decodes them. */
	public static byte[][] entries;
	public static Image[] images;

	public static void load() throws IOException {
		ArrayList<int[]> rows = Geometry.readRows("data/sprites.txt");
		int spriteCount = 0, imageCount = 0;
		for (int[] row : rows) {
			// Sizes are the highest id plus one, so ids may have gaps: ids 0, 2 and 5 give six
			// sprites, and the ones in between stay null.
			spriteCount = Math.max(spriteCount, row[0] + 1);
			imageCount = Math.max(imageCount, row[1] + 1);
		}
		sprites = new SpriteData[spriteCount];
		for (int[] row : rows) {
			// Every number after the fourth is a frame count; a row of exactly four numbers gives
			// an empty array, and a shorter row throws.
			int[] counts = new int[row.length - 4];
			System.arraycopy(row, 4, counts, 0, counts.length);
			// If an id appears twice, the later row wins.
			sprites[row[0]] = new SpriteData(row[1], row[2], row[3], counts);
		}
		entries = new byte[imageCount][];
		images = new Image[imageCount];
	}
}
