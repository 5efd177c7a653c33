/*
 * Shows a centered loading message on black. Once a target is scheduled, it waits five ticks
 * before asking GameMain to build that state with a parameter.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import Core.GameMain;
import Core.Screen;

public final class LoadingScreen extends Screen {
	private String loadingText;

	private int textWidth;

	private int textX;

	private int textY;

	private boolean switching;

	private int countdown;

	private short nextState;

	private int nextParam;

	public LoadingScreen() {
		this.loadingText = "Đang tải game.....";
	}

	public final void onEnter() {
		switching = false;
		textWidth = GameMain.instance.mediumFont.getTextWidth(loadingText);
		layout();
	}

	public final void layout() {
		// Centers the text: a width of 240 and a text width of 100 give textX = 120 - 50 = 70.
		textX = (GameMain.screenWidth >> 1) - (textWidth >> 1);
		textY = (GameMain.screenHeight >> 1) - (GameMain.instance.mediumFont.getCharHeight() >> 1);
	}

	public final void paint(Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, GameMain.screenWidth, GameMain.screenHeight);
		drawText(g, loadingText, textX, textY, 0);
	}

	public final void tick() {
		if (switching) {
			countdown -= 1;
			if (countdown <= 0) {
				switching = false;
				GameMain.instance.setStateWithParam(nextState, false, nextParam);
			}
		}
	}

	/**
	 * The target must be one that setStateWithParam builds (4, 5, 6, 21 or 27); the parameter
	 * keeps whatever value was last stored.
	 */
	public final void scheduleState(short state) {
		nextState = state;
		switching = true;
		countdown = 5;
	}

	public final void scheduleStateWithParam(short state, int param) {
		nextState = 27;
		switching = true;
		countdown = 5;
		nextParam = param;
	}

	public final void onExit() {
		loadingText = null;
	}
}
