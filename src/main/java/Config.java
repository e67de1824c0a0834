import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The match screen. It drives Match over two innings ball by ball: picking batsmen and bowlers,
 * setting the field, the delivery seen from behind the bowler, the shot, the ball in play on the
 * ground seen from above, the scorecards and the result. update() runs one frame and returns
 * false when the match is over or quit; the statics tell the caller how it ended.
 */
public final class Config implements LayoutBase, GameData {

	/**
	 * Set when a match produced a result; false when it was quit or was a practice.
	 */
	public static boolean resultRecorded;

	/**
	 * The player's side won.
	 */
	public static boolean playerWon;

	/**
	 * The match was tied.
	 */
	public static boolean matchTied;

	/**
	 * 0 easy, 1 medium, 2 hard: how well the computer bats, bowls and fields.
	 */
	public static int difficulty;

	public static Sprite menuSprite;

	/**
	 * The ground in cells of 34 pitch units: -1 inside the boundary, where a fielder may run.
	 */
	public static int[][] pitchMap = buildPitchMap();

	/**
	 * The player's team and the computer's, read by Match for names and colours.
	 */
	public static int teamOne;

	public static int teamTwo;

	public static boolean countBoundaries;

	/**
	 * Colour of Match.activePalette behind the scorecards.
	 */
	public static int bgIndex = 8;

	// states of the match screen
	private static final int SELECT_BATSMAN = 1;
	private static final int SELECT_BOWLER = 2;
	private static final int SET_FIELD = 3;
	private static final int AIM = 4;
	private static final int RUN_UP = 5;
	private static final int BALL = 6;
	private static final int IN_PLAY = 7;
	private static final int DEAD_BALL = 8;
	private static final int INNINGS_OVER = 9;
	private static final int RESULT = 10;
	private static final int PAUSED = 18;
	private static final int PAUSED_CARD = 19;

	/**
	 * The ball leaves the bowler's hand on this line of the batting view.
	 */
	private static final int RELEASE_Y = 142;

	/**
	 * The line where the keeper takes the ball.
	 */
	private static final int KEEPER_Y = 30;

	/**
	 * A ball passing the batsman further than this from the middle stump is a wide.
	 */
	private static final int WIDE_LINE = 32;

	// the ground, in pitch units
	private static final int CENTRE_X = 750;
	private static final int CENTRE_Y = 400;
	private static final int RUN_LENGTH = LayoutConstants.xRangeA[1] - LayoutConstants.xRangeA[0];
	private static final int THROW_SPEED = 60;

	/**
	 * Direction of the shot of each digit key, in hundredths, for a right-hander facing the bowler
	 * (towards smaller x, the off side towards smaller y); index 0 is unused.
	 */
	private static final int[] SHOT_DX = { 0, -77, -100, -77, 0, -100, 0, -82, -100, -82 };
	/**
	 * Each pair has a length near 100, so power is the distance per frame: -77, -64 is about 100.
	 */
	private static final int[] SHOT_DY = { 0, -64, 0, 64, -100, 0, 100, -57, 0, 57 };

	/**
	 * Power of each shot key in pitch units per frame: drives, cut and pull, block, lofted.
	 */
	private static final int[] SHOT_POWER = { 0, 100, 100, 100, 80, 20, 80, 90, 95, 90 };

	/**
	 * Key bits of the digits 1 to 9, as WorldCupCanvas.keyToFlag maps them; index 0 is unused.
	 */
	private static final int[] SHOT_KEYS = { 0, 128, 16384, 256, 32768, 262144, 65536, 512, 131072, 1024 };

	/**
	 * Quality lost for pressing the key this many frames before the ball reaches the bat.
	 */
	private static final int[] TIMING_PENALTY = { 4, 0, 5, 10 };

	public int state;

	private int resumeState;

	private Match match;

	private boolean practice;

	private Player2[] userXI;

	private boolean userBatsFirst;

	private Batsman batsman;

	private BowlerSprite bowler;

	private Keeper keeper;

	private Umpire umpire;

	private Marker marker;

	private Bounds bounds;

	private Fielder[] fielders = new Fielder[9];

	private Image patchImage;

	private Player2 striker;

	private Player2 nonStriker;

	private Player2 currentBowler;

	private boolean overDone;

	private int strategy;

	private int layout;

	private int menuIndex;

	private String[] pauseItems = { "Resume", "Scorecard", "Quit" };

	private String message = "";

	private int timer;

	// the delivery
	private int deliveryType;

	private int side;

	private int spin;

	private int releaseX;

	private int pitchX;

	private int pitchY;

	private int speed;

	private int turn;

	private int ballFrame;

	private int ballX;

	private int ballY;

	private boolean noBall;

	private boolean wide;

	private int shotKey;

	private int framesEarly;

	private boolean contactMade;

	// the ball in play
	private int bx;

	private int by;

	private int bv;

	private int bdx;

	private int bdy;

	private int air;

	private int heldBy;

	private int gatherTimer;

	private boolean throwing;

	private boolean running;

	private boolean turningBack;

	private int runPos;

	private int runsDone;

	private int runSpeed;

	private boolean groundView;

	/**
	 * A match: the player's XI against the computer's; batsFirst true means the player bats first.
	 */
	public Config(Player2[] userXI, Player2[] cpuXI, int userTeam, int cpuTeam, boolean batsFirst, boolean boundaries) {
		teamOne = userTeam;
		teamTwo = cpuTeam;
		countBoundaries = boundaries;
		start(userXI, cpuXI, batsFirst);
	}

	/**
	 * A practice match between two squads loaded here: batsFirst true means the player bats.
	 */
	public Config(boolean batsFirst) {
		practice = true;
		teamOne = GameScreen.currTeamNo1;
		// An offset of 1 to length - 1 never lands back on teamOne: with 8 teams and teamOne 3, 4
		// to 10 wraps to every team but 3.
		teamTwo = (teamOne + 1 + Backdrop.randomInt(LayoutConstants.teamRatings.length - 1)) % LayoutConstants.teamRatings.length;
		countBoundaries = false;
		start(firstEleven(teamOne), firstEleven(teamTwo), batsFirst);
	}

