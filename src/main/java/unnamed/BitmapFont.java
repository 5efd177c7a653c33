/*
 * Draws strings from a vertical strip of glyph images and splits long strings into lines that fit
 * a pixel width. Each character is looked up first in charsMain, then in charsAlt. The index found
 * picks both a row of the image (index times charHeight) and a width in charWidths, so an index
 * from charsAlt uses the same row and width slot as that position in charsMain. Characters found
 * in neither set use index 0. getTextWidth adds one pixel of spacing per character, and drawText
 * and wrapText both depend on it for alignment and line length.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

// Bitmap font renderer - draws text using image glyph tables.
// Also wraps text into lines.
public class BitmapFont {
    /**
     * Glyph strip with one charHeight-tall row per index; every glyph is cut from x 0 of its row.
     */
    private Image fontImage;
    private String charsMain;
    private String charsAlt;
    /**
     * Pixel width of each glyph, indexed like the image rows; it must cover every index that
     * charsMain or charsAlt can return.
     */
    private int[] charWidths;
    private int charHeight;
    // Set for bigFont; drawText then draws each glyph twice, 1 px apart.
    public boolean bold;

    public BitmapFont() {
    }

    /**
     * Axis-aligned box overlap test. The comparisons are strict, so boxes whose edges touch count
     * as overlapping: a box at x 0 with width 10 and one at x 10 overlap, because 10 > 0 + 10 is
     * false.
     */
    public static boolean intersects(double x1, double y1, double w1, double h1, double x2, double y2, double w2, double h2) {
        return !(x2 + w2 < x1) && !(x2 > x1 + w1)
                && !(y2 + h2 < y1) && !(y2 > y1 + h1);
    }

    public BitmapFont(Core.FontData fontData) {
        charsMain = "";
        charsAlt = "";
        charWidths = null;
        charHeight = 0;
        load(fontData);
    }

    public void load(Core.FontData fontData) {
        fontImage = fontData.getImage();
        charsMain = fontData.getCharsMain();
        charsAlt = fontData.getCharsAlt();
        charWidths = fontData.getCharWidths();
        charHeight = fontData.getCharHeight();
    }

    /**
     * Align 0 starts the text at x, 1 ends it at x, and any other value centres it on x. For
     * example, 21 px of text with align 2 at x 100 starts at 90, because 21 >> 1 is 10. Glyphs are
     * drawn one pixel below y.
     */
    public void drawText(Graphics g, String text, int x, int y, int align) {
        int len = text.length();
        int cx;
        switch (align) {
            case 0:
                cx = x;
                break;
            case 1:
                cx = x - getTextWidth(text);
                break;
            default:
                cx = x - (getTextWidth(text) >> 1);
                break;
        }

        char[] buf = text.toCharArray();

        for (int i = 0; i < len; i++) {
            int idx;
            // charsMain is searched first, so a character present in both sets takes its charsMain
            // index.
            if ((idx = charsMain.indexOf(buf[i])) == -1) {
                idx = charsAlt.indexOf(buf[i]);
            }
            // Unknown characters fall back to glyph 0 and still advance the pen by that glyph's
            // width.
            if (idx == -1) {
                idx = 0;
            }
            if (idx >= 0) {
                g.drawRegion(fontImage, 0, idx * charHeight, charWidths[idx],
                        charHeight, Sprite.TRANS_NONE, cx, y + 1, Graphics.TOP | Graphics.LEFT);
                // Bold: the glyph again 1 px to the right.
                if (bold) {
                    g.drawRegion(fontImage, 0, idx * charHeight, charWidths[idx],
                            charHeight, Sprite.TRANS_NONE, cx + 1, y + 1, Graphics.TOP | Graphics.LEFT);
                }
            }
            // Advances by glyph width plus a one-pixel gap, the same step getTextWidth uses, so
            // aligned text lines up with its measured width.
            cx += charWidths[idx] + 1;
        }
    }

    public int getCharHeight() {
        return charHeight;
    }

    /**
     * The result includes a one-pixel gap after the last glyph, so glyphs 5 and 6 px wide measure
     * 5+1+6+1 = 13. Empty text measures 0.
     */
    public int getTextWidth(String text) {
        int w = 0;

        for (int i = 0; i < text.length(); i++) {
            int idx;
            if ((idx = charsMain.indexOf(text.charAt(i))) == -1) {
                idx = charsAlt.indexOf(text.charAt(i));
            }
            if (idx == -1) {
                idx = 0;
            }
            w += charWidths[idx] + 1;
        }

        return w;
    }

    /**
     * A line grows until its width reaches maxWidth. Empty text throws StringIndexOutOfBoundsException
     * at charAt(0).
     */
    public String[] wrapText(String text, int maxWidth) {
        // Characters are appended while the measured line is narrower than maxWidth. The emitted
        // line is then cut from the original text, from brk through pos.
        Vector result = new Vector();
        int len = text.length();
        String line = "";
        int pos = 0;
        int brk = 0;

        while (true) {
            if (getTextWidth(line) < maxWidth) {
                line = line + text.charAt(pos);
                if (pos != len - 1) {
                    pos++;
                    continue;
                }
            }

            // Back up to the last word boundary; keep the hard break if none is found
            if (pos != len - 1 && text.charAt(pos + 1) != ' ') {
                int save = pos;
                // Moves pos back until it sits on a non-space followed by a space, stopping at
                // brk. For "ab cd" with pos on 'c' (3), pos stops on 'b' (1), so the line is "ab".
                while ((text.charAt(pos + 1) != ' ' || text.charAt(pos) == ' ') && pos != brk) {
                    pos--;
                }
                if (pos == brk) {
                    pos = save;
                }
            }

            result.addElement(text.substring(brk, pos + 1));

            if (pos == len - 1) {
                break;
            }

            // The next line starts after the break, with leading spaces skipped.
            brk = pos + 1;

            while (brk != len - 1) {
                if (text.charAt(brk) != ' ') {
                    break;
                }
                brk++;
            }

            // Only trailing spaces remain, so no further line is emitted.
            if (brk == len - 1 && text.charAt(brk) == ' ') {
                break;
            }

            pos = brk;
            line = "";
        }

        String[] lines = new String[result.size()];

        for (int i = 0; i < result.size(); i++) {
            lines[i] = (String) result.elementAt(i);
        }

        return lines;
    }
}
