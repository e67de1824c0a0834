/*
 * Keeps a two-innings match: two Scorecards indexed by the static battingIndex, which starts at
 * -1. nextInnings must therefore run before any method that indexes innings with it. The record
 * methods update both players and the current scorecard plus per-over counters, which nextBowler
 * clears at the start of each over. Static palette getters choose colors from userBatsFirst and
 * battingIndex for other classes. paint shows the batting or bowling card of previousIndex, and
 * handleInput switches between the two.
 */
import javax.microedition.lcdui.Graphics;

public final class Match
{
	private Player2[] teamA;

	private Player2[] teamB;

	/**
	 * Index 0 is the first innings, since the first nextInnings moves battingIndex from -1 to 0.
	 */
	private Scorecard[] innings;

	public String teamAName;

	public String teamBName;

	/**
	 * Static, so the palette getters can read it without an instance; values are -1, 0 or 1.
	 */
	public static int battingIndex;

	private static boolean userBatsFirst;

	private boolean automated;

	private int overs;

	private int ballsThisOver;

	private int wicketsThisOver;

	public int runsThisOver;

	private int boundaries;

	private int sixesCount;

	private int oversStarted;

	/**
	 * Sixteen rows of packed color ints. Row 0 becomes activePalette, and rows teamOne+1 and
	 * teamTwo+1 are the two teams' palettes.
	 */
	public static int[][] palettes =
	{
	{ -6958849, -11423489, -12943887, -14523178, -15838789, -11486209, -15430920, -15507758,
			-16434026, -5048833, -8722946, -13714945, -815775, -5616289 },
	{ -9859915, -10847067, -11965806, -13150854, -14862505, -11442289, -12563084, -13813408,
			-14998203, -293309, -822744, -500194, -3127023, -5621751 },
	{ -3681068, -9532274, -13344412, -14006449, -14405322, -10317431, -12489365, -14465471,
			-15324890, -8868957, -11760498, -13868443, -208318, -2909658 },
	{ -8280102, -12820584, -14399875, -15847837, -16704957, -16758332, -16763247, -16766870,
			-16772299, -2940906, -4973806, -8841449, -525313, -5977857 },
	{ -8079961, -11830162, -12882850, -14461882, -15909328, -11411797, -16268400, -16607122,
			-16685495, -7585, -1325535, -4745983, -1, -3695 },
	{ -4619109, -9027240, -10343100, -11922132, -13303785, -4032375, -5291439, -7592401,
			-10608859, -8399224, -11557288, -13209027, -8175, -2709243 },
	{ -5460820, -9079435, -12763843, -14079703, -15198184, -7368817, -10921639, -12566464,
			-14277082, -2037267, -3682092, -7037535, -2365958, -5392694 },
	{ -7170122, -10260587, -11840141, -12828060, -13881011, -11441990, -13086817, -13944427,
			-14866580, -396706, -1449134, -4278722, -6252233, -7896794 },
	{ -8079963, -11830164, -12882852, -14461884, -15909330, -7492198, -10782619, -13544386,
			-14206930, -4595430, -6898943, -9665023, -1245264, -3868892 },
	{ -10302083, -12409766, -13268406, -14127302, -15120347, -7492198, -12940449, -14592199,
			-15254232, -51398, -2675666, -4447450, -1423028, -3194557 },
	{ -644546, -3463882, -6480855, -7793633, -10155501, -1617576, -3794131, -7269600,
			-10220785, -230014, -1546644, -2534566, -212540, -2782579 },
	{ -22919, -1478090, -3517673, -5293055, -8049407, -418173, -1351868, -3917283,
			-7003892, -14798490, -15259304, -15522994, -10457192, -12364930 },
	{ -13644385, -14310273, -14840211, -15305896, -15773122, -13195132, -15233698, -15309797,
			-16166642, -12399966, -12931701, -14575499, -9769272, -11551075 },
	{ -644546, -3463882, -6480855, -7793633, -10155501, -1617576, -3794131, -7269600,
			-10220785, -13087915, -14536661, -15392740, -13748439, -15196396 },
	{ -13644385, -14310273, -14840211, -15305896, -15773122, -13195132, -15233698, -15309797,
			-16166642, -293309, -822744, -500194, -3127023, -5621751 },
	{ -9734231, -11707259, -12888714, -14536630, -15590095, -197382, -2368279, -3946552,
			-6182752, -13814473, -14603725, -15852286, -8486508, -11051921 } };

	public static int[] activePalette;

	private static int[] bowlPalette;

	private static int[] batPalette;

