/*
 * Shows a chapter briefing. The task image fades in, grows and then slides, while dialog lines
 * from SCRIPT alternate between a left and a right speaker panel. Touching the attack or retreat
 * button goes to screen state 20 or 21, and running out of lines also goes to 20. load builds
 * every widget, resets the phase state and shows the first line. render advances both the image
 * phase and the dialog once per drawn frame, while update only ticks Ticker, and unload frees the
 * task images.
 */
package com.game.screen;

import com.android.b.Image;
import com.android.b.ScreenGraphics;
import com.engine.ui.Layout;
import com.engine.ui.TextPanel;
import com.engine.ui.Widget;
import com.game.Game;
import com.game.sound.SoundPlayer;
import com.game.util.Geometry;
import com.game.gfx.Ticker;

public final class MissionScreen implements Screen {
    // Per chapter: lines of text, each with its speaker side (0 = left, 1 = right).
    static final String[][][] SCRIPT = {{{"娜塔莎!为了缓解人族的压力", "0"}, {"我命你率领你部偷袭多米尼克星球", "0"}, {"是!长官!", "1"}, {"多米尼克星球是敌人最大的物资供给星球", "0"}, {"务必在黎明之前拿下，立即出击", "0"}, {"是", "1"}}, {{"娜塔莎!请报告发回你们的位置", "0"}, {"我们在纳塞尔星遇到大股敌人的围击", "1"}, {"娜塔莎!速度突围!", "0"}, {"你们是圣堂战士的骄傲!", "0"}, {"是!全力突围", "1"}}, {{"库塔星球正在遭到敌人大批军舰的围击", "0"}, {"娜塔莎，我命你速度带领你部去支援!", "0"}, {"是!长官!", "1"}}, {{"敌人的援救部队已经被人族拦截", "0"}, {"我命令你速度歼灭这股舰", "0"}, {"是!长官!保证完成任务!", "1"}}, {{"刚刚收到消息", "0"}, {"贝拉星的敌人正在集结", "0"}, {"准备向我部进行偷袭", "0"}, {"我命令你现在立即去拦击", "0"}, {"是!长官!", "1"}}, {{"敌人大势已去，必定会做最后一搏", "0"}, {"我命你部全部投入战斗", "0"}, {"是!长官!", "1"}, {"现在去消灭安提拉星的敌人", "0"}, {"是", "1"}}, {{"敌人已经节节败退了", "0"}, {"收复最后一个星球的时候到了", "0"}, {"我命你部击退敌人收复卡拉赞星", "0"}, {"是!长官!", "1"}}};
    float imageY = 0.0f;
    int spare = 0;
    /**
     * Alpha of the previous speaker's portrait during a change of speaker; it counts down from
     * 255.
     */
    int fadeAlpha = 0;
    boolean storyEnded = false;
    public int side;
    public int previousSide;
    public int chapter = 0;
    /**
     * Position in the current chapter; it advances after every 31 frames of plain dialog.
     */
    public int lineIndex = 0;
    public String[] lines;
    public boolean transitioning = false;
    int frameCounter = 0;
    /**
     * Layout records read in load: [0] and [1] place the text, and leftPos[2] is the wrap width
     * used for both sides.
     */
    public short[] leftPos;
    public short[] rightPos;
    Widget backdrop;
    Widget overlay;
    Widget frame;
    Widget attackButton;
    Widget retreatButton;
    Widget hud;
    Widget hudLeft;
    Widget hudRight;
    Widget leftPanel;
    Widget rightPanel;
    Widget leftMarker;
    Widget rightMarker;
    Widget leftPortrait;
    Widget rightPortrait;
    TextPanel leftEffect;
    TextPanel rightEffect;
    /**
     * Clip rectangle for the image area as x, y, width and height, in the order setClip takes
     * them.
     */
    short[] bounds;
    /**
     * One sprite per chapter, picked by Game.currentLevel in phase 3. Its seven entries match
     * SCRIPT's seven chapters, and the layout ids are assigned out of sequence.
     */
    Widget[] stageSprites;
    public Image taskBackground;
    public Image currentImage;
    int revealStep;
    /**
     * 0 is fade-in, 1 is grow, 2 is slide, and 3 is still with the stage sprite; render advances
     * it.
     */
    int phase;
    int fadeIn;
    float slideDistance;
    float slideStep;
    float imageX;
    boolean started = false;

