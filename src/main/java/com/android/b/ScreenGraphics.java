/*
 * Adds anchored image drawing, anchored text, colour and rect fills on top of Graphics, turning
 * the J2ME anchor bits into a top-left position before each Canvas call. Text is measured and
 * drawn with the Font set by setFont, so drawString needs setFont to have run first.
 */
package com.android.b;

import android.graphics.Paint;
import com.android.graphics.Graphics;
import com.game.font.Font;

/**
 * The J2ME-style calls the screens make. Anchors are J2ME's: 1 HCENTER, 2 VCENTER, 4 LEFT,
 * 8 RIGHT, 16 TOP, 32 BOTTOM; 0 is TOP|LEFT.
 */
public final class ScreenGraphics extends Graphics {
	private Font font;

	private static int left(int x, int width, int anchor) {
		// HCENTER is tested before RIGHT, so centring wins when both are set: with x 100 and width
		// 40, HCENTER gives 80 and RIGHT gives 60.
		return (anchor & 1) != 0 ? x - width / 2 : (anchor & 8) != 0 ? x - width : x;
	}

	private static int top(int y, int height, int anchor) {
		// VCENTER is tested before BOTTOM in the same way; any other vertical bit leaves y as the
		// top.
		return (anchor & 2) != 0 ? y - height / 2 : (anchor & 32) != 0 ? y - height : y;
	}

	public final void drawImage(Image image, int x, int y, int anchor) {
		canvas.drawBitmap(image.bitmap, left(x, image.getWidth(), anchor), top(y, image.getHeight(), anchor), imagePaint);
	}

	/** Centred on (x, y). */
	public final void drawImage(Image image, float x, float y) {
		canvas.drawBitmap(image.bitmap, x - image.getWidth() / 2f, y - image.getHeight() / 2f, imagePaint);
	}

	/** 0xRRGGBB */
	public final void setColor(int rgb) {
		// The alpha byte is forced to opaque; without it a plain 0xRRGGBB value would have alpha 0
		// and draw nothing.
		paint.setColor(0xFF000000 | rgb);
	}

	public final void setFont(Font font) {
		this.font = font;
	}

	public final void drawString(String text, int x, int y, int anchor) {
		Paint p = font.paint;
		// The font's own paint takes the current colour on every call, so text always uses the
		// last setColor.
		p.setColor(paint.getColor());
		int width = font.stringWidth(text);
		// ascent is negative, so the baseline lies below the anchored top: a top of 100 with
		// ascent -20 gives a baseline of 120.
		int baseline = top(y, font.getHeight(), anchor) - (int) p.ascent();
		canvas.drawText(text, left(x, width, anchor), baseline, p);
	}

	public final void fillRect(int x, int y, int width, int height) {
		canvas.drawRect(x, y, x + width, y + height, paint);
	}
}
