/*
 * Drives units through the static Game state: each test calls Start.toEmptyLevel, places units
 * from Game.templates at view-relative positions, advances with Start.ticks and then reads
 * Game.actors, the units' data arrays and the score fields. The helper unit adds Game.cameraY to
 * the given y, and count scans Game.actors by template. Because Game and Unit.rng are static, any
 * test that changes them puts them back, in the @After method or at its own end.
 */
package com.game.boss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.game.Game;
import com.game.Start;
import com.game.fx.ScreenShake;
import com.game.screen.LevelSelectScreen;
import java.util.IdentityHashMap;
import java.util.Random;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UnitTest {
	/**
	 * Some tests swap Unit.rng for fixed rolls; without this reset the fixed generator would stay
	 * in the static field for the tests that follow.
	 */
	@After
	public void randomAgain() {
		Unit.rng = new Random();
	}

	static Unit unit(int template, int x, int viewY) {
		Unit unit = Game.createUnit(Game.templates[template]);
		unit.moveTo(x, Game.cameraY + viewY);
		return unit;
	}

	/**
	 * Null slots fail the instanceof check, so they add nothing; data[1] is compared with the
	 * template index.
	 */
	static int count(int template) {
		int n = 0;
		for (Actor actor : Game.actors) {
			n += actor instanceof Unit && actor.data[1] == template ? 1 : 0;
		}
		return n;
	}

	@Test
	public void routeLoopsAThenBThenCSpawningTwoUnits() {
		Start.toEmptyLevel();
		Unit unit = unit(2, 100, 50);
		int x = unit.data[8], y = unit.data[9];
		// routeState[0] becomes -1 when route A ends; the loop has no cap, so a route that never
		// ends hangs the test.
		while (unit.routeState[0] != -1) {
			Start.ticks(1);
		}
		// Two passes of route A: 80 steps of (3, 3) and (-3, 3).
		assertEquals(x, unit.data[8]);
		assertEquals(y + 240, unit.data[9]);
		assertEquals(0, count(1));
		// Both template-1 units exist once routeState[2] is back to 0, and each shares the
		// spawner's x.
		while (unit.routeState[2] != 0) {
			Start.ticks(1);
		}
		assertEquals(2, count(1));
		for (Actor actor : Game.actors) {
			if (actor instanceof Unit && actor.data[1] == 1) {
				assertEquals(unit.data[8], actor.data[8]);
			}
		}
		// Turning toward the player on each step never hurt it.
		assertEquals(5, unit.data[18]);
	}

	@Test
	public void firesEveryPeriodUntilItsShotsAreSpent() {
		Start.toEmptyLevel();
		Unit unit = unit(2, 100, 50);
		// Keyed by array identity, so each bullet is stored once, with the tick it first showed
		// up, however its values change later.
		IdentityHashMap<short[], Integer> seen = new IdentityHashMap<>();
		for (int tick = 1; tick <= 200; tick++) {
			Start.ticks(1);
			for (short[] bullet : Game.effects.bullets) {
				if (bullet != null && bullet[14] == unit.ownerId && bullet[15] == 1) {
					seen.putIfAbsent(bullet, tick);
				}
			}
		}
		assertEquals(3 * 3, seen.size());
		assertTrue(seen.values().stream().allMatch(tick -> tick >= 20));
	}

	@Test
	public void deathScoresCountsAKillAndDrops() {
		Start.toEmptyLevel();
		Unit.rng = new Random() {
			@Override
			public int nextInt(int bound) {
				return 58; // a roll of 59: under the coin's 60, not under the power's 30
			}
		};
		Unit unit = unit(1, 100, 100);
		// Damage 3 kills it; the next tick scores 2, counts the kill and, with a roll of 59, drops
		// one template-7 coin.
		unit.applyDamage(3);
		Start.ticks(1);
		assertEquals(2, Game.score);
		assertEquals(1, Game.kills);
		assertEquals(1, count(7));
		assertEquals(0, count(8));
		Unit.rng = new Random() {
			@Override
			public int nextInt(int bound) {
				return 59; // 60 is not under 60
			}
		};
		// A second kill scores 2 more but, with a roll of 60, drops nothing, so the coin count
		// stays 1.
		unit(1, 300, 100).applyDamage(3);
		Start.ticks(1);
		assertEquals(1, count(7));
		// Above 5 the score counts as it is, and the drop of [24] always falls.
		unit(4, 100, 300).applyDamage(10);
		Start.ticks(1);
		assertEquals(2 + 2 + 50, Game.score);
		assertEquals(1, count(8));
	}

	@Test
	public void pickupsGiveWhatTheySay() {
		Start.toEmptyLevel();
		// y is turned back into view coordinates because unit adds Game.cameraY again.
		int x = Game.player.data[8], y = Game.player.data[9] - Game.cameraY;
		int power = Game.player.data[22];
		Game.player.data[18] = 1;
		for (int template = 7; template <= 10; template++) {
			unit(template, x, y);
		}
		// The bomb has no contact effect: it is shot open.
		unit(11, x, y - 200);
		Start.ticks(30);
		assertEquals(1, Game.bonusCount);
		assertEquals(power + 1, Game.player.data[22]);
		assertEquals(1, Game.itemCounts[3]);
		assertEquals(1, Game.itemCounts[0]);
		assertEquals(1, Game.pickupStats[3]);
		assertEquals(6, Game.player.data[18]); // healed by 20, up to the cap
		assertEquals(0, count(7) + count(8) + count(9) + count(10) + count(11));
	}

	@Test
	public void homingStopsWithinEightPixels() {
		Start.toEmptyLevel();
		Unit coin = unit(7, Game.player.data[8] + 90, Game.player.data[9] - Game.cameraY);
		// The coin, placed 90 px from the player, must start animating within 10 ticks; the next
		// loop has no cap.
		for (int i = 0; i < 10 && !coin.animating; i++) {
			Start.ticks(1);
		}
		assertTrue(coin.animating);
		while (coin.animating) {
			Start.ticks(1);
		}
		assertTrue(Math.abs(coin.data[8] - Game.player.data[8]) < 8);
		assertEquals(1, coin.data[3]);
	}

	@Test
	public void unitsThatLeaveTheViewAreFreed() {
		Start.toEmptyLevel();
		Unit unit = unit(1, 100, 1200);
		int slot = unit.ownerId;
		// Route A is 200 steps after the spawn animation; then it is out of range.
		Start.ticks(190);
		assertSame(unit, Game.actors[slot]);
		Start.ticks(20);
		assertNull(Game.actors[slot]);
	}

	@Test
	public void maxHp9999TakesNoDamageButZeroStillDies() {
		Start.toEmptyLevel();
		Unit unit = unit(5, 100, 100);
		// With maximum hp 9999 the damage is ignored and data[3] stays 2; once hp is set to 0,
		// even 1 damage moves it to state 1.
		unit.applyDamage(5000);
		assertEquals(9999, unit.data[18]);
		assertEquals(2, unit.data[3]);
		unit.data[18] = 0;
		unit.applyDamage(1);
		assertEquals(1, unit.data[3]);
	}

	@Test
	public void specialIdsStartLateTrackersTurnShakersShake() {
		Start.toEmptyLevel();
		assertEquals(5, unit(6, 100, 100).data[3]);
		// Placed at the player's height; data[15], forced to 4, is set back to 0 by its first
		// move.
		Unit tracker = unit(3, 100, Game.player.data[9] - Game.cameraY);
		tracker.data[15] = 4;
		Start.ticks(1); // while it spawns: its moves turn it the way they go
		assertEquals(0, tracker.data[15]);
		Unit shaker = unit(4, 100, 300);
		shaker.applyDamage(10);
		while (Game.actors[shaker.ownerId] == shaker) {
			Start.ticks(1);
		}
		assertTrue(ScreenShake.ticksLeft > 0);
	}

	@Test
	public void clearingTheLevelKeepsTheBestScoreAndUnlocksTheNext() {
		Start.toEmptyLevel();
		Game.levelScores[0] = 40;
		Game.score = 30;
		Unit enemy = unit(1, 100, 100);
		Game.cameraY = 2;
		// With an enemy still in Game.actors, the state stays 20 even with cameraY moved to 2.
		Start.ticks(2);
		assertEquals(20, Game.gameState);
		enemy.data[3] = 1;
		Game.actors[enemy.ownerId] = null;
		Game.score = 70;
		// Once the enemy is gone, two ticks store 70 over the best of 40, unlock level 1 and open
		// the level select.
		Start.ticks(2);
		assertEquals(70, Game.levelScores[0]);
		assertTrue(Game.levelUnlocked[1]);
		assertTrue(Game.currentScreen instanceof LevelSelectScreen);
		// Game's arrays are static, so the test clears what it set before later tests run.
		Game.levelScores[0] = 0;
		Game.levelUnlocked[1] = false;
	}
}
