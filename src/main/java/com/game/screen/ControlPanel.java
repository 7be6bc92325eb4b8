/*
 * Settings overlay shared as one lazily created instance. init builds every sprite and must run
 * before render, checkTouch or checkBackTouch, because those methods read the sprite fields
 * without null checks. checkTouch turns taps on three two-sprite toggle pairs into writes to the
 * SoundPlayer and Vibration flags. render reads the same flags to choose which sprite of each pair
 * to show, so the display follows the flags without any state of its own. checkBackTouch closes
 * the panel by returning MenuScreen to mode 0.
 */
package com.game.screen;

import com.android.b.ScreenGraphics;
import com.engine.ui.Sprite;
import com.game.util.Geometry;
import com.game.sound.SoundPlayer;
import com.game.sound.Vibration;

public final class ControlPanel {
	/**
	 * Created on the first getInstance call and reused after that. MenuScreen.load calls init
	 * again on each load, which rebuilds the sprites.
	 */
	private static ControlPanel instance;
	Sprite soundOnButton, musicOnButton, pauseButton, homeButton;
	Sprite[] sideButtons;
	Sprite[] bottomButtons;
	/**
	 * In each pair, index 0 is the sprite shown while its setting is on and index 1 the sprite
	 * shown while it is off. The same indexes are the tap targets that switch the setting on and
	 * off.
	 */
	Sprite[] soundToggles, musicToggles, vibrateToggles;
	
	Sprite undoButton, restartButton;

	private ControlPanel() {
		// Private constructor to prevent instantiation
	}

	public static ControlPanel getInstance() {
		if (instance == null) {
			instance = new ControlPanel();
		}
		return instance;
	}
	public final void checkTouch ( int x, int y ) {
		// Each branch fires only when the tap would change the flag, so tapping index 0 of a pair
		// that is already on does nothing. The soundToggles pair drives SoundPlayer.musicEnabled,
		// and switching it on also restarts currentMusic.
		if( soundToggles[ 0 ].rect.contains(  x, y ) && !SoundPlayer.getInstance( ).musicEnabled ) {
			SoundPlayer.getInstance( ).play(11);
			SoundPlayer.getInstance( ).musicEnabled = true;
			SoundPlayer.getInstance( ).musicEnabled = true;
			SoundPlayer.getInstance( ).play ( SoundPlayer.getInstance( ).currentMusic );
		}
		if( soundToggles[ 1 ].rect.contains( x, y ) && SoundPlayer.getInstance( ).musicEnabled ) {
			SoundPlayer.getInstance( ).play(11);
			SoundPlayer.getInstance( ).musicEnabled = false;
			SoundPlayer.getInstance( ).stopMusic( );
		}
		// The musicToggles pair drives SoundPlayer.soundEnabled. Switching it off plays no click,
		// unlike the other branches.
		if( musicToggles[ 0 ].rect.contains( x, y  ) && !SoundPlayer.getInstance( ).soundEnabled ) {
			SoundPlayer.getInstance( ).soundEnabled = true;
			SoundPlayer.getInstance( ).play(11);
		}
		if( musicToggles[ 1 ].rect.contains( x, y ) && SoundPlayer.getInstance( ).soundEnabled ) {
			SoundPlayer.getInstance( ).soundEnabled = false;
		}
		if( vibrateToggles[ 0 ].rect.contains( x, y ) && !Vibration.getInstance( ).enabled ) {
			SoundPlayer.getInstance( ).play(11);
			Vibration.getInstance( ).enabled= true;
		}
		if( vibrateToggles[ 1 ].rect.contains( x, y ) && Vibration.getInstance( ).enabled ) {
			SoundPlayer.getInstance( ).play(11);
			Vibration.getInstance( ).enabled= false;
		}		
	}
	public final void render(ScreenGraphics canvas) {
			// The fill is drawn first, so every button drawn below it lands on top.
			Geometry.fillScreen(canvas, 0xCC000000);
			soundOnButton.draw(canvas);
			musicOnButton.draw ( canvas );
			pauseButton.draw(canvas);
			soundOnButton.draw ( canvas );
			homeButton.draw(canvas);
			restartButton.draw(canvas);
			undoButton.draw ( canvas );
			for( int i = 0; i < sideButtons.length; i++ ) sideButtons[ i ].draw ( canvas );
			for( int i = 0; i < bottomButtons.length; i++ ) bottomButtons[ i ].draw ( canvas );
			// A true flag selects index 0 and a false flag selects index 1, matching the pairs
			// that checkTouch tests.
			soundToggles[ SoundPlayer.getInstance( ).musicEnabled ? 0 : 1 ].draw( canvas );
			musicToggles[ SoundPlayer.getInstance( ).soundEnabled ? 0 : 1 ].draw( canvas );
			vibrateToggles[ Vibration.getInstance( ).enabled ? 0 : 1 ].draw( canvas );
	}

	/**
	 * Creates new sprites on every call and replaces any from an earlier call.
	 */
	public final void init() {
		soundOnButton = new Sprite( 7,1 );
		musicOnButton = new Sprite( 7,2 );
		pauseButton = new Sprite( 7,3 );
		homeButton = new Sprite( 7,8 );
		
		undoButton = new Sprite ( 7 , 12 );
		undoButton.setFrame ( 1 );
		restartButton = new Sprite( 7,4 );
		restartButton.setFrame ( 0 );
		
		sideButtons = new Sprite[ 3 ];
		bottomButtons = new Sprite[ 3 ];
		
		soundToggles = new Sprite[ 2 ];
		musicToggles = new Sprite[ 2 ];
		vibrateToggles = new Sprite[ 2 ];
		
		sideButtons[ 0 ] = new Sprite( 7, 5 );
		sideButtons[ 1 ] = new Sprite( 7, 7 );
		sideButtons[ 2 ] = new Sprite( 7, 6 );
		bottomButtons[ 0 ] = new Sprite( 7, 9 );
		bottomButtons[ 1 ] = new Sprite( 7, 18 );
		bottomButtons[ 2 ] = new Sprite( 7, 11 );
		soundToggles[ 0 ] = new Sprite( 7, 13 );
		soundToggles[ 1 ] = new Sprite( 7, 10 );
		musicToggles[ 0 ] = new Sprite( 7, 15 );
		musicToggles[ 1 ] = new Sprite( 7, 16);
		vibrateToggles[ 0 ] = new Sprite( 7, 14 );
		vibrateToggles[ 1 ] = new Sprite( 7, 17 );
		
		// Gives the three bottom buttons frames 0, 1 and 2 in index order.
		for( int i = 0; i < bottomButtons.length; i++ ) bottomButtons[ i ].setFrame( i );
	 
	}
	
	/**
	 * Only undoButton is tested. A hit returns the menu to mode 0 and unpauses GameScreen, and any
	 * other tap is ignored.
	 */
	public final void  checkBackTouch( int x, int y ) {
		if( undoButton.rect.contains( x, y ) ) {
			MenuScreen.mode = 0;
			GameScreen.paused = false;
		}
	}
}
