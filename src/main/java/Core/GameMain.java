/*
 * Runs the game's top level as a single instance that owns the current screen, builds screens from
 * numeric state ids, and routes the key, pointer, pause, resize, paint and tick events it receives
 * to that screen. A screen can be stacked as a child over its parent, in which case both are
 * painted and the child is exited first. The transitioning flag is raised while screens are
 * swapped or torn down, so paint and tick skip the half-built state. Press handlers record the
 * current screen's id so that release and drag events are dropped if the screen changed in
 * between.
 */
package Core;

import javax.microedition.lcdui.Graphics;

import unnamed.DigitRenderer;
import unnamed.LevelMenu;
import unnamed.GameScreen;
import unnamed.CreditsScreen;
import unnamed.LoadingScreen;
import unnamed.MenuScreen2;
import unnamed.MenuScreen;
import unnamed.HighScoreScreen;
import unnamed.BitmapFont;
import unnamed.PauseScreen;
import unnamed.ShopScreen;
import unnamed.SplashScreen;

public final class GameMain {
	/**
	 * Device family code chosen in applyDevice from the device name or a key code; it is 0 when
	 * the name is empty.
	 */
	public static int platform = 0;

	public static int screenWidth;

	public static int screenHeight;

	public static boolean touchEnabled = false;

	public static boolean compatMode = false;

	public static GameMain instance = null;

	/**
	 * Set true each time initState prepares a screen, and set false by startTyping.
	 */
	public boolean ready = true;

	public String version = "1.0";

	public Screen currentState = null;

	public Screen previousState = null;

	public DataStore dataStore = new DataStore("GTHB");

	public BitmapFont mediumFont = new BitmapFont(new FontData("/font/medium.pak"));

	public BitmapFont bigFont = new BitmapFont(new FontData("/font/big.pak"));

	/**
	 * Id of the screen that received the last key or pointer press; release and drag events are
	 * ignored when the current screen's id no longer matches.
	 */
	private short stateId = -3;

	private boolean transitioning = false;

	/**
	 * Time of the last pointer press in milliseconds, used to compute pressDuration on release.
	 */
	private long pressTime = 0L;

	public GameMain() {
		// The static instance is published before the game loop is created and started.
		instance = this;
		GameLoop.instance = new GameLoop();
		GameLoop.instance.start(false);
		bigFont.bold = true;
	}

	protected final void shutdown() {
		// Raised first so paint and tick return early during teardown; the data store is closed
		// last and dropped.
		transitioning = true;
		DigitRenderer.releaseImages();
		ButtonPanel.clear();
		unloadState();
		GameLoop.instance.stop();
		GameLoop.instance = null;
		dataStore.close();
		dataStore = null;
	}

	private static void unloadState() {
		// Does nothing without an instance or a screen; a child screen is exited before its
		// parent.
		if (instance == null || instance.currentState == null) {
			return;
		}
		if (instance.currentState.childScreen != null) {
			instance.currentState.childScreen.onExit();
		}
		instance.currentState.onExit();
		System.gc();
	}

	public final void setState(short stateId, boolean keepCurrent) {
		// With keepCurrent the old screen is not exited but becomes the parent of the new one and
		// keeps being painted beneath it.
		transitioning = true;
		previousState = currentState;
		if (!keepCurrent) {
			unloadState();
		}
		switch (stateId) {
			case 0:
				currentState = new SplashScreen();
				break;

			case 1:
				currentState = new MenuScreen2();
				break;

			case 3:
				currentState = new PauseScreen();
				break;

			case 4:
			case 5:
			case 6:
				currentState = new GameScreen(stateId);
				break;

			case 7:
			case 11:
			case 14:
				currentState = new LoadingScreen();
				break;

			case 8:
				currentState = new MenuScreen();
				break;

			case 9:
				currentState = new unnamed.SmsScreen();
				break;

			case 10:
				currentState = new CreditsScreen();
				break;

			case 12:
				currentState = new HighScoreScreen();
				break;

			case 21:
				currentState = new GameScreen(21, 1);
				break;

			case 22:
				currentState = new LevelMenu();
				break;

			case 25:
				currentState = new ShopScreen();
				break;

			case 26:
				currentState = new unnamed.ConfirmDialog();
				break;

			default:
				currentState = null;
		}
		if (currentState == null) {
			System.out.println("INVALID STATE!");
			return;
		}
		// The screen is built with id 5 or 6 but stored as 4, so checks such as onResume's treat
		// all three as the same game state.
		if (stateId == 6 || stateId == 5) {
			stateId = 4;
		}
		currentState.stateId = stateId;
		if (keepCurrent) {
			previousState.childScreen = currentState;
			currentState.parentScreen = previousState;
		}
		// initState clears input and button state before onEnter, and registerButtons runs last so
		// its buttons survive that clear.
		initState();
		currentState.onEnter();
		currentState.registerButtons();
		transitioning = false;
	}

