/**
 * Fixed width and height, plus a color from the bowling palette; the constructor ignores its
 * arguments.
 */
public final class Bounds
{
	int width = 703;
	
	int height = 356;
	
	int center = Match.getBowlPalette()[0];

	public Bounds(int p0x, int p0y, int sideIdx)
	{
	}
}