	private static Player2[] firstEleven(int team) {
		// Squad names are strings 75 onward; a squad must hold at least 11 players or the copy
		// throws.
		Player2[] squad = Backdrop.loadSquad("/" + Backdrop.getString(75 + team) + ".bin");
		Player2[] eleven = new Player2[11];
		System.arraycopy(squad, 0, eleven, 0, eleven.length);
		return eleven;
	}

	private void start(Player2[] userSide, Player2[] cpuSide, boolean batsFirst) {
		resultRecorded = false;
		playerWon = false;
		matchTied = false;
		userXI = userSide;
		userBatsFirst = batsFirst;
		match = new Match(userSide, cpuSide, batsFirst, LayoutConstants.oversOptions[GameScreen.oversIndex], false);
		batsman = new Batsman(98, 63, (byte) 0);
		bowler = new BowlerSprite(0, 0, (byte) 0);
		keeper = new Keeper(88, 30);
		umpire = new Umpire(0, 0);
		patchImage = Batsman.loadImage("/patch.png");
		match.nextInnings();
		startInnings();
	}

	private void startInnings() {
		striker = null;
		nonStriker = null;
		// Marked done so the first ball of the innings goes through bowler selection.
		overDone = true;
		bounds = new Bounds(CENTRE_X, CENTRE_Y, 0);
		marker = new Marker(88, 90, 0);
		for (int i = 0; i < fielders.length; i++)
			fielders[i] = new Fielder(CENTRE_X, CENTRE_Y, i);
		nextBall();
	}

	private static int[][] buildPitchMap() {
		int[][] map = new int[800 / 34 + 1][1500 / 34 + 1];
		for (int row = 0; row < map.length; row++)
			for (int col = 0; col < map[row].length; col++)
				map[row][col] = insideBoundary(col * 34 + 17, row * 34 + 17) ? -1 : 0;
		return map;
	}

	/**
	 * The boundary is an ellipse around the centre of the ground with the half-axes of Bounds.
	 */
	private static boolean insideBoundary(int x, int y) {
		long dx = x - CENTRE_X;
		long dy = y - CENTRE_Y;
		long a = 703;
		long b = 356;
		// In long because the products pass the int range: 703 squared times 356 squared is about
		// 6.3e10.
		return dx * dx * b * b + dy * dy * a * a <= a * a * b * b;
	}

	private boolean userBatting() {
		return match.isUserBatting(0);
	}

	private static int battingAttribute(Player2 p) {
		return p.battingRating + p.bowlingRating;
	}

	private static int bowlingAttribute(Player2 p) {
		return p.fieldingRating + p.rating;
	}

	private static boolean pressed(int key) {
		return WorldCupCanvas.justPressed(key);
	}

	private static boolean held(int key) {
		return WorldCupCanvas.isHeld(key);
	}

	/**
	 * The player pauses the match from the in-match menu, or the phone hid the canvas.
	 */
	public final void pause() {
		if (state != PAUSED && state != PAUSED_CARD) {
			resumeState = state;
			menuIndex = 0;
			state = PAUSED;
		}
	}

	/**
	 * Runs one frame; returns false once the match is over or quit.
	 */
	public final boolean update() {
		// Pausing is refused on the pause and result screens, where the same key acts in the menu.
		if (pressed(32) && state != PAUSED && state != PAUSED_CARD && state != RESULT) {
			pause();
			return true;
		}
		switch (state) {
			case SELECT_BATSMAN: {
				Player2 p = match.nextBatter();
				if (p != null) {
					// While striker is null the next batter takes strike, so after a wicket the
					// newcomer faces and the survivor stays at the other end.
					if (striker == null)
						striker = p;
					else
						nonStriker = p;
					if (striker != null && nonStriker != null) {
						striker.setOnStrike(true);
						nonStriker.setOnStrike(false);
						nextBall();
					}
				}
				break;
			}
			case SELECT_BOWLER: {
				Player2 p = match.nextBowler();
				if (p != null) {
					currentBowler = p;
					overDone = false;
					// Batting, the player faces a field chosen at random; bowling, the player sets
					// it.
					if (userBatting()) {
						strategy = Backdrop.randomInt(strategyNames.length);
						layout = Backdrop.randomInt(fieldPlacements[strategy].length);
						startDelivery();
					} else {
						state = SET_FIELD;
					}
				}
				break;
			}
			case SET_FIELD:
				if (pressed(1)) {
					// Adding length - 1 steps back without a negative remainder.
					strategy = (strategy + strategyNames.length - 1) % strategyNames.length;
				} else if (pressed(2)) {
					strategy = (strategy + 1) % strategyNames.length;
				} else if (pressed(4) || pressed(16384)) {
					layout = (layout + fieldPlacements[strategy].length - 1) % fieldPlacements[strategy].length;
				} else if (pressed(8) || pressed(131072)) {
					layout = (layout + 1) % fieldPlacements[strategy].length;
				} else if (pressed(16) || pressed(262144)) {
					startDelivery();
				}
				break;
			case AIM:
				updateAim();
				break;
			case RUN_UP:
				bowler.hasFrame();
				batsman.update();
				if (bowler.isAtRow())
					release();
				break;
			case BALL:
				updateBall();
				break;
			case IN_PLAY:
				updateInPlay();
				break;
			case DEAD_BALL:
				umpire.hasValidFrame();
				keeper.advance();
				batsman.update();
				// A dead ball holds its message for the eight frames endBall sets.
				if (--timer <= 0)
					nextBall();
				break;
			case INNINGS_OVER:
				if (!match.handleInput()) {
					// A practice ends after one innings.
					if (!practice && match.nextInnings())
						startInnings();
					else
						finishMatch();
				}
				break;
			case RESULT:
				if (pressed(16) || pressed(262144) || pressed(32) || pressed(64))
					return false;
				break;
			case PAUSED:
				if (pressed(4) || pressed(16384)) {
					menuIndex = (menuIndex + pauseItems.length - 1) % pauseItems.length;
				} else if (pressed(8) || pressed(131072)) {
					menuIndex = (menuIndex + 1) % pauseItems.length;
				} else if (pressed(64)) {
					state = resumeState;
				} else if (pressed(16) || pressed(262144) || pressed(32)) {
					if (menuIndex == 0) {
						state = resumeState;
					} else if (menuIndex == 1) {
						match.resetToggle();
						state = PAUSED_CARD;
					} else {
						// A quit records no result.
						resultRecorded = false;
						return false;
					}
				}
				break;
			case PAUSED_CARD:
				if (!match.handleInput())
					state = PAUSED;
				break;
		}
		return true;
	}

