/*
 * Displays the high-score table over a tiled background and returns to the main menu on a back key
 * or the bottom-right touch button. onEnter loads the images and sorts the scores before they are
 * drawn, and onExit drops the images.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import Core.ButtonPanel;
import Core.GameMain;
import Core.Screen;

public final class MenuScreen extends Screen {
	private int slideOffset;

	private int visibleRows;

	private Image backImage;

	private Image titleImage;

	private Image buttonImage;

	private Image tileImage;

	public MenuScreen() {
		this.slideOffset = 0;
		this.backImage = null;
		this.visibleRows = 7;
	}

	public final void onEnter() {
		try {
			// If any image fails to load, the later loads, the sort and layout are all skipped.
			backImage = Image.createImage("/back.png");
			Image.createImage("/icon1.png");
			titleImage = Image.createImage("/score_bg.png");
			buttonImage = Image.createImage("/score_buton.png");
			tileImage = Image.createImage("/menu_0.png");
			HighScores.sortScores();
			layout();
		} catch (IOException ignored) {
		}
	}

	public final void onExit() {
		tileImage = null;
		titleImage = null;
		buttonImage = null;
		backImage = null;
	}

	public final void registerButtons() {
		// A 50 by 50 touch area in the bottom-right corner maps to the back action through id -11.
		ButtonPanel.addButton(-11,
				GameMain.screenWidth - 50,
				GameMain.screenHeight - 50, 50, 50);
	}

	public final void onButtonPressed(int id, int x, int y) {
		if (id == -11) {
			keyPressed(17);
		}
	}

	public final void keyPressed(int keyCode) {
		switch (keyCode) {
			case 17:
			case 20:
				// The cast relies on state 1 being built as a MenuScreen2 by GameMain.setState and
				// becoming current during changeState.
				changeState((short) 1);
				((MenuScreen2) GameMain.instance.currentState).loadMenuItems();
				MenuScreen2.screenState = 2;
				break;
			default:
				break;
		}
	}

	public final void layout() {
		// Example: a view height of 200 gives 5 rows, while 320 gives 9, which is capped at 7.
		visibleRows = (viewHeight - 50) / 30;
		if (visibleRows > 7) {
			visibleRows = 7;
		}
	}

	public final void tick() {
		if (slideOffset < 160) {
			// The shift binds after the sum, so from 0 the offset steps through 41, 71 and 94,
			// then slows until it lands on 160.
			slideOffset += 4 + (160 - slideOffset) >> 2;
		}
	}

	public final void paint(Graphics g) {
		g.setColor(8900346);
		g.fillRect(0, 0, GameMain.screenWidth, GameMain.screenHeight);
		for (int x = 0; x < GameMain.screenWidth; x += tileImage.getWidth()) {
			for (int y = 0; y < GameMain.screenHeight; y += tileImage.getHeight()) {
				g.drawImage(tileImage, x, y, Graphics.TOP | Graphics.LEFT);
			}
		}
		g.drawImage(titleImage, GameMain.screenWidth / 2, GameMain.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
		g.drawImage(backImage, GameMain.screenWidth, GameMain.screenHeight, Graphics.BOTTOM | Graphics.RIGHT);
		// Six rows are drawn 25 pixels apart, starting 40 above the center; only positive scores
		// are drawn.
		for (int row = 0; row < 6; row += 1) {
			g.drawImage(buttonImage,
					GameMain.screenWidth / 2,
					GameMain.screenHeight / 2 - 40 + row * 25, Graphics.HCENTER | Graphics.VCENTER);
			if (HighScores.scores[row] > 0) {
				DigitRenderer.drawNumber(g, HighScores.scores[row],
						GameMain.screenWidth / 2,
						GameMain.screenHeight / 2 - 40 + row * 25, 3, false);
			}
		}
	}
}
