package unnamed;

import java.io.UnsupportedEncodingException;

import javax.microedition.lcdui.Graphics;

import Core.Cipher;
import Core.GameMain;

public class MessageBox {
	private SmsScreen owner;

	private int boxX;

	private int boxY;

	private int boxWidth;

	private int boxHeight;

	private String text;

	private String[] lines;

	public int visibleTimer;

	public MessageBox() {
	}

	/**
	 * Returns null if UTF-8 is not supported.
	 */
	public static String packetKey() {
		String decoded = null;
		try {
			byte[] raw = "AAAAELEhIftDYxJB2wGDIlq4RIs=".getBytes("UTF-8");
			byte[] decrypted = new Cipher().decrypt(raw);
			decoded = new String(decrypted, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return decoded;
	}

	MessageBox(SmsScreen owner) {
		this.owner = owner;
		visibleTimer = 0;
	}

	public void show(String text) {
		this.text = text;
		visibleTimer = 50;
		layout();
	}

	// A timer of -1 keeps the box visible until hidden.
	public void showPersistent(String text) {
		show(text);
		visibleTimer = -1;
	}

	public void hide() {
		visibleTimer = 0;
	}

	public void tick() {
		if (visibleTimer > 0) {
			visibleTimer -= 1;
		}
	}

	public void paint(Graphics g) {
		if (visibleTimer == 0 || lines == null) {
			return;
		}
		g.setClip(owner.viewX, owner.viewY, owner.viewWidth, owner.viewHeight);
		owner.drawPanel(g, owner.messageBox.boxX, owner.messageBox.boxY,
				owner.messageBox.boxWidth, owner.messageBox.boxHeight, owner.panelImage(), 18, 16, 11, 9, 20, 70, 16, 20, true);
		for (int i = 0; i < lines.length; i++) {
			owner.drawColoredText(g, lines[i], GameMain.screenWidth >> 1,
					owner.messageBox.boxY + 13 + i * 18, 2, 13056);
		}
	}

	/**
	 * Height grows by 18 for each wrapped line plus 20 padding. Example: 3 lines give 74. The box
	 * sits 70 pixels above the bottom of the screen, less the owner's viewY. Empty text keeps the
	 * previous lines.
	 */
	public void layout() {
		if (visibleTimer == 0 || text == null || text.length() == 0) {
			return;
		}
		boxWidth = owner.viewWidth - 50;
		lines = GameMain.instance.mediumFont.wrapText(text, boxWidth - 10);
		boxHeight = lines.length * 18 + 20;
		boxX = GameMain.screenWidth - boxWidth >> 1;
		boxY = GameMain.screenHeight - owner.viewY - boxHeight - 70;
	}
}
