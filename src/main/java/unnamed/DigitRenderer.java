/*
 * Draws non-negative integers as runs of glyphs cut from two horizontal digit strips, and also
 * splits strings and builds encrypted packets. loadImages must run before any draw call. It loads
 * both strips into static fields and derives each glyph width by dividing the strip width by the
 * number of cells: 13 for the large strip and 10 for the small one. It also sets
 * HighScoreScreen.paymentCode through Core.Cipher. releaseImages drops only the strip references,
 * so the size fields keep their last values.
 */
package unnamed;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class DigitRenderer {
    private static Image numbersImage = null;
    private static Image smallNumbersImage = null;
    private static byte numbersHeight = 0;
    private static byte numbersWidth = 0;
    private static byte smallNumbersHeight = 0;
    private static byte smallNumbersWidth = 0;

    public static void loadImages() {
        try {
            numbersImage = Image.createImage("/numbers.png");
            smallNumbersImage = Image.createImage("/numbers1.png");
            numbersHeight = (byte) numbersImage.getHeight();
            // The large strip holds 13 equal cells and the width is the integer quotient, so a
            // 130-pixel strip gives 10-pixel cells. Every size is cast to byte, so a value above
            // 127 wraps to a negative number.
            numbersWidth = (byte) (numbersImage.getWidth() / 13);
            smallNumbersHeight = (byte) smallNumbersImage.getHeight();
            // The small strip has exactly 10 cells, so the cell index of a glyph is the digit
            // itself.
            smallNumbersWidth = (byte) (smallNumbersImage.getWidth() / 10);
        } catch (IOException e) {
            // A failed load prints the trace, and every field after the failing call keeps its
            // previous value.
            e.printStackTrace();
        }
        // The payment code is decrypted in its own try block, so it is still set when an image
        // fails to load.
        try {
            HighScoreScreen.paymentCode = new String(new Core.Cipher().decrypt("AAAAB3a6c28ONrIr".getBytes("UTF-8")), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public static void releaseImages() {
        numbersImage = null;
        smallNumbersImage = null;
    }

    /**
     * Centres the decimal digits on (centerX, centerY), and a negative number is drawn as 0. With
     * 10-pixel cells, 345 gives x = centerX - 15, and the digits land at x, x+10 and x+20. Each
     * source cell starts at the digit times the cell width.
     */
    public static void drawNumber(Graphics g, int number, int centerX, int centerY, int anchor, boolean flag) {
        if (number < 0) {
            number = 0;
        }
        String str = number + "";
        int x = centerX - ((str.length() * numbersWidth) / 2);
        int y = centerY - (numbersHeight / 2);
        if (number < 0) {
            g.drawRegion(numbersImage, 12 * numbersWidth, 0, numbersWidth, numbersHeight, Sprite.TRANS_NONE, x, y, Graphics.TOP | Graphics.LEFT);
        }
        int length = str.length();
        for (int i = number < 0 ? 1 : 0; i < length; i++) {
            g.drawRegion(numbersImage, (str.charAt(i) - '0') * numbersWidth, 0, numbersWidth, numbersHeight, Sprite.TRANS_NONE, x + (numbersWidth * i), y, Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * Uses the same centring with the small strip. For 12 with 8-pixel cells, x2 = x - 8, and the
     * character '1' minus 48 selects cell 1.
     */
    public static void drawSmallNumber(Graphics graphics, int number, int x, int y, int anchor) {
        if (number < 0) {
            number = 0;
        }
        String numStr = String.valueOf(number);
        int x2 = x - (numStr.length() * smallNumbersWidth) / 2;
        int y2 = y - smallNumbersHeight / 2;
        int len = numStr.length();

        for (int i = 0; i < len; ++i) {
            int charCode = numStr.charAt(i) - 48;
            graphics.drawRegion(smallNumbersImage, charCode * smallNumbersWidth, 0, smallNumbersWidth, smallNumbersHeight, Sprite.TRANS_NONE, x2 + i * smallNumbersWidth, y2, Graphics.TOP | Graphics.LEFT);
        }

    }

    /**
     * Keeps empty pieces, so "a,,b" split on "," gives {"a", "", "b"}. A string with no separator
     * comes back as a one-element array holding the whole string.
     */
    public static String[] split(String str, String separator) {
        Vector vector = new Vector();
        for (int index = str.indexOf(separator); index >= 0; index = str.indexOf(separator)) {
            vector.addElement(str.substring(0, index));
            str = str.substring(index + separator.length());
        }
        vector.addElement(str);
        String[] parts = new String[vector.size()];
        if (vector.size() > 0) {
            for (int i = 0; i < vector.size(); i++) {
                parts[i] = (String) vector.elementAt(i);
            }
        }
        return parts;
    }

    /**
     * Builds "time,clientId,score,buildId|payload|score", encrypts it with the key from
     * MessageBox.packetKey and returns the bytes as a String in the platform default charset.
     */
    public static String buildPacket(String payload, int score) {
        String packet = new StringBuffer(String.valueOf(System.currentTimeMillis())).append(",").append(SplashScreen.clientToken).append(",").append(score).append(",").append(Core.GameMain.instance.version).toString();
        packet = new StringBuffer(packet).append("|").append(payload).append("|").append(score).toString();
        // Both the key and the packet text are turned into bytes with the platform default
        // charset, matching how the result is turned back into a String.
        byte[] encrypted = (new Core.Cipher(MessageBox.packetKey().getBytes())).encrypt(packet.getBytes());
        return new String(encrypted);
    }
}
