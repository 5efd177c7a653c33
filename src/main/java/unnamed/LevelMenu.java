/*
 * This is the level-select screen. It places up to 21 level buttons at fixed offsets from the
 * bottom centre of the screen. It draws numbers on unlocked levels, padlocks on locked ones and an
 * animated focus frame on the selected level. The touch buttons and the key handlers share the
 * 1-based selected field, and onButtonPressed routes into keyPressed. An unlocked level starts
 * through the loading screen, while the first locked level opens a confirm overlay that is told
 * which level it is for.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class LevelMenu extends Core.Screen {
	private Image backgroundImage, backButton, lockIcon, icon, backgroundFar;
	private int[] levelStates = new int[GameScreen.levelCount + 1];
	/**
	 * Key and touch handling does nothing until onEnter has finished loading the images.
	 */
	private boolean ready = false;
	private int selected, unlockedCount = 1, focusFrame, animTick;
	private Image[] focusFrames;

	/**
	 * Each pair is an offset subtracted from the bottom centre, so a level's centre is
	 * (screenWidth/2 - dx, screenHeight - dy), and the index is the level number minus one. On a
	 * 240x320 screen, level 1 {83, 85} is centred at (37, 235).
	 */
	private int[][] buttonPositions = {
			{ 83, 85 }, { 41, 85 }, { -1, 85 }, { -43, 85 }, { -22, 116 }, { 20, 116 }, { 62, 116 }, { 41, 147 },
			{ -1, 147 }, { 20, 178 }, { -22, 178 }, { -43, 147 }, { -64, 116 }, { -85, 85 }, { -106, 54 },
			{ -64, 54 }, { -22, 54 }, { 20, 54 }, { 62, 54 }, { 104, 54 }, { 0, 26 } };

	@Override
	public final void onEnter() {
		selected = 1;
		focusFrame = 0;
		for (int i = 0; i < levelStates.length; i++) {
			levelStates[i] = 0;
		}
		// keyPressed uses this snapshot to decide which levels may start, while paint and forward
		// movement read HighScores.unlockedLevels directly.
		unlockedCount = HighScores.unlockedLevels;
		try {
			lockIcon = Image.createImage("/lock.png");
			focusFrames = new Image[2];
			for (int i = 0; i < 2; i++) {
				focusFrames[i] = Image.createImage("/focus_menu" + i + ".png");
			}
			backButton = Image.createImage("/back.png");
			backgroundImage = Image.createImage("/background.png");
			backgroundFar = Image.createImage("/background1.png");
			icon = Image.createImage("/icon1.png");
		} catch (IOException e) {
			e.printStackTrace();
		}
		layout();
		ready = true;
	}

	@Override
	public final void layout() {
	}

	@Override
	public final void onExit() {
		backgroundImage = null;
		backButton = null;
		lockIcon = null;
		focusFrames = null;
		levelStates = null;
	}

	@Override
	public final void registerButtons() {
		// This is the 50x50 back button in the bottom-right corner; onButtonPressed maps its id
		// -11 to key 20.
		Core.ButtonPanel.addButton(-11, Core.GameMain.screenWidth - 50, Core.GameMain.screenHeight - 50, 50, 50);
		for (int i = 0; i < 21; i++) {
			// Ids 1 to 21 equal level numbers. Each 25x25 box is shifted 12 px up and left so it
			// centres on the drawn level; for level 1 on a 240x320 screen the box starts at (25,
			// 223).
			Core.ButtonPanel.addButton(i + 1, Core.GameMain.screenWidth / 2 - buttonPositions[i][0] - 12,
					Core.GameMain.screenHeight - buttonPositions[i][1] - 12, 25, 25);
		}
	}

	@Override
	public final void paint(Graphics g) {
		g.setClip(0, 0, Core.GameMain.screenWidth, Core.GameMain.screenHeight);
		g.setColor(0x000000);
		g.fillRect(0, 0, Core.GameMain.screenWidth, Core.GameMain.screenHeight);
		for (int i = 0; i < Core.GameMain.screenWidth; i += backgroundImage.getWidth()) {
			g.drawImage(backgroundImage, 0 + i, Core.GameMain.screenHeight, Graphics.BOTTOM | Graphics.LEFT);
		}
		g.drawImage(backgroundFar, Core.GameMain.screenWidth / 2, Core.GameMain.screenHeight, Graphics.BOTTOM | Graphics.HCENTER);
		
		// Levels 1 to unlockedLevels show their number, and the rest up to levelCount show a
		// padlock at the same spot.
		for (int i = 0; i < HighScores.unlockedLevels; i++) {
			DigitRenderer.drawSmallNumber(g, i + 1, Core.GameMain.screenWidth / 2 - buttonPositions[i][0], Core.GameMain.screenHeight - buttonPositions[i][1], Graphics.VCENTER | Graphics.HCENTER);
		}
		for (int i = HighScores.unlockedLevels; i < GameScreen.levelCount; i++) {
			g.drawImage(lockIcon, Core.GameMain.screenWidth / 2 - buttonPositions[i][0],
					Core.GameMain.screenHeight - buttonPositions[i][1], Graphics.HCENTER | Graphics.VCENTER);
		}
		
		// Selected
		g.drawImage(focusFrames[focusFrame], Core.GameMain.screenWidth / 2 - buttonPositions[selected - 1][0],
				Core.GameMain.screenHeight - buttonPositions[selected - 1][1], Graphics.HCENTER | Graphics.VCENTER);
		// The icon and the back button use the same anchor, so the back button is painted over the
		// icon.
		g.drawImage(icon, Core.GameMain.screenWidth - 25, Core.GameMain.screenHeight - 25, Graphics.TOP | Graphics.LEFT);
		g.drawImage(backButton, Core.GameMain.screenWidth - 25, Core.GameMain.screenHeight - 25,
                Graphics.TOP | Graphics.LEFT);
	}

	@Override
	public final void keyPressed(int key) {
		if (!ready)
			return;

		switch (key) {
		case 12:
			return;
		case 13:
			return;
		case 14:
			// This moves the selection one level back and stops at level 1.
			selected--;
			if (selected <= 0) {
				selected = 1;
				return;
			}
			break;
		case 15:
			// The selection may move one past the unlocked count, onto the first locked level, but
			// never past levelCount. With 3 unlocked and level 4 selected, 5 is not at most 4, so
			// the selection stays on 4.
			if (selected + 1 <= HighScores.unlockedLevels + 1)
				selected++;
			if (selected > GameScreen.levelCount) {
				selected = GameScreen.levelCount;
				return;
			}
			break;
		case 18:
			int wanted = selected;
			// changeState must run before the cast, because the cast reads the new current state,
			// which is the loading screen; that screen is then given state 27 and the level
			// number.
			if (wanted <= unlockedCount) {
				changeState((short) 14);
				((LoadingScreen) Core.GameMain.instance.currentState).scheduleStateWithParam((short) 27, wanted);
			} else if (wanted == unlockedCount + 1 && wanted <= GameScreen.levelCount) {
				// Only the level right after the last unlocked one opens overlay 26, which is
				// handed the target level; higher locked levels are ignored.
				showOverlay((short) 26);
				((ConfirmDialog) Core.GameMain.instance.currentState).targetLevel = wanted;
			}
			break;
		case 20:
			// The menu screen is cast, loaded and set to screen state 2 only after changeState has
			// made it current.
			changeState((short) 1);
			((MenuScreen2) Core.GameMain.instance.currentState).loadMenuItems();
			MenuScreen2.screenState = 2;
			break;
		}
	}

	@Override
	public final void pointerPressed(int button, int x, int y) {
		if (!ready)
			return;
	}

	@Override
	public final void pointerDragged(int x, int y) {
		if (!ready)
			return;
	}

	@Override
	public final void onButtonPressed(int id, int x, int y) {
		// Ids above 0 are levels: the first tap on a level selects it, a second tap on the same
		// level starts it.
		if (id == -11) {
			keyPressed(20);
		}
		// Taps are accepted up to one past unlockedLevels, the same limit keyPressed applies to
		// forward movement; id -11 fails this test, so it only goes back.
		if (id > 0 && id <= HighScores.unlockedLevels + 1) {
			if (id != selected) {
				selected = id;
			} else {
				keyPressed(18);
			}
		}
	}

	@Override
	public final void pointerSwiped(int button, int x, int y, int duration, int pressX, int pressY) {
		if (!ready)
			return;
	}

	public final void tick() {
		animTick++;
		// The focus frame advances on every third call: animTick counts 1, 2, 3 and then resets,
		// and the frame cycles 0, 1, 0.
		if (animTick > 2) {
			focusFrame++;
			if (focusFrame >= focusFrames.length)
				focusFrame = 0;
			animTick = 0;
		}
	}
}
