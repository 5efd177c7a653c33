package Core;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A touch bar of up to three icons (left, middle, right) at the bottom of the screen; a press
 * and release on the left or right icon runs its listener.
 */
public final class CommandBar {
	private int x = -1;

	private int y = -1;

	private int width = -1;

	private int height = -1;

	private byte align;

	private boolean visible;

	private final Image[] icons = new Image[3];

	private final CommandListener[] listeners = new CommandListener[3];

	private int pressed = -1;

	public void setPosition(int x, int y, boolean visible) {
		this.x = x;
		this.y = y;
		this.visible = visible;
	}

	public void setIcons(Image left, Image middle, Image right) {
		icons[0] = left;
		icons[1] = middle;
		icons[2] = right;
	}

	/**
	 * The middle listener is never set, so the middle slot never runs an action.
	 */
	public void setListeners(CommandListener left, CommandListener right) {
		listeners[0] = left;
		listeners[2] = right;
	}

	/** -1 keeps the default of a value; align 2 centres the bar, 0 puts it at the left. */
	public void setBounds(int x, int y, int width, int height, byte align) {
		// Passing -1 keeps the x and y from setPosition. Width and height are always replaced, so
		// -1 there falls back to the screen width and the icon height.
		if (x != -1) {
			this.x = x;
		}
		if (y != -1) {
			this.y = y;
		}
		this.width = width;
		this.height = height;
		this.align = align;
	}

	public boolean isVisible() {
		return visible;
	}

	public int getHeight() {
		if (height != -1) {
			return height;
		}
		// The height falls back to the tallest icon plus 2 px above and below, so icons 20 and 24
		// high give 28.
		int h = 0;
		for (int i = 0; i < icons.length; i++) {
			if (icons[i] != null && icons[i].getHeight() > h) {
				h = icons[i].getHeight();
			}
		}
		return h + 4;
	}

	private int barWidth() {
		// The width is clamped to the screen.
		return width == -1 ? GameMain.screenWidth : Math.min(width, GameMain.screenWidth);
	}

	private int left() {
		int w = barWidth();
		// An explicit x wins over align. With align 2, a 240 px screen and a 180 px bar give a
		// left edge of 30.
		return x != -1 ? x : align == 2 ? (GameMain.screenWidth - w) >> 1 : 0;
	}

	private int top() {
		// By default the bar sits on the bottom edge of the screen.
		return y != -1 ? y : GameMain.screenHeight - getHeight();
	}

	/** Which third of the bar (0 left, 1 middle, 2 right) holds (px, py), or -1. */
	private int slotAt(int px, int py) {
		int w = barWidth();
		if (px < left() || px >= left() + w || py < top() || py >= top() + getHeight()) {
			return -1;
		}
		// Integer thirds: on a 240 px bar, offsets 0-79 give 0, 80-159 give 1 and 160-239 give 2.
		return (px - left()) * 3 / w;
	}

	public void onPress(int px, int py) {
		pressed = slotAt(px, py);
	}

	public void onRelease() {
		// The release takes no position, so lifting anywhere runs the slot that was pressed. The
		// press is cleared before the listener runs.
		int slot = pressed;
		pressed = -1;
		// A slot without an icon does nothing, even when it has a listener.
		if (slot >= 0 && icons[slot] != null && listeners[slot] != null) {
			listeners[slot].execute();
		}
	}

	public void paint(Graphics g) {
		if (!visible) {
			return;
		}
		int w = barWidth();
		int[] anchors = { Graphics.LEFT, Graphics.HCENTER, Graphics.RIGHT };
		int[] xs = { left() + 2, left() + w / 2, left() + w - 2 };
		for (int i = 0; i < 3; i++) {
			if (icons[i] != null) {
				g.drawImage(icons[i], xs[i], top() + getHeight() - 2, anchors[i] | Graphics.BOTTOM);
				if (pressed == i) {
					g.setColor(0xFFFFFF);
					// The outline is moved back by 0, half or the whole icon width to match the
					// LEFT, HCENTER or RIGHT anchor used for the icon.
					g.drawRect(xs[i] - (i == 0 ? 0 : i == 1 ? icons[i].getWidth() / 2 : icons[i].getWidth()), top() + getHeight() - 2 - icons[i].getHeight(), icons[i].getWidth(), icons[i].getHeight());
				}
			}
		}
	}
}
