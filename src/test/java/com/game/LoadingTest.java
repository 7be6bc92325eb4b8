/*
 * Robolectric tests that load the game through Start.toMenu. They check the tables, sprites,
 * screens and music that loading leaves behind, and the order in which Game.changeScreen calls
 * load and unload.
 */
package com.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.android.b.ScreenGraphics;
import com.engine.data.Tables;
import com.engine.sprite.SpriteBank;
import com.game.screen.MenuScreen;
import com.game.screen.Screen;
import com.game.sound.SoundPlayer;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoadingTest {
	@Test
	public void loadingFillsTheTablesAndOpensTheMenu() {
		Start.toMenu();
		assertTrue(Game.currentScreen instanceof MenuScreen);
		// State 3 goes with the menu screen.
		assertEquals(3, Game.gameState);
		// The group counts data.bin holds.
		assertEquals(10, Tables.bulletPatterns.length);
		assertEquals(10, Tables.bulletTypes.length);
		assertEquals(7, Tables.spawnLists.length);
		assertEquals(6, Tables.moveTables.length);
		assertEquals(6, Tables.routeTables.length);
		assertEquals(10, Tables.moveTables[0].length);
		assertNotNull(SpriteBank.images[SpriteBank.sprites[92].image]);
		assertNotNull(Game.screens[22]);
		// Opening the menu leaves track 0 as the current music.
		assertEquals(0, SoundPlayer.getInstance().currentMusic);
	}

	@Test
	public void degreesBecome256StepAngles() {
		Start.toMenu();
		// The trailing comments give the degrees stored in the data: 90 becomes 192 (up), and 0
		// stays 256 rather than wrapping to 0.
		assertEquals(192, Tables.bulletTypes[0][0][4]); // 90
		assertEquals(64, Tables.bulletTypes[7][1][4]); // -90
		assertEquals(256, Tables.bulletTypes[4][0][4]); // 0
	}

	@Test
	public void changeScreenUnloadsTheOldAndLoadsTheNew() {
		Start.toMenu();
		List<String> calls = new ArrayList<>();
		Game.screens[2] = new Screen() {
			public void render(ScreenGraphics g) {}
			public void update() {}
			public void load() { calls.add("load"); }
			public void unload() { calls.add("unload"); }
			public void onTouchDown(int x, int y) {}
			public void onTouchUp(int x, int y) {}
			public void onTouchDrag(int x, int y) {}
		};
		Screen menu = Game.currentScreen;
		Game.changeScreen(2);
		// gameState changes at once, but load runs only in the next pass of the loop, hence the
		// tick before the check.
		assertEquals(2, Game.gameState);
		Start.ticks(1);
		assertEquals(List.of("load"), calls);
		Game.changeScreen(3);
		Start.ticks(1);
		// Going back to 3 restores the same menu object, so screens stay in Game.screens and are
		// not rebuilt.
		assertSame(menu, Game.currentScreen);
		assertEquals(List.of("load", "unload"), calls);
	}
}
