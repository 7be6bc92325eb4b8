/*
 * Describes one sprite sheet: the image index that holds it, the frame size, and the frame count
 * of each animation row, which SpritePlayer and Sprite use to cut regions out of the image.
 */
package com.engine.sprite;

/**
 * One sprite: an image of frames width × height, a row per animation, and the frame count of
 * each animation.
 */
public final class SpriteData {
	public final int image;
	public final int width;
	public final int height;
	public final int[] frameCounts;

	public SpriteData(int image, int width, int height, int[] frameCounts) {
		this.image = image;
		this.width = width;
		this.height = height;
		this.frameCounts = frameCounts;
	}
}
