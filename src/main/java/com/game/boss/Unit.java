/*
 * Runs one table-configured actor that walks scripted routes, fires effect patterns, touches the
 * player and then dies or is collected. init must run first: it copies template values into data,
 * deep-copies up to three bullet-pattern layers and up to three route tables, and picks the
 * starting state. tick is a state machine on data[3]. States 0, 2, 3 and 5 to 9 call
 * moveAlongPath. moveAlongPath moves the unit through route A, then B, then C, using routeState
 * and the cursor data[33], and it also handles player contact. State 1 spawns drops and applies
 * pickup or score effects, and render's blink counters decide when state 1 may report completion
 * through tick's return value.
 */
package com.game.boss;

import com.android.graphics.Graphics;
import com.engine.data.Tables;
import com.game.Effects;
import com.game.Game;
import com.game.fx.ScreenShake;
import com.game.util.Geometry;
import com.game.sound.SoundPlayer;
import java.util.Random;

public final class Unit extends Actor
{
	/**
	 * Data indices that init reads to pick each layer's pattern: layer 0 uses data[28], layer 1
	 * uses data[31] and layer 2 uses data[26].
	 */
	private static final byte[] SLOT_KEYS = {28, 31, 26};
	/**
	 * Works out to 1, so this layer's pattern comes from data[31], which is why tick checks
	 * data[31] before using it.
	 */
	private static final byte FRONT_LAYER = (byte)(SLOT_KEYS.length - 2);
	/**
	 * Works out to 2 (pattern from data[26]); every entry of this layer is spawned at once on the
	 * first tick of state 1.
	 */
	private static final byte BACK_LAYER = (byte)(SLOT_KEYS.length - 1);
	/**
	 * Shared by all units and overwritten with column 4 of the current route step on every routed
	 * moveAlongPath call; it stays -1 until the first such call.
	 */
	public static short frameHold = -1;
	/**
	 * Each row is one route step: [0] move-table bank, [1] repeat count, [2] repeats done, [3]
	 * pair cursor into the bank, [4] hold value. pathB and pathC use the same layout.
	 */
	private short[][] pathA;
	private short[][] pathB;
	private short[][] pathC;
	/**
	 * Indexed [slot][entry]; each entry holds [0] effect id, [1] fire interval, [2] shots left
	 * (fires while nonzero) and [3] a tick counter.
	 */
	private short[][][] layers;
	/**
	 * Looked up as [kind][data[3]][data[15]], so data[15] must be 0 to 7. Only kind 11 has rows
	 * past state 4 (eleven rows).
	 */
	public static final short[][][] FRAME_TABLE = {
		{{0, 1, 2, 3, 4, 5, 6, 7}, {0, 1, 2, 3, 4, 5, 6, 7}, {0, 1, 2, 3, 4, 5, 6, 7}, {0, 1, 2, 3, 4, 5, 6, 7}, {0, 1, 2, 3, 4, 5, 6, 7}}, 
		{{2, 2, 0, 1, 1, 0, 0, 0}, {2, 2, 0, 1, 1, 0, 0, 0}, {2, 2, 0, 1, 1, 0, 0, 0}, {0, 0, 0, 0, 0, 0, 0, 0}, {2, 2, 0, 1, 1, 0, 0, 0}}, 
		{{0, 0, 0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0, 0, 0}, {1, 1, 1, 1, 1, 1, 1, 1}, {0, 0, 0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0, 0, 0}}, 
		{{0, 1, 2, 3, 4, 5, 6, 7}, {8, 8, 8, 8, 8, 8, 8, 8}, {0, 1, 2, 3, 4, 5, 6, 7}, {0, 1, 2, 3, 4, 5, 6, 7}, {0, 1, 2, 3, 4, 5, 6, 7}}, 
		{{0, 0, 0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0, 0, 0}}, 
		{{0, 2, 0, 2, 0, 2, 1, 2}, {0, 2, 0, 2, 0, 2, 1, 2}, {0, 2, 0, 2, 0, 2, 1, 2}, {0, 2, 0, 2, 0, 2, 1, 2}, {0, 2, 0, 2, 0, 2, 1, 2}}, 
		{{0, 0, 0, 0, 0, 0, 0, 0}, {2, 2, 2, 2, 2, 2, 2, 2}, {1, 1, 1, 1, 1, 1, 1, 1}, {0, 0, 0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0, 0, 0}}, 
		{{0, 0, 0, 0, 0, 0, 0, 0}, {1, 1, 1, 1, 1, 1, 1, 1}, {0, 0, 0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0, 0, 0}}, 
		{{1, 1, 1, 1, 1, 1, 1, 1}, {0, 0, 0, 0, 0, 0, 0, 0}, {1, 1, 1, 1, 1, 1, 1, 1}, {1, 1, 1, 1, 1, 1, 1, 1}, {0, 0, 0, 0, 0, 0, 0, 0}}, 
		{{3, 4, 1, 4, 2, 4, 0, 4}, {3, 4, 1, 4, 2, 4, 0, 4}, {3, 4, 1, 4, 2, 4, 0, 4}, {3, 4, 1, 4, 2, 4, 0, 4}, {3, 4, 1, 4, 2, 4, 0, 4}}, 
		{{2, 2, 2, 2, 2, 2, 2, 2}, {3, 3, 3, 3, 3, 3, 3, 3}, {2, 2, 2, 2, 2, 2, 2, 2}, {2, 2, 2, 2, 2, 2, 2, 2}, {1, 1, 1, 1, 1, 1, 1, 1}}, 
		{{0, 0, 0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0, 0, 0}, {1, 1, 1, 1, 1, 1, 1, 1}, {2, 2, 2, 2, 2, 2, 2, 2}, {3, 3, 3, 3, 3, 3, 3, 3}, {4, 4, 4, 4, 4, 4, 4, 4}, {5, 5, 5, 5, 5, 5, 5, 5}}, 
		{{0, 0, 0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0, 0, 0}, {2, 2, 2, 2, 2, 2, 2, 2}, {0, 0, 0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0, 0, 0}}};
	/**
	 * Maps data[0] to a FRAME_TABLE kind; it has 101 entries, so ids must be 0 to 100. Ids 39 to
	 * 41 map to kind 11.
	 */
	public static final short[] KIND_BY_ID = new short[]{
			4, 4, 4, 4, 4, 4, 2, 7, 0, 12, 
			5, 4, 4, 4, 3, 3, 3, 3, 3, 3, 
			3, 3, 3, 7, 10, 6, 2, 2, 2, 2, 
			6, 2, 2, 2, 2, 3, 3, 3, 3, 11, 
			11, 11, 3, 7, 10, 6, 2, 2, 2, 2, 
			6, 6, 6, 6, 6, 6, 6, 6, 6, 4, 
			4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 
			4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 
			4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 
			4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 
			4};
	/**
	 * Scratch box reused by every unit's contact test, so its contents are valid only inside that
	 * test.
	 */
	public static short[] bounds = new short[4];
	/**
	 * Laid out as {left, top, right, bottom}. The x-range is fixed at construction from cameraX;
	 * only the y-range is rewritten when a route finishes.
	 */
	short[] rangeBox;
	short[] waypoint;
	/**
	 * An entry other than -1 marks the active route, checked in the order A, B, C; if all are -1,
	 * moveAlongPath falls through to route C.
	 */
	public short[] routeState;
	/**
	 * Number of completed passes of each route, compared against data[34], data[38] and data[39].
	 */
	int loopsA = 0;
	int loopsB = 0;
	int loopsC = 0;
	/**
	 * firstFrame, blinkCount and playerHit are advanced by render during state 1 and gate when
	 * tick's state 1 can finish.
	 */
	boolean firstFrame = true;
	boolean playerHit = false;
	/**
	 * tick's return value; tick clears it first, so it only reports what happened in that call.
	 */
	private boolean finished;
	private int tickCount;
	int waitTicks = 0;
	int blinkCount = 0;
	/**
	 * Copied from playerHit at the start of each dying render, so it turns true one render after
	 * playerHit does.
	 */
	boolean canMove = true;
	int startX;
	int startY;
	int targetX;
	int targetY;
	/**
	 * Integer division of the distance to the player over 10 frames: a delta of 95 gives a step of
	 * 9.
	 */
	int stepX;
	int stepY;
	/**
	 * Set to a value from 1 to 100 for each chance drop.
	 */
	int roll;
	/**
	 * Alpha for each homing frame; its length of 10 also caps homing at 10 frames.
	 */
	public static final int FADE_ALPHAS[] = new int[] {255,255,255,255,210,170,120,80,60,10};
	static Random rng = new Random();
	public boolean animating;
	public int animFrame;
	/**
	 * Homing speed in pixels per tick; it grows by moveStep on every homing tick, giving 5, 9, 13
	 * and so on.
	 */
	int moveTick;
	int moveStep;