    private void drawScene(ScreenGraphics graphics) {
        if (!storyEnded) {
            // During a change of speaker the previous speaker's portrait and marker are shown, and
            // they fade only after the portrait animation finishes. No text is drawn and the line
            // timer does not run meanwhile.
            if (transitioning) {
                switch (previousSide) {
                    case 0:
                        if (leftPortrait.isFinished()) {
                            if (fadeAlpha > 1) {
                                // Example: 255 drops by 30 per frame down to 15, then to -15,
                                // which is clamped to 0. The next frame sets 1 and ends the
                                // change, about ten frames after the portrait finished.
                                fadeAlpha -= 30;
                            } else {
                                fadeAlpha = 1;
                                transitioning = false;
                            }
                            if (fadeAlpha < 0) {
                                fadeAlpha = 0;
                            }
                            graphics.setAlpha(fadeAlpha);
                        }
                        if (transitioning) {
                            leftPortrait.draw(graphics);
                            leftMarker.draw(graphics);
                        }
                        break;
                    case 1:
                        if (rightPortrait.isFinished()) {
                            if (fadeAlpha > 1) {
                                fadeAlpha -= 30;
                            } else {
                                fadeAlpha = 1;
                                transitioning = false;
                            }
                            if (fadeAlpha < 0) {
                                fadeAlpha = 0;
                            }
                            graphics.setAlpha(fadeAlpha);
                        }
                        if (transitioning) {
                            rightPortrait.draw(graphics);
                            rightMarker.draw(graphics);
                        }
                        break;
                }
                graphics.restore();
            } else {
                graphics.restore();
                switch (side) {
                    case 0:
                        leftPanel.draw(graphics);
                        leftMarker.draw(graphics);
                        Game.setFont(Game.fonts[0]);
                        // Text is drawn only after the panel animation finishes. This is why load
                        // skips the panels to their end.
                        if (leftPanel.isFinished()) {
                            for (int row = 0; row < lines.length; ++row) {
                                // Row n is drawn at leftPos[1] - 10 + n * (font height + 4); with
                                // a 20-pixel font, row 2 is 48 pixels below row 0.
                                Geometry.drawText(graphics, lines[row], leftPos[0], leftPos[1] - 10 + (4 + Game.currentFont.getHeight()) * row);
                            }
                        }
                        break;
                    case 1:
                        rightPanel.draw(graphics);
                        rightMarker.draw(graphics);
                        Game.setFont(Game.fonts[0]);
                        if (rightPanel.isFinished()) {
                            for (int row = 0; row < lines.length; ++row) {
                                Geometry.drawText(graphics, lines[row], rightPos[0], rightPos[1] - 10 + row * Game.currentFont.getHeight());
                            }
                        }
                        break;
                }
                ++frameCounter;
                // On the 31st frame the next line loads. loadDialog resets frameCounter, or ends
                // the story if the chapter has no more lines.
                if (frameCounter > 30) {
                    ++lineIndex;
                    loadDialog(SCRIPT);
                }
            }
        }
    }

