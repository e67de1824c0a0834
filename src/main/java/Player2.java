/**
 * A player's ratings and role, decoded from a packed string, plus per-match batting and bowling
 * counters that Match updates.
 */
public final class Player2
{
	
	String name = "";
	
	int battingRating = 0;
	
	int bowlingRating = 0;
	
	int fieldingRating = 0;
	
	int rating = 0;

	
	boolean isCaptain = false;

	boolean isKeeper = false;

	boolean isOffBreak = false;

	boolean isLegBreak = false;

	boolean isMedium = false;

	boolean isFastMedium = false;

	boolean isRightHanded = true;

	boolean isRightArm = true;
	
	boolean onStrike = false;

	
	short runs = 0;

	/**
	 * Starts at -1, so the first addBall brings it to 0.
	 */
	short balls = -1;

	byte dismissal = 0; //bowled, lbw, caught, runout etc.

	short ballsBowled = 0;

	short runsConceded = 0;

	short wickets = 0;
	
	/**
	 * -1 means the mark is not reached, 0 means reached but not yet claimed, and 1 means claimed.
	 */
	public byte fiftyFlag = -1;
	public byte centuryFlag = -1;	
	
	public final int getRating()
	{
		
		return rating;
	}
	
	public final boolean bowlsOffBreak()
	{
		
		return isOffBreak;
	}
	
	public final boolean bowlsLegBreak()
	{
		
		return isLegBreak;
	}
	
	public final boolean batsRightHanded()
	{
		
		return isRightHanded;
	}
	
	public final boolean bowlsRightArm()
	{
		
		return isRightArm;
	}
	
	/**
	 * Off break and leg break bowlers are the spinners; the other roles bowl pace.
	 */
	public final boolean isSpinner()
	{
		if(isOffBreak || isLegBreak)
		return true;
		else
		return false;
	}
	
	
	public final String getShortName()
	{
		// A trimmed name shorter than 7 characters is returned untrimmed; a longer one is cut to
		// its first six trimmed characters.
		if(name.trim().length() < 7)
		return name;
		else 
		return name.trim().substring(0, 6);
	}
	
	public final void setOnStrike(boolean b)
	{
		onStrike = b;
	}
	
	public final void flipOnStrike()
	{
		if(onStrike)
		onStrike = false;
		else
		onStrike = true;
	}
	
	public final boolean claimFifty()
	{
		if(fiftyFlag == 0)
		{
			fiftyFlag = 1;
			return true;
		}
		else return false;
	}
	
	public final boolean claimCentury()
	{
		if(centuryFlag == 0)
		{
			centuryFlag = 1;
			return true;
		}
		else return false;
	}
	
	/** Conceded runs*/
	public final void addRuns(int r)
	{
		
		runsConceded += r;
	}
	
	public final void addBall()
	{
		
		balls += 1;
	}
	
	/**
	 * The last four characters are packed data and the name is everything before them. The last
	 * character holds bowling (low nibble) and batting (high nibble); for example, 0x75 gives
	 * batting 7 and bowling 5. The one before holds rating (low) and fielding (high), and the
	 * third from the end holds the role in its high nibble. The fourth from the end carries flag
	 * bits: 1 for captain, 2 for left arm and 4 for left-handed.
	 */
	public Player2(String stats)
	{
		
		name = stats.substring(0, stats.length() - 4);
		
		bowlingRating = stats.charAt(stats.length() - 1) & 0xF;
		battingRating = (stats.charAt(stats.length() - 1) >> 4) & 0xF;
		rating = stats.charAt(stats.length() - 2) & 0xF;
		fieldingRating = (stats.charAt(stats.length() - 2) >> 4) & 0xF;
		
		int role = ((stats.charAt(stats.length() - 3) >> 4) & 0xF);
		
		// Roles 1 to 5 each set one flag; any other value leaves every role flag false.
		if(role == 1)
		isKeeper = true;
		if(role == 2)
		isFastMedium = true;
		if(role == 3)
		isMedium = true;
		if(role == 4)
		isOffBreak = true;
		if(role == 5)
		isLegBreak = true;
		
		if((stats.charAt(stats.length() - 4) & 1) == 1)
		isCaptain = true;
		if((stats.charAt(stats.length() - 4) & 2) == 2)
		isRightArm = false;
		else
			isRightArm = true;
		if((stats.charAt(stats.length() - 4) & 4) == 4)
		isRightHanded = false;
		else
			isRightHanded = true;
	}
}
