/*
 * Wraps a {x, y, width, height} array that touches are tested against through Geometry.inRect; the
 * setters move it by writing into that same array.
 */
package com.engine.ui;

import com.game.util.Geometry;

/** A rect {x, y, width, height} that touches are tested against. */
public final class TouchRect {
	final short[] rect;

	public TouchRect(short[] rect) {
		this.rect = rect;
	}

	public final boolean contains(int x, int y) {
		return Geometry.inRect(rect, x, y);
	}

	public final int getX() {
		return rect[0];
	}

	public final int getY() {
		return rect[1];
	}

	public final void setX(int x) {
		// The value is cut to a short, so anything outside its range wraps.
		rect[0] = (short) x;
	}

	public final void setY(int y) {
		rect[1] = (short) y;
	}
}
