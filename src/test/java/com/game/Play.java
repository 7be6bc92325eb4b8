/*
 * A scripted driver. play builds GameActivity, ticks until the menu opens, then reads the -Dplay
 * script line by line, turning each line into touches, a back key, waits, screenshots or a state
 * dump. tick advances the main looper by 40 ms, one pass of the game loop, and then renders a
 * frame. report runs after every step and prints screen changes and new toasts; the fields shown
 * and toast hold the last ones so each is printed once.
 */
package com.game;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Toast;
import com.android.activity.GameActivity;
import com.android.b.ScreenGraphics;
import com.game.screen.Screen;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: runs the game under Robolectric and replays the script named by -Dplay (none: load to
 * the menu). Lines, in 480×800: wait N, tap X Y, down X Y, drag X Y, up X Y (each touch and
 * back are followed by a tick), back, shot NAME, print, # comment.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class Play {
	GameActivity activity;
	Screen shown;
	Toast toast;

	@Test
	public void play() throws Exception {
		activity = Robolectric.buildActivity(GameActivity.class).setup().get();
		report();
		// Ticks until the loading thread has brought progress to 100 and the menu is open.
		Start.untilMenu(this::tick);
		String script = System.getProperty("play", "");
		List<String> lines = script.isEmpty() ? Collections.emptyList() : Files.readAllLines(new File(script).toPath());
		for (String line : lines) {
			// Blank lines and # lines split to a first word that no case matches, so the default
			// skips them.
			String[] w = line.trim().split("\\s+");
			// Once the activity finishes, for example through the exit panel, the rest of the
			// script is dropped.
			if (activity.isFinishing()) {
				System.out.println("the game has left");
				break;
			}
			switch (w[0]) {
				case "wait":
					// A wait also stops early if the game leaves.
					for (int i = Integer.parseInt(w[1]); i > 0 && !activity.isFinishing(); i--) {
						tick();
					}
					break;
				case "tap":
					touch(MotionEvent.ACTION_DOWN, w);
					touch(MotionEvent.ACTION_UP, w);
					break;
				case "down":
					touch(MotionEvent.ACTION_DOWN, w);
					break;
				case "drag":
					touch(MotionEvent.ACTION_MOVE, w);
					break;
				case "up":
					touch(MotionEvent.ACTION_UP, w);
					break;
				case "back":
					// Only a key down is sent, and one tick lets the game react to it.
					activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
					tick();
					break;
				case "shot":
					shot(w[1]);
					break;
				case "print":
					print();
					break;
				default:
					break;
			}
			report();
		}
	}

	/** One pass of the activity's loop (update), then a drawn frame. */
	void tick() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
		frame();
		report();
	}

	Bitmap frame() {
		// Some state advances only when drawn, such as the shield icon in GameScreen.render, so
		// tick also renders into a fresh bitmap.
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		ScreenGraphics graphics = new ScreenGraphics();
		graphics.setCanvas(new Canvas(bitmap));
		Game.currentScreen.render(graphics);
		return bitmap;
	}

	void touch(int action, String[] w) {
		// Script coordinates are in 480×800 and are scaled to the view's pixel size, so screens
		// get them back in 480×800 as Screen expects.
		float x = Integer.parseInt(w[1]) * activity.view.getWidth() / 480f;
		float y = Integer.parseInt(w[2]) * activity.view.getHeight() / 800f;
		long now = SystemClock.uptimeMillis();
		activity.view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
		tick();
	}

	void shot(String name) throws Exception {
		// Shots are taken only on amd64 or x86_64; elsewhere a line reports the skip and no file
		// is written.
		if (!"amd64".equals(System.getProperty("os.arch")) && !"x86_64".equals(System.getProperty("os.arch"))) {
			System.out.println("shot " + name + ": no native graphics on " + System.getProperty("os.arch"));
			return;
		}
		File file = new File("target/shots/" + name + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			frame().compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("shot " + file.getPath());
	}

	void print() {
		StringBuilder s = new StringBuilder();
		s.append(Game.currentScreen.getClass().getSimpleName()).append(" state=").append(Game.gameState)
			.append(" level=").append(Game.currentLevel).append(" score=").append(Game.score)
			.append(" kills=").append(Game.kills);
		// On the menu no player may exist yet.
		if (Game.player != null) {
			s.append(" lives=").append(Game.player.data[23]).append(" hp=").append(Game.player.data[18])
				.append(" power=").append(Game.player.data[22]).append(" at=").append(Game.player.data[8])
				.append(',').append(Game.player.data[9] - Game.cameraY);
		}
		int units = 0, bullets = 0;
		// Units are counted from actorStart, as GameScreen ticks them; the null checks cover
		// states with no play loaded.
		for (int i = Game.actorStart; Game.actors != null && i < Game.actors.length; i++) {
			units += Game.actors[i] != null ? 1 : 0;
		}
		for (int i = 0; Game.effects != null && i < Game.effects.bullets.length; i++) {
			bullets += Game.effects.bullets[i] != null ? 1 : 0;
		}
		System.out.println(s.append(" units=").append(units).append(" bullets=").append(bullets));
	}

	/** Prints each change of screen and each toast shown. */
	void report() {
		if (Game.currentScreen != shown) {
			System.out.println((shown == null ? "start" : shown.getClass().getSimpleName()) + " -> "
				+ Game.currentScreen.getClass().getSimpleName());
			shown = Game.currentScreen;
		}
		// Toasts are compared by identity, so each new toast prints once even when its text
		// repeats.
		if (ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast() != toast) {
			toast = ShadowToast.getLatestToast();
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		}
	}
}