	/**
	 * Decides what follows a ball: the end of the innings, a new batsman, a new over or the next
	 * delivery.
	 */
	private void nextBall() {
		if (match.isInningsOver()) {
			endInnings();
		} else if (striker == null || nonStriker == null) {
			state = SELECT_BATSMAN;
		} else if (overDone) {
			if (match.playsNextOver()) {
				state = SELECT_BOWLER;
			} else {
				// the player's share of the innings is over: the rest is simulated
				match.simulateRest();
				System.out.println("Rest of innings simulated:" + match.getTeamScore(-1));
				endInnings();
			}
		} else {
			startDelivery();
		}
	}

	/**
	 * The ring of 22 fielding spots, x then y, that the chosen strategy's placements number from 1.
	 */
	private int[][] fieldRing() {
		// Strategy 0 uses the power ring, every other the balanced one.
		if (strategy == 0)
			return new int[][] { powerBatting, powerBowling };
		return new int[][] { balancedBatting, balancedBowling };
	}

	private void startDelivery() {
		int[] spots = fieldPlacements[strategy][layout];
		int[][] ring = fieldRing();
		for (int i = 0; i < fielders.length; i++)
			fielders[i].reset(ring[0][spots[i] - 1], ring[1][spots[i] - 1]);

		batsman.setState(striker.isRightHanded ? (byte) 0 : (byte) 1);
		keeper.setFrame(0);
		umpire.setFrame(0);
		shotKey = 0;
		contactMade = false;
		noBall = false;
		wide = false;
		groundView = false;
		message = "";

		// off and leg spinners bowl spin, the others pace
		deliveryType = currentBowler.isSpinner() ? 1 : 0;
		if (userBatting()) {
			bowlComputer();
			state = RUN_UP;
		} else {
			side = 0;
			spin = 0;
			setDelivery();
			marker.posX = marker.startX;
			marker.posY = marker.startY;
			state = AIM;
		}
	}

	private void setDelivery() {
		bowler.setDeliveryType(deliveryType);
		bowler.setSide(side);
		bowler.resetSpin(spin);
		bowler.updateFrame();
		if (spin == 1)
			bowler.toggleSpin();
	}

	/**
	 * The player bowling: 1 pace or spin, 3 the side, 0 the swing or spin, the arrows aim the
	 * marker where the ball pitches, 5 bowls.
	 */
	private void updateAim() {
		if (pressed(128)) {
			deliveryType = 1 - deliveryType;
			setDelivery();
		} else if (pressed(256)) {
			side = 1 - side;
			setDelivery();
		} else if (pressed(2048)) {
			spin = 1 - spin;
			bowler.toggleSpin();
		} else if (pressed(16) || pressed(262144)) {
			pitchX = marker.posX;
			pitchY = marker.posY;
			state = RUN_UP;
			// The marker does not move on the frame the ball is bowled.
			return;
		}
		// The marker stays within x 60 to 116 and y 56 to 124, in steps of 3.
		if (held(1) && marker.posX > 60)
			marker.posX -= 3;
		else if (held(2) && marker.posX < 116)
			marker.posX += 3;
		if (held(4) && marker.posY > 56)
			marker.posY -= 3;
		else if (held(8) && marker.posY < 124)
			marker.posY += 3;
	}

	/**
	 * The computer bowls by the bowler's role, and aims at the stumps on a good length, less
	 * accurately for a weaker bowler and an easier difficulty.
	 */
	private void bowlComputer() {
		side = Backdrop.randomInt(2);
		if (currentBowler.isOffBreak)
			spin = 0;
		else if (currentBowler.isLegBreak)
			spin = 1;
		else
			spin = Backdrop.randomInt(2);
		setDelivery();
		setFlight();
		pitchY = 80 + Backdrop.randomInt(20);
		int target = 88 + Backdrop.randomInt(13) - 6;
		// pitched on the target, the ball passes the batsman moved by its turn: aim that much aside
		pitchX = target;
		// The drift after pitching does not depend on pitchX, so aiming at target minus the drift
		// lands on target: target 88 drifting to 94 aims at 82.
		int aim = 2 * target - arrivalX();
		// An attribute of 31 on hard leaves no error; 19 on easy gives 12 / 3 + 6, a spread of
		// plus or minus 10.
		int error = (31 - bowlingAttribute(currentBowler)) / 3 + (2 - difficulty) * 3;
		pitchX = aim + Backdrop.randomInt(2 * error + 1) - error;
		pitchY += Backdrop.randomInt(2 * error + 1) - error;
	}

	/**
	 * Speed, turn and release point of the chosen delivery.
	 */
	private void setFlight() {
		releaseX = bowler.getFrameX();
		if (deliveryType == 0) {
			// An attribute of 24 gives pace a speed of 22 and spin 14.
			speed = 18 + bowlingAttribute(currentBowler) / 6;
			// After pitching, pace moves 1 a frame and spin 3; the sign follows the spin choice.
			turn = spin == 0 ? -1 : 1;
		} else {
			speed = 12 + bowlingAttribute(currentBowler) / 10;
			turn = spin == 0 ? -3 : 3;
		}
	}

	private int pitchFrame() {
		// At least 1 so ballXAt never divides by zero: pitchY 90 at speed 20 pitches on frame 52 /
		// 20 = 2.
		return Math.max(1, (RELEASE_Y - pitchY) / speed);
	}

