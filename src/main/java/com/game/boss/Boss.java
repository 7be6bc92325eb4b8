/*
 * Runs a boss enemy whose numbers live in the inherited stats array, filled once by init, which
 * also copies each bullet-pattern table into a per-slot firePatterns array that keeps live
 * counters. Each tick runs the optional intro sweep, then a state machine driven by the action
 * stored through setAction, and firing through fireSlots. applyDamage handles shield, HP and hurt
 * bullets, and moves the boss into the death state that tick later resolves into drops, a respawn
 * or finished. Static fields such as hurt, introActive, frameCounter and the two one-shot effect
 * sprites are shared by every instance, and init must run before tick or applyDamage because it
 * creates firePatterns.
 */
package com.game.boss;

import com.android.activity.GameActivity;
import com.android.graphics.Graphics;
import com.engine.data.Tables;
import com.engine.map.MapBounds;
import com.engine.sprite.SpriteBank;
import com.engine.sprite.SpriteData;
import com.engine.sprite.SpritePlayer;
import com.game.Effects;
import com.game.Game;
import com.game.config.Config;
import com.game.fx.ScreenShake;
import com.game.sound.SoundPlayer;
import com.game.sound.Vibration;
import com.game.util.Geometry;

public final class Boss extends Actor {
	public static boolean hurt;
	public static boolean effectOneActive;
	public static short[] effectOneFrame;
	public static SpriteData effectOneData;
	public static SpritePlayer effectOnePlayer;
	public static boolean effectTwoActive;
	public static short[] effectTwoFrame;
	public static SpriteData effectTwoData;
	public static SpritePlayer effectTwoPlayer;
	public static boolean introActive;
	/**
	 * Each entry is the stats index holding the bullet-pattern table for that fire slot; a
	 * value of -1 in that stat leaves the slot null.
	 */
	private static final byte[] slotStats = { 28, 29, 30, 31, 32, 33,
		27, 43 };
	/**
	 * Slot indexes into slotStats and firePatterns: with eight entries this gives idle 4
	 * (stats[32]), move 5 (stats[33]), spawn 6 (stats[27]) and hurt 7 (stats[43]); slots 0 to 3
	 * are picked by the power level in stats[22].
	 */
	public static final byte slotIdle = (byte) (slotStats.length - 4);
	private static final byte slotMove = (byte) (slotStats.length - 3);
	private static final byte slotSpawn = (byte) (slotStats.length - 2);
	private static final byte slotHurt = (byte) (slotStats.length - 1);
	/**
	 * Static, so it is shared by every Boss; states 0 and 1 increment it and compare it against
	 * the threshold in stats[36].
	 */
	public static int frameCounter = 0;
	/**
	 * Animation id per state (row, stats[3]) and facing (column, stats[15]), read by
	 * refreshSprite; for example state 1 with facing 2 plays animation 2.
	 */
	public static final short[][] stateAnimations = {
		{ 0, 0, 0, 0, 0, 0, 0, 0 },
		{ 4, 4, 2, 3, 3, 3, 1, 4 },
		{ 5, 5, 5, 5, 5, 5, 5, 5 },
		{ 9, 9, 7, 8, 8, 8, 6, 9 },
		{ 9, 9, 7, 8, 8, 8, 6, 9 },
		{ 10, 10, 10, 10, 10, 10, 10, 10 },
		{ 11, 11, 11, 11, 11, 11, 11, 11 },
		{ 10, 10, 10, 10, 10, 10, 10, 10 } };
	public static int hitCounterA = 0;
	public static int hitCounterB = 0;
	public static short spriteIdle = 92;
	public static short spriteBody = 92;
	public static short animFrame = 0;
	public static short mapOffsetX = 0;
	public static short mapOffsetY = 0;
	/**
	 * Screen position of the intro sweep; drawBody draws at it without subtracting the camera.
	 */
	int introX, introY;
	/**
	 * tick subtracts introVelocity from introY each frame after adding introAccel to it.
	 */
	int introVelocity, introAccel;
	int introTimer;
	int lastId;
	short lastCode;
	private byte action;
	private short[][][] firePatterns;
	public boolean finished;
	byte facing;
	public int targetX, targetY;
	boolean ready = false;
	boolean disabled = false;
	public boolean turnPending = false;
	/**
	 * Frame state for animation 2 of sprite 92, kept here because drawIcon and advanceIcon build a
	 * new SpritePlayer on every call.
	 */
	public short[] iconPos = new short[2];
	public short[] bufferPos = new short[2];
	/**
	 * Frame state that drawBody passes to advance and then draws from.
	 */
	public short[] offsetPos = new short[2];
	public short[] extraPos = new short[2];
	SpriteData currentSprite = null;
	SpritePlayer currentPlayer = null;
	/**
	 * One flag per 50-pixel intro band; startIntro sets them all and updateIntroSpawns clears each
	 * as its band fires.
	 */
	boolean[] spawnedFlags = new boolean[16];
	/**
	 * Sweep band filled in screen coordinates and then shifted by the camera in tick, so all four
	 * values are treated as corner coordinates.
	 */
	short[] clipRect = new short[4];

