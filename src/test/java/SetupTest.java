/*
 * Drives a GameScreen made by Phone.modesMenu one frame at a time with Phone's key bits, and
 * checks the setup state and private fields read by reflection after each press. The quick match
 * test walks states 2, 1, 3 and 4 in turn to state 8, where the screen holds its matchScreen. The
 * back test walks the same states in reverse with SOFT_RIGHT, and the practice test goes from the
 * modes menu straight to state 4.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Quick match and practice from the modes menu to the first frame of the match, through
 * GameScreen as the canvas runs it.
 */
public class SetupTest {
	static final int LEFT = Phone.LEFT, RIGHT = Phone.RIGHT, UP = Phone.UP, DOWN = Phone.DOWN, FIRE = Phone.FIRE;

	@Test
	public void quickMatchGoesThroughSidesSettingsXiAndTossToTheMatch() {
		GameScreen setup = Phone.modesMenu();
		Phone.step(setup, FIRE);
		assertEquals(2, Phone.state(setup));
		// One RIGHT leaves the user's team at 1.
		Phone.step(setup, RIGHT);
		assertEquals(1, GameScreen.currTeamNo1);
		// FIRE confirms the first team, then LEFT moves the second; only that the two differ is
		// checked.
		Phone.steps(setup, FIRE, LEFT);
		assertTrue(GameScreen.currTeamNo2 != GameScreen.currTeamNo1);
		Phone.step(setup, FIRE);
		assertEquals(1, Phone.state(setup));

		// RIGHT changes difficulty, DOWN moves to the overs row, and RIGHT changes the overs
		// index, so both end at 1.
		Phone.steps(setup, RIGHT, DOWN, RIGHT);
		assertEquals(1, GameScreen.difficulty);
		assertEquals(1, GameScreen.oversIndex);
		Phone.step(setup, FIRE);
		assertEquals(3, Phone.state(setup));

		Phone.idle(setup, 1);
		Player2[] squad = (Player2[]) Phone.get(GameScreen.class, "squad");
		Player2 first = squad[0];
		Player2 second = squad[1];
		// FIRE picks slot 0, DOWN moves to slot 1, and FIRE swaps them; the same array read above
		// is checked, so assertSame sees the two objects trade places.
		Phone.steps(setup, FIRE, DOWN, FIRE);
		assertSame(second, squad[0]);
		assertSame(first, squad[1]);
		Phone.step(setup, Phone.SOFT_LEFT);
		assertEquals(4, Phone.state(setup));

		Phone.idle(setup, 1);
		assertTrue(((Boolean) Phone.get(setup, "toss")).booleanValue());
		Phone.step(setup, FIRE);
		boolean won = ((Boolean) Phone.get(setup, "playerTossWon")).booleanValue();
		// A user who wins the toss moves DOWN to the second choice, which is BOWL.
		if (won)
			Phone.step(setup, DOWN);
		Phone.step(setup, FIRE);
		assertEquals(8, Phone.state(setup));
		Phone.idle(setup, 1);

		Config match = (Config) Phone.get(setup, "matchScreen");
		assertNotNull(match);
		assertEquals(GameScreen.currTeamNo1, Config.teamOne);
		assertEquals(GameScreen.currTeamNo2, Config.teamTwo);
		assertEquals(1, Config.difficulty);
		assertSame(second, ((Player2[]) Phone.get(GameScreen.class, "userXI"))[0]);
		// a won toss and BOWL, or the other side's election, decides who bats
		boolean userBats = won ? false : ((Boolean) Phone.get(setup, "userBatsFirst")).booleanValue();
		assertEquals(userBats, ((Match) Phone.get(match, "match")).isUserBatting(0));
	}

	@Test
	public void backReturnsThroughEachSetupScreen() {
		GameScreen setup = Phone.modesMenu();
		// The four FIREs accept each screen's default, so no team or setting is changed on the way
		// to the toss.
		Phone.steps(setup, FIRE, FIRE, FIRE, FIRE, Phone.SOFT_LEFT);
		assertEquals(4, Phone.state(setup));
		// The states expected after each SOFT_RIGHT, the quick match order reversed.
		int[] screens = { 3, 1, 2, 0 };
		for (int i = 0; i < screens.length; i++) {
			Phone.idle(setup, 1);
			assertTrue(Phone.step(setup, Phone.SOFT_RIGHT));
			assertEquals(screens[i], Phone.state(setup));
		}
		Phone.idle(setup, 1);
		// On the modes menu, back ends the screen, so step returns false.
		assertFalse(Phone.step(setup, Phone.SOFT_RIGHT));
	}

	@Test
	public void practiceOffersBatOrBowlAndStartsAPracticeMatch() {
		GameScreen setup = Phone.modesMenu();
		Phone.steps(setup, UP, FIRE);
		assertEquals(4, Phone.state(setup));
		Phone.idle(setup, 1);
		// DOWN then FIRE takes the second choice, and the check below shows the user bowls first.
		Phone.steps(setup, DOWN, FIRE);
		Phone.idle(setup, 1);
		Config match = (Config) Phone.get(setup, "matchScreen");
		assertTrue(((Boolean) Phone.get(match, "practice")).booleanValue());
		assertFalse(((Match) Phone.get(match, "match")).isUserBatting(0));
	}
}