	private int previousIndex = 0;

	private boolean battingToggle = true;

	public Match(Player2[] home, Player2[] guest, boolean batsFirst, int overCount, boolean automatedPlay)
	{
		teamA = home;
		automated = automatedPlay;
		teamB = guest;
		innings = new Scorecard[2];
		userBatsFirst = batsFirst;

		// The two scorecards get opposite userBatsFirst flags. The menu sprite loaded below is
		// what drawHud paints.
		innings[0] = new Scorecard(teamA, teamB, userBatsFirst, automated);
		innings[1] = new Scorecard(teamA, teamB, !userBatsFirst, automated);

		teamAName = Backdrop.getString(75 + Config.teamOne);
		teamBName = Backdrop.getString(75 + Config.teamTwo);

		activePalette = palettes[0];
		bowlPalette = palettes[Config.teamOne + 1];
		batPalette = palettes[Config.teamTwo + 1];

		battingIndex = -1;
		ballsThisOver = 0;
		runsThisOver = 0;
		boundaries = 0;
		sixesCount = 0;
		wicketsThisOver = 0;

		Config.menuSprite = new Sprite("/menu.png", "/menu.bin");
		Config.menuSprite.load();

		overs = overCount;
	}

	/**
	 * Returns the bowlPalette field (teamOne's row) when userBatsFirst and battingIndex is not 1,
	 * or when not userBatsFirst and battingIndex is 1; otherwise it returns teamTwo's row. A
	 * battingIndex of -1 counts as not 1.
	 */
	public static int[] getBatPalette()
	{
		if(userBatsFirst)
		{
			if(battingIndex == 1)
				return batPalette;
			else
				return bowlPalette;
		}
		else
		{
			if(battingIndex == 1)
				return bowlPalette;
			else
				return batPalette;
		}
	}

	/**
	 * Always returns the row that getBatPalette does not return for the same state.
	 */
	public static int[] getBowlPalette()
	{
		if(userBatsFirst)
		{
			if(battingIndex == 1)
				return bowlPalette;
			else
				return batPalette;
		}
		else
		{
			if(battingIndex == 1)
				return batPalette;
			else
				return bowlPalette;
		}
	}

	/**
	 * Dismissal type 3 adds no wicket to the bowler or the over, but still counts toward the
	 * innings wickets.
	 */
	public final void recordDismissal(Player2 batter, Player2 b, byte dismissal)
	{
		innings[battingIndex].pickRandomBowler(b);

		if(dismissal != 3)
		{
			b.wickets++;
			wicketsThisOver++;
		}

		batter.dismissal = dismissal;
		batter.onStrike = false;

		innings[battingIndex].wickets++;

	}

	/**
	 * Fifty and century flags move from -1 to 0 the first time the mark is passed, so Player2's
	 * claim methods can report each mark once. Fours and sixes are only counted when
	 * Config.countBoundaries is set.
	 */
	public final void recordRuns(Player2 batter, Player2 bowler, int runs)
	{
		batter.runs += runs;

		System.out.println("sRunScored" + batter.runs);
		
		if(batter.runs >= 50 && batter.fiftyFlag == -1)
		batter.fiftyFlag = 0;
		if(batter.runs >= 100 && batter.centuryFlag == -1)
		batter.centuryFlag = 0;
		
		bowler.addRuns(runs);

		innings[battingIndex].runs += runs;

		
		runsThisOver += runs;
		
		if(runs == 4 && Config.countBoundaries)
			boundaries++;

		else if(runs == 6 && Config.countBoundaries)
			sixesCount++;
	}

	/**
	 * One run is charged to the bowler, the innings extras and the over; the extra argument is not
	 * read.
	 */
	public final void recordExtra(Player2 bowler, int extra)
	{
		
		bowler.addRuns(1);

		innings[battingIndex].extras++;

		runsThisOver += 1;

	}

	public final void recordBall(Player2 batter, Player2 bowler)
	{
		
		batter.addBall();
		bowler.ballsBowled++;

		innings[battingIndex].balls++;

		ballsThisOver++;
	}

	/**
	 * Unlike recordBall, only the batter's ball count changes.
	 */
	public static void finishBall(Player2 batter)
	{
		batter.addBall();
	}

	/**
	 * The side argument is not read; the answer always comes from the current innings.
	 */
	public final boolean isUserBatting(int side)
	{

		return innings[battingIndex].isUserBatting();
	}

	/**
	 * Integer division sets the limit: overs 10 gives 10/3*6 = 18 balls, and overs 5 gives 6.
	 */
	public final boolean playsNextOver()
	{

		int max = overs / 3 * 6;

		if(innings[battingIndex].balls < max)
			return true;

		return false;
	}

