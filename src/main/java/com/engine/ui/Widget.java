/*
 * Adds a one-shot play to Sprite: restart records Ticker.ticks, and while it plays draw shows the
 * frame that equals the ticks since the start. Once that reaches animation 0's frame count the
 * play ends, and draw shows the frame set by setFrame.
 */
package com.engine.ui;

import com.android.graphics.Graphics;
import com.game.gfx.Ticker;

/** A sprite that can play its frames once, on the Ticker clock; hitArea is its rect. */
public final class Widget extends Sprite {
	public final TouchRect hitArea = rect;
	private int startTick;
	private boolean playing;

	public Widget(int group, int index) {
		super(group, index);
	}

	public final void restart() {
		startTick = Ticker.ticks;
		playing = true;
	}

	public final void skipToEnd() {
		playing = false;
	}

	public final boolean isFinished() {
		// With 5 frames started at tick 100, ticks 100 to 104 show frames 0 to 4 and the play ends
		// at 105. The end is found only here, when isFinished or draw runs.
		if (playing && Ticker.ticks - startTick >= data.frameCounts[0]) {
			playing = false;
		}
		return !playing;
	}

	@Override
	public final void draw(Graphics g) {
		drawFrame(g, isFinished() ? frame : Ticker.ticks - startTick);
	}
}
