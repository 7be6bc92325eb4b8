/*
 * Test helpers that start GameActivity under Robolectric and drive its loop by advancing the main
 * looper 40 ms per pass. toMenu and toEmptyLevel bring the static Game state to a known point at
 * the start of each test.
 */
package com.game;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import com.android.activity.GameActivity;
import com.android.b.ScreenGraphics;
import com.engine.data.Tables;
import com.game.screen.LoadingScreen;
import java.time.Duration;
import org.robolectric.Robolectric;

/** Starts the game as a user does and runs its loop. */
public final class Start {
	/** A new GameActivity, its loop run until the loading screen has opened the menu. */
	public static GameActivity toMenu() {
		GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
		untilMenu(() -> ticks(1));
		return activity;
	}

	/** Runs tick until the loading screen has handed over to the menu; loading runs on its own thread, so the wait is by the clock. */
	public static void untilMenu(Runnable tick) {
		// The limit is wall-clock time, because the loader's progress does not follow looper time.
		long end = System.currentTimeMillis() + 60_000;
		while (Game.currentScreen instanceof LoadingScreen) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("the loading screen did not open the menu within 60 s");
			}
			tick.run();
			// Yielding gives the loading thread a chance to run between passes.
			Thread.yield();
		}
	}

	/** n passes of the activity's loop. */
	public static void ticks(int n) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40L * n));
	}

	/** A ScreenGraphics over a 480×800 bitmap, as the view draws through. */
	public static ScreenGraphics graphics() {
		ScreenGraphics g = new ScreenGraphics();
		g.setCanvas(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
		return g;
	}

	/** The play of the first level, with its spawn list used up so that a test brings the units. */
	public static void toEmptyLevel() {
		toMenu();
		Game.currentLevel = 0;
		Game.prepareLevel();
		// Pointing spawnIndex past the last row keeps update from adding any unit.
		Game.spawnIndex = Tables.spawnLists[0].length;
		Game.changeScreen(20);
		// One pass lets the change take effect and the play screen load.
		ticks(1);
	}
}
