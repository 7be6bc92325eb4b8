/*
 * Wraps a Bitmap so that screens can read its size, recycle it, or get a scaled copy that keeps
 * the aspect ratio.
 */
package com.android.b;

import android.graphics.Bitmap;

/** The J2ME-style image: a Bitmap with its width, height and release. */
public final class Image {
	public Bitmap bitmap;

	public Image(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public final int getWidth() {
		return bitmap.getWidth();
	}

	public final int getHeight() {
		return bitmap.getHeight();
	}

	public final void release() {
		bitmap.recycle();
	}

	/** A copy scaled to newWidth, keeping the aspect ratio. */
	public static Image scale(Image image, int newWidth) {
		// Integer division truncates, and the height is at least 1: a 200×100 image scaled to 50
		// is 25 high, and a 400×1 image scaled to 100 gives 0, raised to 1.
		int newHeight = Math.max(1, image.getHeight() * newWidth / image.getWidth());
		return new Image(Bitmap.createScaledBitmap(image.bitmap, newWidth, newHeight, true));
	}
}
