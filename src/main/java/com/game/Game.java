/*
 * Holds all that the screens and actors share as static fields: the screen table with its pending
 * switch, the camera and level progress, the actor slots, the bullet pool, score and pickup
 * counters, and the unit templates. changeScreen only records a request, which switchScreen
 * applies at the loop's next tick. prepareLevel resets the per-level state from currentLevel's
 * spawn list and places a new ship; it needs actors and effects to exist and Tables.spawnLists to
 * be loaded.
 */
package com.game;

import android.content.res.AssetManager;
import android.widget.Toast;
import com.android.activity.GameActivity;
import com.android.b.Image;
import com.android.b.ScreenGraphics;
import com.engine.data.Tables;
import com.game.boss.Actor;
import com.game.boss.Boss;
import com.game.boss.Unit;
import com.game.font.Font;
import com.game.platform.Platform;
import com.game.screen.GameScreen;
import com.game.screen.Screen;
import com.game.sound.SoundPlayer;
import com.game.system.Settings;
import java.util.Arrays;

/**
 * The game's shared state. Screens by id: 1 loading, 3 menu, 15 store, 16 ranking, 20 play,
 * 21 level select, 22 mission briefing. The world runs down from y 0 (the level's end) to
 * levelLength + 800; the camera is the top left of the 480×800 view.
 */
public final class Game {
	public static AssetManager assets;
	public static final Settings settings = Settings.getInstance();
	public static SoundPlayer soundPlayer;
	public static final Platform platform = new Platform();
	/**
	 * Indexed by screen id, so ids run from 0 to 22; ids with no screen hold null.
	 */
	public static final Screen[] screens = new Screen[23];
	/**
	 * A non-null nextScreen means a switch is waiting for the next tick.
	 */
	public static Screen currentScreen, nextScreen;
	/**
	 * The last id asked for, set even when that id has no screen.
	 */
	public static int gameState;
	public static boolean resourcesLoaded;
	public static Image background;
	public static Font[] fonts;
	public static Font currentFont;

	public static int currentLevel;
	/**
	 * Seven levels, indexed by currentLevel.
	 */
	public static final boolean[] levelUnlocked = new boolean[7];
	public static final int[] levelScores = new int[7];

	/**
	 * The world position of the view's top left; prepareLevel starts cameraY at levelLength, the
	 * bottom of the level.
	 */
	public static int cameraX, cameraY;
	/**
	 * The last spawn row's distance plus one view height: a last row at 3000 gives 3800.
	 */
	public static int levelLength;
	/** The next row of the level's spawn list. */
	public static int spawnIndex;
	/** Slot 0 is the player; units take the slots from actorStart. */
	public static Actor[] actors;
	public static final int actorStart = 1;
	public static Boss player;
	/**
	 * Game.prepareLevel clears its bullets, so it must be set first.
	 */
	public static Effects effects;
	/**
	 * All three are set to 0 by prepareLevel.
	 */
	public static int score, kills, bonusCount;
	/** [0] bombs (the sweep), [3] shields */
	public static final int[] itemCounts = new int[4];
	/** Pickups taken: coins, power, shields, heals, bombs */
	public static final int[] pickupStats = new int[5];
	public static boolean shieldActive;
	/**
	 * prepareLevel turns the shield off and sets these points to 0.
	 */
	public static int shieldPoints;
	/** 0: a hit takes a third of the ship's HP; else the bullet's damage. */
	public static int damageMode;
	/** The sweep deals 30 instead of 5000. */
	public static boolean lowDamage;
	public static boolean fireReady;
	/** Divides the enemies' fire periods. */
	public static int timeScale = 1;
	public static int hudLives, hudHp, hudPower;
	/** The pickup kind shown in the banner (1 bomb, 2 power, 3 shield, 4 heal) while pickupTicks last. */
	public static int pickupShown, pickupTicks;

