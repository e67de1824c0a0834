import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Draws text from a font image. The metrics file is sprite data with one module per character
 * from '!' to '~'; the module bounds give each glyph's size.
 */
public final class BitmapFont {
	private static final int FIRST_CHAR = '!';

	private Sprite glyphs;

	/**
	 * Style 0 is the image as loaded, style 1 the copy recolor makes.
	 */
	private Image[] styles = new Image[2];

	private int spaceWidth;

	private int lineGap;

	private int charGap;

	private int height;

	public BitmapFont(String imagePath, String metricsPath, byte space, byte gap, byte spacing) {
		styles[0] = Batsman.loadImage(imagePath);
		// Both styles share the loaded image until recolor runs, so setStyle(1) works before it.
		styles[1] = styles[0];
		glyphs = new Sprite(styles[0], metricsPath);
		glyphs.load();
		spaceWidth = space;
		lineGap = gap;
		charGap = spacing;
		// The line height is the height of the 'A' glyph.
		height = glyphs.getModuleBounds('A' - FIRST_CHAR)[3];
	}

	/**
	 * Makes the second style: a copy of the image with each colour in from replaced by the
	 * colour at the same place in to.
	 */
	public final boolean recolor(int[] from, int[] to) {
		int w = styles[0].getWidth();
		int h = styles[0].getHeight();
		int[] rgb = new int[w * h];
		styles[0].getRGB(rgb, 0, w, 0, 0, w, h);
		for (int i = 0; i < rgb.length; i++) {
			for (int k = 0; k < from.length; k++) {
				// Colours compare as whole ARGB values. The break keeps a colour just written from
				// being matched by a later entry of from; to needs at least as many entries as
				// from.
				if (rgb[i] == from[k]) {
					rgb[i] = to[k];
					break;
				}
			}
		}
		styles[1] = Image.createRGBImage(rgb, w, h, true);
		return true;
	}

	public final void setStyle(int style) {
		glyphs.setImage(styles[style]);
	}

	public final int getHeight() {
		return height;
	}

	private int charWidth(char c) {
		// Space and every character outside '!' to '~' take the space width and draw nothing.
		if (c < FIRST_CHAR || c > '~')
			return spaceWidth;
		return glyphs.getModuleBounds(c - FIRST_CHAR)[2];
	}

	public final int stringWidth(String text) {
		int width = 0;
		for (int i = 0; i < text.length(); i++)
			width += charWidth(text.charAt(i)) + charGap;
		// The gap goes only between characters: widths 5 and 6 with a gap of 1 give 12. An empty
		// string gives minus the gap.
		return width - charGap;
	}

	/**
	 * Draws one line at x, y placed by the Graphics anchor bits.
	 */
	public final void drawString(Graphics g, String text, int x, int y, int anchor) {
		if ((anchor & Graphics.HCENTER) != 0)
			x -= stringWidth(text) / 2;
		else if ((anchor & Graphics.RIGHT) != 0)
			x -= stringWidth(text);
		if ((anchor & Graphics.VCENTER) != 0)
			y -= height / 2;
		else if ((anchor & Graphics.BOTTOM) != 0)
			y -= height;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c >= FIRST_CHAR && c <= '~')
				glyphs.paintModule(g, c - FIRST_CHAR, x, y);
			x += charWidth(c) + charGap;
		}
	}

	/**
	 * Splits the text at spaces into lines no wider than width.
	 */
	private String[] wrap(String text, int width) {
		// Each space ends a word, so there are never more than length + 1 lines.
		String[] lines = new String[text.length() + 1];
		int count = 0;
		String line = "";
		int start = 0;
		// The <= lets the text after the last space be read as a word; the loop ends once start
		// passes the end.
		while (start <= text.length()) {
			int end = text.indexOf(' ', start);
			if (end < 0)
				end = text.length();
			String word = text.substring(start, end);
			// A word wider than width still gets a line of its own, unbroken.
			if (line.length() > 0 && stringWidth(line + " " + word) > width) {
				lines[count++] = line;
				line = word;
			} else if (line.length() > 0) {
				line = line + " " + word;
			} else {
				line = word;
			}
			start = end + 1;
		}
		// There is always at least one line, so empty text still takes one line's height.
		lines[count++] = line;
		String[] result = new String[count];
		System.arraycopy(lines, 0, result, 0, count);
		return result;
	}

	public final int wrappedHeight(String text, int width) {
		return wrap(text, width).length * (height + lineGap);
	}

	/**
	 * Draws the text wrapped to width; a vertically centred anchor centres the whole block on y.
	 */
	public final void drawWrapped(Graphics g, String text, int x, int y, int anchor, int width) {
		String[] lines = wrap(text, width);
		if ((anchor & Graphics.VCENTER) != 0)
			y -= (lines.length * (height + lineGap)) / 2;
		else if ((anchor & Graphics.BOTTOM) != 0)
			y -= lines.length * (height + lineGap);
		// The vertical bits are dropped because the block is already placed; each line is drawn
		// from its top.
		int horizontal = anchor & (Graphics.HCENTER | Graphics.LEFT | Graphics.RIGHT);
		for (int i = 0; i < lines.length; i++)
			drawString(g, lines[i], x, y + i * (height + lineGap), horizontal | Graphics.TOP);
	}
}
