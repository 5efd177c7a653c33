/*
 * Presents the in-game pause menu with three items (resume, sound toggle and quit), each drawn as
 * an image named by menuItems, plus a sound indicator. The selection moves with keys or touch, and
 * activateItem performs the chosen action. Entering the screen pauses the sound, and resuming
 * restores it.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import Core.ButtonPanel;
import Core.GameMain;
import Core.Screen;

public final class PauseScreen extends Screen {
	static {
		int[] offsets = { 10, 50, 95 };
	}

	/**
	 * Each key is also the base name of the PNG loaded for that row.
	 */
	private String[] menuItems = { "m_choitiep", "m_amthanh", "m_thoat" };

	private int panelX;

	private int panelY;

	private Image pauseImage;

	private Image[] arrowImages;

	private Image soundOnImage;

	private Image soundOffImage;

	private Image[] itemImages = new Image[menuItems.length];

	private int frame;

	private int selected = 0;

	private int selectedDelay = 40;

	public final void onEnter() {
		panelY = 160;
		panelX = 160;
		try {
			soundOnImage = Image.createImage("/on.png");
			soundOffImage = Image.createImage("/off.png");
			pauseImage = Image.createImage("/pause_2.png");
			arrowImages = new Image[2];
			arrowImages[0] = Image.createImage("/pause_0.png");
			arrowImages[1] = Image.createImage("/pause_1.png");
			for (int i = 0; i < menuItems.length; i++) {
				itemImages[i] = Image.createImage("/" + menuItems[i] + ".png");
			}
			selected = 0;
			// Sound is paused on entry and resumed only through the first item.
			sound.pause();
			layout();
			registerButtons();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public final void registerButtons() {
		// Touch areas exist only on touch devices; each is 50 by 30 and aligned with a drawn row,
		// e.g. row 1 spans from 15 above to 15 below the center, matching its image centered at
		// screenHeight / 2.
		if (!GameMain.touchEnabled) {
			return;
		}
		ButtonPanel.clear();
		for (int i = 0; i < menuItems.length; i++) {
			ButtonPanel.addButton(i, GameMain.screenWidth / 2 - 25, GameMain.screenHeight / 2 - 45 + i * 30, 50, 30);
		}
	}

	public final void onExit() {
		soundOnImage = null;
		itemImages = null;
		soundOffImage = null;
		arrowImages = null;
	}

	// The first touch selects an item, a second touch on it activates it.
	public final void pointerPressed(int buttonIndex, int x, int y) {
		if (buttonIndex < 0 || buttonIndex >= menuItems.length) {
			return;
		}
		if (buttonIndex == selected) {
			keyPressed(18);
		} else {
			selected = buttonIndex;
		}
	}

	public final void layout() {
		registerButtons();
	}

	public final void paint(Graphics g) {
		g.drawImage(arrowImages[0], GameMain.screenWidth / 2, GameMain.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
		// Each row shows the highlight image when selected and the plain row image otherwise, with
		// the label drawn on top.
		for (int i = 0; i < 3; i++) {
			if (selected != i) {
				g.drawImage(arrowImages[1], GameMain.screenWidth / 2, GameMain.screenHeight / 2 - 30 + i * 30, Graphics.HCENTER | Graphics.VCENTER);
			} else {
				g.drawImage(pauseImage, GameMain.screenWidth / 2, GameMain.screenHeight / 2 - 30 + i * 30, Graphics.HCENTER | Graphics.VCENTER);
			}
			g.drawImage(itemImages[i], GameMain.screenWidth / 2, GameMain.screenHeight / 2 - 30 + i * 30, Graphics.HCENTER | Graphics.VCENTER);
		}
		if (sound.isEnabled()) {
			g.drawImage(soundOnImage, GameMain.screenWidth / 2 + 60, GameMain.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
		} else {
			g.drawImage(soundOffImage, GameMain.screenWidth / 2 + 60, GameMain.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
		}
	}

	public final void tick() {
		frame += 1;
		if (frame > 2) {
			frame = 0;
		}
	}

	public final void keyPressed(int keyCode) {
		// Codes 12 and 13 move the selection back and forward with wraparound, 18 activates it,
		// and 17 jumps to the first item and activates it.
		switch (keyCode) {
			case 12:
				selected -= 1;
				if (selected < 0) {
					selected = menuItems.length - 1;
				}
				break;

			case 18:
				if (selected >= 0) {
					activateItem();
				}
				break;

			case 17:
				selected = 0;
				activateItem();
				break;

			case 13:
				selected += 1;
				if (selected > menuItems.length - 1) {
					selected = 0;
				}
		}
	}

	private void activateItem() {
		switch (selected) {
			case 0:
				closeOverlay();
				sound.resume();
				break;

			case 1:
				sound.setEnabled(!sound.isEnabled());
				if (sound.isEnabled()) {
					sound.play(1);
				}
				break;

			case 2:
				// Quitting releases game images, raises unlockedLevels to the current stage if
				// that is higher, saves, then opens menu state 1 in its screenState 2, the same
				// way MenuScreen leaves.
				ImageBank.unloadImages();
				WorldScene.releaseAll();
				System.gc();
				if (GameScreen.stage > HighScores.unlockedLevels) {
					HighScores.unlockedLevels = GameScreen.stage;
				}
				HighScores.save();
				changeState((short) 1);
				((MenuScreen2) GameMain.instance.currentState).loadMenuItems();
				MenuScreen2.screenState = 2;
		}
	}
}
