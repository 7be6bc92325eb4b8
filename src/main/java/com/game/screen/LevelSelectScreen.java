/*
 * Level selection screen that turns finger movement into a single vertical scrollOffset, which
 * every slot sprite follows. load builds slot 0 from the layout, measures slotSpacing, clones
 * slots 1 to 6 below it, records each family's base y and may pre-scroll toward startLevel. The
 * touch handlers only record coordinates and pressed state. update turns them into drag or fling
 * movement, clamps scrollOffset and rewrites every sprite's y each frame. render then draws the
 * slots clipped to the list bounds.
 */
package com.game.screen;

import com.android.b.Image;
import com.android.b.ScreenGraphics;
import com.engine.ui.Layout;
import com.engine.ui.Sprite;
import com.game.Game;
import com.game.util.Geometry;
import com.game.gfx.Ticker;
import com.game.sound.SoundPlayer;

/**
 * Scrolling list of seven level slots. Each slot sprite sits at slot 0's y plus slotSpacing × i
 * plus scrollOffset, and scrollOffset stays between levelButtonBaseY − 4 × slotSpacing and 0.
 */
public final class LevelSelectScreen implements Screen {

	/**
	 * Static, so it outlives the screen object. load resets it to 0 before any pre-scroll.
	 */
	static int scrollOffset;
	public static int startLevel = 0;
	// 位移加速度
	int scrollDecel = 2;
	/**
	 * These base values are captured in load before any scrolling and are never changed
	 * afterwards. update therefore rebuilds each y from them instead of shifting the previous y,
	 * so repeated frames never drift.
	 */
	int starSlotBaseY;
	int levelBackgroundBaseY;
	int levelDoneBaseY;
	int levelStarBaseY;
	int levelIconBaseY;
	int lockLabelBaseY;
	int textBaseY;
	int ribbonBaseY;
	int levelLockBaseY;
	int rewardBaseY;
	int slotSpacing;
	/**
	 * Fling speed in pixels per frame, from 0 up to the cap of 60 set in onTouchUp.
	 */
	int scrollSpeed = 0;
	/**
	 * Four layout values used both as the list's clip rectangle and as the hit area that separates
	 * list presses from taps elsewhere.
	 */
	short[] bounds;
	boolean scrolling;
	public boolean touchHeld;
	/**
	 * downY is the drag anchor, which update moves to curY each time it applies a drag step. prevY
	 * and curY hold the last two drag samples.
	 */
	int downX;
	int downY;
	int curX;
	int curY;
	int prevX;
	int prevY;
	/**
	 * The sign picks the fling direction. It is positive when the last drag step decreased y, and
	 * then update lowers scrollOffset.
	 */
	int scrollDelta = 0;
	/**
	 * Holds the slot touched on press, or -1. A drag of more than 20 pixels clears it, so the
	 * release opens nothing.
	 */
	int pressedIndex;
	/**
	 * True only for a press that began outside bounds. In that case a release on confirmButton
	 * changes screen.
	 */
	boolean tapPending;
	Sprite header;
	Sprite backButton;
	Sprite helpButton;
	Sprite settingsButton;
	Sprite confirmButton;
	Sprite energyIcon;
	Sprite starIcon;
	Sprite coinIcon;
	Sprite energyBar;
	Sprite[] levelButtons;
	Sprite[] levelBackgrounds;
	Sprite[] levelNames;
	Sprite[] levelStars;
	Sprite[] levelLocks;
	Sprite[] levelIcons;
	Sprite[] levelDone;
	Sprite[] rewards;
	Sprite[] ribbons;
	/**
	 * Per-slot layout arrays for the score text. Element 1 is the y that scrolling rewrites.
	 */
	short[][] textPositions;
	Sprite[][] starSlots;
	Sprite[] lockLabels;

	Image levelTitleImage;

	Sprite templateButton;
	int levelButtonBaseY;
	int levelNameBaseY;