    /**
     * Running past the chapter's last line ends the story and switches to state 20, the same state
     * as the attack button.
     */
    private void loadDialog(String[][][] script) {
        storyEnded = false;
        // The bounds check runs first, so an index past the end never reaches the script lookup.
        if (lineIndex >= script[chapter].length) {
            storyEnded = true;
            Game.changeScreen(20);
        } else {
            // On the first line previousSide becomes the -1 that load set, so no transition runs.
            previousSide = side;
            side = Integer.parseInt(script[chapter][lineIndex][1]);
            Game.setFont(Game.fonts[0]);
            // Both sides wrap to leftPos[2], the left panel's width.
            lines = Geometry.wrapText(script[chapter][lineIndex][0], leftPos[2]);
            // A change of speaker replays the panel and portrait animations.
            if (previousSide >= 0 && previousSide != side) {
                transitioning = true;
                fadeAlpha = 255;
                leftPanel.restart();
                leftPortrait.restart();
                rightPanel.restart();
                rightPortrait.restart();
            } else {
                transitioning = false;
            }
            frameCounter = 0;
            started = true;
        }
    }

    @Override
    public final void render(ScreenGraphics graphics) {
        if (Game.background != null) {
            graphics.drawImage(Game.background, 0, 0, 0);
        } else {
            Game.clearScreen(graphics, 0);
        }
        // The full 480 by 800 clip is set here before the framed widgets draw. It is set again
        // before the buttons and HUD, so the image-area clip does not cut them.
        graphics.setClip(0, 0, 480, 800);
        backdrop.draw(graphics);
        overlay.draw(graphics);
        frame.draw(graphics);
        switch (phase) {
            case 0:
                // fadeIn rises 40 per frame: 0, 40, ..., 240, then 280 is clamped to 255. Phase 1
                // therefore starts after 7 frames, and no dialog is drawn during this phase.
                if (fadeIn < 255) {
                    fadeIn += 40;
                }
                if (fadeIn >= 255) {
                    fadeIn = 255;
                    phase = 1;
                }
                graphics.setClip(bounds[0], bounds[1], bounds[2], bounds[3]);
                graphics.setColor(0);
                graphics.fillRect(0, 0, 480, 800);
                graphics.setAlpha(fadeIn);
                graphics.drawImage(currentImage, imageX, imageY);
                graphics.restore();
                break;
            case 1:
                if (revealStep < 30) {
                    ++revealStep;
                    // Each step builds from taskBackground rather than the previous step's image,
                    // so the changes don't compound; the previous step's image is freed.
                    if (currentImage != taskBackground) {
                        currentImage.release();
                    }
                    // On the first step currentImage is still taskBackground, which must survive
                    // as the source. Example: step 30 gives the original width plus 150, and the
                    // next frame moves to phase 2.
                    currentImage = Image.scale(taskBackground, taskBackground.getWidth() + revealStep * 5);
                } else {
                    phase = 2;
                }
                graphics.setClip(bounds[0], bounds[1], bounds[2], bounds[3]);
                graphics.drawImage(currentImage, imageX, imageY);
                drawScene(graphics);
                break;
            case 2:
                // slideDistance rises by 3 per frame from 0 while below 40. Over 14 frames the
                // image moves 70 pixels right and 14 * slideStep up. slideStep is the
                // height-to-width ratio times 3, for example 2.0 for an image 300 wide and 200
                // high.
                if (slideDistance < 40.0f) {
                    slideDistance += 3.0f;
                    slideStep = (float) currentImage.getHeight() / currentImage.getWidth() * 3.0f;
                    imageX += 5.0f;
                    imageY -= slideStep;
                } else {
                    phase = 3;
                    // The sound plays once, on the frame that enters phase 3; after that the image
                    // no longer moves.
                    SoundPlayer.getInstance().play(36);
                }
                graphics.setClip(bounds[0], bounds[1], bounds[2], bounds[3]);
                graphics.drawImage(currentImage, imageX, imageY);
                drawScene(graphics);
                break;
            case 3:
                graphics.setClip(bounds[0], bounds[1], bounds[2], bounds[3]);
                graphics.drawImage(currentImage, imageX, imageY);
                // Game.currentLevel must be 0 to 6 to index stageSprites.
                stageSprites[Game.currentLevel].draw(graphics);
                drawScene(graphics);
                break;
        }
        graphics.setClip(0, 0, 480, 800);
        retreatButton.draw(graphics);
        attackButton.draw(graphics);
        hudLeft.draw(graphics);
        hudRight.draw(graphics);
        hud.draw(graphics);
    }

