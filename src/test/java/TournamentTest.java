import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/**
 * Knockout and World Cup: set up through GameScreen, then run through WorldCupGame as the canvas
 * runs it; a match's result is handed back through Config's statics as the match screen ends.
 */
public class TournamentTest {
	static final int DOWN = Phone.DOWN, FIRE = Phone.FIRE, SOFT_LEFT = Phone.SOFT_LEFT, SOFT_RIGHT = Phone.SOFT_RIGHT;

	@Before
	public void noSavedProgress() {
		Phone.fonts();
		String[] data = SaveStore.load(SaveStore.storeName);
		// -1 in every progress slot means no saved tournament, so setUp goes down the new-game
		// path.
		for (int i = 0; i < LayoutBase.progressSlots; i++)
			data[i] = "-1";
		SaveStore.save(SaveStore.storeName, data);
	}

	/**
	 * Picks the mode at this place of the modes menu, team 1 and the settings; returns the
	 * tournament screen the canvas makes when the setup screen hands over.
	 */
	static WorldCupGame setUp(int place, boolean resume) {
		GameScreen setup = Phone.modesMenu();
		for (int i = 0; i < place; i++)
			Phone.step(setup, DOWN);
		Phone.step(setup, FIRE);
		if (resume) {
			// With a save, the mode opens on the resume prompt. retval 2 tells the canvas to
			// resume, and 1 (below) to start afresh.
			assertEquals(10, Phone.state(setup));
			Phone.idle(setup, 1);
			assertFalse(Phone.step(setup, FIRE));
			assertEquals(2, setup.retval);
		} else {
			assertEquals(9, Phone.state(setup));
			// RIGHT moves the team choice from 0 to team 1.
			Phone.steps(setup, Phone.RIGHT, FIRE);
			assertEquals(1, Phone.state(setup));
			Phone.idle(setup, 1);
			assertFalse(Phone.step(setup, FIRE));
			assertEquals(1, setup.retval);
		}
		// Made here as the canvas makes it when the setup screen returns false.
		WorldCupGame game = new WorldCupGame(GameScreen.mode, GameScreen.currTeamNo1, resume);
		Phone.idle(game, 11);
		return game;
	}

	/**
	 * From the VS screen to the XI, with the squad loaded.
	 */
	static void toSquad(WorldCupGame game) {
		assertEquals(7, Phone.state(game));
		Phone.idle(game, 1);
		Phone.step(game, FIRE);
		assertEquals(2, Phone.state(game));
		Phone.idle(game, 1);
	}

	/**
	 * From the VS screen through the XI and the toss to the first frame of the match.
	 */
	static Config toMatch(WorldCupGame game) {
		toSquad(game);
		Phone.step(game, SOFT_LEFT);
		assertEquals(3, Phone.state(game));
		Phone.idle(game, 1);
		Phone.steps(game, FIRE, FIRE);
		assertEquals(5, Phone.state(game));
		Phone.idle(game, 1);
		return (Config) Phone.get(game, "matchView");
	}

	/**
	 * Ends the running match on its result screen with the given outcome.
	 */
	static void finish(WorldCupGame game, Config match, boolean won) {
		// The match's result reaches WorldCupGame only through these statics, read when FIRE
		// leaves the result screen.
		match.state = 10;
		Config.resultRecorded = true;
		Config.playerWon = won;
		Config.matchTied = false;
		Phone.step(game, FIRE);
		Phone.idle(game, 1);
	}

	static int stat(int field) {
		return Integer.parseInt(SaveStore.load(SaveStore.storeName)[LayoutBase.statsStart + field]);
	}

	@Test
	public void knockoutDrawsFourOpponentsSavesOnQuitAndResumes() {
		WorldCupGame game = setUp(1, false);
		assertEquals(1, Phone.state(game));
		int[][] rounds = WorldCupGame.knockoutResults;
		assertEquals(4, rounds.length);
		for (int i = 0; i < 4; i++) {
			// The four opponents are never team 1 and are all different.
			assertTrue(rounds[i][0] != 1);
			for (int j = 0; j < i; j++)
				assertTrue(rounds[i][0] != rounds[j][0]);
		}
		Phone.step(game, FIRE);
		assertEquals(rounds[0][0], GameScreen.currTeamNo2);
		Config match = toMatch(game);
		assertNotNull(match);

		// pausing and quitting the match comes back home with no result
		Phone.steps(game, SOFT_LEFT, DOWN, DOWN, FIRE);
		assertEquals(1, Phone.state(game));
		// -1 marks a round with no result.
		assertEquals(-1, rounds[0][1]);

		Phone.idle(game, 1);
		assertFalse(Phone.step(game, SOFT_RIGHT));
		String[] saved = SaveStore.load(SaveStore.storeName);
		// Leaving home saves the knockout progress. The team checked below comes from this save.
		assertEquals("0", saved[LayoutBase.knockoutDataStart]);
		assertEquals("1", saved[LayoutBase.knockoutDataStart + 1]);

		// as after the phone restarts, the setup screen's team is not the saved one
		GameScreen.currTeamNo1 = 0;
		WorldCupGame resumed = setUp(1, true);
		assertEquals(1, Phone.state(resumed));
		for (int i = 0; i < 4; i++)
			assertArrayEquals(rounds[i], WorldCupGame.knockoutResults[i]);
		Phone.step(resumed, FIRE);
		toSquad(resumed);
		Player2[] xi = (Player2[]) Phone.get(WorldCupGame.class, "squad");
		assertEquals(Phone.squad(1)[0].name, xi[0].name);
	}

