/*
 * Robolectric tests of the player ship in a level with no spawns: steering, firing by power level,
 * damage and shields, death and re-entry, the sweep and pausing. Each test drives GameScreen
 * through its touch methods and Start.ticks. The @After method restores the settings the tests
 * change, because Game, Vibration and SoundPlayer keep them between tests.
 */
package com.game.boss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.android.activity.GameActivity;
import com.engine.map.MapBounds;
import com.game.Game;
import com.game.Start;
import com.game.fx.ScreenShake;
import com.game.screen.GameScreen;
import com.game.screen.LevelSelectScreen;
import com.game.sound.SoundPlayer;
import com.game.sound.Vibration;
import java.util.IdentityHashMap;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BossTest {
	@After
	public void settingsAgain() {
		Game.damageMode = 0;
		Vibration.getInstance().enabled = true;
		SoundPlayer.getInstance().musicEnabled = true;
	}

	static void tap(int x, int y) {
		Game.currentScreen.onTouchDown(x, y);
		// Down and up come before one tick, so a button acts without the finger steering.
		Game.currentScreen.onTouchUp(x, y);
		Start.ticks(1);
	}

	static int viewY() {
		return Game.player.data[9] - Game.cameraY;
	}

	@Test
	public void steersInEachOfEightDirectionsWithinTheScreen() {
		Start.toEmptyLevel();
		Boss ship = Game.player;
		int[][] steps = { { 1, 0 }, { 1, 1 }, { 0, 1 }, { -1, 1 }, { -1, 0 }, { -1, -1 }, { 0, -1 }, { 1, -1 } };
		for (int[] step : steps) {
			ship.moveTo(240, Game.cameraY + 600);
			// A finger 60 pixels off on each moving axis exceeds the 8-pixel step, so one tick
			// moves the ship exactly one step. The steps are listed clockwise from the right, in
			// the order of the directions.
			Game.currentScreen.onTouchDown(240 + step[0] * 60, 600 + step[1] * 60);
			Start.ticks(1);
			Game.currentScreen.onTouchUp(0, 0);
			assertEquals(240 + step[0] * 8, ship.data[8]);
			assertEquals(600 + step[1] * 8, viewY());
		}
		Game.currentScreen.onTouchDown(475, 0);
		Start.ticks(100);
		assertTrue(ship.data[8] < MapBounds.width - 2 * MapBounds.margin && ship.data[8] > 440);
		assertTrue(viewY() > 20 && viewY() <= 30);
		Game.currentScreen.onTouchUp(475, 0);
		Start.ticks(1);
		int x = ship.data[8], y = viewY();
		// Once released the ship rests, so five more ticks leave it in place.
		Start.ticks(5);
		assertEquals(x, ship.data[8]);
		assertEquals(y, viewY());
	}

	static int shotsIn(int ticks) {
		// Bullets that exist before counting are recorded by identity, with empty slots mapped to
		// a throwaway array. After that, each new array with [15] equal to 0 counts as one shot.
		IdentityHashMap<short[], Boolean> seen = new IdentityHashMap<>();
		for (short[] bullet : Game.effects.bullets) {
			seen.put(bullet == null ? new short[0] : bullet, true);
		}
		int shots = 0;
		for (int i = 0; i < ticks; i++) {
			Start.ticks(1);
			for (short[] bullet : Game.effects.bullets) {
				if (bullet != null && bullet[15] == 0 && seen.put(bullet, true) == null) {
					shots++;
				}
			}
		}
		return shots;
	}

	@Test
	public void firesTheSlotOfItsPowerLevel() {
		Start.toEmptyLevel();
		// This warm-up window lines the count up with the firing cycle; shotsIn(4) does the same
		// after the power change.
		shotsIn(6);
		assertEquals(2, shotsIn(12)); // one bullet every 6 ticks
		Game.player.setFullPower();
		shotsIn(4);
		assertEquals(3 * 5, shotsIn(12)); // five every 4 ticks
		// A power level without a pattern (-1) fires nothing.
		short[] row = Game.templates[0].clone();
		row[28] = -1;
		Game.player.init(row);
		Game.player.setFullPower();
		assertEquals(0, shotsIn(12));
	}

	@Test
	public void hitsTakeHpByThirdsOrByDamageUnlessTheShieldTakesThem() {
		Start.toEmptyLevel();
		Boss ship = Game.player;
		ship.adjustPower(1);
		Vibration.getInstance().enabled = false;
		// In mode 0 each hit takes one hp, giving 4 and then 3; the first hit also drops power to
		// 0 and sets state 1.
		ship.applyDamage(1);
		assertEquals(4, ship.data[18]);
		assertEquals(0, ship.data[22]);
		assertEquals(1, ship.data[3]);
		assertFalse(shadowOf(GameActivity.instance.vibrator).isVibrating());
		Vibration.getInstance().enabled = true;
		ship.applyDamage(1);
		assertEquals(3, ship.data[18]);
		assertTrue(shadowOf(GameActivity.instance.vibrator).isVibrating());
		Game.damageMode = 1;
		// Mode 1 takes the damage itself: 3 - 2 = 1.
		ship.applyDamage(2);
		assertEquals(1, ship.data[18]);
		Game.itemCounts[3] = 1;
		tap(435, 755);
		assertTrue(Game.shieldActive);
		assertEquals(0, Game.itemCounts[3]);
		// While the shield holds, hits come off shieldPoints and hp stays 1. The hit that finds 0
		// points ends the shield, again without touching hp.
		ship.applyDamage(2);
		assertEquals(1, Game.shieldPoints);
		Game.damageMode = 0;
		ship.applyDamage(1);
		assertEquals(0, Game.shieldPoints);
		ship.applyDamage(1);
		assertFalse(Game.shieldActive);
		assertEquals(1, ship.data[18]);
		// Non-positive damage heals: by one in mode 0, up to the cap.
		ship.applyDamage(0);
		assertEquals(2, ship.data[18]);
		Game.damageMode = 1;
		ship.applyDamage(-9);
		assertEquals(6, ship.data[18]);
	}

	@Test
	public void deathCostsALifeAndTheShipReentersUntilNoneIsLeft() {
		Start.toEmptyLevel();
		Boss ship = Game.player;
		Game.damageMode = 1;
		// A hit of 9 in mode 1 kills at once, giving state 4. Within 20 ticks the ship is back in
		// state 7 with one life, full hp of 6, and placed low in the view.
		ship.applyDamage(9);
		assertEquals(4, ship.data[3]);
		for (int i = 0; i < 20 && ship.data[3] == 4; i++) {
			Start.ticks(1);
		}
		assertEquals(7, ship.data[3]);
		assertEquals(1, ship.data[23]);
		assertEquals(6, ship.data[18]);
		assertTrue(viewY() > 700);
		for (int i = 0; i < 100 && ship.data[3] == 7; i++) {
			Start.ticks(1);
		}
		assertEquals(0, ship.data[3]);
		assertTrue(viewY() < 400);
		ship.data[23] = 1;
		ship.applyDamage(9);
		// A death with one life left ends the play; the extra tick lets the level select screen
		// load.
		for (int i = 0; i < 20 && Game.gameState == 20; i++) {
			Start.ticks(1);
		}
		Start.ticks(1);
		assertTrue(Game.currentScreen instanceof LevelSelectScreen);
	}

	@Test
	public void theSweepHitsTheEnemyAndClearsTheBulletsInItsBand() {
		Start.toEmptyLevel();
		tap(45, 755);
		assertFalse(Boss.introActive);
		Game.itemCounts[0] = 1;
		tap(45, 755);
		assertTrue(Boss.introActive);
		assertTrue(Boss.effectOneActive);
		assertEquals(0, Game.itemCounts[0]);
		while (Game.player.introY >= 600) {
			Start.ticks(1);
		}
		// The band now covers the view from y 650 down, and its bursts are far from x 440.
		Unit enemy = Game.createUnit(Game.templates[1]);
		enemy.moveTo(440, Game.cameraY + 700);
		Game.effects.spawn(440, Game.cameraY + 750, 6, 1, enemy.ownerId);
		short[] bullet = null;
		for (short[] b : Game.effects.bullets) {
			bullet = b != null && b[15] == 1 ? b : bullet;
		}
		Start.ticks(1);
		// In one tick the sweep takes 5000 from the enemy's 3 hp and removes the bullet spawned
		// inside its band.
		assertEquals(3 - 5000, enemy.data[18]);
		for (short[] b : Game.effects.bullets) {
			assertTrue(b != bullet);
		}
		assertTrue(ScreenShake.ticksLeft > 0);
		for (int i = 0; i < 10; i++) {
			// effectOneActive ends through rendering, so frames are drawn here rather than ticked.
			Game.currentScreen.render(Start.graphics());
		}
		assertFalse(Boss.effectOneActive);
		for (int i = 0; i < 100 && Boss.introActive; i++) {
			Start.ticks(1);
		}
		assertFalse(Boss.introActive);
	}

	@Test
	public void pauseStopsThePlayAndThePanelResumesIt() {
		Start.toEmptyLevel();
		tap(440, 40);
		assertTrue(GameScreen.paused);
		int cameraY = Game.cameraY;
		Start.ticks(5);
		assertEquals(cameraY, Game.cameraY);
		tap(390, 240);
		// The tap at 390, 240 hits a panel control that turns music off; the tap at 240, 600
		// resumes play.
		assertFalse(SoundPlayer.getInstance().musicEnabled);
		tap(240, 600);
		assertFalse(GameScreen.paused);
		// The tick of the resuming tap scrolls one SCROLL_SPEED step of 2.
		assertEquals(cameraY - 2, Game.cameraY);
	}
}
