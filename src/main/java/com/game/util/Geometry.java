/*
 * Static helpers used across the game: asset reading through Game.assets, clipped drawing on
 * ScreenGraphics, hit tests, one shared Random, and angle and text math. drawText and wrapText use
 * Game.currentFont, which must be set before either runs.
 */
package com.game.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import com.android.b.Image;
import com.android.b.ScreenGraphics;
import com.game.Game;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Random;

/**
 * Assets, rectangles, angles and text. Rectangles are {x, y, width, height} for layout rects and
 * corner form {left, top, right, bottom} for hit tests. Angles run in 256 steps, clockwise from
 * the right (screen y grows down): 64 is down, 192 up.
 */
public final class Geometry {
	static final Random rng = new Random();

	public static DataInputStream openStream(String path) throws IOException {
		return new DataInputStream(new BufferedInputStream(Game.assets.open(path)));
	}

	/** The rows of numbers of a text file, a line each; blank lines and # comments are skipped. */
	public static ArrayList<int[]> readRows(String path) throws IOException {
		ArrayList<int[]> rows = new ArrayList<>();
		try (BufferedReader in = new BufferedReader(new InputStreamReader(openStream(path)))) {
			for (String line; (line = in.readLine()) != null;) {
				// Trimming first stops leading blanks from making an empty first word, which
				// parseInt would reject; any word that is not a number throws
				// NumberFormatException.
				line = line.trim();
				if (line.isEmpty() || line.startsWith("#")) {
					continue;
				}
				String[] words = line.split("\\s+");
				int[] row = new int[words.length];
				for (int i = 0; i < row.length; i++) {
					row[i] = Integer.parseInt(words[i]);
				}
				rows.add(row);
			}
		}
		return rows;
	}

	/** img/NAME.png; alpha keeps the transparency, else the image is stored opaque. */
	public static Image loadImage(String name, boolean alpha) {
		try (InputStream in = Game.assets.open("img/" + name + ".png")) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// RGB_565 drops the alpha and takes half the memory of ARGB_8888.
			options.inPreferredConfig = alpha ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
			return new Image(BitmapFactory.decodeStream(in, null, options));
		} catch (IOException e) {
			throw new IllegalStateException("img/" + name, e);
		}
	}

	/** A translucent fill over the whole screen, 0xAARRGGBB. */
	public static void fillScreen(ScreenGraphics g, int argb) {
		// The clip is widened first because drawNumber leaves a narrow one. drawColor blends over
		// what is already drawn, so the alpha shows.
		g.setClip(0, 0, 480, 800);
		g.canvas.drawColor(argb);
	}

	/** Draws number with the digit strip digits (ten equal cells, 0 to 9) at pos {x, y}. */
	public static void drawNumber(ScreenGraphics g, Image digits, String number, short[] pos) {
		int width = digits.getWidth() / 10;
		for (int i = 0; i < number.length(); i++) {
			int x = pos[0] + i * width;
			// Each digit clips to its own cell and draws the whole strip shifted left by the digit
			// times the cell width: with 20-pixel cells, '3' is drawn at x - 60. number must hold
			// digits only.
			g.setClip(x, pos[1], width, digits.getHeight());
			g.drawImage(digits, x - (number.charAt(i) - '0') * width, pos[1], 20);
		}
	}

	public static boolean inRect(short[] rect, int x, int y) {
		// The test is half-open: PAUSE_BUTTON {410, 10, 60, 60} covers x 410 to 469, and x 470
		// misses.
		return x >= rect[0] && y >= rect[1] && x < rect[0] + rect[2] && y < rect[1] + rect[3];
	}

	/** Corner rectangles {left, top, right, bottom}. */
	public static boolean intersects(short[] a, short[] b) {
		// The comparisons are strict, so rectangles that only share an edge do not intersect.
		return a[0] < b[2] && b[0] < a[2] && a[1] < b[3] && b[1] < a[3];
	}

	/** A value in (-n, n), as J2ME's nextInt() % n. */
	public static int random(int n) {
		// Java's % keeps the sign of the dividend, so random(5) gives -4 to 4; n must not be 0.
		return rng.nextInt() % n;
	}

	public static boolean randomChance() {
		return rng.nextBoolean();
	}

	/** The angle of (dx, dy) in 256 steps. */
	public static int angle(int dx, int dy) {
		// Scaled by 128/π, (0, 1) gives 64, and (0, -1) gives -64, which the mask turns into 192.
		return (int) Math.round(Math.atan2(dy, dx) * 128 / Math.PI) & 255;
	}

	/** The nearest of the eight directions (0 right, 2 down, 4 left, 6 up) of (dx, dy). */
	public static int direction(int dx, int dy) {
		// Adding 16 centres each 32-step sector on its direction: angle 64 gives 80 >> 5 = 2, and
		// angle 240 gives 8, which the mask turns into 0.
		return ((angle(dx, dy) + 16) >> 5) & 7;
	}

	public static void drawText(ScreenGraphics g, String text, int x, int y) {
		g.setFont(Game.currentFont);
		g.setColor(0xFFFFFF);
		g.drawString(text, x, y, 20);
	}

	/** Breaks text into lines no wider than width in Game.currentFont, a character at a time. */
	public static String[] wrapText(String text, int width) {
		ArrayList<String> lines = new ArrayList<>();
		int start = 0;
		for (int end = 1; end <= text.length(); end++) {
			// A line always keeps at least one character, so even a character wider than width
			// gets a line of its own. The character that overflows starts the next line. With room
			// for three characters, abcdefg gives abc, def, g; empty text gives one empty line.
			if (end - start > 1 && Game.currentFont.stringWidth(text.substring(start, end)) > width) {
				lines.add(text.substring(start, end - 1));
				start = end - 1;
			}
		}
		lines.add(text.substring(start));
		return lines.toArray(new String[0]);
	}
}
