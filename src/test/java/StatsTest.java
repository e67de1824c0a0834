/*
 * Checks the stats record by loading the save store's string array and reading the 13 entries from
 * LayoutBase.statsStart as numbers. Matches are driven through MatchTest helpers and Phone's
 * reflection calls, and the record is compared before and after.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The player's side's figures that a match writes into the record the Stats screen shows.
 */
public class StatsTest {
	/**
	 * Offsets into the record; 8 and 9 have no name here.
	 */
	static final int HUNDREDS = 0, FIFTIES = 1, WICKETS = 2, FASTEST_50 = 3, FASTEST_100 = 4, HAULS = 5, WON = 6,
			LOST = 7, HIGHEST = 10, BEST_WICKETS = 11, BEST_RUNS = 12;

	/**
	 * Each entry is parsed with Integer.parseInt, so a non-numeric entry throws
	 * NumberFormatException.
	 */
	static int[] figures() {
		String[] data = SaveStore.load(SaveStore.storeName);
		int[] figures = new int[13];
		for (int i = 0; i < figures.length; i++)
			figures[i] = Integer.parseInt(data[LayoutBase.statsStart + i]);
		return figures;
	}

	/**
	 * fields and values pair up by position; the whole array is loaded, overwritten and saved
	 * back.
	 */
	static void setFigures(int[] fields, int[] values) {
		String[] data = SaveStore.load(SaveStore.storeName);
		for (int i = 0; i < fields.length; i++)
			data[LayoutBase.statsStart + fields[i]] = "" + values[i];
		SaveStore.save(SaveStore.storeName, data);
	}

	@Test
	public void matchWritesMilestonesWicketsBestFiguresAndTheWin() {
		Phone.fonts();
		// Weak seeds that the match below beats: a FASTEST_50 of 0 is replaced, as the last test
		// shows, and 90, 60, 1 and 5 are all beaten.
		setFigures(new int[] { FASTEST_50, FASTEST_100, HIGHEST, BEST_WICKETS, BEST_RUNS }, new int[] { 0, 90, 60, 1, 5 });
		int[] before = figures();
		Config match = MatchTest.batting();
		Player2 batsman = MatchTest.player(match, "striker");
		batsman.runs = 46;
		batsman.balls = 30;
		// 46 off 30 plus a four gives 50 off 31, so FASTEST_50 becomes 31; after another four, 96
		// plus a four gives 100 off 33, so FASTEST_100 is 33 and HIGHEST is 100.
		MatchTest.endBall(match, 4, 0);
		assertEquals("FIFTY", Phone.get(match, "message"));
		MatchTest.endBall(match, 4, 0);
		batsman.runs = 96;
		MatchTest.endBall(match, 4, 0);
		Phone.call(match, "endInnings");

		Phone.step(match, Phone.SOFT_RIGHT);
		Phone.until(match, MatchTest.SELECT_BOWLER, 2);
		Phone.steps(match, Phone.UP, Phone.FIRE, Phone.FIRE);
		Player2 bowler = MatchTest.player(match, "currentBowler");
		// Each pass waits up to 20 frames for SELECT_BATSMAN, then ends a ball with 1 as its
		// second argument; the five passes raise WICKETS by 5, HAULS by 1 and set BEST_WICKETS to
		// 5.
		for (int i = 0; i < 5; i++) {
			Phone.until(match, MatchTest.SELECT_BATSMAN, 20);
			Phone.step(match, 0);
			MatchTest.endBall(match, 1, 1);
		}
		Phone.call(match, "endInnings");
		Phone.call(match, "finishMatch");

		int[] after = figures();
		assertEquals(before[FIFTIES] + 1, after[FIFTIES]);
		assertEquals(before[HUNDREDS] + 1, after[HUNDREDS]);
		assertEquals(31, after[FASTEST_50]);
		assertEquals(33, after[FASTEST_100]);
		assertEquals(100, after[HIGHEST]);
		assertEquals(before[WICKETS] + 5, after[WICKETS]);
		assertEquals(before[HAULS] + 1, after[HAULS]);
		assertEquals(5, after[BEST_WICKETS]);
		// Five wickets beat the seeded 1, so the runs conceded are taken whatever they are.
		assertEquals(bowler.runsConceded, after[BEST_RUNS]);
		assertEquals(before[WON] + 1, after[WON]);
		assertEquals(before[LOST], after[LOST]);
	}

	@Test
	public void practiceWritesNothing() {
		Phone.fonts();
		int[] before = figures();
		Config match = new Config(true);
		Phone.steps(match, Phone.FIRE, Phone.FIRE);
		Phone.until(match, MatchTest.RUN_UP, 2);
		Player2 batsman = MatchTest.player(match, "striker");
		// 99 plus a four would be a hundred, yet neither HUNDREDS nor HIGHEST moves.
		batsman.runs = 99;
		MatchTest.endBall(match, 4, 0);
		Phone.call(match, "endInnings");
		Phone.call(match, "finishMatch");
		assertEquals(before[HUNDREDS], figures()[HUNDREDS]);
		assertEquals(before[HIGHEST], figures()[HIGHEST]);
	}

	@Test
	public void onlyBetterFiguresReplaceTheRecord() {
		Phone.fonts();
		setFigures(new int[] { FASTEST_50, HIGHEST, BEST_WICKETS, BEST_RUNS }, new int[] { 0, 80, 3, 20 });
		// A FASTEST_50 of 0 is replaced by 40; then 41, being slower, is not taken, and 39 is.
		Phone.call(Config.class, "recordFastest", FASTEST_50, 40);
		assertEquals(40, figures()[FASTEST_50]);
		Phone.call(Config.class, "recordFastest", FASTEST_50, 41);
		assertEquals(40, figures()[FASTEST_50]);
		Phone.call(Config.class, "recordFastest", FASTEST_50, 39);
		assertEquals(39, figures()[FASTEST_50]);
		Phone.call(Config.class, "recordHighest", 79);
		// 3 for 21 loses to 3 for 20 on runs, but 4 for 30 below replaces it on wickets despite
		// more runs.
		Phone.call(Config.class, "recordBowling", 3, 21);
		assertEquals(80, figures()[HIGHEST]);
		assertEquals(20, figures()[BEST_RUNS]);
		Phone.call(Config.class, "recordHighest", 81);
		Phone.call(Config.class, "recordBowling", 4, 30);
		assertEquals(81, figures()[HIGHEST]);
		assertEquals(4, figures()[BEST_WICKETS]);
		assertEquals(30, figures()[BEST_RUNS]);
	}
}
