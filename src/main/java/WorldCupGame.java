/*
 * Runs a cricket world-cup tournament as a frame-driven state machine. Each frame update() reads
 * key presses through WorldCupCanvas and moves the integer state between loading, menu, team
 * selection, toss, match, standings, fixtures, versus and result screens; paint() then draws the
 * screen for that same state. A step of -1 marks a state whose one-time setup has not yet run. In
 * mode 2 two group tables are played, with non-player matches simulated from team ratings, and the
 * top four of each table enter a knockout. The other modes draw four random opponents for a
 * knockout run. Progress lives in static fields and is written to, and read back from,
 * '^'-separated records through SaveStore.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class WorldCupGame {
    /**
     * Current screen: 0 tournament menu, 1 knockout home, 2 team selection, 3 toss, 4 loading, 5
     * match, 6 standings, 7 versus screen, 8 result, 10 fixtures. Any other value falls to the
     * default branches and does nothing.
     */
    private int state = -1;
    /**
     * -1 means the current state still needs its setup. Setup code raises it to 0, and paint()
     * skips drawing for most states while it is still -1, so a freshly entered screen is not drawn
     * half-initialised.
     */
    private int step = -1;

    /**
     * Static, so every instance shares the mode passed to the most recent constructor. Mode 2 runs
     * the group tournament. Mode 1 opens on the knockout home screen. Mode 3 replaces the toss
     * with a direct bat or bowl choice.
     */
    private static int mode;
    private Sprite menuSprite;
    private Image loadingImage;
    private Image patchImage;
    private Image whitePatchImage;
    /**
     * Frame counter kept in 0..9 by update(). Loading uses it to pick which resource to load on
     * each frame.
     */
    private byte tick;
    /**
     * Set true by the constructor. When false, the toss is treated as won without asking and
     * loading always ends on the menu.
     */
    private boolean interactive;

    /**
     * Group table per side and team slot. Field 0 is the team id, then 1 played, 2 won, 3 lost, 4
     * tied, matching the M W L T columns of the standings. Points are won * 3 + tied.
     */
    public static int[][][] stats;
    /**
     * During the group stage this indexes LayoutConstants.pairs. Values from pairs.length upward
     * count knockout rounds, and pairs.length + 3 means three knockout wins. In the knockout-only
     * modes it indexes knockoutResults (0..3).
     */
    private static int matchIndex;
    /**
     * Which table (0 or 1) contains the player's team. Set while loading by finding playerTeamId
     * in LayoutConstants.table.
     */
    public static int humanSide;
    /**
     * matchIndex value for which the other matches were already simulated. Choosing Play again for
     * the same match then only recomputes the opponent instead of simulating twice.
     */
    private static int lastSimulatedMatch;
    /**
     * Teams still alive in the group-mode knockout: eight after buildKnockout, halved by each
     * simulateKnockout call.
     */
    private int[] knockoutTeams;
    /**
     * Three entries, one per knockout stage (quarter, semi, final). Each holds the player's
     * opponent for that stage, or -1 until simulateKnockout has drawn it.
     */
    public static int[] stageWinners;
    /**
     * One row per match as {team, team, winner id or -1}. Group rows interleave the two tables:
     * row 2 * i + side is pair i of that side. Knockout rows are appended after them.
     */
    public static int[][] fixtures;
    /**
     * Chooses the champion image rather than the lose image on the result screen, and triggers the
     * win counter in the save record.
     */
    private boolean champion;
    /**
     * True when the constructor was asked to resume. The first menu or knockout-home setup
     * restores from the save record and then clears it.
     */
    private boolean needsLoad;
    /**
     * One row per knockout round as {opponent id, result}. Result is -1 while unplayed, 2 once
     * won, 3 once lost.
     */
    public static int[][] knockoutResults;
    /**
     * Runs the actual match while in state 5. It is dropped once the match reports it is finished.
     */
    private Config matchView;
    /**
     * The player's eleven, copied from the top eleven rows of squad by adjustSquad.
     */
    private static Player2[] userXI;
    /**
     * The opponent's eleven, taken from the first eleven players of the opponent's squad file.
     */
    private static Player2[] cpuXI;
    /**
     * The full list shown on team selection. The player reorders it by swapping rows, and rows
     * 0..10 form the XI.
     */
    private static Player2[] squad;
    private Sprite selectionSprite;
    /**
     * Row marked for a swap, or -1 when nothing is marked.
     */
    private int swapIndex = -1;
    /**
     * Height of one list row: sprite module 2's height plus one pixel.
     */
    private int rowHeight;
    /**
     * Runs 0..9 and drives the blinking prompt on team selection.
     */
    private byte blinkTimer;
    /**
     * Which of the two on-screen options is highlighted: 0 is heads or bat, 1 is tails or bowl.
     */
    private static int tossChoice = 0;
    /**
     * True while the coin call is still to be made. False once the toss is resolved or skipped.
     */
    private boolean tossPending;
    private boolean wonToss;
    /**
     * Opponent name used in the lost-toss message.
     */
    private String electingTeam;
    private boolean userBatsFirst = false;
    /**
     * Highlighted row on team selection. The fixtures screen reuses it as the first visible row.
     */
    private int cursor;
    private Image splashImage;
    private static int playerTeamId;
    private static int opponentTeamId;
    private Sprite flagSprite;
    private String[] teamNames;
    /**
     * Number of standings pages: 2 during the group stage, 3 once the knockout page exists.
     */
    private int optionCount;
    /**
     * Row of fixtures holding the player's current knockout match, where its winner is written
     * after the match.
     */
    private int knockoutRow = 0;
    /**
     * Selected menu entry on the menu screen. The standings screen reuses it as the page number.
     */
    private int menuIndex = 0;
    /**
     * Menu entries, compared by reference against the individual label fields when one is chosen.
     */
    private static String[] menuLabels;
    private String playLabel;
    private String fixturesLabel;
    private String standingsLabel;
    private String quitLabel;
    private Image resultImage;
    private Image tryAgainImage;
    private Sprite messageSprite;
    /**
     * Height of resultImage, used to place the try-again image 15 pixels below it.
     */
    private int resultImageHeight;

    /**
     * Only prepares loading. State 4 then spreads resource loading and tournament setup over the
     * following frames.
     */
    public WorldCupGame(int mode1, int PlayerTeam, boolean load) {
        this.champion = false;
        this.interactive = true;
        mode = mode1;
        this.loadingImage = Batsman.loadImage("/loading.png");
        this.patchImage = Batsman.loadImage("/patch.png");
        this.whitePatchImage = Batsman.loadImage("/whitepatch.png");
        this.tick = 0;
        matchIndex = 0;
        lastSimulatedMatch = -1;
        playerTeamId = PlayerTeam;
        this.knockoutTeams = new int[8];
        this.step = -1;
        this.tick = 0;
        needsLoad = load;
        menuSprite = new Sprite("/menu.png", "/menu.bin");
        menuSprite.load();
        state = 4;
    }

    /**
     * Advances one frame. Returns false when the player leaves the tournament, and true otherwise.
     */
    public final boolean update() {
        switch (state) {
            case 0:
                // One-time menu setup. It also restores a saved group tournament when needsLoad is
                // set.
                if (this.step == -1) {
                    menuIndex = 0;

                    if (menuSprite == null) {
                        menuSprite = new Sprite("/menu.png", "/menu.bin");
                        menuSprite.load();
                    }

                    // The string table has to be loaded before any of the labels below can be
                    // fetched.
                    Backdrop.loadStrings("/STR_ID.bin");
					playLabel = Backdrop.getString(43);
					fixturesLabel = Backdrop.getString(58);
					standingsLabel = Backdrop.getString(59);
					quitLabel = Backdrop.getString(19);
					// The labels are kept as the same String objects so the reference comparisons
					// further down can identify which one was chosen.
					menuLabels = new String[]{playLabel, fixturesLabel, standingsLabel, quitLabel};
                    // Save layout: slots 0..5 hold scalars, slots 6 up to fixturesSlot - 1 hold
                    // one team's stats each, fixturesSlot holds fixtures, knockoutTeamsSlot holds
                    // the knockout teams, the next slot holds stageWinners and the one after holds
                    // knockoutRow.
                    if (needsLoad) {
                        String strData[];

                        if ((strData = SaveStore.load(SaveStore.storeName)) != null) {
                            // A "-1" in slot 0 marks that no group tournament was saved, so
                            // nothing is restored.
                            if (!strData[0].equals("-1")) {
                                for (int i = 0; i < LayoutBase.fixturesSlot; i++) {
                                    System.out.println("````````````` strData[i]:" + strData[i]);
                                    if (i == 0) {
                                        matchIndex = Integer.parseInt(strData[i]);
                                    } else if (i == 1) {
                                        lastSimulatedMatch = Integer.parseInt(strData[i]);
                                    } else if (i == 2) {
                                        playerTeamId = Integer.parseInt(strData[i]);
                                    } else if (i == 3) {
                                        humanSide = Integer.parseInt(strData[i]);
                                    } else if (i == 4) {
                                        GameScreen.difficulty = Integer.parseInt(strData[i]);
                                    } else if (i == 5) {
                                        GameScreen.oversIndex = Integer.parseInt(strData[i]);
                                    } else if (i >= 6) {
                                        // one team per record: its group stats separated by '^'
                                        int k = i - 6;
                                        System.out.println("k: " + k + " (" + i + ") " + strData[i]);
                                        // Each value ends at a '^', so a record "2^1^1^0^"
                                        // restores played 2, won 1, lost 1, tied 0 into fields
                                        // 1..4. Field 0, the team id, is not stored; it was
                                        // already set from the table during loading.
                                        int startIndex = 0, endIndex = strData[i].indexOf('^', 0);

                                        for (int j = 1; j < stats[0][0].length; j++) {
                                            int value = Integer.parseInt(strData[i].substring(startIndex, endIndex));
                                            // Record k maps to table k / rowLen and slot k %
                                            // rowLen. With four teams per table, k = 5 lands on
                                            // table 1, slot 1. saveGroupProgress writes records in
                                            // the same order.
                                            stats[k / LayoutConstants.table[0].length][k % LayoutConstants.table[0].length][j] = value;
                                            startIndex = endIndex + 1;
                                            endIndex = strData[i].indexOf('^', startIndex);
                                        }
                                    }
                                }

                                // Fixtures are count-prefixed: the first token is the number of
                                // rows, followed by three tokens per row, each ending in '^'.
                                int startIndex = 0, endIndex = strData[LayoutBase.fixturesSlot].indexOf('^', 0);
                                int iNumMatches = Integer.parseInt(strData[LayoutBase.fixturesSlot].substring(startIndex, endIndex));
                                startIndex = endIndex + 1;
                                endIndex = strData[LayoutBase.fixturesSlot].indexOf('^', startIndex);
                                // Reallocated at the saved size, because knockout rows may have
                                // been appended after the group rows.
                                fixtures = new int[iNumMatches][3];

                                for (int i = 0; i < fixtures.length; i++) {
                                    for (int j = 0; j < fixtures[0].length; j++) {
                                        int iData = Integer.parseInt(strData[LayoutBase.fixturesSlot].substring(startIndex, endIndex));
                                        System.out.println("iData:" + iData);
                                        fixtures[i][j] = iData;
                                        startIndex = endIndex + 1;
                                        endIndex = strData[LayoutBase.fixturesSlot].indexOf('^', startIndex);
                                    }
                                }

                                startIndex = 0;
                                endIndex = strData[LayoutBase.knockoutTeamsSlot].indexOf('^', 0);
                                iNumMatches = Integer.parseInt(strData[LayoutBase.knockoutTeamsSlot].substring(startIndex, endIndex));
                                startIndex = endIndex + 1;
                                endIndex = strData[LayoutBase.knockoutTeamsSlot].indexOf('^', startIndex);
                                knockoutTeams = new int[iNumMatches];
                                for (int i = 0; i < knockoutTeams.length; i++) {
                                    int iData = Integer.parseInt(strData[LayoutBase.knockoutTeamsSlot].substring(startIndex, endIndex));
                                    System.out.println("iData:" + iData);
                                    knockoutTeams[i] = iData;
                                    startIndex = endIndex + 1;
                                    endIndex = strData[LayoutBase.knockoutTeamsSlot].indexOf('^', startIndex);
                                }

                                startIndex = 0;
                                endIndex = strData[LayoutBase.knockoutTeamsSlot+1].indexOf('^', 0);
                                iNumMatches = Integer.parseInt(strData[LayoutBase.knockoutTeamsSlot+1].substring(startIndex, endIndex));
                                startIndex = endIndex + 1;
                                endIndex = strData[LayoutBase.knockoutTeamsSlot+1].indexOf('^', startIndex);
                                stageWinners = new int[iNumMatches];
                                for (int i = 0; i < stageWinners.length; i++) {
                                    int iData = Integer.parseInt(strData[LayoutBase.knockoutTeamsSlot+1].substring(startIndex, endIndex));
                                    System.out.println("iData:" + iData);
                                    stageWinners[i] = iData;
                                    startIndex = endIndex + 1;
                                    endIndex = strData[LayoutBase.knockoutTeamsSlot+1].indexOf('^', startIndex);
                                }
                                // Stored as a bare number with no '^' list, so it is parsed whole.
                                knockoutRow = Integer.parseInt(strData[LayoutBase.knockoutTeamsSlot+2]);
                            }

                        }
                        // Cleared so the restore happens once, even though this setup runs again
                        // every time the menu is re-entered.
                        needsLoad = false;
                    }

                    step++;
                }
                // Key code 64 saves the group progress and ends the tournament.
                if (WorldCupCanvas.justPressed(64)) {
                    step = -1;
                    saveGroupProgress();
                    step = -1;
                    tick = 0;
                    return false;
                }
                if (WorldCupCanvas.justPressed(4)) {
                    // Adding length - 1 before the modulo keeps the index non-negative, so with
                    // four entries moving up from 0 wraps to 3.
                    menuIndex = (menuIndex + menuLabels.length - 1) % menuLabels.length;
                } else if (WorldCupCanvas.justPressed(8)) {
                    menuIndex = (menuIndex + 1) % menuLabels.length;
                } else if (WorldCupCanvas.justPressed(32) || WorldCupCanvas.justPressed(16) || WorldCupCanvas.justPressed(262144)) {
                    if (menuLabels[menuIndex] == playLabel) // Play
                    {
                        // Still inside the group stage.
                        if (matchIndex < LayoutConstants.pairs.length) {
                            System.out.println("%%%%%%%%%%%%%%%%%%%%%%%%%%");
                            // The other matches for this match index have not been simulated yet.
                            if (lastSimulatedMatch != matchIndex) {                                       //Simulate
                                System.out.println("iCurMatch:" + matchIndex);
                                // Keeps simulating whole match indexes, both tables at once, for
                                // as long as neither table's pair at this index contains the
                                // player's team. It stops at the player's next match.
                                while (LayoutConstants.table[0][LayoutConstants.pairs[matchIndex][0]] != playerTeamId
                                        && LayoutConstants.table[0][LayoutConstants.pairs[matchIndex][1]] != playerTeamId
                                        && LayoutConstants.table[1][LayoutConstants.pairs[matchIndex][0]] != playerTeamId
                                        && LayoutConstants.table[1][LayoutConstants.pairs[matchIndex][1]] != playerTeamId) {
                                    System.out.println("Simulating iCurMatch:" + matchIndex);
                                    playMatch(0);
                                    playMatch(1);
                                    matchIndex++;
                                    // The group stage ran out while simulating. If the player
                                    // advanced, the loop breaks into the knockout code below;
                                    // otherwise the player is out and the result screen is shown.
                                    if (matchIndex == LayoutConstants.pairs.length) {
                                        if (buildKnockout()) {
                                            break;
                                        }
                                        step = -1;
                                        step = -1;
                                        tick = 0;
                                        champion = false;
                                        step = -1;
                                        state = 8;
                                        lastSimulatedMatch = matchIndex;
                                        return true;
                                    }
                                }

                                lastSimulatedMatch = matchIndex;
                                // Simulation finished the group and the player advanced, so the
                                // first knockout round is drawn now and the opponent comes from
                                // stage 0.
                                if (matchIndex == LayoutConstants.pairs.length) {
                                    System.out.println("~~~~~~~~~~~~~~~ Simulate 1");
                                    System.out.println("1 iCurMatch:" + matchIndex);
                                    System.out.println("1 iLastSimulatedMatch:" + lastSimulatedMatch);
                                    simulateKnockout();
                                    // The stage index is matchIndex minus the number of group
                                    // matches, e.g. matchIndex == pairs.length gives stage 0.
                                    opponentTeamId = stageWinners[matchIndex - LayoutConstants.pairs.length];
                                } else {
                                    // The player's match is played for real, so only the other
                                    // table's match at this index is simulated. (humanSide + 1) %
                                    // 2 maps 0 to 1 and 1 to 0.
                                    playMatch((humanSide + 1) % 2);
                                    System.out.println("Playing iCurMatch:" + matchIndex);
                                    // The opponent is whichever slot of the pair is not the
                                    // player's team.
                                    if (LayoutConstants.table[humanSide][LayoutConstants.pairs[matchIndex][0]] == playerTeamId) {
                                        opponentTeamId = LayoutConstants.table[humanSide][LayoutConstants.pairs[matchIndex][1]];
                                    } else {
                                        opponentTeamId = LayoutConstants.table[humanSide][LayoutConstants.pairs[matchIndex][0]];
                                    }
                                }
                            } else {
                                // Already simulated for this index, for example after backing out
                                // of the versus screen, so only the opponent is recomputed.
                                if (LayoutConstants.table[humanSide][LayoutConstants.pairs[matchIndex][0]] == playerTeamId) {
                                    opponentTeamId = LayoutConstants.table[humanSide][LayoutConstants.pairs[matchIndex][1]];
                                } else {
                                    opponentTeamId = LayoutConstants.table[humanSide][LayoutConstants.pairs[matchIndex][0]];
                                }
                            }
                        } else {
                            System.out.println("^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^");
                            // First visit to this knockout stage: simulate the stage and draw the
                            // player's opponent.
                            if (lastSimulatedMatch != matchIndex) {
                                System.out.println("~~~~~~~~~~~~~~~ Simulate 2");
                                System.out.println("2 iCurMatch:" + matchIndex);
                                System.out.println("2 iLastSimulatedMatch:" + lastSimulatedMatch);
                                lastSimulatedMatch = matchIndex;
                                simulateKnockout();
                                opponentTeamId = stageWinners[matchIndex - LayoutConstants.pairs.length];
                            } else {
                                opponentTeamId = stageWinners[matchIndex - LayoutConstants.pairs.length];
                            }
                        }
                        step = -1;
                        // adjustSquad reads GameScreen.currTeamNo2 to load the opponent's squad,
                        // so it must hold the opponent before team selection.
                        GameScreen.currTeamNo2 = opponentTeamId;
                        System.out.println("iAITeamID:" + opponentTeamId);
                        // Continue to the versus screen.
                        state = 7;
                        step = -1;
                        tick = 0;
                    } else if (menuLabels[menuIndex] == fixturesLabel) {            // Fixtures
                        step = -1;
                        state = 10;
                        step = -1;
                        tick = 0;
                    } else if (menuLabels[menuIndex] == standingsLabel) {            // Standings
                        step = -1;
                        state = 6;
                        step = -1;
                        tick = 0;
                    } else if (menuLabels[menuIndex] == quitLabel) {            // Exit
                        step = -1;
                        saveGroupProgress();
                        step = -1;
                        tick = 0;
                        return false;
                    }
                }
                return true;
            case 1:
                if (step == -1) {                    // IDLE
                    // Setup, including a possible restore from the save record.
                    initKnockoutHome();
                }
                if (WorldCupCanvas.justPressed(64)) {                    // Save & Quit
                    step = -1;
                    saveKnockoutProgress();
                    tick = 0;
                    return false;
                }
                if (WorldCupCanvas.justPressed(32) || WorldCupCanvas.justPressed(16) || WorldCupCanvas.justPressed(262144)) {
                    // The current round's opponent comes straight from knockoutResults.
                    GameScreen.currTeamNo2
                            = knockoutResults[matchIndex][0];
                    opponentTeamId = knockoutResults[matchIndex][0];
                    System.out.println("iCurMatch:" + matchIndex);
                    step = -1;
                    state = 7;
                    step = -1;
                    tick = 0;
                }
                return true;
            case 2:
                if (step == -1) {                    // TEAM SOLECTION
                    // The squad file name is the team's string (id 75 + team) followed by ".bin".
                    squad = Backdrop.loadSquad("/" + Backdrop.getString(75 + playerTeamId) + ".bin");
                    userXI = new Player2[11];
                    cpuXI = new Player2[11];
                    swapIndex = -1;
                    // Row height is sprite module 2's height plus one pixel of spacing.
                    rowHeight = selectionSprite.getHeight(2);
                    rowHeight++;
                    blinkTimer = 0;
                    cursor = 0;
                    step++;
                }
                // Back goes to the tournament menu in group play, and to the knockout home in mode
                // 1 or when not interactive.
                if (WorldCupCanvas.justPressed(64)) {
                    if (interactive && mode != 1) {state = 0;}
                    else {state = 1;}

                    step = -1;
                    tick = 0;
                } else if (WorldCupCanvas.justPressed(32)) {
                    adjustSquad();
                    state = 3;
                    step = -1;
                    tick = 0;
                } else if (WorldCupCanvas.justPressed(16) || WorldCupCanvas.justPressed(262144)) {
                    // The first press marks a row and the second press swaps it with the cursor
                    // row. Moving a reserve into rows 0..10 puts that player into the eleven.
                    if (swapIndex == -1) {
                        swapIndex = cursor;
                    } else {
                        Player2 t = squad[cursor];
                        squad[cursor] = squad[swapIndex];
                        squad[swapIndex] = t;
                        swapIndex = -1;
                    }
                } else if (WorldCupCanvas.isHeld(4)) {
                    cursor--;
                    if (cursor < 0) {
                        cursor = 0;
                    }
                } else if (WorldCupCanvas.isHeld(8)) {
                    cursor++;
                    if (cursor >= squad.length) {
                        cursor = squad.length - 1;
                    }
                }
                blinkTimer++;
                blinkTimer %= 10;
                break;
            case 3:
                if (step == -1) {                    // TOSS
                    // A non-interactive run skips the coin call and goes straight to choosing bat
                    // or bowl.
                    if (interactive) {
                        tossPending = true;
                    } else {
                        tossPending = false;
                        wonToss = true;
                    }
                    tossChoice = 0;
                    // The toss screens and the match use Config's own sprite, loaded fresh here.
                    Config.menuSprite = new Sprite("/menu.png", "/menu.bin");
					Config.menuSprite.load();
                    step++;
                }
                // Back returns to the menu in mode 3 and to team selection otherwise. The rest of
                // this frame's key handling still runs.
                if (WorldCupCanvas.justPressed(64)) {
                    if (mode == 3) {
                        state = 0;
                    } else {
                        state = 2;
                    }
                    step = -1;
                }
                // There are only two options, so both directions simply toggle between them.
                if (WorldCupCanvas.justPressed(4)) {
                    tossChoice = 1 - tossChoice;
                } else if (WorldCupCanvas.justPressed(8)) {
                    tossChoice = 1 - tossChoice;
                } else if (WorldCupCanvas.justPressed(32) || WorldCupCanvas.justPressed(16) || WorldCupCanvas.justPressed(262144)) {
                    // First confirm: the call is compared with Backdrop.randomInt(2). A win resets
                    // tossChoice so the bat/bowl menu starts on bat. A loss shows the opponent's
                    // name and picks its decision at random.
                    if (tossPending) {
                        tossPending = false;
                        int iResult = Backdrop.randomInt(2);
                        if (tossChoice == iResult) {
                            wonToss = true;
                            tossChoice = 0;
                        } else {
                            wonToss = false;
                            electingTeam = Backdrop.getString(60 + opponentTeamId);
                            int ibat;
							ibat = Backdrop.randomInt(2);
                            if (ibat == 0) {
                                userBatsFirst = true;
                            } else {
                                userBatsFirst = false;
                            }
                        }
                    } else {
                        // Second confirm. In mode 3 the highlighted option decides directly: 0
                        // bats first, 1 bowls first.
                        if (mode == 3) {
							if (tossChoice == 0) {
								userBatsFirst = true;
							} else {
								userBatsFirst = false;
							}
							state = 5;
							step = -1;
							tick = 0;
						} else {
							// After a lost toss tossChoice is ignored and userBatsFirst keeps the
							// opponent's random pick.
							if (wonToss) {
								if (tossChoice == 0) {
									userBatsFirst = true;
								} else {
									userBatsFirst = false;
								}
							}

							state = 5;
							step = -1;
							tick = 0;
						}

                    }
                }
                break;
            case 4:
                if (step == -1)                          // SPLASH
                {
					// step stays -1 for the whole of loading. loadResources leaves this state
					// itself on tick 9.
					loadResources();
				}
				break;
            case 5:
                if (step == -1) {                            // MATCH
                    // The match reads difficulty from Config, so it is copied across before the
                    // match is built.
                    Config.difficulty = GameScreen.difficulty;
                    // Mode 3 builds a match from the bat flag alone. Group matches pass false as
                    // the last argument; knockout matches and mode 1 pass true.
                    if (mode == 3) {
						matchView = new Config(userBatsFirst);
					} else {
                        if (matchIndex < LayoutConstants.pairs.length && mode != 1) {
                            matchView = new Config(userXI, cpuXI, playerTeamId, opponentTeamId, userBatsFirst, false);
                        } else {
                            matchView = new Config(userXI, cpuXI, playerTeamId, opponentTeamId, userBatsFirst, true);
                        }
                    }
                    // Splash and selection graphics are freed for the match, then reloaded once it
                    // ends.
                    splashImage = null;
                    selectionSprite.release();
                    selectionSprite = null;
                    step++;
                }
                // update() returning false means the match is over and its outcome can be read
                // from Config's static flags.
                if (!matchView.update()) {
                    // When resultRecorded is false the match produced no result, and play returns to
                    // the menu of the current mode without changing any standings.
                    if (Config.resultRecorded) {
                        if (mode == 2) {
                            // A set playerWon is recorded as a win for the player's team. In the
                            // group stage both teams get a match played, and the player's team
                            // gets a win and the opponent a loss.
                            if (Config.playerWon) {
                                System.out.println("Index:" + ((matchIndex << 1) + humanSide));
                                System.out.println("Total:" + fixtures.length);
                                // Group match: the winner goes into this match's row 2 *
                                // matchIndex + humanSide, and the stats count it for both teams.
                                if (matchIndex < LayoutConstants.pairs.length) {
                                    fixtures[(matchIndex << 1) + humanSide][2] = playerTeamId;
                                    // The pair slot holding the player's team gets played and won,
                                    // and the other slot gets played and lost.
                                    if (LayoutConstants.table[humanSide][LayoutConstants.pairs[matchIndex][0]] == playerTeamId) {
                                        stats[humanSide][LayoutConstants.pairs[matchIndex][0]][1]++;
                                        stats[humanSide][LayoutConstants.pairs[matchIndex][0]][2]++;
                                        stats[humanSide][LayoutConstants.pairs[matchIndex][1]][1]++;
                                        stats[humanSide][LayoutConstants.pairs[matchIndex][1]][3]++;
                                    } else {
                                        stats[humanSide][LayoutConstants.pairs[matchIndex][1]][1]++;
                                        stats[humanSide][LayoutConstants.pairs[matchIndex][1]][2]++;
                                        stats[humanSide][LayoutConstants.pairs[matchIndex][0]][1]++;
                                        stats[humanSide][LayoutConstants.pairs[matchIndex][0]][3]++;
                                    }
                                    // Advancing past the last group match decides qualification:
                                    // the menu if the player advanced, otherwise the result screen
                                    // as a loss.
                                    matchIndex++;
                                    if (matchIndex == LayoutConstants.pairs.length) {
                                        if (buildKnockout()) {
                                            state = 0;
                                        } else {
                                            champion = false;
                                            step = -1;
                                            state = 8;
                                        }
                                    } else {
                                        state = 0;
                                    }
                                } else {
                                    // Knockout win: the winner is written into the player's
                                    // knockout fixture row. Three knockout wins bring matchIndex
                                    // to pairs.length + 3, which is the title.
                                    fixtures[knockoutRow][2] = playerTeamId;
                                    matchIndex++;
                                    if (matchIndex == LayoutConstants.pairs.length + 3) {
                                        champion = true;
                                        step = -1;
                                        state = 8;
                                    } else {
                                        state = 0;
                                    }
                                }
                            } else if (Config.matchTied) {
                                champion = false;
                                // A group tie adds a match played and a tie to both teams of the
                                // pair.
                                if (matchIndex < LayoutConstants.pairs.length) {
                                    stats[humanSide][LayoutConstants.pairs[matchIndex][1]][1]++;
                                    stats[humanSide][LayoutConstants.pairs[matchIndex][1]][4]++;
                                    stats[humanSide][LayoutConstants.pairs[matchIndex][0]][1]++;
                                    stats[humanSide][LayoutConstants.pairs[matchIndex][0]][4]++;
                                    matchIndex++;
                                    if (matchIndex == LayoutConstants.pairs.length) {
                                        if (buildKnockout()) {
                                            state = 0;
                                        } else {
                                            champion = false;
                                            step = -1;
                                            state = 8;
                                        }
                                    } else {
                                        state = 0;
                                    }
                                } else {
                                    matchIndex++;
                                    if (matchIndex == LayoutConstants.pairs.length + 3) {
                                        champion = true;
                                        step = -1;
                                        state = 8;
                                    } else {
                                        state = 0;
                                    }
                                }
                            } else {
                                champion = false;
                                // Group loss: the opponent is recorded as winner and given the
                                // win, while the player's team gets the loss.
                                if (matchIndex < LayoutConstants.pairs.length) {
                                    fixtures[(matchIndex << 1) + humanSide][2] = opponentTeamId;
                                    if (LayoutConstants.table[humanSide][LayoutConstants.pairs[matchIndex][0]] == playerTeamId) {
                                        stats[humanSide][LayoutConstants.pairs[matchIndex][1]][1]++;
                                        stats[humanSide][LayoutConstants.pairs[matchIndex][1]][2]++;
                                        stats[humanSide][LayoutConstants.pairs[matchIndex][0]][1]++;
                                        stats[humanSide][LayoutConstants.pairs[matchIndex][0]][3]++;
                                    } else {
                                        stats[humanSide][LayoutConstants.pairs[matchIndex][0]][1]++;
                                        stats[humanSide][LayoutConstants.pairs[matchIndex][0]][2]++;
                                        stats[humanSide][LayoutConstants.pairs[matchIndex][1]][1]++;
                                        stats[humanSide][LayoutConstants.pairs[matchIndex][1]][3]++;
                                    }
                                    state = 0;
                                    // the last group match decides who reaches the knockout stage
                                    if (matchIndex + 1 == LayoutConstants.pairs.length && !buildKnockout()) {
                                        step = -1;
                                        state = 8;
                                    }
                                } else {
                                    // Any knockout loss ends the tournament.
                                    fixtures[knockoutRow][2] = opponentTeamId;
                                    champion = false;
                                    state = 8;
                                    step = -1;
                                }
                                // Incremented after the checks above, which is why those checks
                                // look one match ahead.
                                matchIndex++;
                            }
                        } else {
                            // Knockout-only modes: a win marks the round 2 and moves on, and four
                            // wins (matchIndex reaching 4) make the champion. A loss marks the
                            // round 3 and ends the run.
                            if (Config.playerWon) {
                                System.out.println("iCurMatch:" + matchIndex);
                                knockoutResults[matchIndex][1] = 2;
                                matchIndex++;
                                if (matchIndex == 4) {
                                    state = 8;
                                    step = -1;
                                    champion = true;
                                } else {
                                    state = 1;
                                }
                            } else {
                                knockoutResults[matchIndex][1] = 3;
                                matchIndex++;
                                champion = false;
                                state = 8;
                                step = -1;
                            }
                        }
                    }
                    else if (mode == 2) {
                        state = 0;
                    } else {
                        state = 1;
                    }
                    matchView = null;
                    // A championship increments a win counter in the save record, with a separate
                    // counter per mode: statsStart + 9 for mode 2 and statsStart + 8 otherwise.
                    if (state == 8 && champion) {
                        // This load, change and save cycle rewrites the whole record to bump one
                        // counter.
                        String strData[] = SaveStore.load(SaveStore.storeName);
                        if (mode == 2) {
                            strData[LayoutBase.statsStart + 9] = "" + (Integer.parseInt(strData[LayoutBase.statsStart + 9]) + 1);
                        } else {
                            strData[LayoutBase.statsStart + 8] = "" + (Integer.parseInt(strData[LayoutBase.statsStart + 8]) + 1);
                        }
                        SaveStore.save(SaveStore.storeName, strData);
                    }
                    // Restores the graphics freed when the match started, ready for the menu
                    // screens.
                    splashImage = Batsman.loadImage("/splash.png");
                    selectionSprite = new Sprite("/player_selection.png", "/player_selection.bin");
                    selectionSprite.load();
                    // Reset so the next state runs its own setup.
                    step = -1;
                }
                break;
            case 6:
                if (step == -1) {                       // WORLD_STANDINGS
                    // Builds the names and page count once.
                    initStandings();
                }
                if (WorldCupCanvas.justPressed(64)) {
                    step = -1;
                    state = 0;
                    step = -1;
                    tick = 0;
                } else if (!WorldCupCanvas.justPressed(32) && !WorldCupCanvas.justPressed(16) && !WorldCupCanvas.justPressed(262144)) {
                    if (WorldCupCanvas.justPressed(2)) {
                        menuIndex = (menuIndex + 1) % optionCount;
                    } else if (WorldCupCanvas.justPressed(1)) {
                        menuIndex = (menuIndex - 1 + optionCount) % optionCount;
                    }
                }
                break;
            case 7: //IntroSrceen
                if (step == -1) {                   // AI_TEAM_SPLASH
                    // Loads team names and flags for the versus screen.
                    initVsScreen();
                }
                if (WorldCupCanvas.justPressed(64)) {
                    // Back releases the versus graphics, including menuSprite. The menu and
                    // knockout home setups reload menuSprite when it is null.
                    if (mode == 2) {
                        state = 0;
                    } else {
                        state = 1;
                    }
                    releaseVsScreen();
                    tick = 0;
                } else if (WorldCupCanvas.justPressed(32) || WorldCupCanvas.justPressed(16) || WorldCupCanvas.justPressed(262144)) {
                    // Confirm moves on to team selection.
                    state = 2;
                    releaseVsScreen();
                    step = -1;
                    tick = 0;
                }
                break;
            case 8:
                if (step == -1) {                   // Msg_CHAMPION
                    // Result screen setup: flags, menu and message sprites, plus the champion
                    // image or the lose and try-again images.
                    flagSprite = new Sprite("/flags.png", "/flags.bin");
                    flagSprite.load();
                    if (menuSprite == null) {
                        menuSprite = new Sprite("/menu.png", "/menu.bin");
                        menuSprite.load();
                    }
                    messageSprite = new Sprite("/ingamemasseges.png", "/ingamemasseges.bin");
                    messageSprite.load();
                    if (champion) {
                        resultImage = Batsman.loadImage("/champions.png");
                    } else {
                        resultImage = Batsman.loadImage("/bowler_lose.png");
                        tryAgainImage = Batsman.loadImage("/tryagain.png");
                    }
                    resultImageHeight = resultImage.getHeight();
                    step++;
                }
                // Key code 64 leaves the tournament from the result screen.
                if (WorldCupCanvas.justPressed(64)) {
                    step = -1;
                    step = -1;
                    tick = 0;
                    return false;
                }
                return true;
            case 10:
                if (step == -1) {                   // MATCH_FIXTURES
                    initFixtures();
                }
                if (WorldCupCanvas.justPressed(64)) {
                    state = 0;
                    teamNames = null;
                    step = -1;
                    tick = 0;
                } else if (WorldCupCanvas.isHeld(4)) {
                    // Same held-key scrolling as team selection, now over fixture rows.
                    cursor--;
                    if (cursor < 0) {
                        cursor = 0;
                    }
                } else if (WorldCupCanvas.isHeld(8)) {
                    cursor++;
                    // Capped at fixtures.length - 6 so six rows always fill the page. With 12 rows
                    // the last start is 6.
                    if (cursor > fixtures.length - 6) {
                        cursor = fixtures.length - 6;
                    }
                }
                break;
            default:
                break;
        }
        // Runs only for states that break out of the switch. States 0, 1 and 8 return early, so
        // tick does not advance on those screens.
        tick++;
        tick %= 10;

        return true;
    }

    /**
     * Draws the screen for the current state, mostly skipping states whose setup is still pending.
     */
    public final void paint(Graphics g) {
        switch (state) {
            case 0:
                if (step == -1) {                        // IDLE  Tourment Screen
                    return;
                }
                Backdrop.drawBackdrop(g);
                drawBackground(g);
                menuSprite.paintModule(g, 0, 0, 0);
                WorldCupCanvas.font.setStyle(0);
                WorldCupCanvas.font.drawString(g, "World Cup", 10, 22, 6);
                // The menu is drawn with menuIndex highlighted.
                WorldCupCanvas.drawMenu(g, menuLabels, menuIndex, menuSprite);
                WorldCupCanvas.drawSoftKeys(g, WorldCupCanvas.leftSoftKey, WorldCupCanvas.rightSoftKey);
                break;
            case 1:                   //home
                drawHome(g); 	     
                break;
            case 2:                    // TEAM SOLECTION  
                if (step == -1) {
                    return;
                }
                Backdrop.drawBackdrop(g);
                drawBackground(g);
                Backdrop.drawPatch(g, selectionSprite.getModuleBounds(0), patchImage);
                selectionSprite.paintModule(g, 0, 0, 0);
                WorldCupCanvas.font.setStyle(0);
                WorldCupCanvas.font.drawString(g, "Pick your XI", 10, 10, 6);
                WorldCupCanvas.font.setStyle(1);
                WorldCupCanvas.smallFont.setStyle(0);
                WorldCupCanvas.font.drawString(g, "Name", 32, 30, 3);
                WorldCupCanvas.font.drawString(g, "Attribute", 125, 30, 3);
                WorldCupCanvas.smallFont.drawString(g, "Batting", 100, 40, 3);
                WorldCupCanvas.smallFont.drawString(g, "Bowling", 150, 40, 3);
                // The first row sits one and a half rows below the heading line at y 30.
                int y = 30 + rowHeight + (rowHeight >> 1);
                int screenStart;
                // Shows a nine-row window. It starts at cursor - 8 clamped to 0, and is held at
                // squad.length - 9 near the end. With 15 players and the cursor at 14, 6 > 5 so
                // the window shows rows 6..14.
                if (((screenStart = cursor - 8) < 0)) {
					screenStart = 0;
				} else if ((screenStart > squad.length - 10)) {
					screenStart = squad.length - 9;
				}
                // Arrow modules indicate whether the cursor can still move up (14 rather than 13)
                // or down (11 rather than 12).
                if (cursor > 0) {
					selectionSprite.paintModule(g, 14, 88, 193);
				} else {
					selectionSprite.paintModule(g, 13, 88, 193);
                }
                if (cursor < squad.length - 1) {
                    selectionSprite.paintModule(g, 11, 88, 193);
                } else {
                    selectionSprite.paintModule(g, 12, 88, 193);
                }
                // Row background by priority: the swap-marked row (module 4), then the cursor row
                // (2), then the eleven (1), then reserves (3).
                for (int i = screenStart; i < screenStart + 9; i++) {
                    if (swapIndex == i) {
                        selectionSprite.paintModule(g, 4, 0, y);
                    } else if (i == cursor) {
                        selectionSprite.paintModule(g, 2, 0, y);
                    } else if (i < 11) {
                        selectionSprite.paintModule(g, 1, 0, y);
                    } else {
                        selectionSprite.paintModule(g, 3, 0, y);
                    }
                    if (swapIndex == i) {
                        WorldCupCanvas.smallFont.setStyle(1);
                    } else {
                        WorldCupCanvas.smallFont.setStyle(0);
                    }
                    WorldCupCanvas.smallFont.drawString(
                            g,
                            (squad[i].name).trim(),
                            8, y, 20);
                    // The first number column shows battingRating + bowlingRating and the second
                    // shows fieldingRating + rating.
                    WorldCupCanvas.smallFont.drawString(g, String.valueOf(squad[i].battingRating + squad[i].bowlingRating), 100, y, 17);
                    WorldCupCanvas.smallFont.drawString(g, String.valueOf(squad[i].fieldingRating + squad[i].rating), 150, y, 17);
                    // After the eleventh row (index 10) a "Reserves" label takes an extra row of
                    // space.
                    if (i == 10) {
                        y += rowHeight;
                        WorldCupCanvas.smallFont.drawString(g, "Reserves", 88, y, 17);
                    }
                    y += rowHeight;
                }
                WorldCupCanvas.smallFont.setStyle(0);
                // blinkTimer runs 0..9, so the prompt is visible when blinkTimer % 5 is 0..2, i.e.
                // three of every five frames.
                if ((blinkTimer % 5) < 3) {
                    if (swapIndex == -1) {
                        WorldCupCanvas.smallFont.drawString(g, "Press 5 To Select", 88, 210, 3);
                    } else {
                        WorldCupCanvas.smallFont.drawString(g, "Press 5 To Swap", 88, 210, 3);
                    }
                }
                WorldCupCanvas.drawSoftKeys(g, WorldCupCanvas.leftSoftKey, WorldCupCanvas.rightSoftKey);
                break;
            case 3:               // TOSS
                if (step == -1) {
                    return;
                }
                Backdrop.drawBackdrop(g);
                drawBackground(g);
                Config.menuSprite.paintModule(g, 0, 0, 0);
                // Four possible screens: the coin call, mode 3's bat/bowl choice, the won-toss
                // choice, and the lost-toss message.
                if (tossPending) {
                    Backdrop.drawPatch(g, Config.menuSprite.getModuleBounds(7), patchImage);
                    Config.menuSprite.paintModule(g, 7, 0, 0);
                    WorldCupCanvas.font.setStyle(0);
                    WorldCupCanvas.font.drawString(g, "Toss", 10, 22, 6);
                    WorldCupCanvas.font.setStyle(0);
                    if (tossChoice == 0) {
						Config.menuSprite.paintModule(g, 14, 88, 100);
					} else {
						Config.menuSprite.paintModule(g, 13, 88, 100);
                    }
                    WorldCupCanvas.font.drawString(g, "Heads", 88, 100, 3);
                    if (tossChoice == 1) {
						Config.menuSprite.paintModule(g, 14, 88, 130);
					} else {
						Config.menuSprite.paintModule(g, 13, 88, 130);
                    }
                    WorldCupCanvas.font.drawString(g, "Tails", 88, 130, 3);
                } else if (mode == 3) {
					Backdrop.drawPatch(g, Config.menuSprite.getModuleBounds(7), patchImage);

					Config.menuSprite.paintModule(g, 7, 0, 0);
					WorldCupCanvas.font.setStyle(0);
					WorldCupCanvas.font.drawString(g, "Practice", 10, 22, 6);
					WorldCupCanvas.font.setStyle(1);
					WorldCupCanvas.font.drawString(g, "Please Choose", 88, 90, 3);
					WorldCupCanvas.font.setStyle(0);
					if (tossChoice == 0) {
						Config.menuSprite.paintModule(g, 14, 88, 115);
					} else {
						Config.menuSprite.paintModule(g, 13, 88, 115);
					}
					WorldCupCanvas.font.drawString(g, "BAT", 88, 115, 3);
					if (tossChoice == 1) {
						Config.menuSprite.paintModule(g, 14, 88, 135);
					} else {
						Config.menuSprite.paintModule(g, 13, 88, 135);
					}
					WorldCupCanvas.font.drawString(g, "BOWL", 88, 135, 3);
				} else if (wonToss) {
					Backdrop.drawPatch(g, Config.menuSprite.getModuleBounds(7), patchImage);

					Config.menuSprite.paintModule(g, 7, 0, 0);
					WorldCupCanvas.font.setStyle(0);
					WorldCupCanvas.font.drawString(g, "Toss", 10, 22, 6);
					WorldCupCanvas.font.setStyle(1);
					WorldCupCanvas.font.drawString(g, "You Won", 88, 75, 3);
					WorldCupCanvas.font.drawString(g, "Please Choose", 88, 90, 3);
					WorldCupCanvas.font.setStyle(0);
					if (tossChoice == 0) {
						Config.menuSprite.paintModule(g, 14, 88, 115);
					} else {
						Config.menuSprite.paintModule(g, 13, 88, 115);
					}
					WorldCupCanvas.font.drawString(g, "BAT", 88, 115, 3);
					if (tossChoice == 1) {
						Config.menuSprite.paintModule(g, 14, 88, 135);
					} else {
						Config.menuSprite.paintModule(g, 13, 88, 135);
					}
					WorldCupCanvas.font.drawString(g, "BOWL", 88, 135, 3);
				} else {
					Backdrop.drawPatch(g, Config.menuSprite.getModuleBounds(7), patchImage);

					Config.menuSprite.paintModule(g, 7, 0, 0);
					WorldCupCanvas.font.setStyle(0);
					WorldCupCanvas.font.drawString(g, "Toss", 10, 22, 6);
					WorldCupCanvas.font.setStyle(1);
					WorldCupCanvas.font.drawString(g, "You Lost", 88, 75, 3);
					// When the player does not bat first, the opponent is shown as having elected
					// to bat.
					if (!userBatsFirst) {
						WorldCupCanvas.font.drawWrapped(
								g,
								electingTeam + " Has Elected To Bat First",
								88, 106, 3, 88);
					} else {
						WorldCupCanvas.font.drawWrapped(
								g,
								electingTeam + " Has Elected To Bowl First",
								88, 106, 3, 88);
					}
				}
				WorldCupCanvas.drawSoftKeys(g, WorldCupCanvas.leftSoftKey, WorldCupCanvas.rightSoftKey);
				break;
			case 4:
				// The loading screen fills the full 176 by 220 area in black before drawing
				// progress for the current tick.
				if (step == -1) {
					g.setColor(0x000000); //black
					g.fillRect(0, 0, 176, 220);
					g.setColor(0xffffff); //white
					Backdrop.drawLoading(g, tick, loadingImage, patchImage);
					g.setColor(0x000000); //black
				}
				break;
			case 5:                 // MATCH
				// The match draws itself once it has been built.
				if (step != -1) {
					matchView.draw(g);
                }
				break;
			case 6:                 // STANDINGS
				if (step != -1) {
                    drawStandings(g);      
				}
				break;
			case 7:             //intrsceen
				if (step != -1) {
					Backdrop.drawBackdrop(g);
					drawBackground(g);
					menuSprite.paintModule(g, 0, 0, 0);
					WorldCupCanvas.font.setStyle(0);
					WorldCupCanvas.font.drawString(g, "VS Screen", 10, 22, 6);
					Backdrop.drawPatch(g, menuSprite.getModuleBounds(8), patchImage);
					menuSprite.paintModule(g, 8, 0, 0);
					flagSprite.paintModule(g, playerTeamId, 50, 80);
					flagSprite.paintModule(g, opponentTeamId, 126, 140);
					WorldCupCanvas.smallFont.setStyle(0);
					WorldCupCanvas.smallFont.drawString(g, teamNames[playerTeamId], 50, 60, 3);
					WorldCupCanvas.smallFont.drawString(g, teamNames[opponentTeamId], 126, 160, 3);
					WorldCupCanvas.drawSoftKeys(g, WorldCupCanvas.hintText, WorldCupCanvas.rightSoftKey);
				}
				break;
			case 8:
				if (step != -1) {
					Backdrop.drawBackdrop(g);
					drawBackground(g);
					Backdrop.drawPatch(g, messageSprite.getModuleBounds(12), patchImage);
					// Champion title module 12 is used in mode 2 and module 13 in the other modes.
					if (champion) {
						if (mode == 2) {
							messageSprite.paintModule(g, 12, 0, 0);
						} else {
							messageSprite.paintModule(g, 13, 0, 0);
						}
						g.drawImage(resultImage, 88, 100, 3);
					} else {
						g.drawImage(resultImage, 88, 100, 3);
						// The try-again image sits 15 pixels below the lose image.
						g.drawImage(tryAgainImage, 88, 100 + resultImageHeight + 15, 3);
					}
					// The player's flag is shown for both outcomes.
					flagSprite.paintModule(g, playerTeamId, 88, 32);
					WorldCupCanvas.drawSoftKeys(g, "", WorldCupCanvas.rightSoftKey);
				}
				break;
			case 10:              //Fixture
				if (step != -1) {
					drawFixtures(g);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Top eleven rows of the reordered squad become the player's XI. squad is then overwritten
	 * with the opponent's squad, whose first eleven become cpuXI, so re-entering team selection
	 * has to reload the player's squad.
	 */
	private void adjustSquad() {
		for (int i = 0; i < userXI.length; i++) {
			userXI[i] = squad[i];
		}
		squad = Backdrop.loadSquad("/" + Backdrop.getString(75 + GameScreen.currTeamNo2) + ".bin");
		for (int i = 0; i < cpuXI.length; i++) {
			cpuXI[i] = squad[i];
		}

		step = -1;
	}

	// loads one resource per tick while the loading screen is shown
	private void loadResources()
	{
		if (tick == 0) {
			splashImage = Batsman.loadImage("/splash.png");
		} else if (tick == 1) {
			menuSprite = new Sprite("/menu.png", "/menu.bin");
		} else if (tick == 2) {
			menuSprite.load();
		} else if (tick == 3) {
		}
		else if (tick == 4) {
		}
		else if (tick == 5) {
			selectionSprite = new Sprite("/player_selection.png", "/player_selection.bin");
		} else if (tick == 6) {
			selectionSprite.load();
		} else if (tick == 7) {
			if (interactive) {
				System.out.println("************");
				if (mode == 2) {
					System.out.println("/////////////");
					// A fresh group table: field 0 is the team id from LayoutConstants.table and
					// the counters start at Java's default 0. The table containing playerTeamId
					// decides humanSide.
					stats = new int[LayoutConstants.table.length][LayoutConstants.table[0].length][5];
					for (int i = 0; i < LayoutConstants.table.length; i++) {
						for (int j = 0; j < LayoutConstants.table[0].length; j++) {
							System.out.println("Coming in Infinite .....");
							stats[i][j][0] = LayoutConstants.table[i][j];
							System.out.println(stats[i][j][0] + " " + stats[i][j][1] + " " + stats[i][j][2] + " " + stats[i][j][3] + " " + stats[i][j][4]);
							if (stats[i][j][0] == playerTeamId) {
                            humanSide = i;
							}
						}

					}
					// Two rows per pair, interleaved: row 2i is table 0's match and row 2i + 1 is
					// table 1's. The winner is -1 until played.
					fixtures = new int[LayoutConstants.pairs.length << 1][3];
					for (int i = 0; i < LayoutConstants.pairs.length; i++) {
                        fixtures[i << 1][0] = LayoutConstants.table[0][LayoutConstants.pairs[i][0]];
                        fixtures[i << 1][1] = LayoutConstants.table[0][LayoutConstants.pairs[i][1]];
                        fixtures[i << 1][2] = -1;
                        fixtures[(i << 1) + 1][0] = LayoutConstants.table[1][LayoutConstants.pairs[i][0]];
                        fixtures[(i << 1) + 1][1] = LayoutConstants.table[1][LayoutConstants.pairs[i][1]];
                        fixtures[(i << 1) + 1][2] = -1;
					}
					// No knockout opponent has been drawn yet for any of the three stages.
					stageWinners = new int[3];
					stageWinners[0] = -1;
					stageWinners[1] = -1;
					stageWinners[2] = -1;
				} else {
					// Knockout-only setup: four distinct opponents are drawn with
					// Backdrop.randomInt(14). A draw matching the player's team or an earlier
					// opponent is redrawn, and i advances only on an accepted draw.
					knockoutResults = new int[4][2];
					for (int i = 0; i < knockoutResults.length;) {
						knockoutResults[i][1] = -1;
						knockoutResults[i][0] = -1;
						int iRandom = Backdrop.randomInt(14);
						for (;;) {
							boolean alreadyExists = false;

							if (iRandom == playerTeamId) {
								alreadyExists = true;
							}

							for (int j = 0; j < i; j++) {
								if (iRandom == knockoutResults[j][0]) {
									alreadyExists = true;
									break;
								}
							}

							if (alreadyExists) {
								iRandom = Backdrop.randomInt(14);
								continue;
							}
							System.out.println("iRandom:" + iRandom);
							knockoutResults[i][0] = iRandom;
							i++;
							break;
						}
					}

				}
			}
		} else if (tick == 9) {
			if (interactive) {
				// Mode 1 starts on the knockout home and everything else on the tournament menu.
				if (mode == 1) {state = 1;}
				else {state = 0;}
			} else {
				state = 0;
            }
            // The loading image is only needed while in state 4.
            loadingImage = null;
		}
	}

	/**
	 * Fills knockoutTeams with the top four of each group and returns whether the player's team is
	 * among them.
	 */
	private boolean buildKnockout() {
		String strTeamName[] = new String[LayoutConstants.teamRatings.length];

		for (int i = 0; i < strTeamName.length; i++) {
			strTeamName[i] = Backdrop.getString(75 + i);
		}

		// points[side][rank] = {team id, points}, holding the top four of each table in descending
		// order.
		int points[][][] = new int[2][4][2];
		for (int i = 0; i < stats.length; i++) {
			for (int j = 0; j < stats[i].length; j++) {
				// Points are 3 per win plus 1 per tie.
				int iWin = stats[i][j][2] * 3 + stats[i][j][4];
				int iTeam = stats[i][j][0];
				System.out.println("" + iWin + " " + strTeamName[iTeam]);
				// Insertion by carrying: the team replaces the first slot it strictly beats, and
				// the displaced entry is carried on to the slots below. Ties keep the earlier team
				// above. For example, 6 entering [4, 3, 0, 0] gives [6, 4, 3, 0].
				for (int k = 0; k < points[i].length; k++) {
					if (iWin > points[i][k][1]) {
						int iTempTeam = points[i][k][0];
						int iTempWin = points[i][k][1];
						points[i][k][0] = iTeam;
						points[i][k][1] = iWin;
						iTeam = iTempTeam;
						iWin = iTempWin;
					} else if (i == 1) {
						System.out.println("Points" + points[i][k][1] + " Team:" + strTeamName[points[i][k][0]]);
					}
				}
			}
		}

		boolean isUserAdvanced = false;
		System.out.println("getKnockOutTeams");
		// The first half of knockoutTeams takes table 0's ranks in order and the second half takes
		// table 1's. simulateKnockout later pairs position i with position length - 1 - i.
		for (int i = 0; i < knockoutTeams.length >> 1; i++) {
			knockoutTeams[i] = points[0][i][0];
			knockoutTeams[(knockoutTeams.length >> 1) + i] = points[1][i][0];
			System.out.println("" + knockoutTeams[i] + " " + strTeamName[knockoutTeams[i]]);
			System.out.println("" + knockoutTeams[(knockoutTeams.length >> 1) + i] + " " + strTeamName[knockoutTeams[(knockoutTeams.length >> 1) + i]]);
			if (knockoutTeams[i] == playerTeamId || knockoutTeams[(knockoutTeams.length >> 1) + i] == playerTeamId) {
				isUserAdvanced = true;
			}
		}

		System.out.println("getKnockOutTeams");
		for (int i = 0; i < knockoutTeams.length; i++) {
			System.out.println("Team " + i + ":" + knockoutTeams[i]);
		}

		return isUserAdvanced;
	}

	/**
	 * Builds the team name table and the standings page count.
	 */
	private void initStandings()
	{
		String strTeamName[] = new String[LayoutConstants.teamRatings.length];

		for (int i = 0; i < strTeamName.length; i++) {
			strTeamName[i] = Backdrop.getString(75 + i);
		}
		teamNames = strTeamName;

		// The knockout page (page 2) is offered only after the group stage is over.
		if (matchIndex < LayoutConstants.pairs.length) {
			optionCount = 2;
		} else {
			optionCount = 3;
		}

		menuIndex = 0;
		step++;
	}

	/**
	 * Pages 0 and 1 list a group table, and any higher page lists the three knockout stages.
	 */
	private void drawStandings(Graphics g) {
		if (step == -1) {
			return;
		}

		Backdrop.drawBackdrop(g);
		drawBackground(g);
		menuSprite.paintModule(g, 0, 0, 0);
		WorldCupCanvas.font.setStyle(0);
		WorldCupCanvas.font.drawString(g, "Standings", 10, 22, 6);

		if (menuIndex < 2) {
			Backdrop.drawPatch(g, selectionSprite.getModuleBounds(10), patchImage);
			selectionSprite.paintModule(g, 10, 0, 0);

			int pos = 0;
			WorldCupCanvas.smallFont.setStyle(0);
			WorldCupCanvas.smallFont.drawString(g, "Name", 23, 70, 3);
			WorldCupCanvas.smallFont.drawString(g, "M", 56, 70, 3);
			WorldCupCanvas.smallFont.drawString(g, "W", 83, 70, 3);
			WorldCupCanvas.smallFont.drawString(g, "L", 109, 70, 3);
			WorldCupCanvas.smallFont.drawString(g, "T", 136, 70, 3);
			WorldCupCanvas.smallFont.drawString(g, "Pts", 161, 70, 3);
			int gap = 13;
			int rowHeight = selectionSprite.getHeight(2);
			rowHeight++;
			pos = 70 + gap;
			WorldCupCanvas.smallFont.setStyle(0);
			for (int i = 0; i < LayoutConstants.table[0].length; i++) {
				WorldCupCanvas.smallFont.drawString(g, teamNames[stats[menuIndex][i][0]], 23, pos, 3);
				WorldCupCanvas.smallFont.drawString(g, "" + stats[menuIndex][i][1], 56, pos, 3);
				WorldCupCanvas.smallFont.drawString(g, "" + stats[menuIndex][i][2], 83, pos, 3);
				WorldCupCanvas.smallFont.drawString(g, "" + stats[menuIndex][i][3], 109, pos, 3);
				WorldCupCanvas.smallFont.drawString(g, "" + stats[menuIndex][i][4], 136, pos, 3);
				// The points column repeats the won * 3 + tied rule used by buildKnockout.
				WorldCupCanvas.smallFont.drawString(g, "" + (stats[menuIndex][i][2] * 3 + stats[menuIndex][i][4]), 161, pos, 3);
				pos += rowHeight;
			}
			WorldCupCanvas.font.setStyle(1);
			if (menuIndex == 0) {
				WorldCupCanvas.font.drawString(g, "Group A", 88, 184, 3);
			} else {
				WorldCupCanvas.font.drawString(g, "Group B", 88, 184, 3);
			}
		} else {
			WorldCupCanvas.font.setStyle(0);
			Backdrop.drawPatch(g, selectionSprite.getModuleBounds(16), patchImage);
			selectionSprite.paintModule(g, 16, 0, 0);
			int rowHeight = selectionSprite.getHeight(2);
			int tempYPos = 75 + rowHeight;
			rowHeight++;
			for (int i = 0; i < stageWinners.length; i++) {
				tempYPos += rowHeight;
				selectionSprite.paintModule(g, 1, 0, tempYPos);
				if (i == 0) {
					WorldCupCanvas.smallFont.drawString(g, "QTR", 30, tempYPos, 17);
				} else if (i == 1) {
					WorldCupCanvas.smallFont.drawString(g, "SEMI", 30, tempYPos, 17);
				} else if (i == 2) {
					WorldCupCanvas.smallFont.drawString(g, "FINAL", 30, tempYPos, 17);
				}

				// Stages with no opponent drawn yet (-1) show no team; only stages already played
				// show Won.
				if (stageWinners[i] != -1) {
					WorldCupCanvas.smallFont.drawString(g, teamNames[stageWinners[i]], 88, tempYPos, 17);
					// Stages before matchIndex - pairs.length are done. For example, matchIndex =
					// pairs.length + 2 marks the quarter and the semi as won.
					if (i < matchIndex - LayoutConstants.pairs.length)
						WorldCupCanvas.smallFont.drawString(g, "Won", 146, tempYPos, 17);
				}
			}
			WorldCupCanvas.font.setStyle(1);
			WorldCupCanvas.font.drawString(g, "Stage", 30, 75, 17);
			WorldCupCanvas.font.drawString(g, "Versus", 88, 75, 17);
			WorldCupCanvas.font.drawString(g, "Result", 146, 75, 17);
			selectionSprite.paintModule(g, 16, 0, 0);
		}

		// Page arrows on either side of the group label.
		menuSprite.paintModule(g, 16, 44, 184);
		menuSprite.paintModule(g, 15, 132, 184);
		WorldCupCanvas.drawSoftKeys(g, "", WorldCupCanvas.rightSoftKey);
	}

	/**
	 * Simulates pair matchIndex in table side and records it in stats and fixtures. When
	 * Backdrop.randomInt(100) falls below weights[wtArr][1], the lower-rated team wins; otherwise
	 * the higher-rated team wins.
	 */
	private static void playMatch(int side) {
		int team1Rating = LayoutConstants.teamRatings[LayoutConstants.table[side][LayoutConstants.pairs[matchIndex][0]]];
		int team2Rating = LayoutConstants.teamRatings[LayoutConstants.table[side][LayoutConstants.pairs[matchIndex][1]]];

		// The rating gap, in steps of 10, selects the weights row. For example, ratings 80 and 65
		// differ by 15, giving row 1.
		int wtArr = Math.abs(team1Rating - team2Rating) / 10;

		if (Backdrop.randomInt(100) < LayoutConstants.weights[wtArr][1]) {
			// Upset branch: with team1 rated at least team2, the second slot wins. When team1 is
			// lower, control falls through to the first-slot win at the end.
			if (team1Rating >= team2Rating) {
				stats[side][LayoutConstants.pairs[matchIndex][1]][1]++;
				stats[side][LayoutConstants.pairs[matchIndex][1]][2]++;
				stats[side][LayoutConstants.pairs[matchIndex][0]][1]++;
				stats[side][LayoutConstants.pairs[matchIndex][0]][3]++;
				fixtures[(matchIndex << 1) + side][2] = LayoutConstants.table[side][LayoutConstants.pairs[matchIndex][1]];
				return;
			}
		} else if (team1Rating < team2Rating) {
			stats[side][LayoutConstants.pairs[matchIndex][1]][1]++;
			stats[side][LayoutConstants.pairs[matchIndex][1]][2]++;
			stats[side][LayoutConstants.pairs[matchIndex][0]][1]++;
			stats[side][LayoutConstants.pairs[matchIndex][0]][3]++;
			fixtures[(matchIndex << 1) + side][2] = LayoutConstants.table[side][LayoutConstants.pairs[matchIndex][1]];
			return;
		}
		stats[side][LayoutConstants.pairs[matchIndex][0]][1]++;
		stats[side][LayoutConstants.pairs[matchIndex][0]][2]++;
		stats[side][LayoutConstants.pairs[matchIndex][1]][1]++;
		stats[side][LayoutConstants.pairs[matchIndex][1]][3]++;
		fixtures[(matchIndex << 1) + side][2] = LayoutConstants.table[side][LayoutConstants.pairs[matchIndex][0]];
	}

	/**
	 * Plays one group-mode knockout stage. Position i meets position length - 1 - i, so with eight
	 * teams the pairings are 0v7, 1v6, 2v5 and 3v4. Every match except the player's is simulated
	 * with playMatch's rating rule. The player's match is left undecided and the player's team is
	 * carried into the next round in advance.
	 */
	private void simulateKnockout() {
		System.out.println("simulateKnockOutMatch");
		System.out.println("iCurMatch:" + matchIndex);
		System.out.println("iLastSimulatedMatch:" + lastSimulatedMatch);
		for (int i = 0; i < knockoutTeams.length; i++) {
			System.out.println("Team " + i + ":" + knockoutTeams[i]);
		}
		System.out.println("simulateKnockOutMatch");
		int tempKnockoutTeams[] = new int[knockoutTeams.length >> 1];
		int addedAmount = 0;
		// The fixture list grows by one row per stage match, and group rows are copied across
		// unchanged.
		int tempFixture[][] = new int[fixtures.length + (knockoutTeams.length >> 1)][3];

		for (int i = 0; i < fixtures.length; i++) {
			tempFixture[i][0] = fixtures[i][0];
			tempFixture[i][1] = fixtures[i][1];
			tempFixture[i][2] = fixtures[i][2];
		}

		for (int i = 0; i < knockoutTeams.length >> 1; i++) {
			tempFixture[fixtures.length + i][0] = knockoutTeams[i];
			tempFixture[fixtures.length + i][1] = knockoutTeams[knockoutTeams.length - i - 1];
			tempFixture[fixtures.length + i][2] = -1;
			// The player's match keeps winner -1. Its row is remembered in knockoutRow and the
			// opponent stored for this stage, so a later win or loss can be written into it.
			if (knockoutTeams[i] == playerTeamId) {
				System.out.println("Came in 000000  iCurMatch:" + matchIndex);
				opponentTeamId = knockoutTeams[knockoutTeams.length - i - 1];
				knockoutRow = fixtures.length + i;
				stageWinners[matchIndex - LayoutConstants.pairs.length] = opponentTeamId;
				tempKnockoutTeams[addedAmount++] = playerTeamId;
				System.out.println("Came in 000000  Added:" + tempKnockoutTeams[addedAmount - 1]);
			} else if (knockoutTeams[knockoutTeams.length - i - 1] == playerTeamId) {
				knockoutRow = fixtures.length + i;
				System.out.println("Came in 222222  iCurMatch:" + matchIndex);
				opponentTeamId = knockoutTeams[i];
				stageWinners[matchIndex - LayoutConstants.pairs.length] = opponentTeamId;
				tempKnockoutTeams[addedAmount++] = playerTeamId;
				System.out.println("Came in 222222  Added:" + tempKnockoutTeams[addedAmount - 1]);
			} else {
				System.out.println("Came in 11111111  iCurMatch:" + matchIndex);
				int team1Rating = LayoutConstants.teamRatings[knockoutTeams[i]];
				int team2Rating = LayoutConstants.teamRatings[knockoutTeams[knockoutTeams.length - i - 1]];

				int wtArr = Math.abs(team1Rating - team2Rating) / 10;
				// Same upset test as playMatch: below the weight the lower-rated team wins,
				// otherwise the higher-rated team wins, with equal ratings going to the second
				// slot in the upset case.
				if (Backdrop.randomInt(100) < LayoutConstants.weights[wtArr][1]) {
					if (team1Rating < team2Rating) {
						tempFixture[fixtures.length + i][2] = knockoutTeams[i];
						tempKnockoutTeams[addedAmount++] = knockoutTeams[i];
					} else {
						tempFixture[fixtures.length + i][2] = knockoutTeams[knockoutTeams.length - i - 1];
						tempKnockoutTeams[addedAmount++] = knockoutTeams[knockoutTeams.length - i - 1];
					}
				} else if (team1Rating < team2Rating) {
					tempFixture[fixtures.length + i][2] = knockoutTeams[knockoutTeams.length - i - 1];
					tempKnockoutTeams[addedAmount++] = knockoutTeams[knockoutTeams.length - i - 1];
				} else {
					tempFixture[fixtures.length + i][2] = knockoutTeams[i];
					tempKnockoutTeams[addedAmount++] = knockoutTeams[i];
				}
				System.out.println("Came in 111111  Added:" + tempKnockoutTeams[addedAmount - 1]);
			}
		}

		// Both arrays are swapped in together, so fixture rows and the surviving teams stay in
		// step.
		fixtures = tempFixture;
		knockoutTeams = tempKnockoutTeams;
	}

	/**
	 * Writes the group tournament into the save record in exactly the slot layout the menu setup
	 * reads back.
	 */
	private void saveGroupProgress() {
		String strData[] = SaveStore.load(SaveStore.storeName);

		strData[0] = "" + matchIndex;
		strData[1] = "" + lastSimulatedMatch;
		strData[2] = "" + playerTeamId;
		strData[3] = "" + humanSide;
		strData[4] = ""	+ GameScreen.difficulty;
		strData[5] = ""	+ GameScreen.oversIndex;
		for (int i = 0; i < LayoutConstants.table.length; i++) {
			for (int j = 0; j < LayoutConstants.table[i].length; j++) {
				// one team per record: its group stats separated by '^'
				String val = "";
				for (int k = 1; k < stats[i][j].length; k++) {
					val += "" + stats[i][j][k];
					val += "^";
				}

				// Slot 6 + j + i * rowLen is the inverse of the restore's k / rowLen and k %
				// rowLen split.
				strData[6 + j + i * LayoutConstants.table[i].length] = val;
			}
		}

		// Count first, then every fixture value, each followed by '^', so the reader's indexOf
		// always finds a terminator.
		String temp = "";
		temp += "" + fixtures.length + "^";
		for (int i = 0; i < fixtures.length; i++) {
			for (int j = 0; j < fixtures[0].length; j++) {
				temp += "" + fixtures[i][j];
				temp += "^";
			}
		}

		strData[LayoutBase.fixturesSlot] = temp;

		temp = "" + knockoutTeams.length + "^";
		for (int i = 0; i < knockoutTeams.length; i++) {
			temp += "" + knockoutTeams[i];
			temp += "^";
		}

		strData[LayoutBase.knockoutTeamsSlot] = temp;

		temp = "" + stageWinners.length + "^";
		for (int i = 0; i < stageWinners.length; i++) {
			temp += "" + stageWinners[i];
			temp += "^";
		}

		strData[LayoutBase.knockoutTeamsSlot+1] = temp;
		// Written as a bare number, matching the whole-string parse on restore.
		strData[LayoutBase.knockoutTeamsSlot+2] = "" + knockoutRow;
		SaveStore.save(SaveStore.storeName, strData);
	}

	/**
	 * Fetches team names (string 75 + id) and loads the flag sprite for the versus screen.
	 */
	private void initVsScreen()
	{
		String strTeamName[] = new String[LayoutConstants.teamRatings.length];

		for (int i = 0; i < strTeamName.length; i++) {
			strTeamName[i] = Backdrop.getString(75 + i);
		}
		teamNames = strTeamName;

		flagSprite = new Sprite("/flags.png", "/flags.bin");
		flagSprite.load();
		step++;
	}

	/**
	 * Frees the versus screen's graphics, menuSprite included, and resets step so the next state
	 * sets itself up.
	 */
	private void releaseVsScreen() {
		flagSprite.release();
		flagSprite = null;
		teamNames = null;
		menuSprite.release();
		menuSprite = null;
		step = -1;
	}

	/**
	 * Knockout home setup. It may restore a saved knockout run and then makes sure menuSprite is
	 * loaded.
	 */
	private void initKnockoutHome() {
		String strTeamName[] = new String[LayoutConstants.teamRatings.length];
		for (int i = 0; i < strTeamName.length; i++) {
			strTeamName[i] = Backdrop.getString(75 + i);
		}
		teamNames = strTeamName;

		if (needsLoad) {
			String strData[];
			if ((strData = SaveStore.load(SaveStore.storeName)) != null) {
				// A "-1" at knockoutDataStart marks that no knockout run was saved.
				if (!strData[LayoutBase.knockoutDataStart].equals("-1")) {
					// Scalars in order: matchIndex, team id, difficulty, overs index.
					for (int i = LayoutBase.knockoutDataStart; i < LayoutBase.knockoutResultsSlot; i++) {
						if (i == LayoutBase.knockoutDataStart) {
							matchIndex = Integer.parseInt(strData[i]);
						} else if (i == LayoutBase.knockoutDataStart + 1) {
							playerTeamId = Integer.parseInt(strData[i]);
						} else if (i == LayoutBase.knockoutDataStart + 2) {
							GameScreen.difficulty = Integer.parseInt(strData[i]);
						} else if (i == LayoutBase.knockoutDataStart + 3) {
							GameScreen.oversIndex = Integer.parseInt(strData[i]);
						}
					}

					// knockoutResults is count-prefixed, followed by two '^'-terminated values per
					// round.
					int startIndex = 0, endIndex = strData[LayoutBase.knockoutResultsSlot].indexOf('^', 0);
					int iNumMatches = Integer.parseInt(strData[LayoutBase.knockoutResultsSlot].substring(startIndex, endIndex));
					startIndex = endIndex + 1;
					endIndex = strData[LayoutBase.knockoutResultsSlot].indexOf('^', startIndex);
					knockoutResults = new int[iNumMatches][2];

					for (int i = 0; i < knockoutResults.length; i++) {
						for (int j = 0; j < knockoutResults[0].length; j++) {
							int iData = Integer.parseInt(strData[LayoutBase.knockoutResultsSlot].substring(startIndex, endIndex));
							System.out.println("iData:" + iData);
							knockoutResults[i][j] = iData;
							startIndex = endIndex + 1;
							endIndex = strData[LayoutBase.knockoutResultsSlot].indexOf('^', startIndex);
						}
					}
				}
			}

			needsLoad = false;
		}

		// The versus screen may have released menuSprite, so it is recreated here if missing.
		if (menuSprite == null) {
			menuSprite = new Sprite("/menu.png", "/menu.bin");
			menuSprite.load();
		}
		step++;
	}

	/**
	 * Lists the four knockout rounds. Rounds up to matchIndex show their opponent and, once
	 * decided, Won or Lose.
	 */
	private void drawHome(Graphics g) {
		if (step == -1) {
			return;
		}
		Backdrop.drawBackdrop(g);
		drawBackground(g);
		if (menuSprite != null) {
			menuSprite.paintModule(g, 0, 0, 0);
		}
		WorldCupCanvas.font.setStyle(0);
		WorldCupCanvas.font.drawString(g, "Tournament Home", 10, 22, 6);
		Backdrop.drawPatch(g, selectionSprite.getModuleBounds(16), patchImage);
		WorldCupCanvas.font.setStyle(1);
		WorldCupCanvas.font.drawString(g, "Stage", 30, 75, 17);
		WorldCupCanvas.font.drawString(g, "Versus", 88, 75, 17);
		WorldCupCanvas.font.drawString(g, "Result", 146, 75, 17);
		WorldCupCanvas.smallFont.setStyle(0);
		int rowHeight = selectionSprite.getHeight(2);
		rowHeight++;
		int tempYPos = 75;
		for (int i = 0; i < knockoutResults.length; i++) {
			tempYPos += rowHeight;
			selectionSprite.paintModule(g, 1, 0, tempYPos);
			if (i == 0) {
				WorldCupCanvas.smallFont.drawString(g, "RND 1", 30, tempYPos, 17);
			} else if (i == 1) {
				WorldCupCanvas.smallFont.drawString(g, "QTR", 30, tempYPos, 17);
			} else if (i == 2) {
				WorldCupCanvas.smallFont.drawString(g, "SEMI", 30, tempYPos, 17);
			} else if (i == 3) {
				WorldCupCanvas.smallFont.drawString(g, "FINAL", 30, tempYPos, 17);
			}

			if (i <= matchIndex) {
				WorldCupCanvas.smallFont.drawString(g, teamNames[knockoutResults[i][0]], 88, tempYPos, 17);
				if (knockoutResults[i][1] != -1) {
					if (knockoutResults[i][1] == 2) {
						WorldCupCanvas.smallFont.drawString(g, "Won", 146, tempYPos, 17);
					} else if (knockoutResults[i][1] == 3) {
						WorldCupCanvas.smallFont.drawString(g, "Lose", 146, tempYPos, 17);
					}
				}
			}
		}

		selectionSprite.paintModule(g, 16, 0, 0);
		WorldCupCanvas.drawSoftKeys(g, WorldCupCanvas.hintText, WorldCupCanvas.rightSoftKey);
	}

	/**
	 * Writes matchIndex, team, difficulty, overs and knockoutResults into the knockout part of the
	 * save record, matching initKnockoutHome's reader.
	 */
	private static void saveKnockoutProgress() {
		String strData[];

		if ((strData = SaveStore.load(SaveStore.storeName)) != null) {
			System.out.println("rms_KO_DATA_START:" + LayoutBase.knockoutDataStart);
			for (int i = LayoutBase.knockoutDataStart; i < strData.length; i++) {
				System.out.println("" + i + ") " + strData[i]);
			}
		}
		strData[LayoutBase.knockoutDataStart] = "" + matchIndex;
		strData[LayoutBase.knockoutDataStart + 1] = "" + playerTeamId;
		strData[LayoutBase.knockoutDataStart + 2] = "" + GameScreen.difficulty;
		strData[LayoutBase.knockoutDataStart + 3] = "" + GameScreen.oversIndex;

		String temp = "";
		// Count first, then two values per round, each ending in '^'.
		temp = "" + knockoutResults.length + "^";
		for (int i = 0; i < knockoutResults.length; i++) {
			for (int j = 0; j < knockoutResults[0].length; j++) {
				temp += "" + knockoutResults[i][j];
				temp += "^";
			}
		}

		strData[LayoutBase.knockoutResultsSlot] = temp;

		SaveStore.save(SaveStore.storeName, strData);
	}

	/**
	 * Starts the fixture list at its first row and fetches the team names.
	 */
	private void initFixtures() {
		cursor = 0;
		String strTeamName[] = new String[LayoutConstants.teamRatings.length];

		for (int i = 0; i < strTeamName.length; i++) {
			strTeamName[i] = Backdrop.getString(75 + i);
		}
		teamNames = strTeamName;
		step++;
	}

	/**
	 * Shows six fixture rows from cursor, each with its winner or "-" when unplayed.
	 */
	private void drawFixtures(Graphics g) {
		if (step == -1) {
			return;
		}

		Backdrop.drawBackdrop(g);
		drawBackground(g);
		menuSprite.paintModule(g, 0, 0, 0);
		WorldCupCanvas.font.setStyle(0);
		WorldCupCanvas.font.drawString(g, "Fixtures", 10, 22, 6);
		Backdrop.drawPatch(g, selectionSprite.getModuleBounds(5), patchImage);
		WorldCupCanvas.font.setStyle(1);
		WorldCupCanvas.font.drawString(g, "Schedule", 55, 73, 3);
		WorldCupCanvas.font.drawString(g, "Won By", 140, 73, 3);

		int y = 80;
		int rowHeight = selectionSprite.getHeight(2);
		rowHeight++;
		if (cursor > 0) {
			selectionSprite.paintModule(g, 14, 88, 190);
		} else {
			selectionSprite.paintModule(g, 13, 88, 190);
		}
		if (cursor < fixtures.length - 6) {
			selectionSprite.paintModule(g, 11, 88, 190);
		} else {
			selectionSprite.paintModule(g, 12, 88, 190);
		}
		for (int i = cursor; i < cursor + 6; i++) {
			selectionSprite.paintModule(g, 1, 0, y);

			// Matches involving the player's team use font style 0 and every other match uses
			// style 1.
			if (fixtures[i][0] == playerTeamId || fixtures[i][1] == playerTeamId) {
				WorldCupCanvas.smallFont.setStyle(0);
			} else {
				WorldCupCanvas.smallFont.setStyle(1);
			}

			WorldCupCanvas.smallFont.drawString(g,
					teamNames[fixtures[i][0]] + " V " + teamNames[fixtures[i][1]],
					15, y, 20);

			if (fixtures[i][2] != -1) {
				WorldCupCanvas.smallFont.drawString(g, teamNames[fixtures[i][2]], 140, y, 17);
			} else {
				WorldCupCanvas.smallFont.drawString(g, "-", 140, y, 17);
			}

			y += rowHeight;
		}
		selectionSprite.paintModule(g, 5, 0, 0);
		WorldCupCanvas.drawSoftKeys(g, "", WorldCupCanvas.rightSoftKey);
	}

	/**
	 * Draws the splash image overlaid with the white patch across the whole 176 by 220 area.
	 */
	private void drawBackground(Graphics g) {
		g.drawImage(splashImage, 0, 0, 0);
		Backdrop.drawPatch(g, new int[]{0, 0, 176, 220}, whitePatchImage);
	}

	/**
	 * Pauses the running match. It acts only in state 5; in every other state it does nothing.
	 */
	public final void updateMatch() {
		switch (state) {
			case 5:
				matchView.pause();
				break;
			default:
				break;
		}
	}
}
