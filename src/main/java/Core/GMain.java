/*
 * Sets the game up on the first startApp: it records the MIDlet, takes the optional highscore
 * host, builds GameMain and its full screen canvas, and passes the game the pointer support,
 * platform, fire key code, version and screen size. Later calls only show the canvas again.
 */
package Core;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.SplashScreen;

/**
 * The MIDlet. The optional app property Highscore-Host names the highscore server
 * (host[:port]) that the game talks to.
 */
public final class GMain extends MIDlet {
	public static GMain gMidlet;

	private GameMain game;

	private MainCanvas canvas;

	protected void startApp() {
		// startApp is called again after each pause, so the setup runs only once.
		if (game == null) {
			gMidlet = this;
			String host = getAppProperty("Highscore-Host");
			if (host != null && host.length() > 0) {
				SplashScreen.highscoreHost = host;
			}
			game = new GameMain();
			canvas = new MainCanvas(game);
			GameLoop.canvas = canvas;
			String platform = System.getProperty("microedition.platform");
			String version = getAppProperty("MIDlet-Version");
			synchronized (game) {
				game.applyDevice(canvas.hasPointerEvents(), platform == null ? "" : platform,
						canvas.getKeyCode(Canvas.FIRE), version == null ? "1.0" : version, false);
				game.setScreenSize(canvas.getWidth(), canvas.getHeight());
			}
		}
		Display.getDisplay(this).setCurrent(canvas);
	}

	protected void pauseApp() {
		game.onPause();
	}

	protected void destroyApp(boolean unconditional) {
		if (GameLoop.instance != null) {
			game.shutdown();
		}
	}
}
