/*
 * Moves a fielder toward a target in world units and draws it at one fifth of that scale.
 * moveTowards steps each axis by the stored stepX or stepY, but only when the destination cell of
 * Config.pitchMap (34-unit cells) is -1. It then calls computeStep, so the first call after
 * construction moves nothing because both steps start at zero.
 */
import javax.microedition.lcdui.Graphics;

public final class Fielder
{
	
	public int posX, posY;
	
	private int startX, startY;
	
	private int speed = 8;
	
	private int stepX = 0, stepY = 0;
	
	private int color;
	
	
	public Fielder(int fldX, int fldY, int fldIdx)
	{
		startX = posX = fldX;
		startY = posY = fldY;

		color = Match.getBowlPalette()[0];
	}
	
	
	public final void reset(int fldX, int fldY)
	{
		
		
		startX = fldX;
		startY = fldY;
		
		posX = startX;
		posY = startY;
	}

	public final void draw(Graphics gfx)
	{
		gfx.setColor(0,0,0);
		// A black 6x6 square is drawn first and the 4x4 team color on top, leaving a one-pixel
		// outline.
		gfx.fillRect(posX / 5 - 3, posY / 5 - 3, 6, 6);
		gfx.setColor(color);
		gfx.fillRect(posX / 5 - 2, posY / 5 - 2, 4, 4);
	}

	public final void moveTowards(int lineX, int lineY)
	{
		if(posX + stepX < lineX - 5)
		{
			if(Config.pitchMap[posY / 34][(posX + stepX) / 34] == -1)
			posX += stepX;
		}
		else if(posX - stepX > lineX + 5)
		{
			if(Config.pitchMap[posY / 34][(posX - stepX) / 34] == -1)
			posX -= stepX;
		}

		if(posY + stepY < lineY - 5)
		{
			if(Config.pitchMap[(posY + stepY) / 34][posX / 34] == -1)
			posY += stepY;
		}
		else if(posY - stepY > lineY + 5)
		{
			if(Config.pitchMap[(posY - stepY) / 34][posX / 34] == -1)
			posY -= stepY;
		}

		computeStep(lineX, lineY);
	}
	
	/**
	 * The longer axis gets the full speed and the other a proportional share plus one: deltaX 40
	 * and deltaY 10 give stepX 8 and stepY 8*10/40+1 = 3. Equal deltas, including both zero, take
	 * the last branch, which avoids dividing by zero.
	 */
	public final void computeStep(int tX, int tY)
	{
		int deltaX = Math.abs(posX - tX);
		int deltaY = Math.abs(posY - tY);
		
		if(deltaX > deltaY)
		{
			stepX = speed;
			stepY = speed*deltaY/deltaX;
			stepY += 1;
		}
		else if(deltaX < deltaY)
		{
			stepX = speed*deltaX/deltaY;
			stepY = speed;
			stepX += 1;
		}
		else
		{
			stepX = speed;
			stepY = speed;
		}
	}
}