	public final void setStateWithParam(short stateId, boolean keepCurrent, int param) {
		transitioning = true;
		previousState = currentState;
		// The current screen is unloaded here whatever keepCurrent is, and only ids 4, 5, 6, 21
		// and 27 build a screen.
		unloadState();
		switch (stateId) {
			case 4:
			case 5:
			case 6:
				currentState = new GameScreen(stateId, param);
				break;

			case 21:
				currentState = new GameScreen(stateId, param);
				break;

			case 27:
				currentState = new GameScreen(stateId, param);
				break;

			default:
				currentState = null;
		}
		if (currentState == null) {
			System.out.println("INVALID STATE!");
			return;
		}
		if (stateId == 6 || stateId == 5) {
			stateId = 4;
		}
		currentState.stateId = stateId;
		initState();
		currentState.onEnter();
		currentState.registerButtons();
		transitioning = false;
	}

	public final void swapState(Screen screen, boolean param) {
		// Installs a screen built by the caller: the old one is exited, but the new one gets no
		// onEnter call and no stateId, and param is not read.
		currentState.onExit();
		System.gc();
		transitioning = true;
		previousState = currentState;
		currentState = screen;
		initState();
		currentState.registerButtons();
		transitioning = false;
	}

	private void initState() {
		// KeyInput and ButtonPanel are reset before the new screen prepares itself, so nothing
		// registered for the previous screen remains.
		KeyInput.clear();
		ButtonPanel.clear();
		currentState.prepare();
		ready = true;
	}

	protected final void applyDevice(boolean touch, String deviceName, int keyCode, String version, boolean compatMode) {
		touchEnabled = touch;
		this.version = version;
		this.compatMode = compatMode;
		deviceName = deviceName.toUpperCase();
		if (deviceName.indexOf("NOKIA200") != -1 || deviceName.indexOf("NOKIA202") != -1 || deviceName.indexOf("NOKIA205") != -1 || deviceName.indexOf("NOKIA300") != -1 || deviceName.indexOf("NOKIA302") != -1 || deviceName.indexOf("NOKIA303") != -1 || deviceName.indexOf("NOKIA305") != -1 || deviceName.indexOf("NOKIA306") != -1 || deviceName.indexOf("NOKIA308") != -1 || deviceName.indexOf("NOKIA309") != -1 || deviceName.indexOf("NOKIA311") != -1);
		// Key code -20 picks platform 5, but the name checks below overwrite it unless the name is
		// non-empty and matches none of them.
		if (keyCode == -20) {
			platform = 5;
		}
		// The first matching substring of the upper-cased name wins, so a name containing SONY
		// yields 2 even if a later substring also appears; a name containing MAUI also turns on
		// compatMode.
		if (deviceName == null || deviceName.length() == 0) {
			platform = 0;
		} else if (deviceName.indexOf("NOKIA") != -1) {
			platform = 1;
		} else if (deviceName.indexOf("SAMSUNG") != -1 || deviceName.indexOf("S8300") != -1) {
			platform = 7;
		} else if (deviceName.indexOf("SONY") != -1) {
			platform = 2;
		} else if (deviceName.indexOf("RIM") != -1) {
			platform = 3;
		} else if (deviceName.indexOf("LG") != -1) {
			platform = 45;
		} else if (deviceName.indexOf("SIE-EL71") != -1) {
			platform = 6;
		} else if (deviceName.indexOf("MAUI") != -1) {
			platform = 4;
			this.compatMode = true;
		}
		// A name containing NOKIAE61 but not NOKIAE63 also forces compatMode, unless the platform
		// is 4.
		if (deviceName.indexOf("NOKIAE63") == -1 && platform != 4 && deviceName.indexOf("NOKIAE61") != -1) {
			this.compatMode = true;
		}
		DigitRenderer.loadImages();
	}

	protected final void setScreenSize(int width, int height) {
		screenWidth = width;
		screenHeight = height;
		// The first size report starts the game at state 0, the splash screen.
		setState((short) 0, false);
	}

	public final void startTyping() {
		ready = false;
	}

	protected final void keyPressed(int keyCode) {
		// Remembers which screen got the press so keyReleased can drop the matching release if the
		// screen has changed.
		stateId = currentState.stateId;
		// Three raw key codes also set slots 1, 3 and 0 of KeyInput.heldKeys, which are cleared
		// again on release.
		if (keyCode == 114) {
			KeyInput.heldKeys[1] = 1;
		}
		if (keyCode == 121) {
			KeyInput.heldKeys[3] = 1;
		}
		if (keyCode == 109) {
			KeyInput.heldKeys[0] = 1;
		}
		currentState.keyPressed(KeyInput.translate(keyCode, (short) -2));
	}

