/*
 * Shows a bouncing loading caption while LoadThread loads game data, and switches to screen state
 * 3 once the thread's progress reaches 100. load resets the counters and starts the thread. update
 * runs each tick to advance the caption wave, the logo slide and the screen change, and render
 * draws from the same fields.
 */
package com.game.screen;

import com.android.b.Image;
import com.android.b.ScreenGraphics;
import com.game.Game;
import com.game.font.FontConfig;

public final class LoadingScreen implements Screen {
    /**
     * Written by LoadThread on its own thread; update reads it to decide when to leave this
     * screen.
     */
    int progress;
    int ticks;
    Image background;
    Image spinner;
    boolean slidingOut;
    boolean slidingIn;
    boolean slideDone;
    Image logo;
    Image footer;
    Image cover;
    int offsetX;
    int offsetY;
    int tickAnim;
    boolean loaded = false;
    int slideSpeed = 10;
    int accel = 1;
    int velocity = 45;
    private int textIndex = 0;
    String loadingText = "很努力加载中...";

    @Override
    public final void render(ScreenGraphics graphics) {
        Game.clearScreen(graphics, 0);
        if (loaded) {
            if (ticks > 30) {
                Game.clearScreen(graphics, 0xFFFFFF);
                graphics.drawImage(spinner, 240, 400, 3);
            } else {
                Game.clearScreen(graphics, 0xFFFFFF);
                graphics.drawImage(spinner, 240, 400, 3);
            }
        } else {
            ++tickAnim;
            if (tickAnim > 15) {
                tickAnim = 0;
            }
            Game.clearScreen(graphics, 0);
            graphics.setColor(0xFFFFFF);
            graphics.setFont(FontConfig.font);
            // Characters appear one by one, each offset by the bounce table.
            for (int index = 0; index < loadingText.length(); ++index) {
                // Example: at textIndex 3, character 0 uses bounceOffsets[3] and character 3 uses
                // bounceOffsets[0]. Characters after 3 are not drawn yet. A larger offset draws
                // the character higher.
                if (textIndex - index >= 0) {
                    graphics.drawString(loadingText.substring(index, index + 1), FontConfig.charWidth * index + 5, 795 - FontConfig.bounceOffsets[textIndex - index], 36);
                }
            }
        }
    }

    @Override
    public final void onTouchDown(int x, int y) {
    }

    @Override
    public final void onTouchUp(int x, int y) {
    }

    @Override
    public final void onTouchDrag(int x, int y) {
    }

    @Override
    public final void load() {
        progress = 0;
        ticks = 0;
        tickAnim = 0;
        // progress must be reset before the thread starts, because the thread's loop runs only
        // while progress is below 100.
        new LoadThread(this).start();
    }

    @Override
    public final void unload() {
        if (background != null) {
            background.release();
            background = null;
        }
        if (spinner != null) {
            spinner.release();
            spinner = null;
        }
        if (logo != null) {
            logo.release();
            logo = null;
        }
        if (footer != null) {
            footer.release();
            footer = null;
        }
        if (cover != null) {
            cover.release();
            cover = null;
        }
    }

    @Override
    public final void update() {
        ++ticks;
        // Slide-out: velocity grows by accel each tick while the offset moves 10 pixels left. The
        // screen change fires once offsetY is past 800 and offsetX has moved left by more than the
        // logo's height plus 10.
        if (slidingOut) {
            velocity += accel;
            offsetX -= slideSpeed;
            offsetY += velocity;
            if (offsetY > 800 && offsetX < -(logo.getHeight() + 10)) {
                slidingOut = false;
                MenuScreen.fromLoading = true;
                Game.changeScreen(3);
            }
        } else if (slidingIn) {
            // Slide-in mirrors the slide-out. It clamps offsetX at 0 and clamps offsetY at the
            // logo height, and reaching that height ends the slide.
            offsetX += slideSpeed;
            velocity += accel;
            offsetY -= velocity;
            if (offsetX >= 0) {
                offsetX = 0;
            }
            if (offsetY <= logo.getHeight()) {
                offsetY = logo.getHeight();
                slidingIn = false;
                slideDone = true;
            }
        }
        if (loaded) {
            // When loaded is set, the screen change also waits for more than 30 ticks.
            if (ticks > 30 && progress >= 100) {
                Game.changeScreen(3);
            }
        } else if (progress >= 100) {
            Game.changeScreen(3);
        }
        ++textIndex;
        if (textIndex > FontConfig.bounceOffsets.length - 1) {
            // Past the end of bounceOffsets the wave index restarts at the caption length, not at
            // 0. This keeps every character visible, since textIndex - index stays at least 1,
            // while the wave keeps cycling.
            textIndex = loadingText.length();
        }
    }
}
