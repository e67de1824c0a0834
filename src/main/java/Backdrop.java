import java.io.DataInputStream;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Shared helpers of the screens: the string table, the squads, random numbers and the panels and
 * loading bar drawn behind the menus.
 */
public final class Backdrop {
	/**
	 * The string table; entries are read by id.
	 */
	private static String[] strings;

	private static Random random = new Random();

	/**
	 * Reads the string table: a count, then each string in UTF form.
	 */
	public static void loadStrings(String path) {
		try {
			DataInputStream in = new DataInputStream(Backdrop.class.getResourceAsStream(path));
			String[] table = new String[in.readShort()];
			for (int i = 0; i < table.length; i++)
				table[i] = in.readUTF();
			in.close();
			// The table is replaced only after every string has been read, so a failed read keeps
			// the earlier table, or null if none has loaded.
			strings = table;
		} catch (Exception e) {
			System.out.println("Exception while loading strings:" + e);
		}
	}

	public static String getString(int id) {
		// Throws if no table has loaded or the id is past its end.
		return strings[id];
	}

	/**
	 * Reads a squad file: a count, then each player in the form Player2(String) reads.
	 */
	public static Player2[] loadSquad(String path) {
		Player2[] squad = null;
		try {
			DataInputStream in = new DataInputStream(Backdrop.class.getResourceAsStream(path));
			// The count is a signed byte, so a file holds at most 127 players. A failure part-way
			// returns the array with nulls from that point; a failure before it is made returns
			// null.
			squad = new Player2[in.readByte()];
			for (int i = 0; i < squad.length; i++)
				squad[i] = new Player2(in.readUTF());
			in.close();
		} catch (Exception e) {
			System.out.println("Exception while loading squad " + path + ":" + e);
		}
		return squad;
	}

	/**
	 * Returns a value from 0 to n - 1.
	 */
	public static int randomInt(int n) {
		// n must be positive.
		return random.nextInt(n);
	}

	/**
	 * Clears the screen before a menu draws over it.
	 */
	public static void drawBackdrop(Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, 176, 220);
	}

	/**
	 * Tiles the patch image over the x, y, width, height bounds.
	 */
	public static void drawPatch(Graphics g, int[] bounds, Image patch) {
		g.setClip(bounds[0], bounds[1], bounds[2], bounds[3]);
		for (int y = bounds[1]; y < bounds[1] + bounds[3]; y += patch.getHeight())
			for (int x = bounds[0]; x < bounds[0] + bounds[2]; x += patch.getWidth())
				g.drawImage(patch, x, y, Graphics.TOP | Graphics.LEFT);
		// The clip goes back to the whole 176 by 220 screen, not to what it was before.
		g.setClip(0, 0, 176, 220);
	}

	/**
	 * The loading screen: the image, and a bar that grows with each of the ten loading steps.
	 */
	public static void drawLoading(Graphics g, int step, Image image, Image patch) {
		g.drawImage(image, 88, 100, Graphics.HCENTER | Graphics.VCENTER);
		// Step 0 draws a bar 12 pixels wide and step 9 one of 120, from x 28 to 148.
		drawPatch(g, new int[] { 28, 150, 12 * (step + 1), 8 }, patch);
	}

	/**
	 * Fills the bounds with a colour of the match palette.
	 */
	public static void paint(Graphics g, int[] bounds, int colourIndex) {
		g.setColor(Match.activePalette[colourIndex]);
		g.fillRect(bounds[0], bounds[1], bounds[2], bounds[3]);
	}
}
