/*
 * Runs the game inside one Android activity. onCreate publishes the activity and asset manager
 * through static fields, installs a view that draws Game.currentScreen scaled from 480×800 and
 * converts touches back into that space, and starts a loop on the main looper. Each tick applies
 * any pending screen switch, updates the current screen and invalidates the view, so the drawing
 * happens later in onDraw. onDraw and the touch handler use currentScreen without a null check, so
 * onCreate switches to the loading screen before it returns.
 */
package com.android.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import com.android.b.ScreenGraphics;
import com.game.Game;
import com.game.screen.LoadingScreen;
import com.game.screen.MenuScreen;
import com.game.sound.SoundPlayer;

/**
 * The start: a view that draws the current screen scaled from 480×800 and passes touches on in
 * 480×800, and a loop on the main thread that updates then redraws every 40 ms.
 */
public class GameActivity extends Activity {
	public static GameActivity instance;
	public Vibrator vibrator;
	public final ScreenGraphics graphics = new ScreenGraphics();
	public View view;
	final Handler handler = new Handler(Looper.getMainLooper());
	final Runnable loop = new Runnable() {
		@Override
		public void run() {
			tick();
			// The next tick is posted only after tick returns, so the period is 40 ms plus the
			// tick's own time.
			handler.postDelayed(this, 40);
		}
	};

	@Override
	protected void onCreate(Bundle state) {
		super.onCreate(state);
		instance = this;
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		Game.assets = getAssets();
		view = new View(this) {
			@Override
			protected void onDraw(Canvas canvas) {
				canvas.save();
				// Width and height scale separately, so the aspect ratio is not kept: a 1080×1920
				// view scales by 2.25 across and 2.4 down.
				canvas.scale(getWidth() / 480f, getHeight() / 800f);
				graphics.setCanvas(canvas);
				Game.currentScreen.render(graphics);
				canvas.restore();
			}

			@Override
			public boolean onTouchEvent(MotionEvent event) {
				// This undoes the draw scale: a touch at x 540 on a 1080-wide view becomes x 240.
				int x = (int) (event.getX() * 480 / getWidth());
				int y = (int) (event.getY() * 800 / getHeight());
				switch (event.getActionMasked()) {
					case MotionEvent.ACTION_DOWN:
						Game.currentScreen.onTouchDown(x, y);
						break;
					case MotionEvent.ACTION_MOVE:
						Game.currentScreen.onTouchDrag(x, y);
						break;
					case MotionEvent.ACTION_UP:
						Game.currentScreen.onTouchUp(x, y);
						break;
				}
				// Returning true for ACTION_DOWN is what makes Android deliver the later MOVE and
				// UP events; other actions, such as a second pointer or a cancel, reach no screen.
				return true;
			}
		};
		setContentView(view);
		Game.screens[1] = new LoadingScreen();
		Game.changeScreen(1);
		Game.switchScreen();
		handler.postDelayed(loop, 40);
	}

	/** One pass of the loop: the screen's update, then a redraw. */
	public void tick() {
		// Switching before the update lets a request made during the last update or touch take
		// effect on this tick.
		Game.switchScreen();
		Game.currentScreen.update();
		view.invalidate();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back on the plain menu opens the popup (mode 1) that asks before leaving.
		if (keyCode == KeyEvent.KEYCODE_BACK && Game.currentScreen instanceof MenuScreen && MenuScreen.mode == 0) {
			MenuScreen.mode = 1;
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		handler.removeCallbacks(loop);
		SoundPlayer.getInstance().stopMusic();
		super.onDestroy();
	}
}
