/*
 * The calls every screen answers; LoadingTest shows load running one tick after Game.changeScreen,
 * and unload running when the screen is left.
 */
package com.game.screen;

import com.android.b.ScreenGraphics;

/** One screen of the game; Game.changeScreen unloads the old one and loads the new. */
public interface Screen {
	void render(ScreenGraphics g);

	void update();

	void load();

	void unload();

	/** Touches in 480×800 coordinates. */
	void onTouchDown(int x, int y);

	void onTouchUp(int x, int y);

	void onTouchDrag(int x, int y);
}
