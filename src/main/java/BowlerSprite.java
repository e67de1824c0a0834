/*
 * Holds the bowler's animation state and draws it from one sprite sheet loaded in the constructor.
 * Delivery type, side and spin pick one of eight rows in the frames table through updateFrame,
 * which restarts that row's sequence. hasFrame steps the sequence and draw paints it at a fixed
 * position; startAlternate makes draw use an offset sequence until the next updateFrame.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BowlerSprite{

	private int delType = 0;
	private int spin = 0;
	private int side;
	private int index;
	private int xOff;
	private int yOff;
	private boolean altFrame = false;
	private int fRel;
	/**
	 * Each row is {sequence id passed to resetSequence, frame number tested by isAtRow, value
	 * returned by getFrameX}.
	 */
	private int[][] frames ={
			{0, 14, 63},
			{1, 14, 113},
			{2, 14, 113},
			{3, 14, 63},
			{4, 16, 63},
			{5, 16, 113},
			{6, 18, 113},
			{7, 18, 63}
	};

	Sprite sheet;
	public BowlerSprite(int side, int bowler, byte delType) {
		System.gc();
		xOff = 88;
		yOff = 160;
		
		this.side = 0;
		
		Image img = Batsman.loadImage("/bowler.png");
		sheet = new Sprite(img, "/bowler.bin");
		
		sheet.load();
		
		xOff = 88;
		yOff = 160;
	}

	public final void reloadImage() {
		Image img = Batsman.loadImage("/bowler.png");
		sheet.setImage(img);
	}

	public final void setSide(int sd) {
		side = sd;
	}

	public final void setDeliveryType(int delv) {
		delType = delv;
	}

	public final void toggleSpin() {
		// Flips between 0 and 1, then updateFrame picks the new row at once.
		spin = 1 - spin;
		updateFrame();
	}

	public final void resetSpin(int sp) {
		spin = 0;
	}

	public final int getFrameX() {
		return frames[index][2];
	}

	public final boolean isAtRow() {
		if (sheet.getFrameIndex(index) == frames[index][1])
			return true;
		else
			return false;
	}

	// sequence index combines delivery type, side and spin
	public final void updateFrame() {
		// For example delType 1, side 1, spin 0 gives 4 + 2 + 0 = 6, which is row {6, 18, 113}.
		// The result stays in 0..7 while each of the three values is 0 or 1.
		index = (delType << 2) + (side << 1) + spin;
		sheet.resetSequence(frames[index][0]);
		altFrame = false;
	}

	public final void startAlternate() {
		fRel = index + 9;
		altFrame = true;
	}

	public final boolean hasFrame() {
		return sheet.advanceFrame(index);
	}

	public final void draw(Graphics g) {
		if (altFrame) {
			sheet.paintSequence(g, fRel, xOff, yOff);
		} else {
			sheet.paintSequence(g, index, xOff, yOff);
		}
	}

	public final void drawAlternate(Graphics g) {
		sheet.paintSequence(g, fRel, xOff, yOff);
	}
}