	/**
	 * Unit templates, fields 0 to 40 as Unit.init reads them: [0] id, [1] this template's index,
	 * [2] sprite, [3] state, [4] 1: freed when its death ends, [5] -1: never blocked, [6] flags,
	 * [7] state offset (ids 39-41), [10] [11] hit size, [15] direction, [18] HP, [19] max HP,
	 * [20] 1: drawn while dying, [21] 1: faces the player, [22] contact: damage, or the pickup -1 coin,
	 * -2 power, -3 shield, -4 heal, -5 bomb, [23] 1: tracks the player, [24] drop, [25] score,
	 * [26] death effect, [27] route A, [28] fire, [29] route B, [30] route C, [31] death burst,
	 * [32] loops A (-1: while in view), [33] [34] drops, [35] [38] their chances, [36] [37] loops
	 * of B and C, [39] [40] spawned on leaving B. Template 0 is the player's, as Boss.init reads it:
	 * [21] shield points, [22] lives, [24] sweep bursts, [25]-[28] fire by power, [32] ticks
	 * unhurt after entering, [33]-[37] drops on death (dropTypes), [38] hurt volley.
	 */
	public static final short[][] templates = {
		{ 0, 0, 0, 0, 0, -1, 0, 0, 240, 0, 30, 30, 0, 0, 0, 6, 8, 8, 6, 6,
			0, 3, 2, 9, 4, 0, 1, 2, 3, -1, -1, 0, 20, 0, 1, -1, 0, 1, 5, 0, 0, 0 },
		{ 0, 1, 1, 0, 1, -1, 0, 0, 0, 0, 40, 40, 0, 0, 0, 2, 0, 0, 3, 3,
			1, 0, 1, 0, -1, 0, 9, 0, 6, -1, -1, 8, -1, 7, 8, 60, 0, 0, 30, -1, -1 },
		{ 1, 2, 2, 0, 1, -1, 0, 0, 0, 0, 40, 40, 0, 0, 0, 2, 0, 0, 5, 5,
			1, 1, 1, 0, -1, 10, 9, 1, 7, 2, 3, 8, 2, -1, -1, 0, 1, -1, 0, 1, 1 },
		{ 11, 3, 3, 0, 1, -1, 0, 0, 0, 0, 40, 40, 0, 0, 0, 2, 0, 0, 6, 6,
			1, 0, 1, 1, -1, 5, 9, 4, 6, -1, -1, -1, -1, -1, -1, 0, 0, 0, 0, -1, -1 },
		{ 26, 4, 4, 0, 1, -1, 0, 0, 0, 0, 60, 60, 0, 0, 0, 2, 0, 0, 10, 10,
			1, 0, 2, 0, 8, 50, 9, 4, 7, -1, -1, -1, -1, -1, -1, 0, 0, 0, 0, -1, -1 },
		{ 12, 5, 5, 0, 1, -1, 0, 0, 0, 0, 50, 50, 0, 0, 0, 2, 0, 0, 9999, 9999,
			1, 0, 2, 0, -1, 0, -1, 0, 6, -1, -1, -1, -1, -1, -1, 0, 0, 0, 0, -1, -1 },
		{ 39, 6, 6, 0, 1, -1, 0, 0, 0, 0, 40, 40, 0, 0, 0, 2, 0, 0, 4, 4,
			1, 0, 1, 0, -1, 20, 9, 0, 6, -1, -1, -1, -1, -1, -1, 0, 0, 0, 0, -1, -1 },
		{ 59, 7, 7, 0, 1, -1, 0, 0, 0, 0, 30, 30, 0, 0, 0, 2, 0, 0, 1, 1,
			0, 0, -1, 0, -1, 0, -1, 5, -1, -1, -1, -1, -1, -1, -1, 0, 0, 0, 0, -1, -1 },
		{ 60, 8, 8, 0, 1, -1, 0, 0, 0, 0, 30, 30, 0, 0, 0, 2, 0, 0, 1, 1,
			0, 0, -2, 0, -1, 0, -1, 5, -1, -1, -1, -1, -1, -1, -1, 0, 0, 0, 0, -1, -1 },
		{ 61, 9, 9, 0, 1, -1, 0, 0, 0, 0, 30, 30, 0, 0, 0, 2, 0, 0, 1, 1,
			0, 0, -3, 0, -1, 0, -1, 5, -1, -1, -1, -1, -1, -1, -1, 0, 0, 0, 0, -1, -1 },
		{ 62, 10, 10, 0, 1, -1, 0, 0, 0, 0, 30, 30, 0, 0, 0, 2, 0, 0, 1, 1,
			0, 0, -4, 0, -1, 0, -1, 5, -1, -1, -1, -1, -1, -1, -1, 0, 0, 0, 0, -1, -1 },
		{ 63, 11, 11, 0, 1, -1, 0, 0, 0, 0, 30, 30, 0, 0, 0, 2, 0, 0, 1, 1,
			0, 0, -5, 0, -1, 0, -1, 5, -1, -1, -1, -1, -1, -1, -1, 0, 0, 0, 0, -1, -1 } };
	/** What the ship drops on dying, by its fields [38] to [42]: power, coin. */
	public static final short[][] dropTypes = { templates[8], templates[7] };
	/** Each template's contact code ([22]), by template index; Resources.finish fills it. */
	public static short[] actorCodes;