	@Test
	public void knockoutWinsFourRoundsToBeChampion() {
		int cups = stat(8);
		WorldCupGame game = setUp(1, false);
		for (int round = 0; round < 4; round++) {
			assertEquals(1, Phone.state(game));
			Phone.step(game, FIRE);
			finish(game, toMatch(game), true);
			// 2 marks a won round; 3 marks a lost one (see the next test).
			assertEquals(2, WorldCupGame.knockoutResults[round][1]);
		}
		assertEquals(8, Phone.state(game));
		assertTrue(((Boolean) Phone.get(game, "champion")).booleanValue());
		// Offset 8 counts knockout cups.
		assertEquals(cups + 1, stat(8));
		assertFalse(Phone.step(game, SOFT_RIGHT));
	}

	@Test
	public void knockoutLossShowsTryAgain() {
		WorldCupGame game = setUp(1, false);
		Phone.step(game, FIRE);
		finish(game, toMatch(game), false);
		assertEquals(3, WorldCupGame.knockoutResults[0][1]);
		assertEquals(8, Phone.state(game));
		assertFalse(((Boolean) Phone.get(game, "champion")).booleanValue());
	}

	@Test
	public void worldCupMenuShowsFixturesAndStandingsAndRestartWipesItsSave() {
		WorldCupGame game = setUp(2, false);
		assertEquals(0, Phone.state(game));
		// Forty-two fixtures in all.
		assertEquals(42, WorldCupGame.fixtures.length);
		Phone.steps(game, DOWN, FIRE);
		assertEquals(10, Phone.state(game));
		Phone.idle(game, 1);
		Phone.step(game, SOFT_RIGHT);
		Phone.idle(game, 1);
		Phone.steps(game, DOWN, DOWN, FIRE);
		assertEquals(6, Phone.state(game));
		Phone.idle(game, 1);
		Phone.step(game, SOFT_RIGHT);
		Phone.idle(game, 1);

		// Play simulates the other results up to the player's match and shows the VS screen
		Phone.step(game, FIRE);
		assertEquals(7, Phone.state(game));
		int opponent = GameScreen.currTeamNo2;
		boolean sameGroup = false;
		// Each group row holds seven teams.
		for (int i = 0; i < 7; i++)
			sameGroup |= LayoutConstants.table[WorldCupGame.humanSide][i] == opponent;
		assertTrue(sameGroup);
		Phone.idle(game, 1);
		Phone.step(game, SOFT_RIGHT);
		Phone.idle(game, 1);
		assertFalse(Phone.step(game, SOFT_RIGHT));
		// Leaving the tournament saves it, so slot 0 is no longer -1.
		assertFalse(SaveStore.load(SaveStore.storeName)[0].equals("-1"));

		GameScreen setup = Phone.modesMenu();
		Phone.steps(setup, DOWN, DOWN, FIRE);
		assertEquals(10, Phone.state(setup));
		Phone.idle(setup, 1);
		// Choosing restart wipes the saved World Cup and goes to the new-game path.
		Phone.steps(setup, DOWN, FIRE, FIRE);
		assertEquals(9, Phone.state(setup));
		assertEquals("-1", SaveStore.load(SaveStore.storeName)[0]);
	}

	@Test
	public void worldCupWinsThroughGroupAndKnockoutStagesToBeChampion() {
		int cups = stat(9);
		WorldCupGame game = setUp(2, false);
		int matches = 0;
		// The bound of 12 ends the loop if the menu state never changes. Nine wins take the side
		// to champion.
		while (Phone.state(game) == 0 && matches < 12) {
			Phone.step(game, FIRE);
			finish(game, toMatch(game), true);
			matches++;
		}
		assertEquals(9, matches);
		assertEquals(8, Phone.state(game));
		assertTrue(((Boolean) Phone.get(game, "champion")).booleanValue());
		assertEquals(cups + 1, stat(9));
		int[] row = null;
		for (int i = 0; i < 7; i++)
			if (WorldCupGame.stats[WorldCupGame.humanSide][i][0] == 1)
				row = WorldCupGame.stats[WorldCupGame.humanSide][i];
		assertEquals(6, row[1]);
		assertEquals(6, row[2]);
		// Once the cup is won, every fixture has a result.
		for (int i = 0; i < 42; i++)
			assertTrue(WorldCupGame.fixtures[i][2] != -1);
	}
}
