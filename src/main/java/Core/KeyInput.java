package Core;

/**
 * Turns the device's raw key codes into the game's keys and keeps their state:
 * 12 up, 13 down, 14 left, 15 right, 18 fire/OK, 19 left soft key, 20 right soft key, 17 back.
 */
public final class KeyInput {
	/** 1 while the game key is held. */
	public static byte[] keyStates = new byte[32];

	/** Raw keys tracked by GameMain itself. */
	public static byte[] heldKeys = new byte[4];

	private static boolean[] pressed = new boolean[32];

	/** Keys marked by press(), which has no release of its own. */
	private static boolean[] tapped = new boolean[32];

	/** mode -2 is a press, -3 a release; returns the game key. */
	public static int translate(int rawKey, short mode) {
		int key = rawKey;
		// While GameMain is not ready, digits and the clear key pass through raw for text entry;
		// other keys are still mapped.
		boolean typing = GameMain.instance != null && !GameMain.instance.ready;
		// && binds tighter than ||, so keys are mapped unless typing, apart from keys other than
		// digits and -8.
		if (!typing || (rawKey < '0' || rawKey > '9') && rawKey != -8) {
			switch (rawKey) {
				// Outside typing, the digits 2, 8, 4, 6 and 5 double as the arrows and fire.
				case -1: case '2': key = 12; break;
				case -2: case '8': key = 13; break;
				case -3: case '4': key = 14; break;
				case -4: case '6': key = 15; break;
				case -5: case '5': key = 18; break;
				case -6: key = 19; break;
				case -7: key = 20; break;
				case -8: key = 17; break;
			}
		}
		// Codes outside 0-31 change no state but are still returned. Raw digits are among them,
		// since '0' is 48.
		if (key >= 0 && key < keyStates.length) {
			if (mode == -2) {
				keyStates[key] = 1;
				// pressed stays set until clear(), so isPressed still sees a tap shorter than a
				// tick.
				pressed[key] = true;
			} else if (mode == -3) {
				keyStates[key] = 0;
			}
		}
		return key;
	}

	/** Once a tick: keys marked by press() are let go again. */
	public static void update() {
		// A key set by press() stays down only until the next update.
		for (int i = 0; i < tapped.length; i++) {
			if (tapped[i]) {
				tapped[i] = false;
				keyStates[i] = 0;
			}
		}
	}

	/**
	 * key must be 0 to 31 or this throws.
	 */
	public static void press(int key) {
		pressed[key] = true;
		tapped[key] = true;
		keyStates[key] = 1;
	}

	/** Pressed since the last clear(). */
	public static boolean isPressed(short key) {
		return pressed[key];
	}

	public static boolean isDown(short key) {
		return keyStates[key] != 0;
	}

	public static void clear() {
		for (int i = 0; i < pressed.length; i++) {
			pressed[i] = false;
			tapped[i] = false;
			keyStates[i] = 0;
		}
	}
}
