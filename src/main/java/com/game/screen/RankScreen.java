/*
 * Lists each level's best score, drawing the rows from index page onward, 80 pixels apart from y
 * 140; any release returns to screen 3, the menu.
 */
package com.game.screen;

import com.android.b.ScreenGraphics;
import com.game.Game;

/** The best score of each of the seven levels, a row each from row page; a tap goes back. */
public final class RankScreen implements Screen {
	public static int page;

	@Override
	public void render(ScreenGraphics g) {
		Game.clearScreen(g, 0);
		g.setFont(Game.fonts[0]);
		g.setColor(0xFFFFFF);
		g.drawString("最高分", 240, 60, 17);
		for (int i = page; i < Game.levelScores.length; i++) {
			// With page 2, the third level's row is drawn at y 140.
			int y = 140 + (i - page) * 80;
			g.drawString("第" + (i + 1) + "关", 60, y, 20);
			g.drawString(String.valueOf(Game.levelScores[i]), 420, y, 24);
		}
	}

	@Override
	public void update() {
	}

	@Override
	public void load() {
	}

	@Override
	public void unload() {
	}

	@Override
	public void onTouchDown(int x, int y) {
	}

	@Override
	public void onTouchUp(int x, int y) {
		Game.changeScreen(3);
	}

	@Override
	public void onTouchDrag(int x, int y) {
	}
}
