package com.game;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.android.activity.GameActivity;
import com.game.screen.LoadingScreen;
import java.time.Duration;
import org.robolectric.Robolectric;

/** Starts the game as a user does and runs its loop. */
public final class Start {
	/** A new GameActivity, its loop run until the loading screen has opened the menu. */
	public static GameActivity toMenu() {
		GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
		for (int i = 0; i < 100000 && Game.currentScreen instanceof LoadingScreen; i++) {
			ticks(1);
			Thread.yield();
		}
		return activity;
	}

	/** n passes of the activity's loop. */
	public static void ticks(int n) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40L * n));
	}
}
