/*
 * Main menu screen whose static mode decides where input goes and what is drawn on top. Mode 0 is
 * the plain menu. Mode 1 sends presses and releases to PopupPanel and draws it over a dimmed
 * screen, and mode 2 sends them to ControlPanel. In the plain menu, press and drag highlight the
 * sprite tied to the touch area under the finger, and release resets the highlights and runs that
 * area's action. While fadingOut is set, every touch handler returns early and update only raises
 * fadeAlpha. load must run before rendering or touch handling, because it builds the sprites,
 * touch areas and panel sprites the other methods use.
 */
package com.game.screen;

import com.android.b.Image;
import com.android.b.ScreenGraphics;
import com.engine.ui.Sprite;
import com.engine.ui.TouchArea;
import com.engine.ui.TouchRect;
import com.game.Game;
import com.game.util.Geometry;
import com.game.gfx.Ticker;
import com.game.sound.SoundPlayer;

/**
 * 游戏主菜单界面实现
 */
public final class MenuScreen implements Screen {
	/** 控制显示模式，0表示主菜单 */
	public static byte	mode;
	/** 是否正在进行渐变过渡 */
	public static boolean fadingOut;
	/** Set when the menu opens straight from the loading screen. */
	public static boolean fromLoading;
	
	Sprite playButton;
	Sprite optionsButton;
	Sprite helpButton;
	Sprite exitButton;
	/**
	 * These sprites serve as highlights: frame 1 is idle, and frame 0 marks the touch area under
	 * the finger. The pairings are rank with soundButton, shop with musicButton, story with
	 * vibrateButton, level with achievementButton, and start with exitButton.
	 */
	Sprite soundButton, musicButton, vibrateButton;
	Sprite achievementButton;
	TouchArea startTouchArea, levelTouchArea, shopTouchArea, rankTouchArea, storyTouchArea ;

	Image  menuBackground;
	/**
	 * Raised by 15 per update while fading, so it goes from 0 to 255 in 17 frames.
	 */
	int fadeAlpha;
	boolean	pressedStart;
	Image  titleImage;
	Image titleGlow;
	
	/**
	 * Rectangle built in load from four fixed values. It is both the hit area for the banner click
	 * and the draw position of the title images.
	 */
	TouchRect touchBounds;
	/**
	 * True while the finger is inside touchBounds. render then draws titleGlow instead of
	 * titleImage.
	 */
	boolean soundPressed;
	
	/**
	 * 绘制游戏主菜单界面
	 * 
	 * @param g  画布
	 */
	@Override
	public void render(ScreenGraphics g) {
		Game.clearScreen(g, 0);
		// While the fade runs, the alpha applies to everything drawn after this point.
		if( fadingOut )	g.setAlpha(fadeAlpha);
		g.drawImage ( menuBackground, 0, 0, 0 );
		playButton.draw ( g );
 
		soundButton.draw ( g );
		musicButton.draw ( g );
		vibrateButton.draw ( g );
		achievementButton.draw ( g );
		exitButton.draw ( g );
		
		if( soundPressed ) g.drawImage ( titleGlow, touchBounds.getX( ), touchBounds.getY( ), 20 );
		else g.drawImage ( titleImage, touchBounds.getX( ), touchBounds.getY( ), 20 );
		
		// Overlays are drawn last so they cover the menu. Mode 1 dims the screen before drawing
		// the popup panel's four sprites.
		switch ( mode ) {
		case 1: {
			PopupPanel panel = PopupPanel.getInstance( );
			Geometry.fillScreen ( g, 0x88000000 );
			panel.background.draw ( g );
			panel.firstButton.draw ( g );
			panel.secondButton.draw ( g );
			panel.thirdButton.draw ( g );
			break;
		}
		case 2:
			ControlPanel.getInstance ( ).render ( g );
			break;
		default:
			if (fadingOut) {
				g.restore();
			}
			break;
		}
	}