	/**
	 * Picks up to two pattern slots for this tick and fires any row whose timer has come due;
	 * hurtSlot is the slot used once after a hit.
	 */
	private void fireSlots(int x, int y, int hurtSlot) {
		if (!disabled) {
			int slotY = y - 20;
			int[] slots = { -1, -1 };
			// stats[35] takes priority: negative picks the move slot, positive fires nothing, and
			// only at zero does a positive stats[34] pick the slot equal to the power level 0 to
			// 3.
			if (stats[35] < 0) {
				slots[0] = slotMove;
			} else if (stats[35] > 0) {
				slots[0] = -1;
			} else if (stats[34] > 0) {
				slots[0] = stats[22];
				Game.fireReady = false;
			}
			// stats[34] is incremented at the start of every tick, so this idle slot is only
			// chosen while it is negative.
			if (stats[34] < 0) {
				slots[1] = slotIdle;
			}
			// A hit sets turnPending, which overrides the first slot for exactly one call.
			if (turnPending) {
				slots[0] = hurtSlot;
				turnPending = false;
			}
			// Each row: [0] bullet id, [1] interval, [2] remaining shots, [3] tick counter
			for (int si = 0; si < slots.length; si++) {
				if (slots[si] < 0 || firePatterns[slots[si]] == null) {
					continue;
				}
				for (int i = 0; i < firePatterns[slots[si]].length; i++) {
					// The counter is raised before the test, so a row with interval 3 and counter
					// 0 skips at 1 and 2, fires at 3 and restarts from 0.
					firePatterns[slots[si]][i][3]++;
					// A row with exactly zero shots left is spent; a negative count passes this
					// test and keeps firing.
					if ((firePatterns[slots[si]][i][2] >= 0 && firePatterns[slots[si]][i][2] <= 0)
						|| firePatterns[slots[si]][i][3] == 0
						|| firePatterns[slots[si]][i][3]
							% firePatterns[slots[si]][i][1] != 0) {
						continue;
					}
					Game.effects.spawn(x, slotY,
						firePatterns[slots[si]][i][0], 0, -2);
					firePatterns[slots[si]][i][2]--;
					firePatterns[slots[si]][i][3] = 0;
				}
			}
		}
	}

	/**
	 * Resets the clip to the whole 480 by 800 screen.
	 */
	public static void drawBackground(Graphics g) {
		g.setClip(0, 0, 480, 800);
	}

	/**
	 * True when the frame state's current frame, held in data[0], equals animType.
	 */
	private static boolean isAtFrame(short[] data, int animType) {
		return data[0] == animType;
	}

