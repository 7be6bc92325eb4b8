/*
 * Runs one level of play. Each update scrolls the camera while keeping the ship's place in the
 * view, adds due units from the spawn list, steers and ticks the ship, then ticks the actors and
 * effects. Play ends when the ship's tick reports true or when the level is cleared. Render draws
 * the actors and effects through the shaken camera, then the HUD, then the control panel while
 * paused. The fields paused, steering and touchX/touchY carry the finger's state from the touch
 * callbacks into update.
 */
package com.game.screen;

import com.android.b.ScreenGraphics;
import com.engine.data.Tables;
import com.game.Game;
import com.game.boss.Actor;
import com.game.boss.Boss;
import com.game.boss.Unit;
import com.game.fx.ScreenShake;
import com.game.gfx.Ticker;
import com.game.util.Geometry;

/**
 * The play (screen 20): the camera scrolls up the level Game.prepareLevel made, the spawn list
 * brings the units, a held finger steers the ship. The level is cleared at the top with no enemy
 * left; the game is over when the ship has no life left.
 */
public final class GameScreen implements Screen {
	public static boolean paused;
	static final int SCROLL_SPEED = 2;
	/** HUD buttons {x, y, width, height} */
	static final short[] PAUSE_BUTTON = { 410, 10, 60, 60 }, SWEEP_BUTTON = { 10, 720, 70, 70 },
		SHIELD_BUTTON = { 400, 720, 70, 70 };
	/**
	 * Indexed by Game.pickupShown; entry 0 is empty.
	 */
	static final String[] PICKUP_NAMES = { "", "炸弹", "火力", "护盾", "生命" };
	boolean steering;
	int touchX, touchY;

	@Override
	public void load() {
		// Neither a pause nor a held finger from an earlier play may carry into this one.
		paused = false;
		steering = false;
		ControlPanel.getInstance().init();
		// The background is loaded once and kept in Game.background for later plays.
		if (Game.background == null) {
			Game.background = Geometry.loadImage("bg", true);
		}
	}

	@Override
	public void unload() {
		paused = false;
	}

	@Override
	public void update() {
		// While paused nothing advances, so the camera and the animations freeze; render still
		// runs.
		if (paused) {
			return;
		}
		Ticker.tick();
		ScreenShake.update();
		// The ship keeps its place on screen while the camera climbs.
		int scroll = Math.min(SCROLL_SPEED, Game.cameraY);
		// Capping the scroll at cameraY stops the camera at 0: from cameraY 1 it moves 1, then 0.
		Game.cameraY -= scroll;
		Boss player = Game.player;
		// Moving the ship up by the same amount in world y keeps its view y (data[9] - cameraY)
		// unchanged.
		player.moveTo(player.data[8], player.data[9] - scroll);
		short[][] spawns = Tables.spawnLists[Game.currentLevel];
		// levelLength - cameraY grows by the scroll each tick, and every row whose row[0] it has
		// reached spawns in this same tick. The loop stops at the first row not yet due, so a
		// later row with a smaller row[0] waits behind it.
		while (Game.spawnIndex < spawns.length && Game.levelLength - Game.cameraY >= spawns[Game.spawnIndex][0]) {
			short[] row = spawns[Game.spawnIndex++];
			// row[1] picks the template, row[2] is x, and row[3] is y measured from the current
			// camera.
			Game.createUnit(Game.templates[row[1]]).moveTo(row[2], Game.cameraY + row[3]);
		}
		steer(player);
		// A true tick ends the play at once, so no actor is ticked this frame.
		if (player.tick()) {
			Game.changeScreen(21);
			return;
		}
		Game.refreshHud();
		if (Boss.introActive) {
			player.updateIntroSpawns();
		}
		boolean enemyLeft = false;
		for (int i = Game.actorStart; i < Game.actors.length; i++) {
			Actor actor = Game.actors[i];
			if (actor == null) {
				continue;
			}
			actor.updateAnimation();
			// A true tick frees the slot. Any survivor with data[22] >= 0 and data[3] other than 1
			// counts as an enemy still left.
			if (actor.tick()) {
				Game.actors[i] = null;
			} else if (actor.data[22] >= 0 && actor.data[3] != 1) {
				enemyLeft = true;
			}
		}
		Game.effects.tick();
		if (Game.pickupTicks > 0) {
			Game.pickupTicks--;
		}
		// Clearing needs both the top reached and no enemy left. The best score for the level is
		// kept, and the next level unlocks unless this one was the last.
		if (Game.cameraY == 0 && !enemyLeft) {
			int level = Game.currentLevel;
			Game.levelScores[level] = Math.max(Game.levelScores[level], Game.score);
			if (level + 1 < Game.levelUnlocked.length) {
				Game.levelUnlocked[level + 1] = true;
			}
			Game.changeScreen(21);
		}
	}

