/*
 * Wicketkeeper sprite at a fixed spot (88, 30), which the constructor and resetY keep whatever
 * arguments they get. setFrame picks a sequence and clears catching. advance steps it and keeps
 * advanceFrame's result as catching. draw adds offsetX and offsetY only for sequence 4, while
 * drawIdle and drawCelebrate paint single modules 7 and 8.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Keeper
{
	int frame;

	private int posX;

	int posY;

	Sprite sprite;

	public boolean flag = false;

	private boolean catching = false;

	int offsetX;

	int offsetY;

	public Keeper(int x, int y)
	{
		posX = 88;
		posY = 30;

		Image image = Batsman.loadImage("/wicketkeeper.png");
		sprite = new Sprite(image, "/wicketkeeper.bin");
		sprite.load();

		setFrame(0);
	}

	public final void resetY(int y)
	{
		
		posY = 30;

	}

	public final boolean isCatching()
	{
		
		return catching;
	}

	public final void setFrame(int shotIndex)
	{
		frame = shotIndex;
		catching = false;
		sprite.resetSequence(shotIndex);
	}

	public final boolean advance()
	{
		catching = sprite.advanceFrame(frame);
		return catching;
	}

	public final boolean isFlagged()
	{
		return flag;
	}

	public final void draw(Graphics gfx)
	{
		if(frame == 4)
		{
			sprite.paintSequence(gfx, frame, posX + offsetX, posY + offsetY);
		}
		else
		{
			sprite.paintSequence(gfx, frame, posX, posY);
		}
	}

	public final void drawIdle(Graphics g)
	{
		
		sprite.paintModule(g, 7, posX, posY);
	}

	public final void drawCelebrate(Graphics g)
	{
		sprite.paintModule(g, 8, posX, posY);
	}
	
}