	/**
	 * Where the ball is across the batting view this many frames after release: straight to the
	 * pitching point, then on up the pitch, moved aside by the swing or spin.
	 */
	private int ballXAt(int frame) {
		int pf = pitchFrame();
		if (frame <= pf)
			return releaseX + (pitchX - releaseX) * frame / pf;
		return pitchX + turn * (frame - pf);
	}

	private int framesToBatsman() {
		// Rounded up: a batsman at 63 and speed 20 is reached on frame 98 / 20 = 4.
		return (RELEASE_Y - batsman.posY + speed - 1) / speed;
	}

	int arrivalX() {
		return ballXAt(framesToBatsman());
	}

	private void release() {
		bowler.startAlternate();
		// The player may change the delivery while aiming, so its flight is set only now; the
		// computer's was set when it chose.
		if (!userBatting())
			setFlight();
		// a ball that would not pitch before reaching the batsman is a no ball
		noBall = pitchY < batsman.posY + 8;
		ballFrame = 0;
		ballX = releaseX;
		ballY = RELEASE_Y;
		if (noBall)
			umpire.setFrame(5);
		if (!userBatting())
			batComputer();
		state = BALL;
	}

	/**
	 * The computer decides its shot as the ball is bowled: it leaves a ball passing wide, and
	 * otherwise times it well more often with a better batsman, a harder difficulty and an easier
	 * ball.
	 */
	private void batComputer() {
		int arrive = arrivalX();
		// A ball arriving more than 28 from the middle stump is left alone, with shotKey 0.
		if (Math.abs(arrive - 88) > WIDE_LINE - 4)
			return;
		int skill = battingAttribute(striker) + difficulty * 5;
		// a good length, the line of the stumps and spin are harder to time
		if (pitchY >= 78 && pitchY <= 100)
			skill -= 6;
		if (Math.abs(arrive - 88) <= 6)
			skill -= 4;
		if (deliveryType == 1)
			skill -= 3;
		int line = lineNearest(arrive);
		int row;
		int r = Backdrop.randomInt(40);
		// r is 0 to 39: below skill / 3 a lofted shot, above skill + 12 the middle row, else a
		// ground shot. A skill of 30 lofts one ball in four and never plays the middle row.
		if (r < skill / 3)
			row = 2;
		else if (r > skill + 12)
			row = 1;
		else
			row = 0;
		shotKey = keyFor(line, row);
		// Otherwise half the time 0, late, and half 2 to 4, early; 4 is past TIMING_PENALTY and
		// misses.
		if (Backdrop.randomInt(40) < skill + 8)
			framesEarly = 1;
		else
			framesEarly = Backdrop.randomInt(2) == 0 ? 0 : 2 + Backdrop.randomInt(3);
	}

	/**
	 * The line (0 leg, 1 straight, 2 off, as indexed in Batsman.offsetX) whose contact point is
	 * nearest to x.
	 */
	private int lineNearest(int x) {
		int best = 1;
		// Ties favour straight, then leg over off.
		for (int line = 0; line < 3; line++)
			if (Math.abs(contactX(line) - x) < Math.abs(contactX(best) - x))
				best = line;
		return best;
	}

	/**
	 * The digit key of a shot: row 0 ground shots (1-3), 1 cut, block and pull (4-6), 2 lofted
	 * (7-9); the column is off, straight or leg.
	 */
	private static int keyFor(int line, int row) {
		// Leg on row 0 is key 3, off on row 2 is key 7; lineOf undoes this.
		return row * 3 + (3 - line);
	}

	private static int lineOf(int key) {
		return 2 - (key - 1) % 3;
	}

	private boolean rightHanded() {
		return striker.isRightHanded;
	}

	/**
	 * The contact point of a line across the view: a right-hander's off side is to the left.
	 */
	private int contactX(int line) {
		return rightHanded() ? batsman.posX + batsman.offsetX[line] : batsman.posX - batsman.offsetX[line];
	}

	private int contactY() {
		// Before a shot is chosen, the straight line's height is used.
		return batsman.posY + batsman.offsetY[shotKey == 0 ? 1 : lineOf(shotKey)];
	}

	private void updateBall() {
		ballFrame++;
		ballY = RELEASE_Y - speed * ballFrame;
		ballX = ballXAt(ballFrame);
		batsman.update();

		// The player picks one shot per ball and can step across only until then.
		if (userBatting() && !contactMade && shotKey == 0) {
			for (int key = 1; key <= 9; key++) {
				if (pressed(SHOT_KEYS[key])) {
					shotKey = key;
					// Frames left until the ball reaches the contact line, rounded up.
					framesEarly = (ballY - contactY() + speed - 1) / speed;
					// Shot animations start at 0 for a right-hander and 25 for a left-hander, two
					// per key; resolveShot adds 1 for an edge.
					batsman.setShot((rightHanded() ? 0 : 25) + (key - 1) * 2);
					break;
				}
			}
			if (shotKey == 0) {
				if (held(1))
					batsman.move(0);
				else if (held(2))
					batsman.move(1);
			}
		}

		// Contact is judged once per ball; a ball past the wide line there is a wide unless
		// already a no ball.
		if (!contactMade && ballY <= contactY()) {
			contactMade = true;
			if (shotKey != 0 && resolveShot())
				return;
			if (Math.abs(ballX - 88) > WIDE_LINE && !noBall)
				wide = true;
		}

		// the ball reaches the stumps
		if (ballY <= LayoutConstants.regionA[1] + LayoutConstants.regionA[3] && ballY + speed > LayoutConstants.regionA[1] + LayoutConstants.regionA[3]
				&& ballX >= LayoutConstants.regionA[0] && ballX <= LayoutConstants.regionA[0] + LayoutConstants.regionA[2] && !noBall) {
			// A batsman standing across the stumps is out LBW, code 2; otherwise bowled, code 1.
			if (Math.abs(batsman.posX - 88) <= LayoutConstants.regionA[2] / 2 + 1)
				endBall(0, 2, "LBW");
			else
				endBall(0, 1, "BOWLED");
			return;
		}

		if (ballY <= KEEPER_Y) {
			// The keeper dives for a ball more than 20 from the middle.
			if (Math.abs(ballX - 88) > 20) {
				keeper.offsetX = ballX - 88;
				keeper.offsetY = 0;
				keeper.setFrame(4);
			} else {
				keeper.setFrame(1);
			}
			if (wide)
				endBall(0, 0, "WIDE");
			else if (noBall)
				endBall(0, 0, "NO BALL");
			else
				endBall(0, 0, "");
		}
	}