	public final int getBallsFaced(int i)
	{
		
		if(i == -1)
			return innings[battingIndex].balls;
		else
			return innings[i].balls;
	}

	public final int getBallCount()
	{
		
		return ballsThisOver;
	}

	public static int getBattingIndex()
	{
		
		return battingIndex;
	}

	/**
	 * n is overwritten with battingIndex, so the current batting side is always named: with
	 * userBatsFirst and index 0 this is teamAName.
	 */
	public final String getTeamName(int n)
	{
		n = battingIndex;
		if(userBatsFirst)
		{
			if(n == 0)
				return teamAName;
			else
				return teamBName;
		}
		else
		{
			if(n == 0)
				return teamBName;
			else
				return teamAName;
		}
	}

	public final void simulateRest()
	{
		int runs = getTeamScore(-1);
		int balls = getBallsFaced(-1);

		// Simulates the rest of the innings: the remaining balls at a run rate are added through
		// setSimulatedRuns.
		int max = overs * 6;

		int left = max - balls;

		int scoreRate = 0;
		int overMax = 0;

		if(balls < 6)
		{
			if(userBatsFirst)
				scoreRate = 8 + Backdrop.randomInt(5);
			else
				scoreRate = 10 + Backdrop.randomInt(4);
		}
		else
		{
			// With 60 runs off 30 balls the rate is 12, then shifted by 2 depending on userBatsFirst.
			scoreRate = (runs * 6) / balls;

			if(userBatsFirst)
				scoreRate -= 2;
			else
				scoreRate += 2;

		}

		// A floor of 4 runs per over keeps a slow start from producing a tiny total.
		if(scoreRate < 4)
			scoreRate = 4;

		// Example: with overs 10 (max 60) and 30 balls gone, left is 30, and a rate of 10 gives
		// 30*10/6 = 50 runs.
		overMax = left * scoreRate / 6;

		if(battingIndex == 1)
		{

			// In the chase the added runs stop one past the target: first innings 100, second 60
			// and overMax 50 becomes 100-60+1 = 41.
			if(getTeamScore(1) + overMax > getTeamScore(0))
				overMax = getTeamScore(0) - getTeamScore(1) + 1;

		}

		innings[battingIndex].setSimulatedRuns(overMax);

		// Setting balls to the full allowance marks every remaining ball as bowled.
		innings[battingIndex].balls = (short) max;

	}

	public final int getTeamScore(int side)
	{
		// The side value -1 means the current innings; the total is runs plus extras plus the
		// simulated runs.
		if(side == -1)
			return innings[battingIndex].runs + innings[battingIndex].extras
					+ innings[battingIndex].simulatedRuns;
		else
			return innings[side].runs + innings[side].extras + innings[side].simulatedRuns;
	}

	public final int getTeamWickets(int side)
	{
		if(side == -1)
			return innings[battingIndex].wickets;
		else
			return innings[side].wickets;
	}

	/**
	 * battingIndex goes -1, 0, 1. A third call leaves it at 1 and returns false, which signals
	 * that no innings is left.
	 */
	public final boolean nextInnings()
	{
		oversStarted = 0;
		if((++battingIndex) > 1)
		{
			battingIndex--;
			return false;
		}

		return true;
	}

	public final boolean isInningsOver()
	{
		
		// The innings ends once the second innings total passes the first, at 10 wickets, or when
		// the scorecard reports the overs complete.
		if((innings[0].runs + innings[0].extras + innings[0].simulatedRuns) < (innings[1].runs
				+ innings[1].extras + innings[1].simulatedRuns))
			return true;

		if(innings[battingIndex].wickets == 10)
			return true;

		else
			return innings[battingIndex].isOverComplete(overs);

	}

	/**
	 * Returns 1, -1 or 0 for a tie. With userBatsFirst, 1 means the first innings total is higher;
	 * otherwise 1 means the second is higher.
	 */
	public final int compareScores()
	{
		
		if(userBatsFirst)
		{
			if((innings[0].runs + innings[0].extras + innings[0].simulatedRuns) > (innings[1].runs
					+ innings[1].extras + innings[1].simulatedRuns))
				return 1;
			if((innings[0].runs + innings[0].extras + innings[0].simulatedRuns) < (innings[1].runs
					+ innings[1].extras + innings[1].simulatedRuns))
				return -1;
		}
		else
		{
			if((innings[0].runs + innings[0].extras + innings[0].simulatedRuns) < (innings[1].runs
					+ innings[1].extras + innings[1].simulatedRuns))
				return 1;
			if((innings[0].runs + innings[0].extras + innings[0].simulatedRuns) > (innings[1].runs
					+ innings[1].extras + innings[1].simulatedRuns))
				return -1;
		}

		return 0;
	}

