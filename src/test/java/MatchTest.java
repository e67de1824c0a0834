/*
 * Drives the match canvas frame by frame through the Phone helper, pressing keys and reading or
 * setting its fields by name, to check a whole quick match and each part of one: batsman and
 * bowler picks, field setting, the delivery, extras, shots, dismissals, strike changes, innings
 * ends, the result flags in Config, the pause menu and the scorecard. The helpers at the top build
 * the two starting positions, batting() and bowling(), and most tests step on from one of them.
 * Several tests call endBall or startInPlay directly to skip the frames a real delivery would
 * take. Config.difficulty and the result flags are static, so a value one test sets is still there
 * in the next.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.List;

import org.junit.Test;

/**
 * The match screen, a frame at a time as the canvas runs it: a whole match, each part of a ball,
 * and the rules the match rests on.
 */
public class MatchTest {
	/**
	 * Canvas state numbers as Phone.state reports them; each assertion compares against these, so
	 * they must match the values the canvas uses.
	 */
	static final int SELECT_BATSMAN = 1, SELECT_BOWLER = 2, SET_FIELD = 3, AIM = 4, RUN_UP = 5, BALL = 6, IN_PLAY = 7,
			DEAD_BALL = 8, INNINGS_OVER = 9, RESULT = 10, PAUSED = 18, PAUSED_CARD = 19;

	/**
	 * Reads a Player2 field of the match, such as striker, nonStriker or currentBowler, by its
	 * name; the cast fails if the field holds another type.
	 */
	static Player2 player(Config match, String role) {
		return (Player2) Phone.get(match, role);
	}

	static Match scores(Config match) {
		return (Match) Phone.get(match, "match");
	}

	/**
	 * Index 0 is the first innings and 1 the second, whichever side bats in them.
	 */
	static Scorecard innings(Config match, int i) {
		return ((Scorecard[]) Phone.get(scores(match), "innings"))[i];
	}

	/**
	 * A match with the player batting: both openers picked, the computer's bowler running up.
	 */
	static Config batting() {
		Config match = Phone.match(true);
		// The two FIRE presses take the openers at the cursor's starting rows, and the run-up must
		// begin within two frames.
		Phone.steps(match, Phone.FIRE, Phone.FIRE);
		assertTrue(Phone.until(match, RUN_UP, 2));
		return match;
	}

	/**
	 * A match with the player bowling: the last of the XI picked to bowl the first over.
	 */
	static Config bowling() {
		Config match = Phone.match(false);
		assertTrue(Phone.until(match, SELECT_BOWLER, 2));
		// UP from the first row lands on the last of the XI, which
		// playerPicksTheBowlerAndSetsTheField checks as xi[10].
		Phone.steps(match, Phone.UP, Phone.FIRE);
		return match;
	}

	/**
	 * Runs the delivery to the frame the ball leaves the hand; the path can then be set.
	 */
	static void toRelease(Config match) {
		assertTrue(Phone.until(match, BALL, 40));
	}

	/**
	 * Pitches the ball at x across and a fixed 90 along, with turn set to 0.
	 */
	static void ballOnto(Config match, int x) {
		Phone.set(match, "pitchX", x);
		Phone.set(match, "pitchY", 90);
		Phone.set(match, "turn", 0);
	}

	/**
	 * Plays the shot key one frame before the ball reaches the bat.
	 */
	static void playShot(Config match, int key) {
		for (int i = 0; i < 20 && Phone.state(match) == BALL; i++) {
			int ballY = Phone.getInt(match, "ballY");
			int speed = Phone.getInt(match, "speed");
			Batsman batsman = (Batsman) Phone.get(match, "batsman");
			// The shot key goes in on the one frame where ballY is still above posY but one more
			// move of speed would reach or pass it; for example ballY 100, speed 8 and posY 95
			// press, while ballY 104 waits a frame. Every other frame steps with no key.
			Phone.step(match, ballY - speed <= batsman.posY && ballY > batsman.posY ? Phone.DIGIT[key] : 0);
		}
	}

	static void endBall(Config match, int runs, int dismissal) {
		// The empty string is the last argument endBall takes here. In these tests dismissal 0 is
		// not out, 1 bowled, 2 lbw, 3 run out and 4 caught.
		Phone.call(match, "endBall", runs, dismissal, "");
	}