	@Override
	public void render(ScreenGraphics g) {
		if (Game.background != null) 
			g.drawImage(Game.background, 0, 0, 0);
		else
			Game.clearScreen(g, 0);

		header.draw(g);
		backButton.draw(g);
		helpButton.draw(g);
		confirmButton.draw(g);
		coinIcon.draw(g);
		energyIcon.draw(g);
		// The energy bar shows except within 25 pixels of the lowest scroll position.
		if (scrollOffset >= levelButtonBaseY - slotSpacing * 4 + 25)
			energyBar.draw(g);
		// Everything drawn in the loop is cut to the list rectangle, so slots scrolled partly out
		// of view are trimmed.
		g.setClip(bounds[0], bounds[1], bounds[2], bounds[3]);
		// An unlocked slot shows its name, button and background, then either its ribbon, stars
		// and score or, with no score yet, its lock label. A locked slot shows its lock, button
		// and done sprites.
		for (int i = 0; i < levelButtons.length; i++)
			if (Game.levelUnlocked[i]) {

				levelNames[i].draw(g);
				levelButtons[i].draw(g);
				levelBackgrounds[i].draw(g);
				if (Game.levelScores[i] > 0) {
					ribbons[i].draw(g);
					// Score thresholds: 1200 gives one star, 2000 gives two, and 2500 or more
					// gives three.
					int stars = Game.levelScores[i] <= 0 ? 0
							: Game.levelScores[i] < 1500 ? 1 : Game.levelScores[i] < 2500 ? 2
									: 3;
					for (int j = 0; j < stars; j++) {
						starSlots[i][j].draw(g);
						// The score is drawn only while its y is at least bounds[1]. The clip is
						// then set again, so the following sprites stay cut to the list whatever
						// clip drawNumber leaves.
						if (textPositions[i][1] >= bounds[1]) {
							Geometry.drawNumber(g, levelTitleImage, (new StringBuilder()).append(Game.levelScores[i])
									.toString(), textPositions[i]);
							g.setClip(bounds[0], bounds[1], bounds[2], bounds[3]);
						}
					}

				} else
					lockLabels[i].draw(g);
			} else {
				levelLocks[i].draw(g);
				levelButtons[i].draw(g);
				levelDone[i].draw(g);
			}

		// The clip is widened before the pressed highlight, which is drawn over the list after all
		// slots.
		g.setClip(0, 0, 480, 800);
		if (pressedIndex >= 0)
			rewards[pressedIndex].draw(g);
	}

	@Override
	public void onTouchDown(int x, int y) {
		// All positions start at the touch point, so a release without dragging gives scrollDelta
		// 0 and no fling.
		downX = x;
		downY = y;
		curX = x;
		curY = y;
		prevX = x;
		prevY = y;
		// Zeroing the speed halts any running fling. update also skips its fling branch while
		// touchHeld is true.
		scrollSpeed = 0;
		touchHeld = true;
		tapPending = true;
		// A press inside the list can select a slot. A press outside it only becomes a pending tap
		// for confirmButton.
		if (Geometry.inRect(bounds, x, y)) {
			tapPending = false;
		}
		if (tapPending) {
			return;
		} else {
			for (int i = 0; i < levelButtons.length; i++)
				if (levelButtons[i].rect.contains(x, y))
					pressedIndex = i;

			return;
		}
	}

	@Override
	public void onTouchUp(int x, int y) {
		touchHeld = false;
		// Velocity comes from the final drag step only. For example, samples at 300 then 280 give
		// scrollDelta 20 and speed 20, which update spends moving the list toward smaller y.
		scrollDelta = prevY - curY;
		scrollSpeed = Math.abs(scrollDelta);
		if (scrollSpeed >= 60)
			scrollSpeed = 60;
		// Set even when the delta is zero. update clears it on the next frame.
		scrolling = true;
		prevY = 0;
		curY = 0;
		for (int i = 0; i < levelButtons.length; i++) {
			// A slot opens only when the release lands on the same button that was pressed. A
			// locked slot shows a message instead.
			if (!levelButtons[i].rect.contains(x, y) || i != pressedIndex)
				continue;
			if (Game.levelUnlocked[i])
				if (i == 1) {
					Game.currentLevel = i;
					Game.changeScreen(22);
				} else {
					Game.currentLevel = i;
					Game.changeScreen(22);
				}
			else
				Game.showMessage ( "关卡尚未开启" );
		}

		pressedIndex = -1;
		// tapPending is consumed here, so there is only one confirm check per press.
		if (tapPending) {
			tapPending = false;
			if (confirmButton.rect.contains(x, y))
				Game.changeScreen(3);
		}
	}

