/*
 * Takes a layout place, copies its rect into a TouchRect and looks up its sprite, then draws the
 * chosen frame of animation 0 with its top left at the rect's position. Subclasses choose the
 * frame through drawFrame.
 */
package com.engine.ui;

import com.android.graphics.Graphics;
import com.engine.sprite.SpriteBank;
import com.engine.sprite.SpriteData;

/** A place of the layout drawn with its sprite: one frame of animation 0, top left at rect. */
public class Sprite {
	public final TouchRect rect;
	final SpriteData data;
	int frame;

	public Sprite(int group, int index) {
		rect = new TouchRect(Layout.read(group, index));
		// A touch-only place has sprite -1, so making a Sprite of it throws.
		data = SpriteBank.sprites[Layout.sprite(group, index)];
	}

	public final void setFrame(int frame) {
		this.frame = frame;
	}

	void drawFrame(Graphics g, int frame) {
		// Source y is 0, so only animation 0 is used; unlike SpritePlayer.draw, the frame's top
		// left goes at the rect, and it is never scaled to the rect's size.
		g.drawRegion(SpriteBank.images[data.image].bitmap, frame * data.width, 0, data.width, data.height,
			rect.getX(), rect.getY(), false);
	}

	public void draw(Graphics g) {
		drawFrame(g, frame);
	}
}