	protected final void keyReleased(int keyCode) {
		if (stateId != currentState.stateId) {
			return;
		}
		// Called for its effect on KeyInput; the translated code is not passed to the screen on
		// release.
		KeyInput.translate(keyCode, (short) -3);
		if (keyCode == 114) {
			KeyInput.heldKeys[1] = 0;
		}
		if (keyCode == 121) {
			KeyInput.heldKeys[3] = 0;
		}
		if (keyCode == 109) {
			KeyInput.heldKeys[0] = 0;
		}
	}

	protected final void pointerPressed(int touchX, int touchY) {
		// Records where, when and on which button the press happened; the release handler compares
		// against these.
		ButtonPanel.pressed = true;
		stateId = currentState.stateId;
		pressTime = System.currentTimeMillis();
		ButtonPanel.pressX = touchX;
		ButtonPanel.pressY = touchY;
		ButtonPanel.pressedButton = ButtonPanel.hitTest(touchX, touchY);
		currentState.pointerPressed(ButtonPanel.pressedButton, touchX, touchY);
	}

	protected final void pointerDragged(int touchX, int touchY) {
		if (stateId != currentState.stateId) {
			return;
		}
		currentState.pointerDragged(touchX, touchY);
	}

	protected final void pointerReleased(int touchX, int touchY) {
		ButtonPanel.pressed = false;
		if (stateId != currentState.stateId) {
			return;
		}
		int btn = ButtonPanel.hitTest(touchX, touchY);
		ButtonPanel.releasedButton = btn;
		// dx and dy are absolute distances from the press point.
		int dx = touchX - ButtonPanel.pressX;
		if (dx < 0) {
			dx = -dx;
		}
		int dy = touchY - ButtonPanel.pressY;
		if (dy < 0) {
			dy = -dy;
		}
		ButtonPanel.pressDuration = (int) (System.currentTimeMillis() - pressTime);
		// Released on the pressed button (or a tap with no button): a click; otherwise a move is a swipe.
		if (btn == ButtonPanel.pressedButton && (ButtonPanel.releasedButton != -1 || (ButtonPanel.releasedButton == -1 && dx <= 1 && dy <= 1))) {
			currentState.onButtonPressed(ButtonPanel.releasedButton, touchX, touchY);
		} else if (dx > 1 || dy > 1) {
			currentState.pointerSwiped(ButtonPanel.releasedButton, touchX, touchY, ButtonPanel.pressDuration, ButtonPanel.pressX, ButtonPanel.pressY);
		}
		// The screen is told about every release, after any click or swipe call.
		currentState.pointerReleased(ButtonPanel.releasedButton, touchX, touchY);
	}

	protected final void onResume() {
		if (GameLoop.instance != null) {
			GameLoop.instance.resume();
		}
		// Resuming during game state 4 requests overlay 3, the id setState maps to PauseScreen,
		// unless a transition is in progress.
		if (!transitioning && currentState.stateId == 4) {
			Screen.showOverlay((short) 3);
		}
	}

	protected final void onPause() {
		// States 3 and 9 keep the game loop running while the app is paused.
		if (currentState.stateId == 3 || currentState.stateId == 9) {
			return;
		}
		if (GameLoop.instance != null) {
			GameLoop.instance.pause();
		}
	}

	protected final void onSizeChanged(int newWidth, int newHeight) {
		screenWidth = newWidth;
		screenHeight = newHeight;
		if (currentState == null) {
			return;
		}
		// The parent is painted beneath the child, so it is re-prepared and laid out for the new
		// size too.
		if (currentState.parentScreen != null) {
			currentState.parentScreen.prepare();
			currentState.parentScreen.layout();
		}
		// Buttons are cleared again after prepare and layout so that only the current screen's
		// registerButtons call defines them.
		ButtonPanel.clear();
		currentState.prepare();
		currentState.layout();
		ButtonPanel.clear();
		currentState.registerButtons();
	}

	protected final void paint(Graphics g) {
		if (transitioning) {
			return;
		}
		// A child screen is drawn over its parent.
		if (currentState.parentScreen != null) {
			currentState.parentScreen.paint(g);
		}
		currentState.paint(g);
	}

	protected final void tick() {
		if (transitioning) {
			return;
		}
		// Key state is updated before the screen's tick reads it.
		KeyInput.update();
		currentState.tick();
	}
}