	@Override
	public void onTouchDrag(int x, int y) {
		// Shifts the newest sample into prev before storing the new one, so exactly the last two
		// samples are kept for the fling.
		prevX = curX;
		prevY = curY;
		curX = x;
		curY = y;
	}

	@Override
	public void load() {
		// Loaded once and kept across reloads until unload releases it.
		if (levelTitleImage == null)
			levelTitleImage = Geometry.loadImage("nengliang", true);

		header = new Sprite(5, 5);
		backButton = new Sprite(5, 1);
		helpButton = new Sprite(5, 4);
		settingsButton = new Sprite(5, 7);
		confirmButton = new Sprite(5, 6);
		energyIcon = new Sprite(5, 10);
		energyIcon.setFrame(2);
		starIcon = new Sprite(5, 9);
		starIcon.setFrame(0);
		coinIcon = new Sprite(5, 8);
		coinIcon.setFrame(1);
		energyBar = new Sprite(5, 29);

		levelButtons = new Sprite[7];
		levelButtons[0] = new Sprite(5, 11);
		levelButtons[0].setFrame(Game.levelUnlocked[0] ? 0 : 1);
		templateButton = new Sprite(5, 12);
		// The spacing is the y gap between slot 0 and a template built from the same layout entry
		// as slots 1 to 6. For example, a button 0 at y 200 and a template at y 300 give a spacing
		// of 100.
		slotSpacing = templateButton.rect.getY() - levelButtons[0].rect.getY();
		levelNames = new Sprite[7];
		levelLocks = new Sprite[7];
		levelNames[0] = new Sprite(5, 14);
		levelNames[1] = new Sprite(5, 15);
		levelNames[2] = new Sprite(5, 20);
		levelNames[3] = new Sprite(5, 19);
		levelNames[4] = new Sprite(5, 18);
		levelNames[5] = new Sprite(5, 17);
		levelNames[6] = new Sprite(5, 16);

		levelLocks[0] = new Sprite(5, 13);
		levelLocks[0].setFrame(0);
		levelStars = new Sprite[7];
		levelIcons = new Sprite[7];
		levelStars[0] = new Sprite(5, 21);
		levelStars[0].setFrame(0);
		levelIcons[0] = new Sprite(5, 22);
		levelIcons[0].setFrame(0);
		levelBackgrounds = new Sprite[7];
		levelDone = new Sprite[7];
		levelBackgrounds[0] = new Sprite(5, 23);
		levelBackgrounds[0].setFrame(0);
		levelDone[0] = new Sprite(5, 24);
		levelDone[0].setFrame(0);
		ribbons = new Sprite[7];
		ribbons[0] = new Sprite(5, 30);
		textPositions = new short[7][];
		textPositions[0] = Layout.read(5, 25);
		starSlots = new Sprite[7][3];
		starSlots[0][0] = new Sprite(5, 26);
		starSlots[0][1] = new Sprite(5, 28);
		starSlots[0][2] = new Sprite(5, 27);
		rewards = new Sprite[7];
		rewards[0] = new Sprite(5, 2);
		lockLabels = new Sprite[7];
		lockLabels[0] = new Sprite(5, 31);
		levelButtonBaseY = levelButtons[0].rect.getY();
		levelLockBaseY = levelLocks[0].rect.getY();
		levelNameBaseY = levelNames[0].rect.getY();
		levelStarBaseY = levelStars[0].rect.getY();
		levelIconBaseY = levelIcons[0].rect.getY();
		levelBackgroundBaseY = levelBackgrounds[0].rect.getY();
		levelDoneBaseY = levelDone[0].rect.getY();
		rewardBaseY = rewards[0].rect.getY();
		ribbonBaseY = ribbons[0].rect.getY();
		starSlotBaseY = starSlots[0][0].rect.getY();
		lockLabelBaseY = lockLabels[0].rect.getY();
		textBaseY = textPositions[0][1];
		// Each later slot copies its family's slot-0 layout and is moved down by slotSpacing × i.
		// The name sprites keep their own layout entries but also take slot 0's x.
		for (int i = 1; i < levelButtons.length; i++) {
			levelButtons[i] = new Sprite(5, 12);
			levelButtons[i].setFrame(Game.levelUnlocked[i] ? 0 : 1);
			levelButtons[i].rect.setY(levelButtons[0].rect.getY() + slotSpacing * i);
			levelNames[i].rect.setX(levelNames[0].rect.getX());
			levelNames[i].rect.setY(levelNames[0].rect.getY() + slotSpacing * i);
			levelLocks[i] = new Sprite(5, 13);
			levelLocks[i].rect.setY(levelLocks[0].rect.getY() + slotSpacing * i);
			levelLocks[i].setFrame(i);
			levelStars[i] = new Sprite(5, 21);
			levelStars[i].rect.setY(levelStars[0].rect.getY() + slotSpacing * i);
			levelStars[i].setFrame(i);
			levelIcons[i] = new Sprite(5, 22);
			levelIcons[i].rect.setY(levelIcons[0].rect.getY() + slotSpacing * i);
			levelIcons[i].setFrame(i);
			levelBackgrounds[i] = new Sprite(5, 23);
			levelBackgrounds[i].rect.setY(levelBackgrounds[0].rect.getY() + slotSpacing * i);
			levelBackgrounds[i].setFrame(i);
			levelDone[i] = new Sprite(5, 24);
			levelDone[i].rect.setY(levelDone[0].rect.getY() + slotSpacing * i);
			levelDone[i].setFrame(i);

			ribbons[i] = new Sprite(5, 30);
			ribbons[i].rect.setY(ribbons[0].rect.getY() + slotSpacing * i);
			starSlots[i][0] = new Sprite(5, 26);
			starSlots[i][0].rect.setY(starSlots[0][0].rect.getY() + slotSpacing * i);
			starSlots[i][1] = new Sprite(5, 28);
			starSlots[i][1].rect.setY(starSlots[0][1].rect.getY() + slotSpacing * i);
			starSlots[i][2] = new Sprite(5, 27);
			starSlots[i][2].rect.setY(starSlots[0][2].rect.getY() + slotSpacing * i);
			rewards[i] = new Sprite(5, 2);
			rewards[i].rect.setY(rewards[0].rect.getY() + slotSpacing * i);
			lockLabels[i] = new Sprite(5, 31);
			lockLabels[i].rect.setY(lockLabels[0].rect.getY() + slotSpacing * i);
			textPositions[i] = Layout.read(5, 25);
			textPositions[i][1] = (short) (textPositions[0][1] + slotSpacing * i);
		}

		bounds = Layout.read(5, 3);

		if (Game.background == null)
			Game.background = Geometry.loadImage("bg", true);

		scrollOffset = 0;
		pressedIndex = -1;
		SoundPlayer.getInstance().play(1);

		// startLevel becomes the first unlocked level without a score. If that level is 0, or
		// nothing matches and the old static value is 0, Game.currentLevel is used instead.
		for (int index = 0; index < levelButtons.length; index++) {
			if (Game.levelUnlocked[index] && Game.levelScores[index] <= 0) {
				startLevel = index;
				break;
			}
		}
		if (startLevel == 0 )
			startLevel = Game.currentLevel;
		// 从第5关起把列表滚动到起始关卡附近
		if (startLevel >= 4) {
			// Puts startLevel in the fourth slot position. With levelButtonBaseY 200 and
			// slotSpacing 100, startLevel 6 gives −300, which is clamped to 200 − 400 = −200.
			scrollOffset = (3 - startLevel) * slotSpacing;
			if (scrollOffset >= 0)
				scrollOffset = 0;
			if (scrollOffset <= levelButtonBaseY - slotSpacing * 4)
				scrollOffset = levelButtonBaseY - slotSpacing * 4;
			// Same repositioning as update, done here so the first frame already shows the
			// pre-scrolled list.
			for (int i = 0; i < levelButtons.length; i++) {
				levelButtons[i].rect.setY(levelButtonBaseY + slotSpacing * i + scrollOffset);
				levelNames[i].rect.setY(levelNameBaseY + slotSpacing * i + scrollOffset);
				levelLocks[i].rect.setY(levelLockBaseY + slotSpacing * i + scrollOffset);
				levelStars[i].rect.setY(levelStarBaseY + slotSpacing * i + scrollOffset);
				levelIcons[i].rect.setY(levelIconBaseY + slotSpacing * i + scrollOffset);
				levelBackgrounds[i].rect.setY(levelBackgroundBaseY + slotSpacing * i
						+ scrollOffset);
				levelDone[i].rect.setY(levelDoneBaseY + slotSpacing * i + scrollOffset);
				ribbons[i].rect.setY(ribbonBaseY + slotSpacing * i + scrollOffset);
				rewards[i].rect.setY(rewardBaseY + slotSpacing * i + scrollOffset);
				starSlots[i][0].rect.setY(starSlotBaseY + slotSpacing * i + scrollOffset);
				starSlots[i][1].rect.setY(starSlotBaseY + slotSpacing * i + scrollOffset);
				starSlots[i][2].rect.setY(starSlotBaseY + slotSpacing * i + scrollOffset);
				lockLabels[i].rect.setY(lockLabelBaseY + slotSpacing * i + scrollOffset);
				textPositions[i][1] = (short) (textBaseY + slotSpacing * i + scrollOffset);
			}
		}
	}