	@Test
	public void quickMatchIsPlayedBallByBallFromTheTossToTheResult() {
		Config match = Phone.match(true);
		int cards = 0;
		int hits = 0;
		boolean running = true;
		// The 6000-frame cap makes a stuck match fail on assertFalse(running) instead of hanging;
		// step returns false once the match screen ends.
		for (int frame = 0; running && frame < 6000; frame++) {
			int state = Phone.state(match);
			int keys = 0;
			// FIRE accepts each pick and the result screen, so the player keeps the default
			// openers, bowler, field and aim.
			if (state == SELECT_BATSMAN || state == SELECT_BOWLER || state == SET_FIELD || state == AIM || state == RESULT) {
				keys = Phone.FIRE;
			} else if (state == INNINGS_OVER) {
				cards++;
				// SOFT_RIGHT leaves the innings-over card on its first frame, so the expected
				// count of 2 means one card per innings.
				keys = Phone.SOFT_RIGHT;
			} else if (state == BALL && scores(match).isUserBatting(0)) {
				int ballY = Phone.getInt(match, "ballY");
				Batsman batsman = (Batsman) Phone.get(match, "batsman");
				if (ballY - Phone.getInt(match, "speed") <= batsman.posY && ballY > batsman.posY) {
					// Plays the shot for the line nearest the ball's arrival x; keyFor turns that
					// line into an index into Phone.DIGIT.
					int line = ((Integer) Phone.call(match, "lineNearest", Phone.call(match, "arrivalX"))).intValue();
					keys = Phone.DIGIT[((Integer) Phone.call(match, "keyFor", line, 0)).intValue()];
				}
			} else if (state == IN_PLAY && Phone.getInt(match, "runsDone") == 0 && Phone.getInt(match, "runPos") == 0) {
				// A ball in play with no runs finished and the runners not yet moved marks a hit
				// on that frame.
				hits++;
			}
			running = Phone.step(match, keys);
		}
		assertFalse(running);
		assertEquals(2, cards);
		assertTrue(hits > 0);
		// The player's innings runs its full 30 balls, five overs of six.
		assertEquals(30, innings(match, 0).balls);
		assertTrue(innings(match, 1).balls > 0);
		// compareScores gives 1 for a player win and 0 for a tie, as the flags checked below
		// require.
		int result = scores(match).compareScores();
		assertTrue(Config.resultRecorded);
		assertEquals(result == 1, Config.playerWon);
		assertEquals(result == 0, Config.matchTied);
	}

	@Test
	public void playerPicksTheOpenersAndTheNextBatsman() {
		Config match = Phone.match(true);
		Player2[] xi = (Player2[]) Phone.get(match, "userXI");
		assertEquals(SELECT_BATSMAN, Phone.state(match));
		// Two DOWNs put the cursor on the third row, so xi[2] opens; the next FIRE, with no move,
		// takes xi[1] as the non-striker.
		Phone.steps(match, Phone.DOWN, Phone.DOWN, Phone.FIRE);
		assertSame(xi[2], player(match, "striker"));
		assertEquals(0, xi[2].balls);
		Phone.step(match, Phone.FIRE);
		assertSame(xi[1], player(match, "nonStriker"));

		assertTrue(Phone.until(match, RUN_UP, 2));
		// Dismissal 1 with no runs puts out the striker, so the canvas asks for the next batsman,
		// and FIRE then takes xi[0].
		endBall(match, 0, 1);
		assertTrue(Phone.until(match, SELECT_BATSMAN, 20));
		Phone.step(match, Phone.FIRE);
		assertSame(xi[0], player(match, "striker"));
		assertSame(xi[1], player(match, "nonStriker"));
	}

