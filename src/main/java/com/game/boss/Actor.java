/*
 * Base of the ship, the enemies and the pickups. All of an actor's state lives in one short array
 * made by initData from the first 20 fields of a template, beside a SpritePlayer for the
 * template's sprite. Subclasses supply init, tick, refreshSprite and applyDamage, and setState and
 * face call refreshSprite so the animation follows every change of state or direction. Positions
 * are the world coordinates of the centre; render subtracts the camera, and both boxes are built
 * around the centre.
 */
package com.game.boss;

import com.android.graphics.Graphics;
import com.engine.sprite.SpriteBank;
import com.engine.sprite.SpritePlayer;
import com.game.Game;
import com.game.util.Geometry;

/**
 * The player's ship and every enemy and pickup. Fields of data: [0] id, [1] template, [2] sprite,
 * [3] state, [6] flags, [8] x, [9] y, [10] hit width, [11] hit height, [15] direction (0 right,
 * 2 down, 4 left, 6 up), [16] [17] speed, [18] HP, [19] max HP; the rest are the subclass's.
 */
public abstract class Actor {
	/** stats and data are the same array. */
	public short[] data, stats;
	/**
	 * The slot index that Game.createUnit gives; bullets compare their owner field with the
	 * player's value.
	 */
	public int ownerId;
	/**
	 * setState sets it back to 0.
	 */
	public int stateTicks;
	public short savedState;
	public boolean blocked;
	public boolean focusLocked;
	public int focusX, focusY;
	protected SpritePlayer sprite;

	public abstract void init(short[] template);

	/** One tick; true once the actor is finished. */
	public abstract boolean tick();

	/** Picks the animation for the state and direction. */
	public abstract void refreshSprite();

	public abstract void applyDamage(int amount);

	/** A new data array of length, with the first 20 fields of template. */
	protected final void initData(short[] template, int length) {
		// data and stats point at the same array, so a write through one shows through the other.
		// length and the template both need at least 20 fields, or arraycopy throws.
		data = stats = new short[length];
		System.arraycopy(template, 0, data, 0, 20);
		// The sprite id is field [2], copied from the template.
		sprite = new SpritePlayer(SpriteBank.sprites[data[2]]);
	}

	public final void setState(short state) {
		data[3] = state;
		stateTicks = 0;
		refreshSprite();
		// refreshSprite's setAnimation resets the frame only when the animation changes, so this
		// forces the new state to start at frame 0 even when the animation stays the same.
		sprite.setFrame(0);
	}

	protected final void setAnimation(int animation) {
		sprite.setAnimation(animation);
	}

	public final void updateAnimation() {
		sprite.update();
	}

	protected final boolean isAnimationDone() {
		return sprite.isDone();
	}

	protected final boolean hasFlag(int flag) {
		return (data[6] & flag) != 0;
	}

	public void render(Graphics g, int cameraX, int cameraY) {
		// Never flipped; drawn centred on the position less the camera.
		sprite.draw(g, sprite.animation, sprite.frame, data[8] - cameraX, data[9] - cameraY, false);
	}

	public final void moveTo(int x, int y) {
		data[8] = (short) x;
		data[9] = (short) y;
	}

	/** {left, top, right, bottom} of the hit size around the position. */
	public final short[] getHitBox() {
		return box(data[10], data[11]);
	}

	/** {left, top, right, bottom} of the sprite frame around the position. */
	public final short[] getDrawBounds() {
		// Uses the sprite frame's size, not the hit size in [10] and [11].
		return box(sprite.data.width, sprite.data.height);
	}

	private short[] box(int width, int height) {
		// Half sizes use integer division: x 100 with width 40 spans 80 to 120, and width 31 gives
		// a box only 30 wide.
		return new short[] { (short) (data[8] - width / 2), (short) (data[9] - height / 2),
			(short) (data[8] + width / 2), (short) (data[9] + height / 2) };
	}

	/** The direction, 0 to 7, toward the point (x, y). */
	protected final short directionTo(int x, int y) {
		return directionOf(x - data[8], y - data[9]);
	}

	/** The direction, 0 to 7, of a step (dx, dy). */
	protected final short directionOf(int dx, int dy) {
		return (short) Geometry.direction(dx, dy);
	}

	/** Turns the actor to a direction, 0 to 7. */
	public final void face(short direction) {
		data[15] = direction;
		// refreshSprite runs right away, so the animation follows the new direction.
		refreshSprite();
	}

	/** Turns to face the player. */
	protected final void updateTracking() {
		// Reads the player's position, so Game.player must be set.
		face(directionTo(Game.player.data[8], Game.player.data[9]));
	}
}
