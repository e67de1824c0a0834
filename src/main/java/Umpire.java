/*
 * Animates and draws the umpire at a fixed position from its own sprite sheet. setFrame restarts a
 * sequence, hasValidFrame steps it each tick and returns to sequence 0 when any other sequence
 * ends, and draw paints the current sequence.
 */
import javax.microedition.lcdui.Graphics;

public final class Umpire {
	private int x = 88;
	private int y = 190;
	int frame;
	private Sprite umpire;

	public Umpire(int dir, int spin) {
		umpire = new Sprite("/umpire.png", "/umpire.bin");
		umpire.load();
		x = 88;
		y = 190;

		setFrame(0);
	}

	public final void setFrame(int f) {
		frame = f;
		umpire.resetSequence(frame);
	}

	// falls back to the idle frame once a non-idle sequence has finished
	public final boolean hasValidFrame() {
		boolean flag;
		if (!(flag = umpire.advanceFrame(frame)) && frame != 0)
			setFrame(0);
		return flag;
	}

	public final void draw(Graphics g) {
		umpire.paintSequence(g, frame, x, y);
	}
}