	@Test
	public void playerPicksTheBowlerAndSetsTheField() {
		Config match = bowling();
		Player2[] xi = (Player2[]) Phone.get(match, "userXI");
		assertSame(xi[10], player(match, "currentBowler"));
		assertEquals(SET_FIELD, Phone.state(match));
		// RIGHT then DOWN choose the field whose nine placements are
		// GameData.fieldPlacements[1][1]; each entry is a 1-based spot index into the
		// balancedBatting x table and the balancedBowling y table.
		Phone.steps(match, Phone.RIGHT, Phone.DOWN, Phone.FIRE);
		assertEquals(AIM, Phone.state(match));
		Fielder[] fielders = (Fielder[]) Phone.get(match, "fielders");
		for (int i = 0; i < 9; i++) {
			int spot = GameData.fieldPlacements[1][1][i] - 1;
			assertEquals(GameData.balancedBatting[spot], fielders[i].posX);
			assertEquals(GameData.balancedBowling[spot], fielders[i].posY);
		}
	}

	@Test
	public void everySquadsBowlerPickOpensAndMovesOnListedBowlersOnly() {
		Phone.fonts();
		for (int team = 0; team < 14; team++) {
			Player2[] xi = Phone.squad(team);
			Scorecard card = new Scorecard(xi, xi, false, false);
			for (int press = 0; press < 24; press++) {
				// Press 0 opens the picker with no key, presses 1 to 12 walk down and 13 to 23
				// back up, so the cursor passes every row both ways.
				Phone.keys(press == 0 ? 0 : press <= 12 ? Phone.DOWN : Phone.UP);
				card.nextBowler(10);
				Player2 lit = xi[Phone.getInt(card, "selectedIndex")];
				// Every highlighted player must be a non-captain with fieldingRating plus rating
				// above zero.
				assertTrue(!lit.isCaptain && lit.fieldingRating + lit.rating > 0);
			}
		}
		// Clears the key state so later tests start with no key held.
		Phone.keys(0);
	}

	@Test
	public void playerChoosesTheDeliveryAimsAndBowls() {
		Config match = bowling();
		// FIRE accepts the field, the digit keys choose the delivery and the two LEFTs shift the
		// aim before FIRE starts the run-up.
		Phone.steps(match, Phone.FIRE, Phone.DIGIT[1], Phone.DIGIT[3], Phone.DIGIT[0], Phone.LEFT, Phone.LEFT, Phone.FIRE);
		assertEquals(RUN_UP, Phone.state(match));
		int frames = 0;
		while (Phone.state(match) == RUN_UP) {
			Phone.step(match, 0);
			frames++;
		}
		// spin, round the wicket, the other spin: the eighth run-up, released on its frame 18
		assertEquals(18, frames);
		assertEquals(82, Phone.getInt(match, "pitchX"));
		assertEquals(63, Phone.getInt(match, "releaseX"));
		assertTrue(Phone.getInt(match, "speed") < 18);
	}

	@Test
	public void noBallAndWideAreExtrasOutsideTheOver() {
		Config match = bowling();
		Phone.step(match, Phone.FIRE);
		// Twelve UPs move the aim to a spot where the delivery is called a no-ball at release.
		for (int i = 0; i < 12; i++)
			Phone.step(match, Phone.UP);
		Player2 striker = player(match, "striker");
		Phone.step(match, Phone.FIRE);
		toRelease(match);
		assertTrue(((Boolean) Phone.get(match, "noBall")).booleanValue());
		Phone.until(match, DEAD_BALL, 100);
		// A no-ball adds one extra and is not counted in the innings' balls, yet it still counts
		// as a ball the striker faced.
		assertEquals(1, innings(match, 0).extras);
		assertEquals(0, innings(match, 0).balls);
		assertEquals(1, striker.balls);

		// Clearing noBall first makes the second ball a wide alone: one more extra, counted
		// neither for the over nor for the striker.
		Phone.set(match, "noBall", false);
		Phone.set(match, "wide", true);
		endBall(match, 0, 0);
		assertEquals(2, innings(match, 0).extras);
		assertEquals(0, scores(match).getBallCount());
		assertEquals(1, striker.balls);
	}