	/**
	 * Moves the ship toward the held finger in the nearest of the eight directions. Re-entering
	 * (state 7) it rises by its speed on its own.
	 */
	private void steer(Boss player) {
		int dx = touchX - (player.data[8] - Game.cameraX);
		int dy = touchY - (player.data[9] - Game.cameraY);
		if (player.data[3] == 7) {
			player.moveTo(player.data[8], player.data[9] - player.data[17]);
		} else if (steering && (Math.abs(dx) > player.data[16] || Math.abs(dy) > player.data[17])) {
			// If the finger is more than one step (data[16], data[17]) away on either axis, the
			// ship turns and moves one step. Nearer than that it takes action 8, so it halts on
			// the finger instead of stepping past it.
			int direction = Geometry.direction(dx, dy);
			player.setDirection(direction);
			player.setAction(direction);
			player.move(player.data[16], player.data[17]);
		} else {
			player.setAction(8);
		}
	}

	@Override
	public void render(ScreenGraphics g) {
		g.drawImage(Game.background, 0, 0, 0);
		// Only the camera shakes, so the actors and effects move while the background and HUD stay
		// put.
		int cameraX = Game.cameraX + ScreenShake.offsetX;
		int cameraY = Game.cameraY + ScreenShake.offsetY;
		for (Actor actor : Game.actors) {
			if (actor != null) {
				// Resetting the clip keeps each actor from inheriting a clip left by the one drawn
				// before it.
				g.setClip(0, 0, 480, 800);
				actor.render(g, cameraX, cameraY);
			}
		}
		Game.effects.render(g, cameraX, cameraY);
		if (Boss.introActive) {
			Game.player.drawBody(g);
		}
		if (Boss.effectOneActive) {
			Boss.drawEffectOne(g);
		}
		if (Game.shieldActive) {
			// The icon advances once per drawn frame, paused frames included.
			Game.player.advanceIcon();
			Game.player.drawIcon(g);
		}
		g.setClip(0, 0, 480, 800);
		g.setColor(0xFFFFFF);
		g.fillRect(PAUSE_BUTTON[0], PAUSE_BUTTON[1], PAUSE_BUTTON[2], PAUSE_BUTTON[3]);
		g.fillRect(SWEEP_BUTTON[0], SWEEP_BUTTON[1], SWEEP_BUTTON[2], SWEEP_BUTTON[3]);
		g.fillRect(SHIELD_BUTTON[0], SHIELD_BUTTON[1], SHIELD_BUTTON[2], SHIELD_BUTTON[3]);
		g.setFont(Game.fonts[0]);
		g.drawString("分数 " + Game.score, 10, 10, 20);
		g.drawString("生命 " + Game.hudLives + "  HP " + Game.hudHp + "  火力 " + Game.hudPower, 10, 40, 20);
		g.setColor(0);
		g.drawString("暂停", 440, 40, 3);
		g.drawString("炸弹" + Game.itemCounts[0], 45, 755, 3);
		g.drawString("护盾" + Game.itemCounts[3], 435, 755, 3);
		if (Game.pickupTicks > 0) {
			g.setColor(0xFFFF00);
			g.drawString("获得" + PICKUP_NAMES[Game.pickupShown], 240, 300, 3);
		}
		if (paused) {
			ControlPanel.getInstance().render(g);
		}
	}

	@Override
	public void onTouchDown(int x, int y) {
		if (paused) {
			ControlPanel.getInstance().checkTouch(x, y);
			return;
		}
		// The buttons are tested before steering, so a press on a button never steers.
		if (Geometry.inRect(PAUSE_BUTTON, x, y)) {
			paused = true;
		} else if (Geometry.inRect(SWEEP_BUTTON, x, y)) {
			// A sweep needs a bomb and no sweep already running; it starts the intro and the
			// effect together.
			if (Game.itemCounts[0] > 0 && !Boss.introActive) {
				Game.itemCounts[0]--;
				Game.player.startIntro();
				Boss.startEffect();
			}
		} else if (Geometry.inRect(SHIELD_BUTTON, x, y)) {
			if (Game.itemCounts[3] > 0 && !Game.shieldActive) {
				Game.itemCounts[3]--;
				Game.shieldActive = true;
				Game.shieldPoints = Game.player.data[21];
			}
		} else {
			steering = true;
			touchX = x;
			touchY = y;
		}
	}

	@Override
	public void onTouchUp(int x, int y) {
		if (paused) {
			// While paused, releases go to the panel and steering stays as it was.
			ControlPanel.getInstance().checkBackTouch(x, y);
			return;
		}
		steering = false;
	}

	@Override
	public void onTouchDrag(int x, int y) {
		// Drags are recorded even when not steering; the steering flag alone decides whether they
		// move the ship.
		touchX = x;
		touchY = y;
	}
}