	@Override
	public void onTouchDown(int x, int y) {
		if (fadingOut)
			return;
		// An open overlay consumes the press, so the menu's own areas do not react beneath it.
		switch (mode) {
		case 1:
			PopupPanel.getInstance( ).onTouch ( x, y );
			return;
		case 2:
			ControlPanel.getInstance().checkTouch(x, y);
			return;
		default:
			break;
		}

		// The areas are tested one after another with no early exit. If two overlapped, the last
		// match would set the frames.
		if (startTouchArea.rect.contains ( x, y)) {
			pressedStart = true;
		}
		if (startTouchArea.rect.contains ( x, y)) {
			soundButton.setFrame(1);
			musicButton.setFrame(1);
			vibrateButton.setFrame(1);
			achievementButton.setFrame ( 1 );
			exitButton.setFrame(0);
		}
		if (storyTouchArea.rect.contains ( x, y)) {
			soundButton.setFrame(1);
			musicButton.setFrame(1);
			vibrateButton.setFrame(0);
			achievementButton.setFrame ( 1 );
			exitButton.setFrame(1);			
		}
		if (shopTouchArea.rect.contains ( x, y)) {
			soundButton.setFrame(1);
			musicButton.setFrame(0);
			vibrateButton.setFrame(1);
			achievementButton.setFrame ( 1 );
			exitButton.setFrame(1);
		}
		if (levelTouchArea.rect.contains ( x, y)) {
			soundButton.setFrame(1);
			musicButton.setFrame(1);
			vibrateButton.setFrame(1);
			achievementButton.setFrame ( 0 );
			exitButton.setFrame(1);
		}
		if (rankTouchArea.rect.contains ( x, y)) {
			soundButton.setFrame(0);
			musicButton.setFrame(1);
			vibrateButton.setFrame(1);
			achievementButton.setFrame ( 1 );
			exitButton.setFrame(1);
		}
		if (touchBounds.contains( x, y)) {
			soundPressed = true;
		}else {
			soundPressed = false;
		}
		
	}

	@Override
	public void onTouchUp(int x, int y) {
		if (fadingOut)
			return;
		switch (mode) {
		case 1:
			PopupPanel.getInstance().onTouch ( x, y);
			return;
		case 2:
			ControlPanel.getInstance().checkBackTouch(x, y);
			return;
		default:
			break;

		}

		// The highlights are reset before any action, so a sprite returns to idle even when the
		// release lands outside every area.
		soundButton.setFrame(1);
		musicButton.setFrame(1);
		vibrateButton.setFrame(1);
		achievementButton.setFrame ( 1 );
		exitButton.setFrame(1);
		
		pressedStart = false;
		// Actions fire on a release inside an area, wherever the press began.
		if (startTouchArea.rect.contains ( x, y)) {
			SoundPlayer.getInstance().play(37);
			Game.changeScreen(21);
		}
		if (storyTouchArea.rect.contains ( x, y)) {
			SoundPlayer.getInstance().play(37);
			// Opens ControlPanel. Later presses and releases go to its checkTouch and
			// checkBackTouch until it sets mode back to 0.
			mode =  2;
		}
		if (shopTouchArea.rect.contains ( x, y)) {
			SoundPlayer.getInstance().play(37);
			Game.changeScreen(15);
		}
		if (levelTouchArea.rect.contains ( x, y)) {
			SoundPlayer.getInstance().play(37);
			Game.platform.onMenuAction( );
		}
		if (rankTouchArea.rect.contains ( x, y)) {
			SoundPlayer.getInstance().play(37);
			// The rank screen is reset to its first page before the switch.
			RankScreen.page = 0;
			Game.changeScreen(16);
		}
		soundPressed = false;
		if( touchBounds.contains( x, y)) {
			Game.platform.onBannerClick( );
		}
	}

