/*
 * Draws a notice; any touch release returns to screen 3, and the other methods do nothing.
 */
package com.game.screen;

import com.android.b.ScreenGraphics;
import com.game.Game;

/**
 * Stand-in for the store (screen 15) and its billing service, which are not rebuilt here: it says
 * the store is not available, answers unpaid, and a tap goes back to the menu.
 */
public final class StoreScreen implements Screen {
	/** Nothing can be bought here; only a test may set it. */
	public static boolean paid;

	@Override
	public void render(ScreenGraphics g) {
		Game.clearScreen(g, 0);
		g.setFont(Game.fonts[0]);
		g.setColor(0xFFFFFF);
		g.drawString("商店在此不可用", 240, 400, 3);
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
