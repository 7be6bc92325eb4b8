/*
 * Holds the Canvas of the current frame, a paint for shapes and a filtering paint for bitmaps.
 * setCanvas must start each frame, because it records the save point that setClip goes back to and
 * resets the image alpha. Each clip goes back to that save point and saves again, so the new clip
 * replaces the last one instead of narrowing it.
 */
package com.android.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Draws on an android Canvas in the game's 480×800 coordinates. The clip is replaced, not
 * intersected, as the screens expect, and the alpha applies to images until restore.
 */
public class Graphics {
	public Canvas canvas;
	protected final Paint paint = new Paint();
	protected final Paint imagePaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private int clipSave;
	private final Rect src = new Rect();
	private final Rect dst = new Rect();

	public final void setCanvas(Canvas canvas) {
		this.canvas = canvas;
		// This save comes after GameActivity's scale, so going back to it in setClip drops the
		// clip but keeps the 480×800 scale.
		clipSave = canvas.save();
		// Resetting the alpha here keeps a frame from starting with the alpha the last frame left.
		imagePaint.setAlpha(255);
	}

	public final void setClip(int x, int y, int width, int height) {
		canvas.restoreToCount(clipSave);
		clipSave = canvas.save();
		canvas.clipRect(x, y, x + width, y + height);
	}

	public final void setAlpha(int alpha) {
		// Only the image paint takes the alpha; fills and text keep their own.
		imagePaint.setAlpha(alpha);
	}

	public final void restore() {
		imagePaint.setAlpha(255);
	}

	/** Draws the region (sx, sy, w, h) of an image with its top left at (x, y), mirrored if flip. */
	public final void drawRegion(Bitmap image, int sx, int sy, int w, int h, int x, int y, boolean flip) {
		src.set(sx, sy, sx + w, sy + h);
		dst.set(x, y, x + w, y + h);
		if (flip) {
			canvas.save();
			// Mirrors around the vertical line through the middle of dst, so the flipped region
			// covers the same rect: x 100 and w 40 flip around x 120.
			canvas.scale(-1, 1, x + w / 2f, y);
			canvas.drawBitmap(image, src, dst, imagePaint);
			canvas.restore();
		} else {
			canvas.drawBitmap(image, src, dst, imagePaint);
		}
	}
}
