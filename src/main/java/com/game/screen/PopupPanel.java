/*
 * A singleton panel whose onTouch treats its calls as alternating press and release. A press
 * highlights the button under the finger. The release clears both buttons and then acts on the
 * button under the release point: it either finishes the activity or sets MenuScreen.mode back to
 * 0.
 */
package com.game.screen;

import com.android.activity.GameActivity;
import com.engine.ui.Sprite;

/**
 * The menu's mode 1, opened by the Back key: MenuScreen loads the sprites and passes both the
 * press and the release to onTouch. A release on firstButton leaves the game, on thirdButton
 * closes the panel; secondButton is the label.
 */
public final class PopupPanel {
	private static PopupPanel instance;
	Sprite background, firstButton, secondButton, thirdButton;
	private boolean pressed;

	public static PopupPanel getInstance() {
		if (instance == null) {
			instance = new PopupPanel();
		}
		return instance;
	}

	public final void onTouch(int x, int y) {
		// Calls alternate press, release; the pressed button shows frame 0 until released.
		pressed = !pressed;
		if (pressed) {
			firstButton.setFrame(firstButton.rect.contains(x, y) ? 0 : 1);
			thirdButton.setFrame(thirdButton.rect.contains(x, y) ? 0 : 1);
			return;
		}
		firstButton.setFrame(1);
		thirdButton.setFrame(1);
		// The action follows where the finger lifts, not where it pressed.
		if (firstButton.rect.contains(x, y)) {
			GameActivity.instance.finish();
		} else if (thirdButton.rect.contains(x, y)) {
			MenuScreen.mode = 0;
		}
	}
}