	@Test
	public void shotInTimeHitsTheBallAndNoShotOnTheStumpsIsBowledOrLbw() {
		Config match = batting();
		Player2 striker = player(match, "striker");
		toRelease(match);
		// Pitched at x 88 with the batsman elsewhere and no shot played, the striker is out with
		// dismissal 1; with the batsman moved to 88, the same ball gives dismissal 2.
		ballOnto(match, 88);
		Phone.until(match, DEAD_BALL, 20);
		assertEquals(1, striker.dismissal);

		Phone.until(match, SELECT_BATSMAN, 20);
		Phone.step(match, Phone.FIRE);
		striker = player(match, "striker");
		toRelease(match);
		ballOnto(match, 88);
		((Batsman) Phone.get(match, "batsman")).posX = 88;
		Phone.until(match, DEAD_BALL, 20);
		assertEquals(2, striker.dismissal);

		Phone.until(match, SELECT_BATSMAN, 20);
		Phone.step(match, Phone.FIRE);
		toRelease(match);
		// Pitching on the batsman's own x and playing the shot in time puts the ball in play.
		ballOnto(match, ((Batsman) Phone.get(match, "batsman")).posX);
		playShot(match, 2);
		assertEquals(IN_PLAY, Phone.state(match));
	}

	/**
	 * Starts the ball from the bat along a direction, with all fielders at one spot.
	 */
	static Config inPlay(int dx, int dy, int power, int air, int fielderX, int fielderY) {
		Config match = batting();
		toRelease(match);
		Fielder[] fielders = (Fielder[]) Phone.get(match, "fielders");
		// Putting every fielder on one spot lets each case choose whether any fielder is near the
		// ball's path.
		for (int i = 0; i < fielders.length; i++)
			fielders[i].reset(fielderX, fielderY);
		// startInPlay sends the ball from the bat along dx, dy with the given power and air,
		// skipping the shot itself.
		Phone.call(match, "startInPlay", dx, dy, power, air);
		return match;
	}

	@Test
	public void ballInPlayEndsOverTheBoundaryInACatchOrARunOut() {
		// Along negative y at power 100 with no air and the fielders at 100, 400 the ball reaches
		// the boundary for four, summed over both batsmen since either may hold strike after the
		// ball.
		Config match = inPlay(0, -100, 100, 0, 100, 400);
		Phone.until(match, DEAD_BALL, 30);
		assertEquals(4, player(match, "nonStriker").runs + player(match, "striker").runs);

		// With air 8 at power 90 the same line scores six.
		match = inPlay(0, -100, 90, 8, 100, 400);
		Phone.until(match, DEAD_BALL, 30);
		assertEquals(6, innings(match, 0).runs);

		// At difficulty 2, with the fielders under a lofted shot at 857, 340, a catch need not
		// happen on every try, so up to ten tries are allowed and one catch, dismissal 4, is
		// required.
		Config.difficulty = 2;
		Player2 out = null;
		for (int i = 0; i < 10 && out == null; i++) {
			match = inPlay(0, -100, 60, 2, 857, 340);
			Player2 striker = player(match, "striker");
			Phone.until(match, DEAD_BALL, 30);
			if (striker.dismissal == 4)
				out = striker;
		}
		assertTrue(out != null);

		match = batting();
		toRelease(match);
		Phone.call(match, "startInPlay", -100, 0, 40, 0);
		Player2 striker = player(match, "striker");
		Player2 nonStriker = player(match, "nonStriker");
		Player2 bowler = player(match, "currentBowler");
		// Putting the runners at runPos 100 with fielder 0 throwing and bx at xRangeA[1] lets one
		// frame settle a run-out: the non-striker is out, the bowler gets no wicket, the striker
		// fills the non-striker slot and the striker slot is left empty.
		Phone.set(match, "runPos", 100);
		Phone.set(match, "heldBy", 0);
		Phone.set(match, "throwing", true);
		Phone.set(match, "bx", LayoutConstants.xRangeA[1]);
		Phone.step(match, 0);
		assertEquals(3, nonStriker.dismissal);
		assertEquals(0, bowler.wickets);
		assertSame(striker, player(match, "nonStriker"));
		assertNull(player(match, "striker"));
	}

	@Test
	public void oddRunsChangeStrikeAndTheEndOfTheOverChangesItBack() {
		Config match = batting();
		Player2 a = player(match, "striker");
		Player2 b = player(match, "nonStriker");
		// One run swaps the ends and two keep them; the four dot balls then make six balls, and
		// the end of the over swaps the ends back to a.
		endBall(match, 1, 0);
		assertSame(b, player(match, "striker"));
		assertTrue(b.onStrike);
		assertFalse(a.onStrike);
		endBall(match, 2, 0);
		assertSame(b, player(match, "striker"));
		for (int i = 0; i < 3; i++)
			endBall(match, 0, 0);
		assertFalse(((Boolean) Phone.get(match, "overDone")).booleanValue());
		endBall(match, 0, 0);
		assertTrue(((Boolean) Phone.get(match, "overDone")).booleanValue());
		assertSame(a, player(match, "striker"));
		assertEquals(3, innings(match, 0).runs);
	}

