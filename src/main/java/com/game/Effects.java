/*
 * Keeps a fixed pool of 160 bullet records. spawn copies each row of a bullet type into a free
 * slot; tick moves every live bullet by its polar step, frees those whose box leaves the camera
 * view and checks the rest for hits against units or the player; render draws them relative to the
 * camera. A slot is freed by setting it to null, which lets spawn reuse it; when the pool is full,
 * the rows that find no slot are dropped.
 */
package com.game;

import com.android.graphics.Graphics;
import com.engine.data.Tables;
import com.engine.sprite.SpriteBank;
import com.engine.sprite.SpriteData;
import com.game.boss.Unit;
import com.game.util.Geometry;

/**
 * The bullets. A record: [0] x, [1] y, [2] sprite, [3] live while above 0, [4] angle (256 steps),
 * [5] speed, [6] damage (0: only an effect), [7] half size, [14] owner, [15] side: 0 hurts the
 * enemies, 1 the player.
 */
public final class Effects {
	public final short[][] bullets = new short[160][];

	/** Fires the rows of bullet type type (Tables.bulletTypes) from (x, y). */
	public final void spawn(int x, int y, int type, int side, int owner) {
		// Each row becomes its own bullet, so one type can fire a spread; the free-slot search
		// starts again from 0 for each row.
		for (short[] row : Tables.bulletTypes[type]) {
			for (int i = 0; i < bullets.length; i++) {
				if (bullets[i] == null) {
					// The row's sprite, offsets, speed, angle, damage and size go to record fields
					// [2], [0] [1], [5], [4], [6] and [7]; [3] starts at 1, and fields 8 to 13 are
					// 0.
					bullets[i] = new short[] { (short) (x + row[1]), (short) (y + row[2]), row[0], 1,
						row[4], row[3], row[5], row[6], 0, 0, 0, 0, 0, 0, (short) owner, (short) side };
					break;
				}
			}
		}
	}

	/** Moves every live bullet, frees those out of view and lets the others hit. */
	public final void tick() {
		// The view in world coordinates as {left, top, right, bottom}, the same order as boundsOf.
		short[] view = { (short) Game.cameraX, (short) Game.cameraY, (short) (Game.cameraX + 480),
			(short) (Game.cameraY + 800) };
		for (int i = 0; i < bullets.length; i++) {
			short[] bullet = bullets[i];
			// A record whose [3] is 0 or below is neither moved nor drawn, and keeps its slot.
			if (bullet == null || bullet[3] <= 0) {
				continue;
			}
			int[] step = polarOffset(bullet[5], bullet[4]);
			bullet[0] += step[0];
			// Compound assignment narrows back to short.
			bullet[1] += step[1];
			short[] box = boundsOf(bullet);
			// A bullet is freed only once its box lies wholly outside the view; one that still
			// touches the edge stays.
			if (!Geometry.intersects(box, view)) {
				bullets[i] = null;
			} else if (bullet[6] > 0 && hit(bullet, box)) {
				bullets[i] = null;
			}
		}
	}

	private static boolean hit(short[] bullet, short[] box) {
		if (bullet[15] == 0) {
			// The first unit touched that is not dying; a shot pickup is taken (the bomb, -5, has no
			// contact effect and is taken only so).
			for (int i = Game.actorStart; i < Game.actors.length; i++) {
				if (Game.actors[i] instanceof Unit && Game.actors[i].data[3] != 1
					&& Geometry.intersects(box, Game.actors[i].getHitBox())) {
					// A bullet hurts one unit only; when boxes overlap, the lowest slot takes it.
					Game.actors[i].applyDamage(bullet[6]);
					return true;
				}
			}
			return false;
		}
		// The ship's own volleys pass it, and it is hit only in its states 2, 3 and 6, as by contact.
		short state = Game.player.data[3];
		if (bullet[14] != Game.player.ownerId && (state == 2 || state == 3 || state == 6)
			&& Geometry.intersects(box, Game.player.getHitBox())) {
			Game.player.applyDamage(bullet[6]);
			return true;
		}
		return false;
	}

	public final void render(Graphics g, int cameraX, int cameraY) {
		for (short[] bullet : bullets) {
			if (bullet != null && bullet[3] > 0) {
				SpriteData data = SpriteBank.sprites[bullet[2]];
				// Always frame 0 of animation 0, centred on the bullet's position less the camera.
				g.drawRegion(SpriteBank.images[data.image].bitmap, 0, 0, data.width, data.height,
					bullet[0] - cameraX - data.width / 2, bullet[1] - cameraY - data.height / 2, false);
			}
		}
	}

	/** {left, top, right, bottom} of a bullet. */
	public static short[] boundsOf(short[] bullet) {
		// A square of side twice the half size: at (100, 200) with half size 6 this gives {94,
		// 194, 106, 206}.
		return new short[] { (short) (bullet[0] - bullet[7]), (short) (bullet[1] - bullet[7]),
			(short) (bullet[0] + bullet[7]), (short) (bullet[1] + bullet[7]) };
	}

	/** The step {dx, dy} of length speed at angle, in 256 steps (the inverse of Geometry.angle). */
	public static int[] polarOffset(int speed, int angle) {
		// 256 steps make a circle and y grows downward: 0 is right, 64 down, 128 left, 192 up.
		// Speed 10 at angle 32 (45°) gives (7, 7), and rounding keeps speed 1 at that angle from
		// becoming (0, 0).
		double radians = angle * Math.PI / 128;
		return new int[] { (int) Math.round(speed * Math.cos(radians)), (int) Math.round(speed * Math.sin(radians)) };
	}
}
