/*
 * Only prints one line per request, which MenuTest reads from System.out.
 */
package com.game.platform;

/**
 * Stand-in for the outside ad / more-games SDK, which is not rebuilt here: it only says what was
 * asked.
 */
public final class Platform {
	public void onMenuAction() {
		System.out.println("platform: more games asked");
	}

	public void onBannerClick() {
		System.out.println("platform: banner clicked");
	}
}
