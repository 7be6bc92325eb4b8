/*
 * Steps and draws the frames of one SpriteData. update and isDone use the player's own animation
 * and frame, while advance and draw take them from the caller, so the same player can draw
 * different frames for different callers.
 */
package com.engine.sprite;

import com.android.graphics.Graphics;

/** Plays one sprite: its own animation and frame, or any frame that callers keep themselves. */
public final class SpritePlayer {
	public SpriteData data;
	public int animation;
	public int frame;

	public SpritePlayer(SpriteData data) {
		this.data = data;
	}

	/** Switches to animation, from its first frame; the same animation keeps playing. */
	public final void setAnimation(int animation) {
		// Calling this every tick with the same animation does not restart it.
		if (this.animation != animation) {
			this.animation = animation;
			frame = 0;
		}
	}

	public final void setFrame(int frame) {
		this.frame = frame;
	}

	/** One tick of the own animation, looping. */
	public final void update() {
		// The frame wraps to 0 after the last one: with 4 frames, 3 becomes 0. A frame count of 0
		// throws ArithmeticException.
		frame = (frame + 1) % data.frameCounts[animation];
	}

	public final boolean isDone() {
		// True while the last frame shows, not after the wrap; an animation of one frame is always
		// done.
		return frame == data.frameCounts[animation] - 1;
	}

	/** One tick of a caller's frame: pos[0] steps through animation, looping. */
	public final void advance(short animation, short[] pos) {
		// The new frame is written back into the caller's array.
		pos[0] = (short) ((pos[0] + 1) % data.frameCounts[animation]);
	}

	/** Draws a frame centred on (x, y). */
	public final void draw(Graphics g, int animation, int frame, int x, int y, boolean flip) {
		// Frames run along x and animations along y: frame 2 of animation 1 with 32×48 frames is
		// read from (64, 48).
		g.drawRegion(SpriteBank.images[data.image].bitmap, frame * data.width, animation * data.height,
			data.width, data.height, x - data.width / 2, y - data.height / 2, flip);
	}

	public final void release() {
		data = null;
	}
}