	public Unit()
	{
		// Starts with a wide x-range of -100 to cameraX + 680 and the current 800-pixel-tall view
		// vertically.
		this.rangeBox = new short[] {(short)-100, (short)Game.cameraY, (short)(Game.cameraX + 480 + 200), (short)(Game.cameraY + 800)};
		this.animating = false;
		this.animFrame = 0;
		this.moveTick = 1;
		this.moveStep = 4;
	}
	
	@Override
	public final void refreshSprite() {
		// Chooses the animation from the unit's kind, its current state and data[15]; this needs
		// init to have filled data.
		super.setAnimation(FRAME_TABLE[KIND_BY_ID[data[0]]][data[3]][data[15]]);
	}

	/**
	 * Nothing fires within 20 pixels of the bottom of the 800-pixel view or when the slot has no
	 * pattern. Each entry's counter grows on every call, and the entry fires when the counter is a
	 * nonzero multiple of interval / timeScale. Because the counter is reset to 0 after firing, an
	 * interval of 12 with a timeScale of 2 fires on every 6th call. Each shot also enters state 3.
	 */
	private void fireLayers(int unitX, int unitY, int slot) {
		if(unitY > Game.cameraY + 800 - 20) {
			return;
		}
		if(layers[slot] == null) {
			return;
		}
		for(int frame = 0; frame < layers[slot].length; frame++) {
			layers[slot][frame][3]++;
			// Only entries whose shots-left value is nonzero may fire; a count that reaches 0
			// stops that entry.
			if(layers[slot][frame][2] < 0 
					|| layers[slot][frame][2] > 0)
			if(layers[slot][frame][3] != 0	&& 
					layers[slot][frame][3] % (layers[slot][frame][1] / Game.timeScale) == 0) {
				Game.effects.spawn(unitX, unitY, layers[slot][frame][0], 1, ownerId);
				layers[slot][frame][2]--;
				layers[slot][frame][3] = 0;
				setState((short)3);
			}
		}
	}

