/*
 * Fills shared Game state in separate steps: fonts, the bullet pool and actor slots, the screen
 * objects at their ids, the first level's unlock, and a table of each template's contact code.
 * Game.prepareLevel fills Game.actors and Game.effects.bullets, so prepare must run before any
 * level starts.
 */
package com.engine.core;

import com.game.Effects;
import com.game.Game;
import com.game.boss.Actor;
import com.game.font.Font;
import com.game.screen.GameScreen;
import com.game.screen.LevelSelectScreen;
import com.game.screen.MenuScreen;
import com.game.screen.MissionScreen;
import com.game.screen.RankScreen;
import com.game.screen.StoreScreen;

/** The last steps of start-up, each one part that the later screens need. */
public final class Resources {
	/** The fonts the screens write with. */
	public static void preload() {
		Game.fonts = new Font[] { new Font(22), new Font(30) };
		// fonts[0] becomes the font the screens start with.
		Game.setFont(Game.fonts[0]);
	}

	/** The bullet pool and the actor slots of the play. */
	public static void prepare() {
		Game.effects = new Effects();
		// Slot 0 is the player's and units take slots from 1, so at most 63 units and pickups
		// exist at once.
		Game.actors = new Actor[64];
	}

	/** The screens, by the ids Game.changeScreen takes. */
	public static void build() {
		// Ids without a screen stay null; changeScreen with such an id sets gameState, but
		// switchScreen then has no screen to switch to.
		Game.screens[3] = new MenuScreen();
		Game.screens[15] = new StoreScreen();
		Game.screens[16] = new RankScreen();
		Game.screens[20] = new GameScreen();
		Game.screens[21] = new LevelSelectScreen();
		Game.screens[22] = new MissionScreen();
	}

	/** Level progress: a new game opens the first level only. */
	public static void start() {
		// Only level 0 is set; the other entries keep the values they had.
		Game.levelUnlocked[0] = true;
	}

	/** The contact code of each template, which the sweep reads to pass pickups by. */
	public static void finish() {
		Game.actorCodes = new short[Game.templates.length];
		for (int i = 0; i < Game.templates.length; i++) {
			// With the templates shown, template 1 gives 1 (contact damage) and template 7 gives
			// -1 (a coin).
			Game.actorCodes[i] = Game.templates[i][22];
		}
	}
}
