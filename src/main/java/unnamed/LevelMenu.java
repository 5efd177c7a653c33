package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class LevelMenu extends Core.Screen {
	private Image loadingImage, backButton, lockIcon, icon, backgroundFar;
	private int[] levelStates = new int[GameConstants.levelCount + 1];
	private boolean ready = false;
	private int selected, unlockedCount = 1, focusFrame, animTick;
	private Image[] focusFrames;

	/**
	 * Offsets of each level button from the bottom center of the screen, one row per level; x is
	 * subtracted, so positive values lie left of center.
	 */
	private int[][] buttonPositions = {
			{ 83, 85 }, { 41, 85 }, { -1, 85 }, { -43, 85 }, { -22, 116 }, { 20, 116 }, { 62, 116 }, { 41, 147 },
			{ -1, 147 }, { 20, 178 }, { -22, 178 }, { -43, 147 }, { -64, 116 }, { -85, 85 }, { -106, 54 },
			{ -64, 54 }, { -22, 54 }, { 20, 54 }, { 62, 54 }, { 104, 54 }, { 0, 26 } };

	@Override
	public final void loadAssets() {
		selected = 1;
		focusFrame = 0;
		for (int i = 0; i < levelStates.length; i++) {
			levelStates[i] = 0;
		}
		unlockedCount = HighScores.unlockedLevels;
		try {
			lockIcon = Image.createImage("/lock.png");
			focusFrames = new Image[2];
			for (int i = 0; i < 2; i++) {
				focusFrames[i] = Image.createImage("/focus_menu" + i + ".png");
			}
			backButton = Image.createImage("/back.png");
			loadingImage = Image.createImage("/background.png");
			backgroundFar = Image.createImage("/background1.png");
			icon = Image.createImage("/icon1.png");
		} catch (IOException e) {
			e.printStackTrace();
		}
		onShow();
		ready = true;
	}

	@Override
	public final void onShow() {
	}

	@Override
	public final void unload() {
		loadingImage = null;
		backButton = null;
		lockIcon = null;
		focusFrames = null;
		levelStates = null;
	}

	@Override
	public final void layoutButtons() {
		// Id -11 is the back button; level buttons use ids 1 to 21, matching the level number.
		Core.buttons.addButton(-11, Core.canvas.screenWidth - 50, Core.canvas.screenHeight - 50, 50, 50);
		for (int i = 0; i < 21; i++) {
			Core.buttons.addButton(i + 1, Core.canvas.screenWidth / 2 - buttonPositions[i][0] - 12,
					Core.canvas.screenHeight - buttonPositions[i][1] - 12, 25, 25);
		}
	}

	@Override
	public final void paint(Graphics g) {
		g.setClip(0, 0, Core.canvas.screenWidth, Core.canvas.screenHeight);
		g.setColor(0x000000);
		g.fillRect(0, 0, Core.canvas.screenWidth, Core.canvas.screenHeight);
		for (int i = 0; i < Core.canvas.screenWidth; i += loadingImage.getWidth()) {
			g.drawImage(loadingImage, 0 + i, Core.canvas.screenHeight, Graphics.BOTTOM | Graphics.LEFT);
		}
		g.drawImage(backgroundFar, Core.canvas.screenWidth / 2, Core.canvas.screenHeight, Graphics.BOTTOM | Graphics.HCENTER);
		
		// Unlocked levels show their number and the rest a lock, which assumes levelCount is at
		// most 21 rows in buttonPositions.
		for (int i = 0; i < HighScores.unlockedLevels; i++) {
			DigitRenderer.drawSmallNumber(g, i + 1, Core.canvas.screenWidth / 2 - buttonPositions[i][0], Core.canvas.screenHeight - buttonPositions[i][1], Graphics.VCENTER | Graphics.HCENTER);
		}
		for (int i = HighScores.unlockedLevels; i < GameConstants.levelCount; i++) {
			g.drawImage(lockIcon, Core.canvas.screenWidth / 2 - buttonPositions[i][0],
					Core.canvas.screenHeight - buttonPositions[i][1], Graphics.HCENTER | Graphics.VCENTER);
		}
		
		// Selected
		g.drawImage(focusFrames[focusFrame], Core.canvas.screenWidth / 2 - buttonPositions[selected - 1][0],
				Core.canvas.screenHeight - buttonPositions[selected - 1][1], Graphics.HCENTER | Graphics.VCENTER);
		g.drawImage(icon, Core.canvas.screenWidth - 25, Core.canvas.screenHeight - 25, Graphics.TOP | Graphics.LEFT);
		g.drawImage(backButton, Core.canvas.screenWidth - 25, Core.canvas.screenHeight - 25,
                Graphics.TOP | Graphics.LEFT);
	}

	@Override
	public final void handleKey(int key) {
		if (!ready)
			return;

		switch (key) {
		case 12:
			return;
		case 13:
			return;
		case 14:
			selected--;
			if (selected <= 0) {
				selected = 1;
				return;
			}
			break;
		// Selection can move one past the last unlocked level, and never past levelCount.
		case 15:
			if (selected + 1 <= HighScores.unlockedLevels + 1)
				selected++;
			if (selected > GameConstants.levelCount) {
				selected = GameConstants.levelCount;
				return;
			}
			break;
		case 18:
			int wanted = selected;
			// Unlocked levels start directly; the one just after the last unlocked opens the level
			// screen instead.
			if (wanted <= unlockedCount) {
				scheduleState((short) 14);
				((SceneRouter) Core.canvas.game.currentState).scheduleStateWithParam((short) 27, wanted);
			} else if (wanted == unlockedCount + 1 && wanted <= GameConstants.levelCount) {
				switchState((short) 26);
				((LevelScreen) Core.canvas.game.currentState).selectedLevel = wanted;
			}
			break;
		case 20:
			scheduleState((short) 1);
			((MenuScreen2) Core.canvas.game.currentState).loadMenuItems();
			MenuScreen2.screenState = 2;
			break;
		}
	}

	@Override
	public final void onPointerPressed(int px, int py, int pid) {
		if (!ready)
			return;
	}

	@Override
	public final void onPointerReleased(int px, int py) {
		if (!ready)
			return;
	}

	@Override
	public final void onPointer(int px, int py, int pid) {
		// Pointer ids are button ids: the first tap on a level selects it, a second tap on the
		// same level starts it.
		if (px == -11) {
			handleKey(20);
		}
		if (px > 0 && px <= HighScores.unlockedLevels + 1) {
			if (px != selected) {
				selected = px;
			} else {
				handleKey(18);
			}
		}
	}

	@Override
	public final void onPointerDrag(int px, int py, int pid, int x2, int y2, int may2) {
		if (!ready)
			return;
	}

	/**
	 * Advances the focus frame every third call, cycling through both frames.
	 */
	public final void tickFocus() {
		animTick++;
		if (animTick > 2) {
			focusFrame++;
			if (focusFrame >= focusFrames.length)
				focusFrame = 0;
			animTick = 0;
		}
	}
}