	private void moveAlongPath() {
		// A cursor of -1 means there is no route; the unit stays in place and only turns toward
		// the player when data[21] is 1.
		if(data[33] == -1) {
			if(data[21] == 1) {
				this.face(directionTo(Game.player.data[8], Game.player.data[9]));
			}
		} 
		else if(data[33] != -1) {
			short[][] table = Tables.moveTables;
			short savedX = data[8];
			short savedY = data[9];
			short bank;
			short move;
			// The same row of the active route gives the bank, the cursor and the hold value.
			if(this.routeState[0] != -1) {
				bank = this.pathA[data[33]][0];
				move = this.pathA[data[33]][3];
				frameHold = this.pathA[data[33]][4];
			} else if(this.routeState[1] != -1) {
				bank = this.pathB[data[33]][0];
				move = this.pathB[data[33]][3];
				frameHold = this.pathB[data[33]][4];
			} else {
				bank = this.pathC[data[33]][0];
				move = this.pathC[data[33]][3];
				frameHold = this.pathC[data[33]][4];
			}
			// Each bank stores dx,dy pairs one after another; a cursor of 3 reads indices 6 and 7
			// as the offset for this tick.
			moveTo((short)(data[8] + table[bank][move << 1]), 
					(short)(data[9] + table[bank][(move << 1) + 1]));
			if(data[21] == 1) {
				this.face(directionTo(Game.player.data[8], Game.player.data[9]));
			}
			else if(data[8] - savedX != 0 || data[9] - savedY != 0) {
				this.face(directionOf(data[8] - savedX, data[9] - savedY));
			}
			if(this.routeState[0] != -1) {
				this.pathA[data[33]][3]++;
				
				// A bank of 8 values has 4 pairs. The first pass uses pairs 0 to 3, while repeats
				// restart the cursor at 1, so pair 0 is used only once.
				if(this.pathA[data[33]][3] >= table[this.pathA[data[33]][0]].length / 2) {
					this.pathA[data[33]][2]++;
					if(this.pathA[data[33]][2] < this.pathA[data[33]][1]) {
						this.pathA[data[33]][3] = 1;
					} else {
						data[33]++;
						if(data[33] < this.pathA.length) {
							this.pathA[data[33]][2] = 0;
						} else if(data[34] == -1) {
							waypoint = getDrawBounds();
							rangeBox[1] = (short)(Game.cameraY - 200);
							rangeBox[3] = (short)(Game.cameraY + 800);
							if(Game.cameraY < 200) {
								rangeBox[1] = (short)0;
								rangeBox[3] = (short)(Game.cameraY + 800 + 100);
							} else {
								rangeBox[1] = (short)(Game.cameraY - 200);
								rangeBox[3] = (short)(Game.cameraY + 800 + 100);
							}
							if(!Geometry.intersects(waypoint, this.rangeBox)) {
								finished = true;
								return;
							} else {
								data[33] = 0;
								for(int i = 0; i < pathA.length; i++) {
									for(int j = 0; j < pathA[0].length; j++) {
										this.pathA[i][2] = 0;
										this.pathA[i][3] = 1;
									}
								}
							}
						} else if(data[34] <= loopsA + 1) {
							if(data[29] == -1) {
								finished = true;
							} else {
								this.routeState[0] = -1;
								this.routeState[1] = 0;
								data[33] = 0;
							}
						} else {
							data[33] = 0;
							for(int i = 0; i < pathA.length; i++) {
								for(int j = 0; j < pathA[0].length; j++) {
									this.pathA[i][2] = 0;
									this.pathA[i][3] = 1;
								}
							}
							loopsA++;
						}				
					}
				}
			}
			else if(this.routeState[1] != -1) {
				this.pathB[data[33]][3]++;
				
				if(this.pathB[data[33]][3] >= table[this.pathB[data[33]][0]].length / 2) {
					this.pathB[data[33]][2]++;
					if(this.pathB[data[33]][2] < this.pathB[data[33]][1]) {
						this.pathB[data[33]][3] = 1;
					} else {
						data[33]++;
						if(data[33] < this.pathB.length) {
							this.pathB[data[33]][2] = 0;
						} else if(data[38] == -1) {
							waypoint = getDrawBounds();
							rangeBox[1] = (short)Game.cameraY;
							rangeBox[3] = (short)(Game.cameraY + 800);
							if(Game.cameraY < 30) {
								rangeBox[1] = (short)0;
								rangeBox[3] = (short)(Game.cameraY + 800 + 30);
							} else {
								rangeBox[1] = (short)(Game.cameraY - 30);
								rangeBox[3] = (short)(Game.cameraY + 800 + 30);
							}
							if(!Geometry.intersects(waypoint, this.rangeBox)) {
								finished = true;
								return;
							} else {
								data[33] = 0;
								for(int i = 0; i < pathB.length; i++) {
									for(int j = 0; j < pathB[0].length; j++) {
										this.pathB[i][2] = 0;
										this.pathB[i][3] = 1;
									}
								}
							}
						} else if(data[38] <= loopsB + 1) {
							if(data[30] == -1) {
								finished = true;
							} else {
								this.routeState[1] = -1;
								this.routeState[2] = 0;
								this.routeState[0] = -1;
								data[33] = 0;
								short[] spawns = new short[] {data[41], data[42]};
								if(spawns[0] != -1) {
									Game.createUnit(Game.templates[spawns[0]]).moveTo(data[8], data[9]);
								}
								if(spawns[1] != -1) {
									Game.createUnit(Game.templates[spawns[1]]).moveTo(data[8], data[9]);
								}
							}
						} else {
							data[33] = 0;
							for(int i = 0; i < pathB.length; i++) {
								for(int j = 0; j < pathB[0].length; j++) {
									this.pathB[i][2] = 0;
									this.pathB[i][3] = 1;
								}
							}
							loopsB++;
						}						
					}
				}
			}
			else {
				this.pathC[data[33]][3]++;
				
				if(this.pathC[data[33]][3] >= table[this.pathC[data[33]][0]].length / 2) {
					this.pathC[data[33]][2]++;
					if(this.pathC[data[33]][2] < this.pathC[data[33]][1]) {
						this.pathC[data[33]][3] = 1;
					} else {
						data[33]++;
						if(data[33] < this.pathC.length) {
							this.pathC[data[33]][2] = 0;
						} else if(data[39] == -1) {
							waypoint = getDrawBounds();
							rangeBox[1] = (short)Game.cameraY;
							rangeBox[3] = (short)(Game.cameraY + 800);
							if(Game.cameraY < 30) {
								rangeBox[1] = (short)0;
								rangeBox[3] = (short)(Game.cameraY + 800 + 30);
							} else {
								rangeBox[1] = (short)(Game.cameraY - 30);
								rangeBox[3] = (short)(Game.cameraY + 800 + 30);
							}
							if(!Geometry.intersects(waypoint, this.rangeBox)) {
								finished = true;
								return;
							} else {
								data[33] = 0;
								for(int i = 0; i < pathC.length; i++) {
									for(int j = 0; j < pathC[0].length; j++) {
										this.pathC[i][2] = 0;
										this.pathC[i][3] = 1;
									}
								}
							}
						} else if(data[39] <= loopsC + 1) {
							finished = true;
							this.routeState[0] = -1;
							this.routeState[1] = -1;
							this.routeState[2] = -1;
						} else {
							data[33] = 0;
							for(int i = 0; i < pathC.length; i++) {
								for(int j = 0; j < pathC[0].length; j++) {
									this.pathC[i][2] = 0;
									this.pathC[i][3] = 1;
								}
							}
							loopsC++;
						}	
					}
				}
			}
		}
		// Contact rules by data[22]: a positive value damages this unit, and also the player when
		// the player's state is 2, 3 or 6. A value of -1 widens the test box by 100 pixels on
		// every side. Values -1 and -2 start homing, -5 and -6 do nothing, and any other negative
		// value goes straight to state 1.
		if(data[22] != 0) {
			short[] hitBox = this.getHitBox();
			System.arraycopy(hitBox, 0, bounds, 0, hitBox.length);
			if(data[22] == -1) {
				// widen the pickup area
				bounds[0] -= 100;
				bounds[1] -= 100;
				bounds[2] += 100;
				bounds[3] += 100;				
			}
			if(Geometry.intersects(bounds, Game.player.getHitBox())) {
				if(data[22] > 0) {
					if(Game.player.data[3] == 2 || Game.player.data[3] == 3 || Game.player.data[3] == 6) {
						Game.player.applyDamage(data[22]);
					}
					applyDamage(data[22]);
				} else if(data[22] == -5 || data[22] == -6) {
					// no contact effect for these kinds
				} else if(data[22] == -1 || data[22] == -2) {
					animating = true;
					animFrame = 0;
					startX = data[8];
					startY = data[9];
					targetX = Game.player.data[8];
					targetY = Game.player.data[9];
					int frames = FADE_ALPHAS.length;
					int deltaX = targetX - startX;
					int deltaY = targetY - startY;
					this.stepX = deltaX / frames;
					this.stepY = deltaY / frames;
					moveTick = 1;
					moveStep = 4;
				} else {
					setState((short)1);
				}
			}
		}
	}
	