	/**
	 * Advances animation 1 of the one-shot effect and draws it over the player; it must only be
	 * called after startEffect, since null fields make it throw, and that exception is only
	 * printed.
	 */
	public static void drawEffectOne(Graphics g) {
		try {
			g.setClip(0, 0, 480, 800);
			effectOnePlayer.update();
			effectOnePlayer.advance((short) 1, effectOneFrame);
			effectOnePlayer.draw(g, 1, effectOneFrame[0], Game.player.stats[8] -
				Game.cameraX, Game.player.stats[9] -
				Game.cameraY, false);
			// Once the last frame of animation 1 is shown, everything is released and nulled so
			// the effect plays once.
			if (isAtFrame(effectOneFrame, effectOneData.frameCounts[1] - 1)) {
				effectOnePlayer.release();
				effectOneData = null;
				effectOnePlayer = null;
				effectOneFrame = null;
				effectOneActive = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void drawEffectTwo(Graphics g) {
		try {
			g.setClip(0, 0, 480, 800);
			effectTwoPlayer.update();
			effectTwoPlayer.advance((short) 0, effectTwoFrame);
			// Same as effect one but on animation 0, drawn 20 pixels above the player.
			effectTwoPlayer.draw(g, 0, effectTwoFrame[0], Game.player.stats[8] -
				Game.cameraX, Game.player.stats[9] -
				Game.cameraY - 20, false);
			if (isAtFrame(effectTwoFrame, effectTwoData.frameCounts[0] - 1)) {
				effectTwoPlayer.release();
				effectTwoData = null;
				effectTwoPlayer = null;
				effectTwoFrame = null;
				effectTwoActive = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void clearEffects() {
	}

	/**
	 * Spawns every bullet row of slot 6, the spawn slot, at once with no interval timing; used by
	 * the intro bursts.
	 */
	private void shootBurst(int x, int y) {
		if (firePatterns[6] == null) {
			return;
		}
		for (int i = 0; i < firePatterns[6].length; i++) {
			Game.effects.spawn(x, y, firePatterns[6][i][0],
				0, ownerId);
		}
	}

	/**
	 * Loads sprite 92 into the static effect-one fields from frame 0; drawEffectOne then plays and
	 * frees it.
	 */
	public static void startEffect() {
		effectOneData = SpriteBank.sprites[92];
		effectOnePlayer = new SpritePlayer(effectOneData);
		effectOnePlayer.setAnimation(1);
		effectOneFrame = new short[2];
		effectOnePlayer.setFrame(0);
		effectOneActive = true;
	}

	/**
	 * Copies the table named by this slot's stat into fresh four-column rows, so the shot and tick
	 * counters start again from the table values; a stat of -1 keeps the current slot array.
	 */
	private void loadPatterns(int index) {
		short[][][] patternTables = Tables.bulletPatterns;
		short patternIndex = stats[slotStats[index]];
		if (patternIndex != -1) {
			firePatterns[index] =
				new short[patternTables[patternIndex].length][4];
			for (int i = 0; i < patternTables[patternIndex].length; i++) {
				for (int j = 0; j < patternTables[patternIndex][i].length; j++) {
					firePatterns[index][i][j] =
						patternTables[patternIndex][i][j];
				}
			}
		}
	}

	/**
	 * Steps the power level in stats[22] by one toward direction while keeping it in 0 to 3: 3
	 * stays 3 when raised, 0 stays 0 when lowered.
	 */
	protected final void adjustPower(int direction) {
		if (direction > 0) {
			if (stats[22] < 3) {
				stats[22]++;
			}
		} else if (stats[22] > 0) {
			stats[22]--;
		}
	}

	/**
	 * Facings 5/6/7 step up by deltaY if that stays more than 20 below the camera top, 3/4/5 step
	 * left, 1/2/3 step down and 0/7/1 step right, each only within the margin or screen bounds
	 * shown.
	 */
	public final void move(int deltaX, int deltaY) {
		// Works on copies of the position in stats[8] and stats[9] and commits both through one
		// moveTo; odd facings 1, 3, 5 and 7 match two of the tests below and move diagonally, and
		// a facing above 7 moves nothing.
		short newX = stats[8];
		short newY = stats[9];
		if (Config.debug) {
			if (deltaX <= 0) {
				System.out
					.println(">>WARNING: move speed x <= 0, 可能没有设置速度!");
			}
			if (deltaY <= 0) {
				System.out
					.println(">>WARNING: move speed y <= 0, 可能没有设置速度!");
			}
		}
		if ((facing == 5 || facing == 6 || facing == 7) &&
			newY - deltaY > Game.cameraY + 20) {
			newY -= deltaY;
		}
		if ((facing == 4 || facing == 5 || facing == 3) &&
			newX - (MapBounds.margin << 1) > deltaX) {
			newX -= deltaX;
		}
		if ((facing == 2 || facing == 1 || facing == 3) &&
			newY + deltaY < Game.cameraY + 800 - 15) {
			newY += deltaY;
		}
		if ((facing == 0 || facing == 7 || facing == 1) &&
			newX + deltaX < MapBounds.width -
				(MapBounds.margin << 1)) {
			newX += deltaX;
		}
		moveTo(newX, newY);
	}

	/**
	 * Draws the icon frame held in iconPos[0] from animation 2 at the boss's screen position.
	 */
	public final void drawIcon(Graphics g) {
		g.setClip(0, 0, 480, 800);
		try {
			SpriteData spriteData =
				SpriteBank.sprites[92];
			SpritePlayer player =
				new SpritePlayer(spriteData);
			player.draw(g, 2, iconPos[0], stats[8] -
				Game.cameraX, stats[9] -
				Game.cameraY, false);
		} catch (Exception e) {
			if (Config.debug) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public final void init(short[] bossStats) {
		// initData sets up a 47-entry stats array; the rest of init copies boss-table values into
		// fixed slots.
		super.initData(bossStats, 47);
		stats[20] = bossStats[20];
		stats[21] = bossStats[21];
		// Power starts at 0; the next four lines copy table entry 22 into both stats[23], the
		// remaining lives, and stats[24], and table entry 23 into stats[25] and stats[26].
		stats[22] = 0;
		stats[23] = bossStats[22];
		stats[24] = bossStats[22];
		stats[25] = bossStats[23];
		stats[26] = bossStats[23];
		// Entries 24 to 30 become stats[27] to stats[33], the pattern-table indexes that slotStats
		// points at.
		stats[27] = bossStats[24];
		stats[28] = bossStats[25];
		stats[29] = bossStats[26];
		stats[30] = bossStats[27];
		stats[31] = bossStats[28];
		stats[32] = bossStats[29];
		stats[33] = bossStats[30];
		stats[34] = 0;
		stats[35] = 0;
		// Entries 31 and 32 land swapped in stats[37] and stats[36]; stats[36] is the frame
		// threshold in states 0 and 1.
		stats[37] = bossStats[31];
		stats[36] = bossStats[32];
		// stats[38] to stats[42] are read in state 4 as drop-type indexes, where -1 means no drop.
		stats[38] = bossStats[33];
		stats[39] = bossStats[34];
		stats[40] = bossStats[35];
		stats[41] = bossStats[36];
		stats[42] = bossStats[37];
		stats[43] = bossStats[38];
		stats[44] = bossStats[39];
		stats[45] = bossStats[40];
		stats[46] = bossStats[41];
		firePatterns = new short[8][][];
		short[][][] patternTables = Tables.bulletPatterns;
		// Same copy as loadPatterns, done for all eight slots; a slot whose stat is -1 stays null
		// and fireSlots and shootBurst skip it.
		for (int i = 0; i < firePatterns.length; i++) {
			short patternIndex = stats[slotStats[i]];
			if (patternIndex != -1) {
				firePatterns[i] = new short[patternTables[patternIndex].length][4];
				for (int j = 0; j < patternTables[patternIndex].length; j++) {
					for (int k = 0; k < patternTables[patternIndex][j].length; k++) {
						firePatterns[i][j][k] =
							patternTables[patternIndex][j][k];
					}
				}
			}
		}
	}

	@Override
	public final boolean tick() {
		boolean finished = false;
		// This counter is bumped before fireSlots, so the idle slot is reached only while the
		// value is still below zero.
		stats[34]++;
		updateAnimation();
		if (introActive) {
			// startIntro sets acceleration 0 and velocity 10, so the sweep rises 10 pixels a
			// frame: from 850 it ends after 95 frames at -100.
			introVelocity += introAccel;
			introY -= introVelocity;
			if (introY <= -100) {
				introActive = false;
				currentSprite = null;
				currentPlayer = null;
			}
			// The band's top edge follows introY in 50-pixel steps; introY 120 falls in the
			// below-150 branch and gives a band from screen y 200 down to 800.
			if (introY < -50) {
				clipRect[0] = 0;
				clipRect[1] = 0;
				clipRect[2] = 480;
				clipRect[3] = 800;
			} else if (introY < 0) {
				clipRect[0] = 0;
				clipRect[1] = 50;
				clipRect[2] = 480;
				clipRect[3] = 800;
			} else if (introY < 50) {
				clipRect[0] = 0;
				clipRect[1] = 100;
				clipRect[2] = 480;
				clipRect[3] = 800;
			} else if (introY < 100) {
				clipRect[0] = 0;
				clipRect[1] = 150;
				clipRect[2] = 480;
				clipRect[3] = 800;
			} else if (introY < 150) {
				clipRect[0] = 0;
				clipRect[1] = 200;
				clipRect[2] = 480;
				clipRect[3] = 800;
			} else if (introY < 200) {
				clipRect[0] = 0;
				clipRect[1] = 250;
				clipRect[2] = 480;
				clipRect[3] = 800;
			} else if (introY < 250) {
				clipRect[0] = 0;
				clipRect[1] = 300;
				clipRect[2] = 480;
				clipRect[3] = 800;
			} else if (introY < 300) {
				clipRect[0] = 0;
				clipRect[1] = 350;
				clipRect[2] = 480;
				clipRect[3] = 800;
			} else if (introY < 350) {
				clipRect[0] = 0;
				clipRect[1] = 400;
				clipRect[2] = 480;
				clipRect[3] = 800;
			} else if (introY < 400) {
				clipRect[0] = 0;
				clipRect[1] = 450;
				clipRect[2] = 480;
				clipRect[3] = 800;
			} else if (introY < 450) {
				clipRect[0] = 0;
				clipRect[1] = 500;
				clipRect[2] = 480;
				clipRect[3] = 800;
			} else if (introY < 500) {
				clipRect[0] = 0;
				clipRect[1] = 550;
				clipRect[2] = 480;
				clipRect[3] = 800;
			} else if (introY < 550) {
				clipRect[0] = 0;
				clipRect[1] = 600;
				clipRect[2] = 480;
				clipRect[3] = 800;
			} else if (introY < 600) {
				clipRect[0] = 0;
				clipRect[1] = 650;
				clipRect[2] = 480;
				clipRect[3] = 800;
			} else if (introY < 650) {
				clipRect[0] = 0;
				clipRect[1] = 700;
				clipRect[2] = 480;
				clipRect[3] = 800;
			}
			clipRect[0] += Game.cameraX;
			clipRect[1] += Game.cameraY;
			clipRect[2] += Game.cameraX;
			clipRect[3] += Game.cameraY;
			// Hit the first eligible unit inside the swept band.
			for (int i = Game.actorStart; i < Game.actors.length; i++) {
				if (Game.actors[i] != null) {
					// The actor's stats[1] indexes Game.actorCodes, and codes -1 and -2 exclude
					// it.
					lastId = Game.actors[i].stats[1];
					lastCode = Game.actorCodes[lastId];
				}
				if (Game.actors[i] == null ||
					Game.actors[i].stats[3] == 1 ||
					lastCode == -2 ||
					lastCode == -1 ||
					!(Game.actors[i] instanceof Unit) ||
					Game.actors[i].stats[0] == 39 ||
					Game.actors[i].stats[0] == 40 ||
					Game.actors[i].stats[0] == 41 ||
					Game.actors[i].stats[0] == 97 ||
					!Geometry.intersects(Game.actors[i].getHitBox(), clipRect)) {
					continue;
				}
				// Game.lowDamage picks a 30-point hit over 5000.
				if (Game.lowDamage) {
					Game.actors[i].applyDamage(30);
				} else {
					Game.actors[i].applyDamage(5000);
				}
				break;
			}
			// Removes every bullet with stats[15] equal to 1 and a positive stats[3] that touches
			// the band, not only the first.
			for (int i = 0; i < Game.effects.bullets.length; i++) {
				if (Game.effects.bullets[i] != null &&
					Game.effects.bullets[i][15] == 1 &&
					Game.effects.bullets[i][3] > 0 &&
					Geometry.intersects(
						Effects.boundsOf(Game.effects.bullets[i]),
						clipRect)) {
					Game.effects.bullets[i] = null;
				}
			}
		}
		boolean blocked;
		// The local shadows the field: blocking is checked only with stats[5] non-negative and the
		// field still clear, and a field already set lets the state machine run.
		if (stats[5] >= 0 && !this.blocked) {
			Game.checkBlocked(this);
			blocked = this.blocked;
		} else {
			blocked = false;
		}
		if (!blocked) {
			// States 0 and 1 count frameCounter and move to 2 or 3 once it passes stats[36];
			// actions 0 to 7 are facings stored in stats[15], 8 and 9 are commands.
			switch (stats[3]) {
				case 0:
					if (frameCounter > stats[36]) {
						setState((short) 2);
					}
					// A facing action stores the facing and enters state 1 after any switch to 2
					// above, so the later setState wins.
					switch (action) {
						case 0:
						case 1:
						case 2:
						case 3:
						case 4:
						case 5:
						case 6:
						case 7:
							stats[15] = action;
							setState((short) 1);
							break;

						case 9:
							setState((short) 2);
							break;
					}
					frameCounter++;
					fireSlots(stats[8], stats[9],
						stats[22]);
					break;
				case 1:
					if (frameCounter > stats[36]) {
						setState((short) 3);
					}
					switch (action) {
						case 0:
						case 1:
						case 2:
						case 3:
						case 4:
						case 5:
						case 6:
						case 7:
							// The same facing keeps state 1; a different one falls through to case
							// 8 and returns to state 0.
							if (stats[15] == action) {
								break;
							}

						case 8:
							setState((short) 0);
							break;

						case 9:
							// Both calls run, so action 9 ends this tick in state 0.
							setState((short) 2);
							setState((short) 0);
							break;
					}
					frameCounter++;
					fireSlots(stats[8], stats[9],
						stats[22]);
					break;
				case 2:
					switch (action) {
						case 0:
						case 1:
						case 2:
						case 3:
						case 4:
						case 5:
						case 6:
						case 7:
							stats[15] = action;
							setState((short) 3);
							break;
					}
					fireSlots(stats[8], stats[9],
						stats[22]);
					break;
				case 3:
					switch (action) {
						case 0:
						case 1:
						case 2:
						case 3:
						case 4:
						case 5:
						case 6:
						case 7:
							// The same facing stays in state 3; a different facing falls through
							// with 8 and 9 back to state 2.
							if (stats[15] == action) {
								break;
							}
						case 8:
						case 9:
							setState((short) 2);
							break;
					}
					fireSlots(stats[8], stats[9],
						stats[22]);
					break;
				case 4:
					// The whole death step waits while flag 1024 is set; after that it waits for
					// the death animation to end.
					if (!hasFlag(1024)) {
						stateTicks++;
						stats[35] = 0;
						if (isAnimationDone()) {
							// The drop count comes from Geometry.random(power + 1), and each drop
							// picks stats[38] plus a random offset as its type.
							int energyPoints =
								Geometry.random(stats[22] +
									1);
							for (int i = 0; i < energyPoints; i++) {
								int randomIndex =
									38 + Math.abs(Geometry.random(5));
								if (stats[randomIndex] != -1) {
									// Drops appear near the screen centre, camera plus 240 and
									// 400, with a small random spread.
									Game.spawnDrop(Game.dropTypes[stats[randomIndex]])
										.moveTo(
											(short) (Game.cameraX + 240 + Geometry.random(10)),
											(short) (Game.cameraY + 400 + Geometry.random(10)));
								}
							}
							stats[22] = 0;
							stateTicks = 0;
							// stats[23] counts remaining lives. Otherwise the boss re-enters from
							// the screen bottom in state 7 with HP (stats[18]) restored to its cap
							// in stats[19].
							stats[23]--;
							stats[18] = stats[19];
							if (stats[23] <= 0) {
								this.finished =
									true;
							} else {
								// Respawn starts at the bottom edge of the screen and reloads the
								// spawn slot so its counters start fresh.
								stats[9] = (short) (Game.cameraY + 800);
								setState((short) 7);
								stats[34] = 0;
								frameCounter = 0;
								if (stats[27] != -1) {
									loadPatterns(slotSpawn);
								}
							}
						}
					}
					break;
				case 7:
					updateAnimation();
					// State 7 waits until the boss is less than 400 pixels below the camera top,
					// then restarts at state 0 with frameCounter cleared.
					if (stats[9] - Game.cameraY < 400) {
						frameCounter = 0;
						setState((short) 0);
					}
					frameCounter++;
			}
			// finished is only reported on frames that are not blocked.
			finished = this.finished;
		}
		return finished;
	}

	@Override
	public final void refreshSprite() {
		// Row is the state and column the facing; stats[3] and stats[15] must both be in 0 to 7.
		super.setAnimation(stateAnimations[stats[3]][stats[15]]);
	}

	@Override
	public final void applyDamage(int damage) {
		if (disabled) {
			return;
		}
		// While the shield is up the boss takes no HP loss; a hit larger than the remaining points
		// drops the shield and zeroes it instead of reducing it.
		if (Game.shieldActive) {
			if (Game.shieldPoints < damage) {
				Game.shieldActive = false;
				Game.shieldPoints = 0;
			} else if (Game.damageMode == 0) {
				Game.shieldPoints--;
			} else {
				Game.shieldPoints -= damage;
			}
		} else {
			// Game state 31 ignores every unshielded hit.
			if (31 == Game.gameState) {
				return;
			}
			if (Vibration.getInstance().enabled) {
				if (GameActivity.instance.vibrator != null) {
					GameActivity.instance.vibrator.vibrate(200L);
				}
			}
			// turnPending makes the next fireSlots fire the power slot; hurt is static and shared
			// by all bosses.
			turnPending = hurt = true;
			hitCounterA = hitCounterB = 0;
			if (damage > 0) {
				// Reloading first restarts the hurt slot's counters, and then every row's bullet
				// is spawned at once at the boss.
				if (stats[43] != -1) {
					loadPatterns(slotHurt);
				}
				int x = stats[8];
				int y = stats[9];
				if (firePatterns[slotHurt] != null) {
					for (int i = 0; i < firePatterns[slotHurt].length; i++) {
						Game.effects.spawn(x, y,
							firePatterns[slotHurt][i][0],
							1, ownerId);
					}
				}
				adjustPower(-1);
				// Mode 0 ignores the damage value: HP 30, a multiple of 3, drops a third to 20,
				// while HP 31 drops by its remainder 1 to 30.
				if (Game.damageMode == 0) {
					if (stats[18] % 3 == 0) {
						stats[18] -= stats[18] / 3;
					} else {
						stats[18] -= stats[18] % 3;
					}
				} else {
					stats[18] -= damage;
				}
				Game.refreshHud();
				if (stats[18] <= 0) {
					setState((short) 4);
				} else {
					// A surviving hit restarts frameCounter and enters state 1; HP at or below 0
					// enters the death state 4.
					frameCounter = 0;
					setState((short) 1);
				}
			} else {
				// Non-positive damage heals here, by one in mode 0. Once stats[18] - damage would
				// reach the cap in stats[19], HP is pinned to exactly that cap.
				if (stats[18] - damage < stats[19]) {
					if (Game.damageMode == 0) {
						stats[18]++;
					} else {
						stats[18] -= damage;
					}
				} else {
					stats[18] = stats[19];
				}
			}
		}
	}

	/**
	 * Takes Y before X, opposite to the field order.
	 */
	public final void setTarget(int targetY, int targetX) {
		this.targetY = targetY;
		this.targetX = targetX;
	}

	/**
	 * Sets power to 3, the top of the range adjustPower keeps.
	 */
	public final void setFullPower() {
		stats[22] = 3;
	}

	/**
	 * Read by tick's state machine: 0 to 7 are facings, 8 and 9 commands.
	 */
	public final void setAction(int action) {
		this.action = (byte) action;
	}

	/**
	 * Steps iconPos along animation 2 of sprite 92 for the next drawIcon.
	 */
	public final void advanceIcon() {
		try {
			SpriteData spriteData =
				SpriteBank.sprites[92];
			SpritePlayer player =
				new SpritePlayer(spriteData);
			player.advance((short) 2, iconPos);
		} catch (Exception e) {
			if (Config.debug) {
				e.printStackTrace();
			}
		}
	}

	public final void setDirection(int direction) {
		facing = (byte) direction;
	}

	/**
	 * Draws sprite spriteIdle on animation animFrame at the intro position, advancing offsetPos
	 * first.
	 */
	public final void drawBody(Graphics g) {
		g.setClip(0, 0, 480, 800);
		try {
			if (currentSprite != null) {
				currentSprite = null;
			}
			currentSprite =
				SpriteBank.sprites[spriteIdle];
			if (currentPlayer != null) {
				currentPlayer = null;
			}
			currentPlayer =
				new SpritePlayer(currentSprite);
			currentPlayer.advance(animFrame, offsetPos);
			currentPlayer.draw(g, animFrame,
				offsetPos[0], introX,
				introY, false);
		} catch (Exception e) {
			if (Config.debug) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * introY 850 starts the sweep below the 800-pixel screen; setting every flag lets each band
	 * fire again.
	 */
	public final void startIntro() {
		introActive = true;
		animFrame = 0;
		introX = 240;
		introY = 850;
		introVelocity = 10;
		introAccel = 0;
		introTimer = 0;
		for (int i = 0; i < spawnedFlags.length; i++) {
			spawnedFlags[i] = true;
		}
	}

	public final void updateIntroSpawns() {
		introTimer++;
		// The screen shake starts only on the eighth call after startIntro.
		if (introTimer == 8) {
			ScreenShake.start(5, 1800);
		}
		// Same 50-pixel bands as tick's sweep; each fires once, with bursts 50 pixels below the
		// band's top edge, so introY 120 fires flag 5 at camera y plus 250.
		if (introY < -50) {
			if (spawnedFlags[1]) {
				SoundPlayer.getInstance().play(18);
				shootBurst(Game.cameraX + 120,
					Game.cameraY + 50);
				shootBurst(Game.cameraX + 360,
					Game.cameraY + 50);
				spawnedFlags[1] = false;
			}
		} else if (introY < 0) {
			if (spawnedFlags[2]) {
				SoundPlayer.getInstance().play(18);
				shootBurst(Game.cameraX + 80,
					Game.cameraY + 100);
				shootBurst(Game.cameraX + 260,
					Game.cameraY + 100);
				spawnedFlags[2] = false;
			}
		} else if (introY < 50) {
			if (spawnedFlags[3]) {
				SoundPlayer.getInstance().play(18);
				shootBurst(Game.cameraX + 120,
					Game.cameraY + 150);
				shootBurst(Game.cameraX + 360,
					Game.cameraY + 150);
				spawnedFlags[3] = false;
			}
		} else if (introY < 100) {
			if (spawnedFlags[4]) {
				SoundPlayer.getInstance().play(18);
				shootBurst(Game.cameraX + 80,
					Game.cameraY + 200);
				shootBurst(Game.cameraX + 260,
					Game.cameraY + 200);
				spawnedFlags[4] = false;
			}
		} else if (introY < 150) {
			if (spawnedFlags[5]) {
				SoundPlayer.getInstance().play(18);
				shootBurst(Game.cameraX + 120,
					Game.cameraY + 250);
				shootBurst(Game.cameraX + 360,
					Game.cameraY + 250);
				spawnedFlags[5] = false;
			}
		} else if (introY < 200) {
			if (spawnedFlags[6]) {
				SoundPlayer.getInstance().play(18);
				shootBurst(Game.cameraX + 80,
					Game.cameraY + 300);
				shootBurst(Game.cameraX + 260,
					Game.cameraY + 300);
				spawnedFlags[6] = false;
			}
		} else if (introY < 250) {
			if (spawnedFlags[7]) {
				SoundPlayer.getInstance().play(18);
				shootBurst(Game.cameraX + 120,
					Game.cameraY + 350);
				shootBurst(Game.cameraX + 360,
					Game.cameraY + 350);
				spawnedFlags[7] = false;
			}
		} else if (introY < 300) {
			if (spawnedFlags[8]) {
				SoundPlayer.getInstance().play(18);
				shootBurst(Game.cameraX + 80,
					Game.cameraY + 400);
				shootBurst(Game.cameraX + 260,
					Game.cameraY + 400);
				spawnedFlags[8] = false;
			}
		} else if (introY < 350) {
			if (spawnedFlags[9]) {
				SoundPlayer.getInstance().play(18);
				shootBurst(Game.cameraX + 120,
					Game.cameraY + 450);
				shootBurst(Game.cameraX + 360,
					Game.cameraY + 450);
				spawnedFlags[9] = false;
			}
		} else if (introY < 400) {
			if (spawnedFlags[10]) {
				SoundPlayer.getInstance().play(18);
				shootBurst(Game.cameraX + 80,
					Game.cameraY + 500);
				shootBurst(Game.cameraX + 260,
					Game.cameraY + 500);
				spawnedFlags[10] = false;
			}
		} else if (introY < 450) {
			if (spawnedFlags[11]) {
				SoundPlayer.getInstance().play(18);
				shootBurst(Game.cameraX + 120,
					Game.cameraY + 550);
				shootBurst(Game.cameraX + 360,
					Game.cameraY + 550);
				spawnedFlags[11] = false;
			}
		} else if (introY < 500) {
			// From this band down the bursts fire without sound 18.
			if (spawnedFlags[12]) {
				shootBurst(Game.cameraX + 80,
					Game.cameraY + 600);
				shootBurst(Game.cameraX + 260,
					Game.cameraY + 600);
				spawnedFlags[12] = false;
			}
		} else if (introY < 550) {
			if (spawnedFlags[13]) {
				shootBurst(Game.cameraX + 120,
					Game.cameraY + 650);
				shootBurst(Game.cameraX + 360,
					Game.cameraY + 650);
				spawnedFlags[13] = false;
			}
		} else if (introY < 600) {
			if (spawnedFlags[14]) {
				shootBurst(Game.cameraX + 80,
					Game.cameraY + 700);
				shootBurst(Game.cameraX + 260,
					Game.cameraY + 700);
				spawnedFlags[14] = false;
			}
		} else if (introY < 650) {
			if (spawnedFlags[15]) {
				shootBurst(Game.cameraX + 120,
					Game.cameraY + 750);
				shootBurst(Game.cameraX + 360,
					Game.cameraY + 750);
				spawnedFlags[15] = false;
			}
		}
	}
}