	@Override
	public void unload() {
		// Only the image used for score numbers is released. The sprites and the shared
		// Game.background stay loaded.
		if (levelTitleImage != null) {
			levelTitleImage.release();
			levelTitleImage = null;
		}
	}

	@Override
	public void update() {
		Ticker.tick();
		if (touchHeld) {
			// Drag moves in steps larger than 20 pixels. For example, a press at 400 then curY 425
			// adds 25 and re-anchors downY to 425, after which curY 435 adds nothing. Any such
			// step also cancels the pressed slot.
			if (Math.abs(curY - downY) > 20) {
				scrollOffset += curY - downY;
				downY = curY;
				pressedIndex = -1;
			}
		} else if (scrolling)
			if (scrollDelta > 0) {
				// The fling slows by scrollDecel per frame. A capped speed of 60 moves 58, 56, and
				// so on down to 2, then 0 pixels, which is 870 in all, and it stops on the 31st
				// frame.
				scrollSpeed -= scrollDecel;
				if (scrollSpeed < 0) {
					scrollSpeed = 0;
					scrolling = false;
				}
				scrollOffset -= scrollSpeed;
			} else if (scrollDelta == 0)
				scrolling = false;
			else {
				scrollSpeed -= scrollDecel;
				if (scrollSpeed < 0) {
					scrollSpeed = 0;
					scrolling = false;
				}
				scrollOffset += scrollSpeed;
			}
		// Clamped every frame to the range from levelButtonBaseY − 4 × slotSpacing up to 0. The
		// lower bound is tested last, so it wins when it is above 0.
		if (scrollOffset >= 0)
			scrollOffset = 0;
		if (scrollOffset <= levelButtonBaseY - slotSpacing * 4)
			scrollOffset = levelButtonBaseY - slotSpacing * 4;
		// Every sprite is rebuilt from its base y on every frame, even while the list is idle.
		for (int i = 0; i < levelButtons.length; i++) {
			levelButtons[i].rect.setY(levelButtonBaseY + slotSpacing * i + scrollOffset);
			levelNames[i].rect.setY(levelNameBaseY + slotSpacing * i + scrollOffset);
			levelLocks[i].rect.setY(levelLockBaseY + slotSpacing * i + scrollOffset);
			levelStars[i].rect.setY(levelStarBaseY + slotSpacing * i + scrollOffset);
			levelIcons[i].rect.setY(levelIconBaseY + slotSpacing * i + scrollOffset);
			levelBackgrounds[i].rect.setY(levelBackgroundBaseY + slotSpacing * i + scrollOffset);
			levelDone[i].rect.setY(levelDoneBaseY + slotSpacing * i + scrollOffset);
			ribbons[i].rect.setY(ribbonBaseY + slotSpacing * i + scrollOffset);
			rewards[i].rect.setY(rewardBaseY + slotSpacing * i + scrollOffset);
			starSlots[i][0].rect.setY(starSlotBaseY + slotSpacing * i + scrollOffset);
			starSlots[i][1].rect.setY(starSlotBaseY + slotSpacing * i + scrollOffset);
			starSlots[i][2].rect.setY(starSlotBaseY + slotSpacing * i + scrollOffset);
			lockLabels[i].rect.setY(lockLabelBaseY + slotSpacing * i + scrollOffset);
			textPositions[i][1] = (short) (textBaseY + slotSpacing * i + scrollOffset);
		}

	}

}