	/**
	 * Plays the shot as the ball reaches the bat; returns true when the ball was hit. The quality
	 * is what is left of the batsman's reach after the distance from the contact point and the
	 * timing penalty.
	 */
	private boolean resolveShot() {
		int line = lineOf(shotKey);
		int miss = Math.abs(ballX - contactX(line));
		// Tested before the table is read, since framesEarly can be past its end.
		if (framesEarly >= TIMING_PENALTY.length)
			return false;
		int quality = batsman.reach - miss - TIMING_PENALTY[framesEarly];
		System.out.println("Shot:" + shotKey + " early:" + framesEarly + " miss:" + miss + " quality:" + quality);
		batsman.setShot((rightHanded() ? 0 : 25) + (shotKey - 1) * 2 + (quality >= 5 ? 0 : 1));
		if (quality <= 0)
			return false;
		int dx = SHOT_DX[shotKey];
		int dy = SHOT_DY[shotKey];
		if (quality < 5) {
			// an edge flies behind the wicket, and the keeper may hold it
			if (!noBall && Backdrop.randomInt(100) < 30 + difficulty * 20) {
				keeper.setFrame(2);
				endBall(0, 5, "CAUGHT BEHIND");
				return true;
			}
			dx = 90;
			// Positive dx goes behind the batsman; the off column, keys 1, 4 and 7, edges to the
			// off side.
			dy = shotKey % 3 == 1 ? -40 : 40;
		} else if (framesEarly != 1) {
			// early shots go squarer to the leg side, late ones to the off side
			dy += framesEarly == 0 ? -30 : 30;
		}
		// A left-hander mirrors every shot across the pitch.
		if (!rightHanded())
			dy = -dy;
		// A clean hit at full reach gives the key's full power: power 100, reach 20 and quality 10
		// give 100 * 30 / 40 = 75.
		int power = SHOT_POWER[shotKey] * (quality + batsman.reach) / (2 * batsman.reach);
		// Only a clean lofted shot flies, for power / 11 frames: 75 flies 6.
		startInPlay(dx, dy, power, shotKey >= 7 && quality >= 5 ? power / 11 : 0);
		return true;
	}

	private void startInPlay(int dx, int dy, int power, int airFrames) {
		bx = LayoutConstants.xRangeA[1];
		by = CENTRE_Y;
		bdx = dx;
		bdy = dy;
		bv = power;
		air = airFrames;
		heldBy = -1;
		throwing = false;
		runPos = 0;
		runsDone = 0;
		turningBack = false;
		// Shots of power 30 or less are not run.
		running = power > 30;
		// An attribute of 24 runs 12 units a frame.
		runSpeed = 8 + battingAttribute(striker) / 6;
		groundView = true;
		state = IN_PLAY;
	}

	private static int distance(int x1, int y1, int x2, int y2) {
		int dx = Math.abs(x1 - x2);
		int dy = Math.abs(y1 - y2);
		// An estimate of the length: 30, 40 gives 55 against a true 50.
		return Math.max(dx, dy) + Math.min(dx, dy) / 2;
	}

	/**
	 * One frame of the ball in play: it runs on or flies, fielders chase it, the batsmen run, and
	 * it ends over the boundary, in a catch, or when the throw comes back to the keeper's end.
	 */
	private void updateInPlay() {
		if (running) {
			runPos += turningBack ? -runSpeed : runSpeed;
			if (turningBack && runPos <= 0) {
				running = false;
				runPos = 0;
			} else if (runPos >= RUN_LENGTH) {
				runsDone++;
				runPos = 0;
				// Another run starts only while the ball is loose.
				running = heldBy == -1 && !throwing;
			}
		}

		if (throwing) {
			int d = distance(bx, by, LayoutConstants.xRangeA[1], CENTRE_Y);
			if (d <= THROW_SPEED) {
				bx = LayoutConstants.xRangeA[1];
				by = CENTRE_Y;
				if (running && runPos > 0) {
					// the batsman heading for the keeper's end is short of his ground
					boolean strikerOut = (runsDone % 2 == 1) != turningBack;
					endBall(runsDone, 3, strikerOut ? striker : nonStriker, "RUN OUT");
				} else {
					endBall(runsDone, 0, "");
				}
				return;
			}
			// d is over THROW_SPEED here, so the throw closes 60 units a frame without
			// overshooting.
			bx += (LayoutConstants.xRangeA[1] - bx) * THROW_SPEED / d;
			by += (CENTRE_Y - by) * THROW_SPEED / d;
			return;
		}

		if (heldBy != -1) {
			if (--gatherTimer <= 0)
				throwing = true;
			return;
		}

		// The direction is in hundredths, so bv is the distance covered per frame.
		bx += bdx * bv / 100;
		by += bdy * bv / 100;
		if (air > 0) {
			air--;
			// A ball in the air loses a sixteenth a frame; on the ground an eighth plus one, so it
			// comes to rest: 80 falls to 69.
			bv -= bv / 16;
		} else {
			bv -= bv / 8 + 1;
			if (bv < 0)
				bv = 0;
		}

		if (!insideBoundary(bx, by)) {
			// air has already counted down this frame, so a ball crossing on its last frame in the
			// air counts four.
			if (air > 0)
				endBall(6, 0, "SIX");
			else
				endBall(4, 0, "FOUR");
			return;
		}

		// the two fielders nearest the ball chase it
		int first = -1;
		int second = -1;
		// With nine fielders, both first and second are always found.
		for (int i = 0; i < fielders.length; i++) {
			int d = distance(fielders[i].posX, fielders[i].posY, bx, by);
			if (first == -1 || d < distance(fielders[first].posX, fielders[first].posY, bx, by)) {
				second = first;
				first = i;
			} else if (second == -1 || d < distance(fielders[second].posX, fielders[second].posY, bx, by)) {
				second = i;
			}
		}
		fielders[first].moveTowards(bx, by);
		fielders[second].moveTowards(bx, by);

		int d = distance(fielders[first].posX, fielders[first].posY, bx, by);
		if (air > 0) {
			// Catches are taken only in the last two frames before landing, within 30 units; the
			// chance is 60, 75 or 90 percent when the player bats and 75 when the computer does.
			if (air <= 2 && d < 30 && !noBall) {
				int chance = userBatting() ? 60 + difficulty * 15 : 75;
				if (Backdrop.randomInt(100) < chance) {
					endBall(0, 4, "CAUGHT");
					return;
				}
			}
		} else if (d < 20 + bv / 2 && Backdrop.randomInt(100) >= bv / 2) {
			fieldBall(first);
		} else if (bv == 0 && d < 45) {
			fieldBall(first);
		}
	}