	@Override
	public final void render(Graphics g, int cameraX, int cameraY)
	{
		// Homing units are drawn translucent, using the alpha for the current frame.
		if(this.animating) {
			if(this.animFrame < FADE_ALPHAS.length)
				g.setAlpha(FADE_ALPHAS[this.animFrame]);
		}
		// A unit with data[0] of 40 is never drawn.
		if(data[0] != 40) {
			if(data[3] == 1) {
				// In state 1 with data[20] of 0 the unit is never drawn; render only counts calls.
				// Call 1 clears firstFrame, calls 2 to 7 raise blinkCount to 6, call 8 sets
				// playerHit and call 9 makes canMove true.
				if(data[20] == 0) {
					canMove = playerHit;
					
					if(firstFrame) {
						if(waitTicks == 0) {
							firstFrame = false;
						}
					}
					else if(blinkCount >= 6) {
						if(!playerHit) {
							if(waitTicks == 0) {
								playerHit = true;
							}
							return;
						}
					} else {
						blinkCount++;
					}
				}
				else
					super.render(g, cameraX, cameraY);
			}
			else {
				super.render(g, cameraX, cameraY);
			}
			if(this.animating) {
				g.restore();
			}
		}
	}
	
	@Override
	public final void init(short[] diameters) {
		// Reserves 43 data slots; the template values that follow fill slots 20 onward.
		super.initData(diameters, 43);
		data[20] = diameters[20];
		data[21] = diameters[21];
		data[22] = diameters[22];
		data[23] = diameters[23];
		data[24] = diameters[24];
		data[25] = diameters[25];
		data[26] = diameters[26];
		data[27] = diameters[27];
		data[28] = diameters[28];
		data[29] = diameters[29];
		data[30] = diameters[30];
		data[31] = diameters[31];
		data[32] = 0;
		// The route cursor starts at the first step, or at -1 when the template has no route A.
		data[33] = (short)(diameters[27] == -1 ? -1 : 0);
		// data[32] and data[33] are runtime fields, so the remaining diameters fields land two
		// slots higher.
		data[34] = diameters[32];
		data[35] = diameters[33];
		data[36] = diameters[34];
		data[37] = diameters[35];
		data[38] = diameters[36];
		data[39] = diameters[37];
		data[40] = diameters[38];
		data[41] = diameters[39];
		data[42] = diameters[40];
		// Patterns are copied per unit because fireLayers changes the shot and counter columns in
		// place.
		layers = new short[3][][];
		short[][][] table = Tables.bulletPatterns;
		for(int i = 0; i < layers.length; i++) {
			short tableIndex = data[Unit.SLOT_KEYS[i]];
			if(tableIndex != -1) {
				layers[i] = new short[table[tableIndex].length][4];
				for(int j = 0; j < table[tableIndex].length; j++)
					for(int k = 0; k < table[tableIndex][j].length; k++)
						layers[i][j][k] = table[tableIndex][j][k];
			}
		}
		// Only route A can be active at start; routes B and C wait until the previous route
		// reaches its loop limit.
		routeState = new short[3];
		int selectorA = data[27];
		int selectorB = data[29];
		int selectorC = data[30];
		if(selectorA != -1) {
			routeState[0] = (short)0;
			pathA = new short[Tables.routeTables[selectorA].length][5];
			for(int j = 0; j < pathA.length; j++) {
				pathA[j][0] = Tables.routeTables[selectorA][j][0];
				pathA[j][1] = Tables.routeTables[selectorA][j][1];
				pathA[j][2] = 0;
				pathA[j][3] = 1;
				pathA[j][4] = Tables.routeTables[selectorA][j][2];
			}
		} else {
			routeState[0] = (short)-1;
		}
		routeState[1] = (short)-1;
		if(selectorB != -1) {
			pathB = new short[Tables.routeTables[selectorB].length][5];
			for(int j = 0; j < pathB.length; j++) {
				pathB[j][0] = Tables.routeTables[selectorB][j][0];
				pathB[j][1] = Tables.routeTables[selectorB][j][1];
				pathB[j][2] = 0;
				pathB[j][3] = 1;
				pathB[j][4] = Tables.routeTables[selectorB][j][2];
			}
		}
		routeState[2] = (short)-1;
		if(selectorC != -1) {
			pathC = new short[Tables.routeTables[selectorC].length][5];
			for(int j = 0; j < pathC.length; j++) {
				pathC[j][0] = Tables.routeTables[selectorC][j][0];
				pathC[j][1] = Tables.routeTables[selectorC][j][1];
				pathC[j][2] = 0;
				pathC[j][3] = 1;
				pathC[j][4] = Tables.routeTables[selectorC][j][2];
			}
		}
		// Ids 39 to 41 start straight in state data[7] + 5 and keep the old state in savedState.
		// Since kind 11 has rows 0 to 10, data[7] must be 0 to 5. All other units start in entry
		// state 4.
		if(data[0] == 40 
				|| data[0] == 41
				|| data[0] == 39) {
			short nextState = (short)(data[7] + 5);
			savedState = data[3];
			data[3] = nextState;
			stateTicks = 0;
		} else {
			setState((short)4);
		}
	}
	
