package com.android.b;

import android.graphics.Bitmap;

/** The J2ME-style image: a Bitmap with width c(), height d() and release f(). */
public final class h {
	public Bitmap bitmap;

	public h(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public final int c() {
		return bitmap.getWidth();
	}

	public final int d() {
		return bitmap.getHeight();
	}

	public final void f() {
		bitmap.recycle();
	}

	/** A copy scaled to newWidth, keeping the aspect ratio. */
	public static h a(h image, int newWidth) {
		int newHeight = Math.max(1, image.d() * newWidth / image.c());
		return new h(Bitmap.createScaledBitmap(image.bitmap, newWidth, newHeight, true));
	}
}
