package Core;

import javax.microedition.lcdui.Graphics;

/**
 * A one line text box typed with the phone's digit keys: mode 0 cycles letters by multi-tap,
 * mode 1 takes digits only. The clear key (-8) deletes the last character.
 */
public final class InputField {
	/**
	 * Indexed by digit key; each string is that key's multi-tap cycle, ending with the digit
	 * itself.
	 */
	private static final String[] LETTERS = { " 0", ".,1", "abc2", "def3", "ghi4", "jkl5", "mno6", "pqrs7", "tuv8", "wxyz9" };

	public boolean focused;

	public int fieldX;

	public int fieldY;

	public int fieldWidth;

	public int fieldHeight;

	private final StringBuffer text;

	private final int maxLength;

	private final int mode;

	private int color;

	private int lastKey = -1;

	private long lastTime;

	private boolean caret;

	public InputField(String text, int maxLength, int mode) {
		this.text = new StringBuffer(text);
		this.maxLength = maxLength;
		this.mode = mode;
	}

	public void setBounds(int x, int y, int width, int height, int color) {
		fieldX = x;
		fieldY = y;
		fieldWidth = width;
		fieldHeight = height;
		this.color = color;
	}

	/** Ends the pending multi-tap, so the next key starts a new character. */
	public void update() {
		lastKey = -1;
	}

	public void handleKey(int key) {
		// -8 is the clear key code.
		if (key == -8) {
			if (text.length() > 0) {
				text.setLength(text.length() - 1);
			}
			lastKey = -1;
			return;
		}
		if (key < '0' || key > '9') {
			return;
		}
		long now = System.currentTimeMillis();
		// In mode 1 the cycle holds only the digit, so a repeated key appends it again instead of
		// cycling.
		String chars = mode == 1 ? String.valueOf((char) key) : LETTERS[key - '0'];
		// The same key within 1 s replaces the last character with the next in its cycle. Pressing
		// 2 three times gives 'c', a fourth gives '2', and a fifth wraps to 'a'.
		if (mode == 0 && key == lastKey && now - lastTime < 1000 && text.length() > 0) {
			int next = (chars.indexOf(text.charAt(text.length() - 1)) + 1) % chars.length();
			text.setCharAt(text.length() - 1, chars.charAt(next));
		} else if (text.length() < maxLength) {
			text.append(chars.charAt(0));
		}
		lastKey = key;
		lastTime = now;
	}

	/** A touch inside the field focuses it. */
	public void press(int x, int y) {
		// A touch outside the field takes the focus away.
		focused = x >= fieldX && x < fieldX + fieldWidth && y >= fieldY && y < fieldY + fieldHeight;
	}

	public void blink() {
		caret = !caret;
	}

	public String getText() {
		return text.toString();
	}

	public void paint(Graphics g) {
		g.setColor(0xFFFFFF);
		g.fillRect(fieldX, fieldY, fieldWidth, fieldHeight);
		g.setColor(color);
		g.drawRect(fieldX, fieldY, fieldWidth - 1, fieldHeight - 1);
		g.setColor(0);
		g.drawString(getText(), fieldX + 4, fieldY + 4, Graphics.LEFT | Graphics.TOP);
		if (focused && caret) {
			// The caret position uses the width from the current Graphics font, the same font
			// drawString used above.
			int x = fieldX + 4 + g.getFont().stringWidth(getText());
			g.drawLine(x, fieldY + 4, x, fieldY + fieldHeight - 5);
		}
	}
}
