package Core;

import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

/**
 * Bitmap font read from a .pak resource, all big-endian (DataInputStream):
 * UTF charsMain, UTF charsAlt, short glyph count n, n unsigned bytes of glyph widths,
 * unsigned byte glyph height, int PNG length, then the PNG of the glyph strip.
 * Glyph i sits at the left of the strip, rows i*height to (i+1)*height-1; a character
 * at index i of charsMain or charsAlt draws glyph i.
 */
public final class FontData {
	private Image image;

	private String charsMain = "";

	private String charsAlt = "";

	private int[] charWidths = new int[1];

	private int charHeight;

	public FontData(String path) {
		InputStream is = null;
		try {
			is = getClass().getResourceAsStream(path);
			DataInputStream in = new DataInputStream(is);
			charsMain = in.readUTF();
			charsAlt = in.readUTF();
			// The count is a signed short. Above 32767 it turns negative, the array creation
			// throws, and the one-entry default widths stay.
			int count = in.readShort();
			charWidths = new int[count];
			for (int i = 0; i < count; i++) {
				charWidths[i] = in.readUnsignedByte();
			}
			charHeight = in.readUnsignedByte();
			byte[] png = new byte[in.readInt()];
			in.readFully(png);
			image = Image.createImage(png, 0, png.length);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (is != null) {
					is.close();
				}
			} catch (Exception e) {
			}
		}
	}

	public Image getImage() {
		return image;
	}

	public String getCharsMain() {
		return charsMain;
	}

	public String getCharsAlt() {
		return charsAlt;
	}

	public int[] getCharWidths() {
		return charWidths;
	}

	public int getCharHeight() {
		return charHeight;
	}
}