	@Override
	public void onTouchDrag(int x, int y) {
		if (fadingOut)
			return;
		// Drag repeats the press highlighting and also clears pressedStart once the finger leaves
		// startTouchArea.
		if (startTouchArea.rect.contains ( x, y)) {
			pressedStart = true;
		} else {
			pressedStart = false;
		}
		if (startTouchArea.rect.contains ( x, y)) {
			soundButton.setFrame(1);
			musicButton.setFrame(1);
			vibrateButton.setFrame(1);
			achievementButton.setFrame ( 1 );
			exitButton.setFrame(0);
		}
		if (storyTouchArea.rect.contains ( x, y)) {
			soundButton.setFrame(1);
			musicButton.setFrame(1);
			vibrateButton.setFrame(0);
			achievementButton.setFrame ( 1 );
			exitButton.setFrame(1);			
		}
		if (shopTouchArea.rect.contains ( x, y)) {
			soundButton.setFrame(1);
			musicButton.setFrame(0);
			vibrateButton.setFrame(1);
			achievementButton.setFrame ( 1 );
			exitButton.setFrame(1);
		}
		if (levelTouchArea.rect.contains ( x, y)) {
			soundButton.setFrame(1);
			musicButton.setFrame(1);
			vibrateButton.setFrame(1);
			achievementButton.setFrame ( 0 );
			exitButton.setFrame(1);
		}
		if (rankTouchArea.rect.contains ( x, y)) {
			soundButton.setFrame(0);
			musicButton.setFrame(1);
			vibrateButton.setFrame(1);
			achievementButton.setFrame ( 1 );
			exitButton.setFrame(1);
		}
		if (touchBounds.contains( x, y)) {
			soundPressed = true;
		}else {
			soundPressed = false;
		}    	
	}

	@Override
	public void load() {
		// Every load starts in the plain menu with no overlay.
		mode = 0;
		if (menuBackground == null)
			menuBackground = Geometry.loadImage("menu", false);

		playButton = new Sprite(0, 3);
		
		optionsButton = new Sprite(0, 10);
		helpButton = new Sprite(0, 11);
		exitButton = new Sprite(0, 4);
		startTouchArea = new TouchArea(0, 8);
		shopTouchArea = new TouchArea(0, 9);
		levelTouchArea = new TouchArea ( 0, 7 );
		storyTouchArea = new TouchArea( 0, 13 );
		rankTouchArea = new TouchArea( 0, 6 );
		
		// load sound/music/vibrate button
		soundButton = new Sprite ( 0, 1 );		
		musicButton = new Sprite( 0, 2 );		
		vibrateButton = new Sprite( 0, 12 );
		achievementButton = new Sprite( 0, 5 );
		
		soundButton.setFrame ( 1 );
		musicButton.setFrame( 1 );
		vibrateButton.setFrame ( 1 );
		achievementButton.setFrame ( 1 );
		exitButton.setFrame ( 1 );

		// Both panels get fresh sprites on each load, and render in modes 1 and 2 relies on them.
		ControlPanel.getInstance ( ).init ( );
		PopupPanel sp = PopupPanel.getInstance( );
		sp.background = new Sprite( 8, 1 );
		
		sp.firstButton = new Sprite( 8, 2 );
		sp.firstButton.setFrame( 1 );
		
		sp.secondButton = new Sprite( 8, 3 );
		sp.secondButton.setFrame( 0 );
		
		sp.thirdButton = new Sprite( 8, 4 );
		sp.thirdButton.setFrame( 1 );
		
		fadeAlpha = 0;
		
		SoundPlayer.getInstance().play ( 0 );
		titleImage = Geometry.loadImage ( "mg_1", false );
		titleGlow = Geometry.loadImage ( "mg_2", false );
		touchBounds = new TouchRect ( new short[] { 105, 579, 270, 63} );
		soundPressed = false;

	}

	@Override
	public void unload() {
		if (menuBackground != null) {
			menuBackground.release();
			menuBackground = null;
		}
		if (titleImage != null) {
			titleImage.release();
			titleImage = null;
		}
		if (titleGlow != null) {
			titleGlow.release ( );
			titleGlow = null;
		}
		// touchBounds is dropped along with the images, so load must run again before the next
		// render or touch.
		touchBounds = null;
	}

	@Override
	public void update() {
		// While fading, update returns before ticking Ticker. fadingOut clears itself once the
		// alpha reaches 255, which also turns input back on.
		if (fadingOut) {
			fadeAlpha += 15;
			if (fadeAlpha >= 255) {
				fadeAlpha = 255;
				fadingOut = false;
			}
			return;
		}
		// Every mode ticks Ticker once per frame. Outside the fade, nothing else changes here.
		switch (mode) {
		case 1:
			PopupPanel.getInstance( );
			Ticker.tick();
			break;
		case 2:
			ControlPanel.getInstance ( );
			Ticker.tick();
			break;
		default:
			Ticker.tick();
			break;
		}

	}

}