	/**
	 * Asks for screen id. The screens go on after asking (a release tests its other areas), so the
	 * loop switches only before its next update.
	 */
	public static void changeScreen(int id) {
		// If the id has no screen, nextScreen becomes null and no switch happens, though gameState
		// changes.
		gameState = id;
		// A second request before the next tick overwrites the first, so only the latest one
		// applies.
		nextScreen = screens[id];
	}

	/** Unloads the current screen and loads the one asked for, if any. */
	public static void switchScreen() {
		if (nextScreen != null) {
			if (currentScreen != null) {
				// The old screen unloads before the new one loads; on the first switch there is
				// none, and this step is skipped.
				currentScreen.unload();
			}
			currentScreen = nextScreen;
			// Cleared before load, so a changeScreen made inside load stays pending for the next
			// tick instead of being wiped out.
			nextScreen = null;
			currentScreen.load();
		}
	}

	/** Fills the screen with an opaque 0xRRGGBB. */
	public static void clearScreen(ScreenGraphics g, int rgb) {
		// The clip is reset to the whole screen first, so a smaller clip left by an earlier
		// setClip cannot limit the fill.
		g.setClip(0, 0, 480, 800);
		g.setColor(rgb);
		g.fillRect(0, 0, 480, 800);
	}

	public static void setFont(Font font) {
		currentFont = font;
	}

	public static void showMessage(String text) {
		// The activity is the Toast's context, so this needs GameActivity.onCreate to have run.
		Toast.makeText(GameActivity.instance, text, Toast.LENGTH_SHORT).show();
	}

	/** Shows the banner of a pickup kind for two seconds. */
	public static void showPickup(int kind) {
		pickupShown = kind;
		// 50 ticks of 40 ms each make the two seconds.
		pickupTicks = 50;
	}

	public static void refreshHud() {
		// Reads the player's fields [23], [18] and [22], so player must already be set up.
		hudLives = player.data[23];
		hudHp = player.data[18];
		hudPower = player.data[22];
	}

	/** A unit of template in the first free slot; a full pool gives one that never runs. */
	public static Unit createUnit(short[] template) {
		// The unit is made before the search; if no slot is free it stays out of actors with
		// ownerId 0, but it is still set up and returned.
		Unit unit = new Unit();
		for (int i = actorStart; i < actors.length; i++) {
			if (actors[i] == null) {
				// ownerId is the slot index, which bullets record as their owner.
				unit.ownerId = i;
				actors[i] = unit;
				break;
			}
		}
		// ownerId is already set when init runs.
		unit.init(template);
		return unit;
	}

	public static Unit createItem(short[] template) {
		return createUnit(template);
	}

	public static Unit spawnDrop(short[] template) {
		return createUnit(template);
	}

	/** A paused play holds an actor. */
	public static void checkBlocked(Actor actor) {
		// True only while GameScreen.paused is set.
		actor.blocked = GameScreen.paused;
	}

	/** Resets the level of currentLevel: camera at its bottom, no units or bullets, a new ship. */
	public static void prepareLevel() {
		short[][] spawns = Tables.spawnLists[currentLevel];
		// The last row's distance sets the length; an empty spawn list throws here. With a last
		// row at 3000, levelLength is 3800.
		levelLength = spawns[spawns.length - 1][0] + 800;
		cameraX = 0;
		// The view starts at the level's bottom and the level ends at y 0: with levelLength 3800
		// the first view shows world y 3800 to 4600.
		cameraY = levelLength;
		spawnIndex = 0;
		score = kills = bonusCount = 0;
		Arrays.fill(itemCounts, 0);
		Arrays.fill(pickupStats, 0);
		shieldActive = false;
		shieldPoints = 0;
		pickupTicks = 0;
		// Every slot is cleared, slot 0 included, before the new ship takes slot 0 below.
		Arrays.fill(actors, null);
		Arrays.fill(effects.bullets, null);
		// The Boss statics are reset so a new level does not carry over the last level's counters
		// and flags.
		Boss.frameCounter = 0;
		Boss.introActive = false;
		Boss.effectOneActive = false;
		player = new Boss();
		player.init(templates[0]);
		// Centred across the 480-wide view and 700 below its top, 100 above the bottom edge.
		player.moveTo(240, cameraY + 700);
		// setState runs after init, so the sprite exists when refreshSprite picks the animation,
		// and stateTicks starts at 0.
		player.setState((short) 0);
		actors[0] = player;
		// The HUD values are refreshed so they match the new ship.
		refreshHud();
	}
}
