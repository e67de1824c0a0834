/**
 * Holds a position, its start point, step values and a color from the bowling palette.
 */
public final class Marker
{
	public Marker(int mrkX, int mrkY, int mrkIdx)
	{
		startX = posX = mrkX;
		startY = posY = mrkY;

		color = Match.getBowlPalette()[0];
	}

	public int posX, posY;

	public int startX, startY;

	int speed = 12;

	int stepX = 0, stepY = 0;

	int color;

}