	@Test
	public void wicketCreditsTheBowlerExceptARunOutAndTheNewBatsmanTakesStrike() {
		Config match = batting();
		Player2 a = player(match, "striker");
		Player2 b = player(match, "nonStriker");
		Player2 bowler = player(match, "currentBowler");
		// A catch off a ball with one run still leaves b as non-striker and the striker slot
		// empty, and the new batsman takes strike.
		endBall(match, 1, 4);
		assertEquals(4, a.dismissal);
		assertEquals(1, bowler.wickets);
		assertEquals(1, innings(match, 0).wickets);
		assertNull(player(match, "striker"));
		assertSame(b, player(match, "nonStriker"));
		assertTrue(Phone.until(match, SELECT_BATSMAN, 20));
		Phone.step(match, Phone.FIRE);
		Player2 c = player(match, "striker");
		assertTrue(c.onStrike);

		// This endBall also names the batsman run out, here b; the bowler stays on one wicket and
		// c, the striker, ends as non-striker.
		Phone.call(match, "endBall", 0, 3, b, "");
		assertEquals(3, b.dismissal);
		assertEquals(1, bowler.wickets);
		assertEquals(2, innings(match, 0).wickets);
		assertSame(c, player(match, "nonStriker"));
	}

	@Test
	public void inningsEndsAfterThePlayersShareWithTheRestSimulated() {
		Config match = batting();
		// The players share six balls and the other 24 are simulated; the score check needs at
		// least four runs per six simulated balls on top of the six singles, 6 + 16 = 22.
		for (int i = 0; i < 6; i++)
			endBall(match, 1, 0);
		assertTrue(Phone.until(match, INNINGS_OVER, 20));
		assertEquals(30, innings(match, 0).balls);
		assertTrue(scores(match).getTeamScore(0) >= 6 + 24 * 4 / 6);
		Phone.step(match, Phone.SOFT_RIGHT);
		// Batting index 1 after the card means the player's side now fields, so the bowler picker
		// opens.
		assertEquals(1, Match.getBattingIndex());
		assertTrue(Phone.until(match, SELECT_BOWLER, 2));
	}

	@Test
	public void inningsEndsWhenAllOutOrTheTargetIsPassed() {
		Config match = batting();
		// Nine wickets down, so the next dismissal ends the innings all out.
		innings(match, 0).wickets = 9;
		endBall(match, 0, 1);
		assertTrue(Phone.until(match, INNINGS_OVER, 20));
		Phone.step(match, Phone.SOFT_RIGHT);
		Phone.until(match, SELECT_BOWLER, 2);
		// UP and FIRE pick the last bowler and the second FIRE keeps the field.
		Phone.steps(match, Phone.UP, Phone.FIRE, Phone.FIRE);
		// The chasing side is levelled and four more runs pass the target, so the player, who
		// batted first, loses.
		innings(match, 1).runs = innings(match, 0).runs;
		endBall(match, 4, 0);
		assertTrue(Phone.until(match, INNINGS_OVER, 20));
		Phone.step(match, Phone.SOFT_RIGHT);
		assertEquals(RESULT, Phone.state(match));
		assertTrue(Config.resultRecorded);
		assertFalse(Config.playerWon);
		assertFalse(Config.matchTied);
		// FIRE on the result screen ends the match screen, so step returns false.
		assertFalse(Phone.step(match, Phone.FIRE));
	}

	@Test
	public void resultIsAWinATieOrALoss() {
		int[][] scores = { { 100, 90 }, { 100, 100 }, { 90, 100 } };
		for (int i = 0; i < scores.length; i++) {
			Config match = batting();
			// Moving to the second innings first lets finishMatch compare both totals: 100 against
			// 90 is a win for the player batting first, equal totals a tie and 90 against 100 a
			// loss.
			Phone.call(scores(match), "nextInnings");
			innings(match, 0).runs = (short) scores[i][0];
			innings(match, 1).runs = (short) scores[i][1];
			Phone.call(match, "finishMatch");
			assertTrue(Config.resultRecorded);
			assertEquals(i == 0, Config.playerWon);
			assertEquals(i == 1, Config.matchTied);
		}
	}

