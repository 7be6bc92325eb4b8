package com.android.b;

import android.graphics.Paint;
import com.android.graphics.Graphics;
import com.game.font.Font;

/**
 * The J2ME-style calls the screens make. Anchors are J2ME's: 1 HCENTER, 2 VCENTER, 4 LEFT,
 * 8 RIGHT, 16 TOP, 32 BOTTOM; 0 is TOP|LEFT.
 */
public final class g extends Graphics {
	private Font font;

	private static int left(int x, int width, int anchor) {
		return (anchor & 1) != 0 ? x - width / 2 : (anchor & 8) != 0 ? x - width : x;
	}

	private static int top(int y, int height, int anchor) {
		return (anchor & 2) != 0 ? y - height / 2 : (anchor & 32) != 0 ? y - height : y;
	}

	/** drawImage */
	public final void a(h image, int x, int y, int anchor) {
		canvas.drawBitmap(image.bitmap, left(x, image.c(), anchor), top(y, image.d(), anchor), imagePaint);
	}

	/** drawImage centred on (x, y) */
	public final void a(h image, float x, float y) {
		canvas.drawBitmap(image.bitmap, x - image.c() / 2f, y - image.d() / 2f, imagePaint);
	}

	/** setColor, 0xRRGGBB */
	public final void a(int rgb) {
		paint.setColor(0xFF000000 | rgb);
	}

	public final void a(Font font) {
		this.font = font;
	}

	/** drawString */
	public final void a(String text, int x, int y, int anchor) {
		Paint p = font.paint;
		p.setColor(paint.getColor());
		int width = font.stringWidth(text);
		int baseline = top(y, font.getHeight(), anchor) - (int) p.ascent();
		canvas.drawText(text, left(x, width, anchor), baseline, p);
	}

	/** setClip */
	public final void a(int x, int y, int width, int height) {
		setClip(x, y, width, height);
	}

	/** Alpha for the images drawn until b(). */
	public final void c(int alpha) {
		setAlpha(alpha);
	}

	public final void b() {
		restore();
	}

	/** fillRect */
	public final void c(int x, int y, int width, int height) {
		canvas.drawRect(x, y, x + width, y + height, paint);
	}
}