	/**
	 * Restarts the scorecard view on the current innings' batting card.
	 */
	public final void resetToggle()
	{
		previousIndex = battingIndex;
		battingToggle = true;
	}

	public final boolean handleInput()
	{
		
		// Only this key pair returns false; the view is reset to the current innings' batting card
		// first.
		if(WorldCupCanvas.justPressed(64)
				|| WorldCupCanvas.justPressed(262144))
		{
			previousIndex = battingIndex;
			battingToggle = true;
			return false;
		}

		// Both key pairs below flip between batting and bowling cards; any other input returns
		// true unchanged.
		if(WorldCupCanvas.justPressed(2)
				|| WorldCupCanvas.justPressed(65536))
		{
			if(!battingToggle)
				battingToggle = true;
			else if(battingToggle)
				battingToggle = false;
			return true;
		}

		if(WorldCupCanvas.justPressed(1)
				|| WorldCupCanvas.justPressed(32768))
		{
			if(!battingToggle)
				battingToggle = true;
			else if(battingToggle)
				battingToggle = false;
			return true;
		}

		return true;
	}

	public final void paint(Graphics gfx)
	{
		
		if(battingToggle)
		{
			innings[previousIndex].drawBattingCard(gfx);

			WorldCupCanvas.font.setStyle(0);

			// The heading picks the team name with the same userBatsFirst and index mapping as
			// getTeamName. The bowling heading below names the other team.
			if(userBatsFirst)
			{
				if(previousIndex == 0)
					WorldCupCanvas.font.drawString(gfx, teamAName + " Batting", 88, 10,
							3);
				else
					WorldCupCanvas.font.drawString(gfx, teamBName + " Batting", 88, 10,
							3);
			}
			else
			{
				if(previousIndex == 0)
					WorldCupCanvas.font.drawString(gfx, teamBName + " Batting", 88, 10,
							3);
				else
					WorldCupCanvas.font.drawString(gfx, teamAName + " Batting", 88, 10,
							3);
			}

			drawHud(gfx);

		}
		else
		{
			innings[previousIndex].drawBowlingCard(gfx);

			WorldCupCanvas.font.setStyle(0);
			if(userBatsFirst)
			{
				if(previousIndex == 0)
					WorldCupCanvas.font.drawString(gfx, teamBName + " Bowling", 88, 10,
							3);
				else
					WorldCupCanvas.font.drawString(gfx, teamAName + " Bowling", 88, 10,
							3);
			}
			else
			{
				if(previousIndex == 0)
					WorldCupCanvas.font.drawString(gfx, teamAName + " Bowling", 88, 10,
							3);
				else
					WorldCupCanvas.font.drawString(gfx, teamBName + " Bowling", 88, 10,
							3);
			}

			drawHud(gfx);

		}
	}

	private static void drawHud(Graphics gfx)
	{
		Config.menuSprite.paintModule(gfx, 16, 44, 12);

		Config.menuSprite.paintModule(gfx, 15, 132, 12);
	}

	public final Player2 nextBatter()
	{

		return innings[battingIndex].nextBatter();
		
	}

	public final void drawBatterSelect(Graphics g)
	{
		WorldCupCanvas.smallFont.setStyle(Graphics.HCENTER);

		innings[battingIndex].drawBatterSelect(g);

	}

	public final Player2 nextBowler()
	{
		
		// The per-over counters are cleared before a bowler is chosen. overs/5 is the same limit
		// that drawBowlerSelect passes.
		ballsThisOver = 0;
		runsThisOver = 0;
		wicketsThisOver = 0;
		boundaries = 0;
		sixesCount = 0;
		
		Player2 temp = innings[battingIndex].nextBowler(overs / 5);
		
		// oversStarted counts only overs for which a bowler was returned, and isLastOver compares
		// it with overs.
		if(temp != null)
		oversStarted++;
		
		return temp;
	}

	public final boolean isLastOver()
	{
		
		if(oversStarted == overs)
		return true;
		else
		return false;
	}

	public final void drawBowlerSelect(Graphics g)
	{
		WorldCupCanvas.smallFont.setStyle(Graphics.HCENTER);

		innings[battingIndex].drawBowlerSelect(g, overs / 5);

	}
	
}
