package com.game.screen;

import com.android.b.g;
import com.game.Game;

/** The best score of each of the seven levels, a row each from row page; a tap goes back. */
public final class RankScreen implements Screen {
	public static int page;

	@Override
	public void render(g g) {
		Game.clearScreen(g, 0);
		g.a(Game.fonts[0]);
		g.a(0xFFFFFF);
		g.a("最高分", 240, 60, 17);
		for (int i = page; i < Game.levelScores.length; i++) {
			int y = 140 + (i - page) * 80;
			g.a("第" + (i + 1) + "关", 60, y, 20);
			g.a(String.valueOf(Game.levelScores[i]), 420, y, 24);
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