	/**
	 * A fielder gathers the ball; batsmen halfway or less into a run they cannot finish before
	 * the throw turn back, the others carry on and may be run out.
	 */
	private void fieldBall(int fielder) {
		heldBy = fielder;
		gatherTimer = 2;
		bx = fielders[fielder].posX;
		by = fielders[fielder].posY;
		if (running) {
			int throwFrames = gatherTimer + distance(bx, by, LayoutConstants.xRangeA[1], CENTRE_Y) / THROW_SPEED;
			int runFrames = (RUN_LENGTH - runPos) / runSpeed;
			// Only a batsman in the first half of a run that would take more than one frame beyond
			// the throw turns back.
			if (runFrames > throwFrames + 1 && runPos < RUN_LENGTH / 2)
				turningBack = true;
		}
	}

	private void endBall(int runs, int dismissal, String text) {
		endBall(runs, dismissal, striker, text);
	}

	/**
	 * Records the ball: runs off the bat, an extra for a wide or no ball, a wicket with its
	 * dismissal code, then the strike and the end of the over. A new batsman takes strike, and the
	 * one not out stays at the other end.
	 */
	private void endBall(int runs, int dismissal, Player2 out, String text) {
		// An empty message on a no ball still shows NO BALL.
		message = text.length() == 0 && noBall ? "NO BALL" : text;
		timer = 8;
		state = DEAD_BALL;
		// Only legal balls count toward the over; a wide or no ball gives the bowler one extra.
		boolean legal = !wide && !noBall;
		if (legal) {
			match.recordBall(striker, currentBowler);
		} else {
			match.recordExtra(currentBowler, 1);
			if (noBall)
				Match.finishBall(striker);
		}
		if (runs > 0) {
			match.recordRuns(striker, currentBowler, runs);
			checkMilestones(striker);
		}
		if (runs == 4)
			umpire.setFrame(1);
		else if (runs == 6)
			umpire.setFrame(2);
		else if (wide)
			umpire.setFrame(4);
		else if (noBall)
			umpire.setFrame(5);

		if (dismissal != 0) {
			match.recordDismissal(out, currentBowler, (byte) dismissal);
			umpire.setFrame(3);
			// Wickets go into the record only when the player bowls in a full match, and a run
			// out, code 3, is not the bowler's.
			if (dismissal != 3 && !userBatting() && !practice) {
				addStat(2, 1);
				// Counted when the bowler's wickets reach exactly 5.
				if (currentBowler.wickets == 5)
					addStat(5, 1);
			}
			// The batsman not out goes to the non-striker's end; a null striker sends nextBall to
			// batsman selection.
			nonStriker = out == striker ? nonStriker : striker;
			nonStriker.setOnStrike(false);
			striker = null;
		} else if (runs % 2 == 1) {
			swapStrike();
		}

		// The strike changes again at the end of the over, so a single off the last ball keeps the
		// striker on strike.
		if (legal && match.getBallCount() == 6) {
			overDone = true;
			swapStrike();
		}
		System.out.println("Ball:" + (message.length() > 0 ? message : "" + runs) + " " + match.getTeamName(-1) + " "
				+ match.getTeamScore(-1) + "/" + match.getTeamWickets(-1));
	}

	private void swapStrike() {
		Player2 t = striker;
		striker = nonStriker;
		nonStriker = t;
		if (striker != null)
			striker.setOnStrike(true);
		if (nonStriker != null)
			nonStriker.setOnStrike(false);
	}

	/**
	 * A fifty or hundred by the player's batsman is counted once, with the balls it took.
	 */
	private void checkMilestones(Player2 batter) {
		if (!userBatting() || practice)
			return;
		if (batter.claimFifty()) {
			message = "FIFTY";
			addStat(1, 1);
			recordFastest(3, batter.balls);
		}
		if (batter.claimCentury()) {
			message = "HUNDRED";
			addStat(0, 1);
			recordFastest(4, batter.balls);
		}
	}

	private void endInnings() {
		if (!practice) {
			// the innings' best score or best bowling of the player's side goes to the record
			Player2 best = null;
			for (int i = 0; i < userXI.length; i++) {
				Player2 p = userXI[i];
				if (userBatting() && p.balls > -1 && (best == null || p.runs > best.runs))
					best = p;
				else if (!userBatting() && p.ballsBowled > 0
						&& (best == null || isBetterBowling(p.wickets, p.runsConceded, best.wickets, best.runsConceded)))
					best = p;
			}
			if (best != null && userBatting())
				recordHighest(best.runs);
			else if (best != null)
				recordBowling(best.wickets, best.runsConceded);
		}
		match.resetToggle();
		state = INNINGS_OVER;
	}

	private void finishMatch() {
		int result = match.compareScores();
		if (!practice) {
			resultRecorded = true;
			// compareScores gives 1 for a win, 0 a tie and -1 a loss; a tie adds to neither count.
			playerWon = result == 1;
			matchTied = result == 0;
			if (result == 1)
				addStat(6, 1);
			else if (result == -1)
				addStat(7, 1);
		}
		if (practice)
			message = "Practice Over";
		else if (result == 1)
			message = "You Won";
		else if (result == -1)
			message = "You Lost";
		else
			message = "Match Tied";
		System.out.println("Result:" + message);
		state = RESULT;
	}

