package Core;

/** The touch areas of the current screen and the state of the pointer over them. */
public final class ButtonPanel {
	public static boolean pressed;

	public static int pressX;

	public static int pressY;

	public static int pressedButton = -1;

	public static int releasedButton = -1;

	public static int pressDuration;

	private static int count;

	private static int[][] buttons = new int[16][];

	public static void addButton(int id, int x, int y, int width, int height) {
		// When full the table doubles: it starts with 16 slots, so the 17th button grows it to 32.
		if (count == buttons.length) {
			int[][] grown = new int[count * 2][];
			System.arraycopy(buttons, 0, grown, 0, count);
			buttons = grown;
		}
		buttons[count++] = new int[] { id, x, y, width, height };
	}

	public static void clear() {
		for (int i = 0; i < count; i++) {
			// Rows are nulled so dropped buttons can be collected, but the array keeps its grown
			// size.
			buttons[i] = null;
		}
		count = 0;
	}

	/** The id of the last added button under (x, y), or -1. */
	public static int hitTest(int x, int y) {
		// Searching from the newest means a later button drawn over an earlier one takes the
		// touch.
		for (int i = count - 1; i >= 0; i--) {
			int[] b = buttons[i];
			// Right and bottom edges are exclusive, so a button at x 10 and width 20 covers x 10
			// to 29.
			if (x >= b[1] && x < b[1] + b[3] && y >= b[2] && y < b[2] + b[4]) {
				return b[0];
			}
		}
		return -1;
	}
}
