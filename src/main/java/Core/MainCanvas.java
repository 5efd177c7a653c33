/*
 * Forwards each paint, key, pointer and visibility event from the device to GameMain, holding the
 * game object's lock for every call and skipping events while the game has no current state.
 */
package Core;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/** The full screen canvas: hands the device's events to GameMain. */
public final class MainCanvas extends Canvas {
	private final GameMain game;

	public MainCanvas(GameMain game) {
		this.game = game;
		// Full screen mode may change the canvas size; the new size reaches the game through
		// sizeChanged.
		setFullScreenMode(true);
	}

	protected void paint(Graphics g) {
		synchronized (game) {
			if (game.currentState != null) {
				// The clip is reset to the whole screen before each paint, so the game starts from
				// a known clip.
				g.setClip(0, 0, GameMain.screenWidth, GameMain.screenHeight);
				game.paint(g);
			}
		}
	}

	protected void keyPressed(int keyCode) {
		synchronized (game) {
			if (game.currentState != null) {
				game.keyPressed(keyCode);
			}
		}
	}

	protected void keyReleased(int keyCode) {
		synchronized (game) {
			if (game.currentState != null) {
				game.keyReleased(keyCode);
			}
		}
	}

	protected void pointerPressed(int x, int y) {
		synchronized (game) {
			if (game.currentState != null) {
				game.pointerPressed(x, y);
			}
		}
	}

	protected void pointerDragged(int x, int y) {
		synchronized (game) {
			if (game.currentState != null) {
				game.pointerDragged(x, y);
			}
		}
	}

	protected void pointerReleased(int x, int y) {
		synchronized (game) {
			if (game.currentState != null) {
				game.pointerReleased(x, y);
			}
		}
	}

	protected void sizeChanged(int w, int h) {
		synchronized (game) {
			// Unlike the other events, size changes reach the game even before it has a state.
			game.onSizeChanged(w, h);
		}
	}

	protected void showNotify() {
		synchronized (game) {
			if (game.currentState != null) {
				game.onResume();
			}
		}
	}

	protected void hideNotify() {
		synchronized (game) {
			if (game.currentState != null) {
				game.onPause();
			}
		}
	}
}