	// ----------------------------------------------------------------- lifetime stats

	private static void addStat(int field, int amount) {
		String[] data = SaveStore.load(SaveStore.storeName);
		// Each change loads and saves the whole record; values are decimal strings.
		data[statsStart + field] = "" + (Integer.parseInt(data[statsStart + field]) + amount);
		SaveStore.save(SaveStore.storeName, data);
	}

	private static int stat(String[] data, int field) {
		return Integer.parseInt(data[statsStart + field]);
	}

	/**
	 * Fewer balls than the record is faster; a record of 0 means none yet.
	 */
	private static boolean isFaster(int balls, int record) {
		return record == 0 || balls < record;
	}

	/**
	 * More wickets, or as many for fewer runs.
	 */
	private static boolean isBetterBowling(int wickets, int runs, int recordWickets, int recordRuns) {
		return wickets > recordWickets || (wickets == recordWickets && runs < recordRuns);
	}

	private static void recordFastest(int field, int balls) {
		String[] data = SaveStore.load(SaveStore.storeName);
		if (isFaster(balls, stat(data, field))) {
			data[statsStart + field] = "" + balls;
			SaveStore.save(SaveStore.storeName, data);
		}
	}

	private static void recordHighest(int runs) {
		String[] data = SaveStore.load(SaveStore.storeName);
		// Field 10 is the highest score; 11 and 12 are the best bowling's wickets and runs.
		if (runs > stat(data, 10)) {
			data[statsStart + 10] = "" + runs;
			SaveStore.save(SaveStore.storeName, data);
		}
	}

	private static void recordBowling(int wickets, int runs) {
		String[] data = SaveStore.load(SaveStore.storeName);
		if (isBetterBowling(wickets, runs, stat(data, 11), stat(data, 12))) {
			data[statsStart + 11] = "" + wickets;
			data[statsStart + 12] = "" + runs;
			SaveStore.save(SaveStore.storeName, data);
		}
	}

	// ----------------------------------------------------------------- drawing

	public final void draw(Graphics g) {
		g.setClip(0, 0, 176, 220);
		if (state == SELECT_BATSMAN && userBatting()) {
			match.drawBatterSelect(g);
			return;
		}
		if (state == SELECT_BOWLER && !userBatting()) {
			match.drawBowlerSelect(g);
			return;
		}
		switch (state) {
			case SET_FIELD:
				drawField(g);
				break;
			case IN_PLAY:
				drawGround(g);
				drawHud(g);
				break;
			case DEAD_BALL:
				if (groundView)
					drawGround(g);
				else
					drawPitch(g);
				drawHud(g);
				drawMessage(g);
				break;
			case INNINGS_OVER:
			case PAUSED_CARD:
				match.paint(g);
				WorldCupCanvas.drawSoftKeys(g, "", "Back");
				break;
			case RESULT:
				drawResult(g);
				break;
			case PAUSED:
				Backdrop.drawBackdrop(g);
				menuSprite.paintModule(g, 0, 0, 0);
				WorldCupCanvas.font.setStyle(0);
				// Anchor 6 is LEFT | VCENTER; 3 elsewhere is HCENTER | VCENTER.
				WorldCupCanvas.font.drawString(g, "Paused", 10, 22, 6);
				WorldCupCanvas.drawMenu(g, pauseItems, menuIndex, menuSprite);
				WorldCupCanvas.drawSoftKeys(g, "Select", "Back");
				break;
			default:
				drawPitch(g);
				drawHud(g);
				if (state == AIM)
					drawAim(g);
				drawMessage(g);
				break;
		}
	}

	/**
	 * The batting view from behind the bowler: keeper, stumps, batsman, ball, bowler, umpire.
	 */
	private void drawPitch(Graphics g) {
		g.setColor(0x2E7D32);
		g.fillRect(0, 0, 176, 220);
		g.setColor(0xC2B280);
		g.fillRect(58, 20, 60, 190);
		g.setColor(0xFFFFFF);
		g.drawLine(58, 58, 118, 58);
		g.drawLine(58, 150, 118, 150);
		keeper.draw(g);
		g.setColor(0xF0E0B0);
		for (int i = 0; i < 3; i++)
			g.fillRect(LayoutConstants.regionA[0] + i * 4, LayoutConstants.regionA[1], 2, LayoutConstants.regionA[3]);
		batsman.draw(g);
		if (state == BALL || (state == DEAD_BALL && ballY > KEEPER_Y)) {
			g.setColor(0xC00000);
			g.fillArc(ballX - 3, ballY - 3, 6, 6, 0, 360);
		}
		// && binds first: the marker shows while aiming and during the player's run-up.
		if (state == AIM || state == RUN_UP && !userBatting()) {
			g.setColor(marker.color);
			g.drawRect(marker.posX - 4, marker.posY - 2, 8, 4);
		}
		if (state == BALL || state == DEAD_BALL)
			bowler.drawAlternate(g);
		else
			bowler.draw(g);
		umpire.draw(g);
	}