    @Override
    public final void onTouchDown(int x, int y) {
    }

    @Override
    public final void onTouchUp(int x, int y) {
        // Attack is tested first, so a release inside both areas counts as attack.
        if (attackButton.hitArea.contains(x, y)) {
            Game.changeScreen(20);
        } else if (retreatButton.hitArea.contains(x, y)) {
            Game.changeScreen(21);
        }
    }

    @Override
    public final void onTouchDrag(int x, int y) {
    }

    @Override
    public final void load() {
        // Game.background is shared. It is loaded only if absent, and unload does not release it.
        if (Game.background == null) {
            Game.background = Geometry.loadImage("bg", true);
        }
        if (taskBackground == null) {
            taskBackground = Geometry.loadImage("task_bg", true);
        }
        backdrop = new Widget(9, 3);
        overlay = new Widget(9, 1);
        frame = new Widget(9, 4);
        attackButton = new Widget(9, 6);
        retreatButton = new Widget(9, 5);
        hud = new Widget(9, 9);
        hud.setFrame(2);
        hudLeft = new Widget(9, 8);
        hudLeft.setFrame(0);
        hudRight = new Widget(9, 7);
        hudRight.setFrame(1);
        leftPanel = new Widget(9, 10);
        leftPanel.skipToEnd();
        rightPanel = new Widget(9, 12);
        rightPanel.skipToEnd();
        leftMarker = new Widget(9, 14);
        rightMarker = new Widget(9, 15);
        leftEffect = new TextPanel(9, 16);
        rightEffect = new TextPanel(9, 17);
        leftPortrait = new Widget(9, 11);
        leftPortrait.skipToEnd();
        rightPortrait = new Widget(9, 13);
        rightPortrait.skipToEnd();
        // bounds must be read before imageY below, which places the image at the vertical middle
        // of the clip: y + height / 2.
        bounds = Layout.read(9, 2);
        stageSprites = new Widget[7];
        stageSprites[0] = new Widget(9, 18);
        stageSprites[1] = new Widget(9, 24);
        stageSprites[2] = new Widget(9, 23);
        stageSprites[3] = new Widget(9, 22);
        stageSprites[4] = new Widget(9, 20);
        stageSprites[5] = new Widget(9, 19);
        stageSprites[6] = new Widget(9, 21);
        phase = 0;
        revealStep = 0;
        currentImage = taskBackground;
        fadeIn = 0;
        slideStep = 0.0f;
        slideDistance = 0.0f;
        imageX = 240.0f;
        imageY = bounds[1] + bounds[3] / 2;
        spare = 0;
        // chapter is read from Game.currentLevel only after Game.prepareLevel has run.
        Game.prepareLevel();
        chapter = Game.currentLevel;
        // leftPos must be read before loadDialog, which wraps text to leftPos[2].
        leftPos = Layout.read(9, 16);
        rightPos = Layout.read(9, 17);
        lineIndex = 0;
        // Both sides start at -1, so the first line is shown without a transition.
        previousSide = -1;
        side = -1;
        loadDialog(SCRIPT);
    }

    /**
     * Images are nulled after release so the next load reloads task_bg.
     */
    @Override
    public final void unload() {
        if (taskBackground != null) {
            taskBackground.release();
            taskBackground = null;
        }
        if (currentImage != null) {
            currentImage.release();
            currentImage = null;
        }
    }

    @Override
    public final void update() {
        // Only the Ticker advances here; the image phases and dialog timing advance in render,
        // once per drawn frame.
        Ticker.tick();
    }
}