	@Override
	public final boolean tick() {
		finished = false;
		tickCount++;
		// While homing, the unit moves moveTick pixels toward the player each tick. It returns
		// false until it is within 8 pixels on both axes or the 10 frames run out, then goes to
		// state 1.
		if(this.animating) {
			if(this.animating) {
				animFrame++;
				if(animFrame < FADE_ALPHAS.length) {
					// home in on the player with growing speed
					this.moveTick += this.moveStep;
					int angle = Geometry.angle(Game.player.data[8] - data[8], Game.player.data[9] - data[9]);
					int[] point = Effects.polarOffset(this.moveTick, angle);
					data[8] += point[0];
					data[9] += point[1];
					if(Math.abs(Game.player.data[8] - data[8]) >= 8 
							|| Math.abs(Game.player.data[9] - data[9]) >= 8) {
						return false;
					}
				}
				this.animating = false;
				this.animFrame = 0;
				setState((short)1);
			}
		} else {
			// Tracking is skipped while dying.
			if(data[23] == 1)
				if(data[3] != 1)
					updateTracking();
			switch(data[3]) {
			case 0:		
				this.moveAlongPath();
				this.fireLayers(data[8], data[9], data[32]);
				break;
			// Ids 30 to 34 freeze in state 1 while focusLocked is set; otherwise they record their
			// position relative to the camera.
			case 1:
				if(data[0] == 30
						|| data[0] == 31
						|| data[0] == 32
						|| data[0] == 33
						|| data[0] == 34) {
					if(focusLocked) {
						break;
					}
					else {
						focusX = data[8] - Game.cameraX;
						focusY = data[9] - Game.cameraY;
					}
				}
				stateTicks++;
				// The drop and reward work below runs only on the first tick of state 1; ids 50 to
				// 54 skip the back-layer burst.
				if(stateTicks == 1) {
					if(data[0] == 50 
							|| data[0] == 51
							|| data[0] == 52
							|| data[0] == 53
							|| data[0] == 54) {
						
					}
					else {
						int unitX = data[8];
						int unitY = data[9];
						byte slot = BACK_LAYER;
						if(layers[slot] != null) {
							for(int frame = 0; frame < layers[slot].length; frame++) {
								Game.effects.spawn(unitX, unitY, layers[slot][frame][0], 1, ownerId);
							}
						}
					}
					// The first drop always appears. The other two appear only if roll < chance,
					// so a chance of 30 succeeds on rolls 1 to 29 (29%), placed 30 pixels right or
					// left.
					short[] droppings = {data[24], data[35], data[36]};
					if(droppings[0] != -1) {
						Game.createItem(Game.templates[droppings[0]]).moveTo(data[8], data[9]);
					}
					if(droppings[1] != -1) {
						roll = rng.nextInt(100) + 1;
						if(roll < data[37]) {
							Game.createItem(Game.templates[droppings[1]]).moveTo((short)(data[8] + 30), data[9]);
						}
					}
					if(droppings[2] != -1) {
						roll = rng.nextInt(100) + 1;
						if(roll < data[40]) {
							Game.createItem(Game.templates[droppings[2]]).moveTo((short)(data[8] - 30), data[9]);
						}
					}
					if(data[31] != -1) {
						byte slot = Unit.FRONT_LAYER;
						for(int frame = 0; frame < layers[slot].length; frame++) {
							if(Geometry.randomChance()) {
								System.out.println(data[1]);
								Game.effects.spawn(
										data[8], data[9], layers[slot][frame][0], 1, ownerId);
							}
						}
					}
					// data[22] picks the pickup reward; values of 0 or above score data[25]
					// points, with a floor of 2 when data[25] is 5 or less.
					switch(data[22]) {
					case -6:
					case -7:
						break;
					case -5:
						Game.itemCounts[0]++;
						Game.pickupStats[4]++;
						SoundPlayer.getInstance().play(29);
						Game.showPickup(1);
						break;
					case -4:
						Game.pickupStats[3]++;
						// Heals the player's data[18] by 20, capped at its data[19].
						Game.player.data[18] += 20;
						if(Game.player.data[18] >= Game.player.data[19]) {
							Game.player.data[18] = Game.player.data[19];
						}
						SoundPlayer.getInstance().play(29);
						Game.showPickup(4);
						break;
					case -3:
						Game.pickupStats[2]++;
						Game.itemCounts[3]++;
						SoundPlayer.getInstance().play(29);
						Game.showPickup(3);
						break;
					case -2:
						Game.player.adjustPower(1);
						Game.pickupStats[1]++;
						SoundPlayer.getInstance().play(29);
						Game.showPickup(2);
						break;
					case -1:
						Game.bonusCount++;
						Game.pickupStats[0]++;
						SoundPlayer.getInstance().play(30);
						break;
					default:
						if(data[25] <= 5)
							Game.score += 2;
						else
							Game.score += data[25];
						Game.kills++;
						SoundPlayer.getInstance().play(16);
						break;
					}
				}
				// The view is 480 pixels wide, with a vertical margin of 30 pixels clamped at the
				// top of the level.
				short[] unitRect = getDrawBounds();
				short[] viewRect = new short[] {(short)Game.cameraX, (short)Game.cameraY, 
						(short)(Game.cameraX + 480), (short)(Game.cameraY + 800)};
				if(Game.cameraY < 30) {
					viewRect[1] = (short)0;
					viewRect[3] = (short)(Game.cameraY + 800 + 30);
				} else {
					viewRect[1] = (short)(Game.cameraY - 30);
					viewRect[3] = (short)(Game.cameraY + 800 + 30);
				}
				// Units without a route, or with data[4] of 0, finish only once they are
				// off-screen. The others finish when the death animation is done and render has
				// allowed it through canMove.
				if(data[33] == -1
						|| data[4] == 0) {
					if(!Geometry.intersects(unitRect, viewRect)) {
						finished = true;
					}
					break;
				} else if(isAnimationDone()
						&& canMove) {
					finished = true;
					if(data[0] == 26
							|| data[0] == 27
							|| data[0] == 28
							|| data[0] == 47
							|| data[0] == 49) {
						ScreenShake.start(6, 300);
					}
				}
				break;
			// In the hit state the unit keeps moving and firing, and returns to state 0 after its
			// animation, which takes at least two ticks.
			case 2:
				this.moveAlongPath();
				this.fireLayers(data[8], data[9], data[32]);
				stateTicks++;
				if(stateTicks > 1)
					if(isAnimationDone()) {
						setState((short)0);
					}
				break;
			// The firing pose that fireLayers sets; the unit keeps moving and returns to state 0
			// when the animation ends.
			case 3:
				this.moveAlongPath();
				if(isAnimationDone()) {
					setState((short)0);
				}
				break;
			// Entry state: no movement or firing until the animation has run at least two ticks.
			case 4:
				stateTicks++;
				if(stateTicks > 1)
					if(isAnimationDone()) {
						this.setState((short)0);
					}
				break;
			// States 5 to 9 only move; nothing in tick moves them to another state.
			case 5:
				this.moveAlongPath();
				break;
			case 6:
				this.moveAlongPath();
				break;
			case 7:
				this.moveAlongPath();
				break;
			case 8:
				this.moveAlongPath();
				break;
			case 9:
				this.moveAlongPath();
				break;
			default:
				break;
			}
		}
		return finished;
	}
	
	@Override
	public final void applyDamage(int amount) {
		// A maximum of 9999 makes health unchanged by damage. A hit while already in state 2 does
		// not restart the hit animation.
		if(data[19] != 9999) {
			data[18] -= amount;
		}
		if(data[18] <= 0) {
			setState((short)1);
		} else if(data[3] == 2) {
			
		} else {
			setState((short)2);
		}
	}
}
