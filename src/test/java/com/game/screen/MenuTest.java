/*
 * Checks the menu's touch areas, the settings panel, the exit popup and the ranking. tap presses
 * and releases at one point and then ticks once, so any screen change it asks for is already in
 * Game.currentScreen when the test looks. MenuScreen.mode tells which overlay is up: 0 for none, 1
 * for the popup the back key opens, 2 for the settings panel.
 */
package com.game.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import com.android.activity.GameActivity;
import com.android.b.Image;
import com.android.b.ScreenGraphics;
import com.game.Game;
import com.game.Start;
import com.game.sound.SoundPlayer;
import com.game.sound.Vibration;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
	static void tap(int x, int y) {
		Game.currentScreen.onTouchDown(x, y);
		Game.currentScreen.onTouchUp(x, y);
		Start.ticks(1);
	}

	@Test
	public void eachAreaLeadsWhereItSays() {
		Start.toMenu();
		// Kept before leaving the menu so its bitmap can be checked as recycled.
		Image title = ((MenuScreen) Game.currentScreen).titleImage;
		tap(240, 180);
		assertTrue(Game.currentScreen instanceof LevelSelectScreen);
		assertTrue(title.bitmap.isRecycled()); // leaving the menu frees what its load took
		Game.changeScreen(3);
		Start.ticks(1);
		tap(240, 260);
		assertEquals(2, MenuScreen.mode);
		MenuScreen.mode = 0;
		tap(240, 340);
		assertTrue(Game.currentScreen instanceof StoreScreen);
		// Any release on the store screen goes back to screen 3, wherever it lands.
		tap(240, 400);
		assertTrue(Game.currentScreen instanceof MenuScreen);
		// Set to 3 so the test shows that opening the ranking resets the page to 0.
		RankScreen.page = 3;
		tap(240, 500);
		assertTrue(Game.currentScreen instanceof RankScreen);
		assertEquals(0, RankScreen.page);
		Game.changeScreen(3);
		Start.ticks(1);
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// The two taps reach Platform, which only prints; the finally restores System.out even if
		// a tap throws.
		System.setOut(new PrintStream(printed));
		try {
			tap(240, 420);
			tap(240, 610);
		} finally {
			System.setOut(out);
		}
		assertEquals("platform: more games asked\nplatform: banner clicked\n", printed.toString());
		assertEquals(3, Game.gameState);
	}

	@Test
	public void panelTogglesTheFlagsAndGoesBack() {
		Start.toMenu();
		SoundPlayer sound = SoundPlayer.getInstance();
		tap(240, 260);
		// Buttons at x 390 turn music, sound and vibration off and those at x 300 turn them on;
		// turning music off also zeroes musicStream.
		tap(390, 240);
		assertFalse(sound.musicEnabled);
		assertEquals(0, sound.musicStream);
		tap(300, 240);
		assertTrue(sound.musicEnabled);
		assertTrue(sound.musicStream != 0);
		tap(390, 340);
		assertFalse(sound.soundEnabled);
		tap(390, 440);
		assertFalse(Vibration.getInstance().enabled);
		tap(300, 340);
		tap(300, 440);
		assertTrue(sound.soundEnabled);
		assertTrue(Vibration.getInstance().enabled);
		assertEquals(2, MenuScreen.mode);
		GameScreen.paused = true;
		tap(240, 600);
		assertEquals(0, MenuScreen.mode);
		assertFalse(GameScreen.paused);
	}

	@Test
	public void backOpensThePopupWhoseButtonsCloseOrLeave() {
		GameActivity activity = Start.toMenu();
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(1, MenuScreen.mode);
		// A tap away from the popup's buttons keeps it open; x 320 closes it and x 150 finishes
		// the activity.
		tap(240, 340);
		assertEquals(1, MenuScreen.mode);
		tap(320, 480);
		assertEquals(0, MenuScreen.mode);
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		tap(150, 480);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void rankingListsTheBestScoresFromItsPage() {
		Start.toMenu();
		Game.levelScores[0] = 1200;
		Game.levelScores[2] = 2600;
		tap(240, 500);
		// Page 2 starts at levelScores[2], drawn as the third level, and shows five levels after
		// the heading, so level 0's 1200 is absent.
		RankScreen.page = 2;
		ScreenGraphics g = Start.graphics();
		Game.currentScreen.render(g);
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < shadowOf(g.canvas).getTextHistoryCount(); i++) {
			texts.add(shadowOf(g.canvas).getDrawnTextEvent(i).text);
		}
		assertEquals(List.of("最高分", "第3关", "2600", "第4关", "0", "第5关", "0", "第6关", "0", "第7关", "0"), texts);
		Game.levelScores[0] = Game.levelScores[2] = 0;
		tap(240, 400);
		assertTrue(Game.currentScreen instanceof MenuScreen);
	}
}