	/**
	 * The ground from above at one fifth, scrolled to follow the ball.
	 */
	private void drawGround(Graphics g) {
		// The ground is 300 pixels wide at one fifth, so tx stays within 0 to 124: a ball at 750
		// gives 62.
		int tx = bx / 5 - 88;
		if (tx < 0)
			tx = 0;
		else if (tx > 300 - 176)
			tx = 300 - 176;
		g.setColor(0x1B5E20);
		g.fillRect(0, 0, 176, 220);
		// Drawn 30 pixels down, below the score; undone at the end.
		g.translate(-tx, 30);
		g.setColor(0x2E7D32);
		g.fillArc((CENTRE_X - bounds.width) / 5, (CENTRE_Y - bounds.height) / 5, 2 * bounds.width / 5,
				2 * bounds.height / 5, 0, 360);
		g.setColor(bounds.center);
		g.drawArc((CENTRE_X - bounds.width) / 5, (CENTRE_Y - bounds.height) / 5, 2 * bounds.width / 5,
				2 * bounds.height / 5, 0, 360);
		g.setColor(0xC2B280);
		g.fillRect(LayoutConstants.xRangeA[0] / 5, LayoutConstants.yRangeA[0] / 5 + 4, RUN_LENGTH / 5, 3);
		for (int i = 0; i < fielders.length; i++)
			fielders[i].draw(g);
		// the two batsmen between the wickets
		g.setColor(0xFFFFFF);
		// Each completed run swaps the ends the two marks run from.
		int along = runsDone % 2 == 0 ? runPos : RUN_LENGTH - runPos;
		g.fillRect((LayoutConstants.xRangeA[1] - along) / 5 - 1, CENTRE_Y / 5 - 4, 3, 3);
		g.fillRect((LayoutConstants.xRangeA[0] + along) / 5 - 1, CENTRE_Y / 5 + 2, 3, 3);
		g.setColor(0xC00000);
		int lift = air > 0 ? 3 : 0;
		g.fillArc(bx / 5 - 2, by / 5 - 2 - lift, 4, 4, 0, 360);
		g.translate(tx, -30);
	}

	private void drawField(Graphics g) {
		g.setColor(0x1B5E20);
		g.fillRect(0, 0, 176, 220);
		g.setColor(0x2E7D32);
		g.fillArc(9, 50, 158, 80, 0, 360);
		g.setColor(0xC2B280);
		// The field view scales 1500 by 800 units to 158 by 80 pixels, placed at 9, 50.
		g.fillRect(LayoutConstants.xRangeA[0] * 158 / 1500 + 9, 50 + 40 - 1, RUN_LENGTH * 158 / 1500, 3);
		int[] spots = fieldPlacements[strategy][layout];
		int[][] ring = fieldRing();
		g.setColor(Match.getBowlPalette()[0]);
		for (int i = 0; i < spots.length; i++)
			g.fillRect(ring[0][spots[i] - 1] * 158 / 1500 + 9 - 2, ring[1][spots[i] - 1] * 80 / 800 + 50 - 2, 4, 4);
		menuSprite.paintModule(g, 0, 0, 0);
		WorldCupCanvas.font.setStyle(0);
		WorldCupCanvas.font.drawString(g, "Set Field", 10, 22, 6);
		WorldCupCanvas.font.drawString(g, strategyNames[strategy], 88, 150, 3);
		menuSprite.paintModule(g, 16, 24, 150);
		menuSprite.paintModule(g, 15, 152, 150);
		WorldCupCanvas.smallFont.setStyle(0);
		WorldCupCanvas.smallFont.drawString(g, "Layout " + (layout + 1), 88, 170, 3);
		WorldCupCanvas.drawSoftKeys(g, "IGM", "");
	}

	private void drawAim(Graphics g) {
		WorldCupCanvas.smallFont.setStyle(0);
		String text = (deliveryType == 0 ? "Pace" : "Spin") + (side == 0 ? " Over" : " Round")
				+ (deliveryType == 0 ? (spin == 0 ? " Out" : " In") : (spin == 0 ? " Off" : " Leg"));
		WorldCupCanvas.smallFont.drawString(g, text, 88, 185, 3);
	}

	private void drawHud(Graphics g) {
		Backdrop.drawPatch(g, new int[] { 0, 0, 176, 28 }, patchImage);
		WorldCupCanvas.smallFont.setStyle(0);
		String score = match.getTeamName(-1) + " " + match.getTeamScore(-1) + "/" + match.getTeamWickets(-1) + "  Ov "
				+ match.getBallsFaced(-1) / 6 + "." + match.getBallsFaced(-1) % 6;
		// Anchor 20 is TOP | LEFT and 24 is TOP | RIGHT.
		WorldCupCanvas.smallFont.drawString(g, score, 4, 2, 20);
		if (Match.getBattingIndex() == 1)
			WorldCupCanvas.smallFont.drawString(g, "Target " + (match.getTeamScore(0) + 1), 172, 2, 24);
		if (striker != null && nonStriker != null)
			WorldCupCanvas.smallFont.drawString(g, striker.getShortName() + "* " + striker.runs + "(" + striker.balls + ") "
					+ nonStriker.getShortName() + " " + nonStriker.runs + "(" + nonStriker.balls + ")", 4, 14, 20);
		if (currentBowler != null)
			WorldCupCanvas.smallFont.drawString(g, currentBowler.getShortName() + " " + currentBowler.wickets + "-"
					+ currentBowler.runsConceded, 172, 14, 24);
		WorldCupCanvas.drawSoftKeys(g, "IGM", "");
	}

	private void drawMessage(Graphics g) {
		if (message.length() == 0)
			return;
		Backdrop.drawPatch(g, LayoutConstants.regionB, patchImage);
		WorldCupCanvas.font.setStyle(1);
		WorldCupCanvas.font.drawString(g, message, LayoutConstants.regionC[0] + LayoutConstants.regionC[2] / 2, LayoutConstants.regionC[1] + LayoutConstants.regionC[3] / 2, 3);
		WorldCupCanvas.font.setStyle(0);
	}

	private void drawResult(Graphics g) {
		Backdrop.drawBackdrop(g);
		menuSprite.paintModule(g, 0, 0, 0);
		WorldCupCanvas.font.setStyle(0);
		WorldCupCanvas.font.drawString(g, "Result", 10, 22, 6);
		WorldCupCanvas.font.setStyle(1);
		WorldCupCanvas.font.drawString(g, message, 88, 80, 3);
		WorldCupCanvas.font.setStyle(0);
		WorldCupCanvas.smallFont.setStyle(0);
		for (int i = 0; i <= Match.getBattingIndex(); i++)
			WorldCupCanvas.smallFont.drawString(g, (userBatsFirst == (i == 0) ? match.teamAName : match.teamBName) + " "
					+ match.getTeamScore(i) + "/" + match.getTeamWickets(i), 88, 110 + i * 16, 3);
		WorldCupCanvas.drawSoftKeys(g, "Next", "");
	}
}
