/*
 * Wraps an anti-aliased Paint set to one text size and reports its measurements rounded up to
 * whole pixels.
 */
package com.game.font;

import android.graphics.Paint;

/** A text size and its metrics. */
public final class Font {
	public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public Font(int size) {
		paint.setTextSize(size);
	}

	public final int getHeight() {
		// Paint's ascent is negative, so this difference spans the whole line.
		return (int) Math.ceil(paint.descent() - paint.ascent());
	}

	public final int stringWidth(String text) {
		return (int) Math.ceil(paint.measureText(text));
	}
}
