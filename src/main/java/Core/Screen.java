package Core;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Base of every screen. GameMain calls the hooks; each is empty here. The view area
 * (viewX..viewHeight) is where a screen lays out its content.
 */
public abstract class Screen {
	/**
	 * A single player is shared by every screen.
	 */
	public static SoundPlayer sound = new SoundPlayer();

	/** One row of the dim layer, built again only when the view width changes. */
	private static Image dimRow;

	public short stateId;

	public Screen parentScreen;

	public Screen childScreen;

	public int viewX;

	public int viewY;

	public int viewWidth;

	public int viewHeight;

	/**
	 * Resets the view to the full screen; setDesignSize can narrow it afterwards.
	 */
	public void prepare() {
		viewX = 0;
		viewY = 0;
		viewWidth = GameMain.screenWidth;
		viewHeight = GameMain.screenHeight;
	}

	public void onEnter() {
	}

	public void onExit() {
	}

	public void layout() {
	}

	public void registerButtons() {
	}

	public void keyPressed(int key) {
	}

	public void pointerPressed(int button, int x, int y) {
	}

	public void pointerDragged(int x, int y) {
	}

	public void pointerReleased(int button, int x, int y) {
	}

	public void onButtonPressed(int id, int x, int y) {
	}

	public void pointerSwiped(int button, int x, int y, int duration, int pressX, int pressY) {
	}

	public void paint(Graphics g) {
	}

	public void tick() {
	}

	public static void changeState(short id) {
		GameMain.instance.setState(id, false);
	}

	/** Opens the screen over the current one, which stays loaded and paints under it. */
	public static void showOverlay(short id) {
		GameMain.instance.setState(id, true);
	}

	/** Closes this overlay and gives control back to the screen under it. */
	public final void closeOverlay() {
		// Throws when parentScreen is null, so this only works on a screen that has a parent.
		Screen parent = parentScreen;
		parent.childScreen = null;
		parentScreen = null;
		GameMain.instance.swapState(parent, false);
	}

	public final void drawText(Graphics g, String text, int x, int y, int align) {
		GameMain.instance.mediumFont.drawText(g, text, x, y, align);
	}

	public final void drawTitle(Graphics g, String text, int x, int y, int align) {
		GameMain.instance.bigFont.drawText(g, text, x, y, align);
	}

	/** Dims the view area with a half transparent black layer; the clip is the whole screen after. */
	public final void drawBackground(Graphics g) {
		// The clip is reset so the whole view gets dimmed whatever clip was set before.
		g.setClip(0, 0, GameMain.screenWidth, GameMain.screenHeight);
		// The cache is static and shared, so screens with different view widths rebuild it each
		// time they alternate.
		if (dimRow == null || dimRow.getWidth() != viewWidth) {
			int[] row = new int[viewWidth];
			for (int i = 0; i < row.length; i++) {
				// ARGB black with alpha 0x90, about 56% opaque.
				row[i] = 0x90000000;
			}
			dimRow = Image.createRGBImage(row, viewWidth, 1, true);
		}
		// One drawImage per row, so a 300 px high view costs 300 calls each paint.
		for (int y = 0; y < viewHeight; y++) {
			g.drawImage(dimRow, viewX, viewY + y, Graphics.LEFT | Graphics.TOP);
		}
	}

	/** Centres a width x height view on the screen, clamped to it, with bottomMargin left free. */
	public final void setDesignSize(int width, int height, int bottomMargin) {
		// Example: a 240x320 screen, a 176x208 design and a margin of 20 give a view of 176x208 at
		// x 32, y 46.
		viewWidth = Math.min(width, GameMain.screenWidth);
		viewHeight = Math.min(height, GameMain.screenHeight - bottomMargin);
		viewX = (GameMain.screenWidth - viewWidth) >> 1;
		viewY = (GameMain.screenHeight - bottomMargin - viewHeight) >> 1;
	}

	public final void exitGame() {
		GameMain.instance.shutdown();
		// notifyDestroyed does not call destroyApp, so shutdown has to run here first.
		GMain.gMidlet.notifyDestroyed();
	}
}
