/*
 * Exercises the level list and the briefing, either tapping through MenuTest.tap or calling the
 * screen's touch, update and render methods directly. open goes to the menu, asks for screen 21
 * and ticks once so that Game.currentScreen is the level list. The scroll position is the static
 * LevelSelectScreen.scrollOffset, so it carries over from one check to the next.
 */
package com.game.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.b.Image;
import com.android.b.ScreenGraphics;
import com.game.Game;
import com.game.Start;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LevelSelectTest {
	static LevelSelectScreen open() {
		Start.toMenu();
		Game.changeScreen(21);
		Start.ticks(1);
		return (LevelSelectScreen) Game.currentScreen;
	}

	@Test
	public void lockedLevelToastsAndOpenLevelOpensItsBriefing() {
		LevelSelectScreen screen = open();
		// Rows are 110 px apart: the row at y 290 is locked, so the tap only shows a toast and the
		// state stays 21.
		MenuTest.tap(240, 290);
		assertEquals("关卡尚未开启", ShadowToast.getTextOfLatestToast());
		assertEquals(21, Game.gameState);
		MenuTest.tap(240, 180);
		assertEquals(0, Game.currentLevel);
		assertTrue(Game.currentScreen instanceof MissionScreen);
		Game.changeScreen(21);
		Start.ticks(1);
		MenuTest.tap(70, 740);
		assertEquals(3, Game.gameState);
	}

	@Test
	public void dragScrollsPastTwentyPixelsAndStopsAtBothEnds() {
		LevelSelectScreen screen = open();
		screen.onTouchDown(240, 600);
		// A 15 px move is under the 20 px threshold and leaves the list still; the 100 px move
		// that follows scrolls to -100 and drops the press.
		screen.onTouchDrag(240, 585);
		screen.update();
		assertEquals(0, LevelSelectScreen.scrollOffset);
		screen.onTouchDrag(240, 500);
		screen.update();
		assertEquals(-100, LevelSelectScreen.scrollOffset);
		assertEquals(-1, screen.pressedIndex);
		screen.onTouchDrag(240, 100);
		screen.update();
		// The lower end clamps at 130 - 110 * 4 = -310 and the drag to 700 clamps at 0; no
		// overscroll is kept, so the next moves of 50 and 30 px give -80 at once.
		assertEquals(130 - 110 * 4, LevelSelectScreen.scrollOffset);
		screen.onTouchUp(240, 100);
		screen.onTouchDown(240, 200);
		screen.onTouchDrag(240, 700);
		screen.update();
		assertEquals(0, LevelSelectScreen.scrollOffset);
		// A fling keeps going with falling speed: a last step of 30 px moves 28, 26 ... 2 more.
		screen.onTouchDrag(240, 650);
		screen.onTouchDrag(240, 620);
		screen.update();
		assertEquals(-80, LevelSelectScreen.scrollOffset);
		screen.onTouchUp(240, 620);
		// The fling adds 28 + 26 + ... + 2 = 210 over 14 updates; 30 updates leave it at rest.
		for (int i = 0; i < 30; i++) {
			screen.update();
		}
		assertEquals(-80 - 210, LevelSelectScreen.scrollOffset);
	}

	@Test
	public void briefingPlaysEachLineThenStartsThePlay() {
		open();
		MenuTest.tap(240, 180);
		MissionScreen mission = (MissionScreen) Game.currentScreen;
		assertEquals(0, mission.lineIndex);
		assertEquals(1, mission.lines.length);
		ScreenGraphics g = Start.graphics();
		// As the loop runs it: 7 frames of fade, then the dialogue counts 31 frames a line; a change
		// of speaker first replays the animations.
		List<Integer> changes = new ArrayList<>();
		Set<Image> images = new HashSet<>();
		for (int frame = 1; frame < 2000 && Game.gameState == 22; frame++) {
			mission.update();
			int line = mission.lineIndex;
			mission.render(g);
			images.add(mission.currentImage);
			// lineIndex is read after update and compared after render, so these changes are the
			// ones render makes; frame 38 is the 7 fade frames plus 31.
			if (mission.lineIndex != line) {
				changes.add(frame);
			}
		}
		assertEquals(38, (int) changes.get(0));
		assertEquals(69, (int) changes.get(1));
		assertEquals(6, changes.size());
		assertTrue(changes.get(2) - changes.get(1) > 31);
		assertEquals(20, Game.gameState);
		// Each of the 30 reveal steps frees the step before it.
		images.removeIf(image -> image == mission.currentImage || image == mission.taskBackground);
		assertEquals(29, images.size());
		assertTrue(images.stream().allMatch(image -> image.bitmap.isRecycled()));
		Start.ticks(1);
		assertTrue(Game.currentScreen instanceof GameScreen);
		// The next briefing plays its reveal again.
		Game.changeScreen(22);
		Start.ticks(1);
		assertEquals(0, mission.revealStep);
	}

	@Test
	public void briefingButtonsStartThePlayOrGoBack() {
		open();
		MenuTest.tap(240, 180);
		MenuTest.tap(115, 740);
		assertEquals(20, Game.gameState);
		Game.changeScreen(22);
		Start.ticks(1);
		MenuTest.tap(365, 740);
		assertEquals(21, Game.gameState);
	}
}
