/*
 * Holds the batsman's screen position and current animation sequence, and loads its sprite image
 * and frame data once in the constructor. setState picks the side and a starting posX; setShot
 * picks a sequence and resets it in the sprite. update nudges posX while timer is nonzero and
 * steps the current sequence. move plays a movement sequence and shifts posX inside limits that
 * depend on state.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Batsman
{
	int posX;

	int posY;

	byte state;

	int shot;

	Sprite sprite;

	public int[] offsetX;

	public int[] offsetY;

	public int reach;

	boolean idle;

	int timer = 0;

	/**
	 * Tries the path as given, then as a resource stream of this class, and returns null if both
	 * attempts fail.
	 */
	public static Image loadImage(String src)
	{
		Image image = null;

		try
		{
			
			image = Image.createImage(src);
		}
		catch (Exception ex1)
		{
  		// retry through the class's resource stream, which also works while no MIDlet is current
  			try
  			{
    			image = Image.createImage(Batsman.class.getResourceAsStream(src));
  			}
  			catch (Exception ex2)
  			{
  				System.out.println("Exception while loading Sprite Image:" + ex2.toString());	
  			}		
		}
		
		return image;
	}

	public Batsman()
	{
	}

	public Batsman(int x, int y, byte s)
	{
		offsetX = new int[] { 14, 0, -10 };
		offsetY = new int[] { -3, 0, 6 };
		reach = 15;
		idle = true;

		posX = 0x82;
		posY = 0x5d;
		
		state = 0;

		Image image = loadImage("/batsman.png");
		sprite = new Sprite(image, "/batsman.bin");
		sprite.load();

		// state was set to 0 just above, so the first branches run: shot 0x18 and posX 0x62 (98),
		// and posY ends as 0x3f (63), replacing the earlier 0x5d.
		if(state == 0)
			setShot(0x18);
		else
			setShot(0x33);
		if(state == 0)
			posX = 0x62;
		else
			posX = 0x4e;
		posY = 0x3f;
	}

	public final int getPosX()
	{
		return posX;
	}

	public final void setState(byte b)
	{
		state = b;
		
		if(state == 0)
			posX = 98;
		else
			posX = 78;

		if(state == 0)
			setShot(0x3a);
		else
			setShot(0x3b);
	}

	public final void setShot(int i)
	{
		shot = i;
		sprite.resetSequence(shot);
	}

	/**
	 * Shots 0x18 and 0x33 are stepped with nextFrame. The move sequences 0x3e and 0x3f return to
	 * the state's resting shot once timer is 0.
	 */
	public final boolean update()
	{
		if(timer != 0)
		{
			if(idle)
			{
				adjust(1);
			} else
			{
				adjust(0);
			}
		}
		if(shot != 0x18 && shot != 0x33)
		{
			if(shot != 0x3e && shot != 0x3f)
			{
				sprite.advanceFrame(shot);
			}
			else
			{
				sprite.advanceFrame(shot);
				if(timer == 0)
					if(state == 0)
					setShot(0x18);
					else
					setShot(0x33);
			}
		} else
		{
			sprite.nextFrame(shot);
		}
		return true;
	}

	public final void draw(Graphics g)
	{
		switch(state)
		{
		case 0: // '\0'
			sprite.paintSequence(g, shot, posX, posY);
			break;

		case 1: // '\001'
			sprite.paintSequence(g, shot, posX, posY);
			break;

		}
	}

	/**
	 * Each call restarts the move sequence and steps it three frames. It then moves posX by 2, but
	 * only while posX is above the left limit or below the right one (66 and 110 for state 0, 60
	 * and 95 for state 1).
	 */
	public final void move(int i)
	{
		if(state == 0)
			setShot(0x3e);
		else
			setShot(0x3f);
		sprite.advanceFrame(shot);
		sprite.advanceFrame(shot);
		sprite.advanceFrame(shot);
		
		
		if(state == 0)
		{
			if(i == 0)
			{
			if(posX > 66)
				posX -= 2;
			}
			else
			if(i == 1 && posX < 110)
				posX += 2;
		}
		else
		if(state == 1)
			if(i == 0)
			{
			if(posX > 60)
				posX -= 2;
			}
			else
			if(i == 1 && posX < 95)
				posX += 2;
	}

	public final void adjust(int i)
	{
		if(state == 0)
		{
			if(i == 0)
			{
			if(posX > 73)
			{
				posX -= 2;
			}
			}
			else
			if (i == 1 && posX < 103)
			{
			posX += 2;
			}
		}
		else
		if( state == 1)
			if(i == 0)
			{
			if(posX > 70)
				posX -= 2;
			}
			else
			if(i == 1 && posX < 100)
				posX += 2;
		// timer falls by 2 per call and snaps to 0 once its magnitude is under 2: 5 becomes 3,
		// then 0.
		timer -= 2;
		if(Math.abs(timer) < 2)
			timer = 0;
	}
}