	@Test
	public void pauseMenuResumesShowsTheScorecardAndQuitsWithNoResult() {
		Config match = batting();
		// SOFT_LEFT pauses and FIRE on the first item resumes the same run-up.
		Phone.step(match, Phone.SOFT_LEFT);
		assertEquals(PAUSED, Phone.state(match));
		Phone.step(match, Phone.FIRE);
		assertEquals(RUN_UP, Phone.state(match));

		// the phone hides the canvas
		match.pause();
		assertEquals(PAUSED, Phone.state(match));
		// DOWN and FIRE open the scorecard, SOFT_RIGHT returns to the menu, and FIRE on the item
		// below quits, so step returns false and no result is recorded.
		Phone.steps(match, Phone.DOWN, Phone.FIRE);
		assertEquals(PAUSED_CARD, Phone.state(match));
		Phone.steps(match, Phone.RIGHT, Phone.SOFT_RIGHT);
		assertEquals(PAUSED, Phone.state(match));
		Phone.step(match, Phone.DOWN);
		assertFalse(Phone.step(match, Phone.FIRE));
		assertFalse(Config.resultRecorded);
	}

	@Test
	public void scorecardShowsTheRunRateToTwoPlaces() {
		Scorecard card = innings(batting(), 0);
		// 121 runs from 120 balls is 20 overs at 6.05 per over; the text is looked for as drawn in
		// the small font at any y from 0 to 219.
		card.runs = 121;
		card.balls = 120;
		List<String> drawn = Phone.glyphs(card::drawBattingCard);
		boolean shown = false;
		for (int y = 0; y < 220 && !shown; y++) {
			final int lineY = y;
			shown = Collections.indexOfSubList(drawn, Phone.glyphs(g -> WorldCupCanvas.smallFont.drawString(g, "CRR: 6.05", 8, lineY, 36))) >= 0;
		}
		assertTrue(shown);
	}

	@Test
	public void batsmanShiftsUntilItsTimerRunsOutAndLongSequencesStepOn() {
		Batsman batsman = (Batsman) Phone.get(batting(), "batsman");
		// With idle off and timer 6, five updates bring the timer to 0 and leave posX 6 lower.
		batsman.idle = false;
		batsman.timer = 6;
		int x = batsman.posX;
		for (int i = 0; i < 5; i++)
			batsman.update();
		assertEquals(0, batsman.timer);
		assertEquals(x - 6, batsman.posX);

		// A single 200-frame sequence at frame 127 must step to 128, one past the largest value a
		// signed byte holds.
		Phone.set(batsman.sprite, "sequences", new short[][][] { new short[200][3] });
		Phone.set(batsman.sprite, "sequenceIndex", new short[] { 127 });
		batsman.sprite.nextFrame(0);
		assertEquals(128, batsman.sprite.getFrameIndex(0));
	}

	@Test
	public void spriteWithoutItsDataFailsToLoad() {
		Phone.start();
		// load returns false, rather than throwing, when the data file is absent.
		assertFalse(new Sprite("/batsman.png", "/missing.bin").load());
	}

	@Test
	public void practicePlaysOneInningsAndRecordsNoResult() {
		Phone.fonts();
		// With oversIndex 0 the practice game is one over: six dot balls end the innings, the
		// result screen follows with no second innings, and no result is recorded.
		GameScreen.oversIndex = 0;
		Config match = new Config(true);
		Phone.steps(match, Phone.FIRE, Phone.FIRE);
		Phone.until(match, RUN_UP, 2);
		for (int i = 0; i < 6; i++)
			endBall(match, 0, 0);
		assertTrue(Phone.until(match, INNINGS_OVER, 20));
		Phone.step(match, Phone.SOFT_RIGHT);
		assertEquals(RESULT, Phone.state(match));
		assertFalse(Phone.step(match, Phone.FIRE));
		assertFalse(Config.resultRecorded);
	}
}
