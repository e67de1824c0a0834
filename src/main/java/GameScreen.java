/*
 * Drives the menu screens of a cricket game as a state machine: update reads key presses through
 * WorldCupCanvas.justPressed and isHeld and changes state, and draw paints whatever state is
 * current. Each state does its one-time setup when the static initStep is -1 and then increments
 * it, so every transition sets initStep back to -1 and the next state rebuilds its own strings,
 * sprites or squad. Loading leads to the main menu. From there the player goes through choosing
 * sides, match settings, squad selection and the toss to a match held in a Config object, or, for
 * modes 1 and 2, to team picking and the resume menu. update returns false to hand control back to
 * its caller, and retval carries a code set on the way: 1 after settings in modes 1 and 2, 2 on
 * resume.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScreen {

    /**
     * Current screen; the state numbers are listed above update. The constructor replaces the
     * initial -1 with 7, so the first frames show the loading screen.
     */
    private int state = -1;
    /**
     * -1 means the current state's one-time setup has not run yet. Setup code increments it once
     * done, and every transition resets it to -1 so the next state initialises itself. Helpers
     * such as clearMainMenu, releaseFlags and buildTeams also reset it.
     */
    public static int initStep = -1;
    /**
     * Code left for the caller when update returns false. It is set to 0 when settings move on to
     * squad selection in modes other than 1 and 2, to 1 when settings finish in modes 1 and 2, and
     * to 2 when saved progress is resumed. Otherwise it keeps its last value.
     */
    public int retval = -1;
    /**
     * Set by the main menu: 0 for item1, 1 for item3, 2 for item2 and 3 for item5, which the toss
     * screen titles Practice. It is -1 until a choice is made.
     */
    public static int mode;
    private Sprite selectionArrow;
    private Image loadingImage;
    private Image patchImage;
    private Image whitePatchImage;
    /**
     * Frame counter kept in 0..9. update increments it modulo 10 at the end of every state that
     * breaks rather than returns. The loading state uses its value to pick which resource to load,
     * and draw passes it to Backdrop.drawLoading.
     */
    private byte splashDelay;

    /**
     * Match in progress; created on entering state 8 and dropped when its update returns false.
     */
    private Config matchScreen;
    private boolean matchStarted;
    /**
     * Labels of the menu on screen, shared by the main menu and the resume menu. Entries are
     * matched back to their fields by reference, so each branch recognises the exact String object
     * it stored.
     */
    private static String[] items;
    private String item1;
    private String item2;
    private String item3;
    private String item4;
    private String item5;
    private String[] savedProgress;
    /**
     * Index into items; each menu resets it to 0 when it opens and wraps it in both directions.
     */
    private static int currentItem = 0;
    private String team1Name;
    private String team2Name;
    private String title;
    private String subTitle;
    private String[] difficultyOptions;
    private String[] extraOptions;
    private String info;
    /**
     * Public and static so the chosen values outlive this screen; state 8 copies difficulty into
     * Config.difficulty before building the match.
     */
    public static int difficulty = 0;
    public static int oversIndex = 0;
    /**
     * userXI and cpuXI hold eleven players each for the user and the opponent. buildTeams fills
     * them, and they are passed to the Config match constructor. squad holds the user's squad
     * during selection and the opponent's squad after buildTeams.
     */
    private static Player2[] userXI;
    private static Player2[] cpuXI;
    private static Player2[] squad;
    private Sprite currPlayerArrow;
    /**
     * Row chosen as the first half of a swap during squad selection, or -1 when no swap is
     * pending.
     */
    private int swapRow = -1;
    /**
     * Row pitch in pixels, one more than the height of module 2 of currPlayerArrow.
     */
    private int playerSelectionHeight;
    /**
     * Counter kept in 0..9 by state 3. The squad prompt is drawn only while its value modulo 5 is
     * below 3, which makes the prompt blink.
     */
    private byte playerSelectionCount;
    /**
     * Either 0 or 1, flipped by both code 4 and code 8. During the toss 0 is heads and 1 is tails;
     * in the choice that follows, 0 means bat first and 1 means bowl first.
     */
    private static int tossChoice = 0;
    private boolean toss;
    private boolean playerTossWon;
    private String tossWonTeamName;
    /**
     * True when the user's side bats first; passed to Config in state 8.
     */
    private boolean userBatsFirst = false;
    /**
     * Team count used for wrap-around, set to 14 by states 2 and 9. Team names are strings 60
     * onward and squad file names are strings 75 onward, one per team.
     */
    private int MAX_TEAM;
    /**
     * Reused by several states: it is the focused row (0 or 1) in match settings and choose sides,
     * and the highlighted squad index in squad selection.
     */
    private int selectedRow;
    private Image splashImage;
    public static int currTeamNo1;
    public static int currTeamNo2;
    /**
     * Flag sprite whose module n is the flag of team n. States 2 and 9 load it, and releaseFlags
     * frees it when they are left.
     */
    private Sprite countryFlagSprite;
    private String resumeItem;
    private String restartItem;
    /**
     * True while the resume menu is asking the user to confirm a restart.
     */
    private boolean confirmRestart;

    /**
     * Loads the three images shared by the loading and menu screens. It then starts in state 7,
     * whose frames load the remaining resources one step at a time.
     */
    public GameScreen() {
        matchStarted = false;
        loadingImage = Batsman.loadImage("/loading.png");
        patchImage = Batsman.loadImage("/patch.png");
        whitePatchImage = Batsman.loadImage("/whitepatch.png");
        splashDelay = 0;
        mode = -1;
        // State 7 is the loading screen; initStep stays -1 so the loading steps run.
        state = 7;
        initStep = -1;
        splashDelay = 0;
    }

    /**
     * Drops the main menu strings and save data and resets initStep, so the menu reloads them the
     * next time state 0 runs. items is left as it is, but that reload rebuilds it.
     */
    private void clearMainMenu() {
        item1 = null;
        item2 = null;
        item3 = null;
        item4 = null;
        item5 = null;
        savedProgress = null;
        initStep = -1;
    }

    /**
     * Runs one frame of the main menu. Codes 4 and 8 move the selection back and forward with
     * wrap-around, code 64 leaves the menu by returning false, and 32, 16 or 262144 confirm.
     * Confirming item1 opens choose sides and item5 opens the practice toss. item2 and item3 open
     * team picking, or the resume menu when saved progress exists.
     */
    private boolean updateMainMenu() {
        if (initStep == -1) {
            try {
                Backdrop.loadStrings("/STR_ID.bin");
                item1 = Backdrop.getString(44);
                item2 = Backdrop.getString(45);
                item3 = Backdrop.getString(46);
                item5 = Backdrop.getString(48);
            } catch (Exception ignored) {
            }

            // On screen the order is item1, item3, item2, item5, so the second entry is mode 1 and
            // the third is mode 2. item4 is not shown.
            items = new String[]{item1, item3, item2, item5};
            currentItem = 0;
            savedProgress = SaveStore.load(SaveStore.storeName);
            ++initStep;
        }

        if (WorldCupCanvas.justPressed(4)) {
            // Adding items.length before subtracting keeps the result non-negative. With 4 items
            // and currentItem 0 this gives (0 + 4 - 1) % 4 = 3, the last entry.
            currentItem = (currentItem + items.length - 1) % items.length;
        } else if (WorldCupCanvas.justPressed(8)) {
            currentItem = (currentItem + 1) % items.length;
        } else if (!WorldCupCanvas.justPressed(32) && !WorldCupCanvas.justPressed(16) && !WorldCupCanvas.justPressed(262144)) {
            if (WorldCupCanvas.justPressed(64)) {
                this.clearMainMenu();
                return false;
            }
        } else {
            // Comparison is by reference, against the String objects placed in items above.
            if (items[currentItem] == item1) {
                mode = 0;
                state = 2;
            }

            if (items[currentItem] == item2) {
                mode = 2;
                // Mode 2 keeps its marker in slot 0. A missing store or "-1" there means there is
                // nothing to resume, so team picking (9) opens instead of resume (10).
                if (savedProgress == null || savedProgress[0].equals("-1")) {
                    state = 9;
                } else {
                    state = 10;
                }
            }

            if (items[currentItem] == item3) {
                mode = 1;
                // Mode 1 keeps its progress starting at Config.knockoutDataStart, so only that slot
                // decides whether to resume.
                if (savedProgress == null || savedProgress[Config.knockoutDataStart].equals("-1")) {
                    state = 9;
                } else {
                    state = 10;
                }
            }

            if (items[currentItem] == item5) {
                // Practice skips team and squad choice and goes straight to the toss state, which
                // shows the bat or bowl choice when mode is 3.
                initStep = -1;
                splashDelay = 0;
                mode = 3;
                state = 4;
            }

            // Each matched branch sets a non-zero state, so the menu data is released only when a
            // choice actually left the menu.
            if (state != 0) {
                this.clearMainMenu();
            }
        }

        return true;
    }

    /**
     * Frees the flag sprite of states 2 and 9 and resets initStep. It expects countryFlagSprite to
     * be loaded, so it is called only from those states after their setup.
     */
    private void releaseFlags() {
        countryFlagSprite.release();
        countryFlagSprite = null;
        initStep = -1;
    }

    /**
     * Loads the strings of the settings screen and resets both choices to their first options.
     * initStep is incremented first, so whichever of update or draw calls this first after
     * entering state 1 does the load, and the other skips it. Errors are printed, and the screen
     * keeps whatever fields were set before the failure.
     */
    private void loadMatchSettings() {
        ++initStep;

        try {
            Backdrop.loadStrings("/STR_ID.bin");
            this.title = Backdrop.getString(49);
            this.subTitle = Backdrop.getString(50);
            difficultyOptions = new String[3];
            extraOptions = new String[2];
            // difficulty and oversIndex are indexes into difficultyOptions and
            // LayoutConstants.oversOptions. They are not counts.
            difficulty = 0;
            oversIndex = 0;
            difficultyOptions[0] = Backdrop.getString(51);
            difficultyOptions[1] = Backdrop.getString(52);
            difficultyOptions[2] = Backdrop.getString(53);
            this.info = Backdrop.getString(54);
            Backdrop.getString(55);
            extraOptions[0] = Backdrop.getString(56);
            extraOptions[1] = Backdrop.getString(57);
            selectedRow = 0;
        } catch (Exception e) {
            System.out.println("Error in loadStateMatchSetting:" + e);
        }
    }

    // Keeps the user's first eleven and loads the opponent's squad.
    private static void buildTeams() {
        // The user's copy must be taken before squad is replaced below, because both teams are
        // read through the same array. The first 11 entries of the arranged squad become the XI,
        // so squad needs at least 11 players.
        int index;
        for (index = 0; index < userXI.length; ++index) {
            userXI[index] = squad[index];
        }

        // The opponent's file is named by string 75 plus its team number, the same scheme state 3
        // uses for the user's side.
        squad = Backdrop.loadSquad("/" + Backdrop.getString(75 + currTeamNo2) + ".bin");

        for (index = 0; index < cpuXI.length; ++index) {
            cpuXI[index] = squad[index];
        }

        // Resets initStep so the toss state that follows sets itself up.
        initStep = -1;
    }

    /**
     * Draws the squad as a window of nine rows around selectedRow, with the first eleven rows
     * marked as the XI and a Reserves label after row 10. Nothing is drawn until state 3's setup
     * has run.
     */
    private void drawSquadSelection(Graphics graphics) {
        if (initStep == -1) {
            return;
        }
        Backdrop.drawBackdrop(graphics);
        drawBackground(graphics);
        Backdrop.drawPatch(graphics, currPlayerArrow.getModuleBounds(0), patchImage);
        currPlayerArrow.paintModule(graphics, 0, 0, 0);
        WorldCupCanvas.font.setStyle(0);
        WorldCupCanvas.font.drawString(graphics, "Pick your XI", 10, 10, 6);
        WorldCupCanvas.font.setStyle(1);
        WorldCupCanvas.smallFont.setStyle(0);
        WorldCupCanvas.font.drawString(graphics, "Name", 32, 30, 3);
        WorldCupCanvas.font.drawString(graphics, "Attribute", 125, 30, 3);
        WorldCupCanvas.smallFont.drawString(graphics, "Batting", 100, 40, 3);
        WorldCupCanvas.smallFont.drawString(graphics, "Bowling", 150, 40, 3);
        // The first row sits one and a half row heights below the header line at y 30.
        int rowY = 30 + playerSelectionHeight + (playerSelectionHeight >> 1);
        int firstRow;
        // The window start keeps selectedRow at most eight rows down. With 15 players and
        // selectedRow 14: 14 - 8 = 6, which is above 15 - 10 = 5, so firstRow becomes 15 - 9 = 6
        // and rows 6..14 are shown. With selectedRow 13, firstRow is 5 and rows 5..13 are shown.
        // The nine-row loop therefore needs at least nine players.
        if ((firstRow = selectedRow - 8) < 0) {
            firstRow = 0;
        } else if (firstRow > squad.length - 10) {
            firstRow = squad.length - 9;
        }

        // Scroll markers. Module 14 or 13 shows whether selectedRow can still move toward 0, and
        // module 11 or 12 shows whether it can still move toward the last player.
        if (selectedRow > 0) {
            this.currPlayerArrow.paintModule(graphics, 14, 88, 193);
        } else {
            this.currPlayerArrow.paintModule(graphics, 13, 88, 193);
        }

        if (selectedRow < squad.length - 1) {
            this.currPlayerArrow.paintModule(graphics, 11, 88, 193);
        } else {
            this.currPlayerArrow.paintModule(graphics, 12, 88, 193);
        }

        // Row highlight priority: a pending swap row wins over the cursor row. After those, rows
        // of the XI (below 11) and reserve rows each get their own module.
        for (int row = firstRow; row < firstRow + 9; ++row) {
            if (swapRow == row) {
                this.currPlayerArrow.paintModule(graphics, 4, 0, rowY);
            } else if (row == selectedRow) {
                this.currPlayerArrow.paintModule(graphics, 2, 0, rowY);
            } else if (row < 11) {
                this.currPlayerArrow.paintModule(graphics, 1, 0, rowY);
            } else {
                this.currPlayerArrow.paintModule(graphics, 3, 0, rowY);
            }

            if (swapRow == row) {
                WorldCupCanvas.smallFont.setStyle(1);
            } else {
                WorldCupCanvas.smallFont.setStyle(0);
            }

            WorldCupCanvas.smallFont.drawString(graphics, squad[row].name.trim(), 8, rowY, 20);
            // Each column prints a sum of two ratings: battingRating with bowlingRating, then
            // fieldingRating with rating.
            WorldCupCanvas.smallFont.drawString(graphics, "" + (squad[row].battingRating + squad[row].bowlingRating), 100, rowY, 17);
            WorldCupCanvas.smallFont.drawString(graphics, "" + (squad[row].fieldingRating + squad[row].rating), 150, rowY, 17);
            // After row 10, the last of the XI, an extra row height is used for the Reserves
            // label.
            if (row == 10) {
                rowY += playerSelectionHeight;
                WorldCupCanvas.smallFont.drawString(graphics, "Reserves", 88, rowY, 17);
            }

            rowY += playerSelectionHeight;
        }

        WorldCupCanvas.smallFont.setStyle(0);
        // playerSelectionCount runs 0..9, so the prompt shows on counts 0-2 and 5-7 and is hidden
        // on the rest.
        if (playerSelectionCount % 5 < 3) {
            if (swapRow == -1) {
                WorldCupCanvas.smallFont.drawString(graphics, "Press 5 To Select", 88, 210, 3);
            } else {
                WorldCupCanvas.smallFont.drawString(graphics, "Press 5 To Swap", 88, 210, 3);
            }
        }

        WorldCupCanvas.drawSoftKeys(graphics, WorldCupCanvas.leftSoftKey, WorldCupCanvas.rightSoftKey);
    }

    /**
     * Runs one frame of the resume menu for modes 1 and 2. Resume returns false with retval 2.
     * Restart first asks for confirmation, and a second confirm wipes that mode's saved slots and
     * opens team picking. Code 64 cancels a pending confirmation, or goes back to the main menu
     * when none is pending.
     */
    private boolean updateResume() {
        if (initStep == -1) {
            try {
                Backdrop.loadStrings("/STR_ID.bin");
                this.resumeItem = Backdrop.getString(37);
                this.restartItem = Backdrop.getString(38);
            } catch (Exception ignored) {
            }

            // Resume and restart replace the main menu entries in the shared items array.
            items = new String[]{this.resumeItem, this.restartItem};
            currentItem = 0;
            this.confirmRestart = false;
            ++initStep;
        }

        if (WorldCupCanvas.justPressed(64)) {
            if (!this.confirmRestart) {
                state = 0;
                initStep = -1;
                splashDelay = 0;
            } else {
                this.confirmRestart = false;
            }
        } else if (!WorldCupCanvas.justPressed(32) && !WorldCupCanvas.justPressed(16) && !WorldCupCanvas.justPressed(262144)) {
            if (WorldCupCanvas.justPressed(4)) {
                currentItem = (currentItem + items.length - 1) % items.length;
            } else if (WorldCupCanvas.justPressed(8)) {
                currentItem = (currentItem + 1) % items.length;
            }
        } else if (!this.confirmRestart) {
            if (items[currentItem] == this.resumeItem) {
                retval = 2;
                return false;
            } else {
                if (items[currentItem] == this.restartItem) {
                    this.confirmRestart = true;
                }
            }
        } else {
            // Wipe the saved progress of the selected mode before starting over
            String[] saved;
            int slot;
            // SaveStore.load must return an array here. The loop writes up to the larger of
            // saved.length and Config.totalSlots, so saved also needs at least Config.totalSlots
            // entries.
            if (mode == 2) {
                saved = SaveStore.load(SaveStore.storeName);

                // Mode 2 clears every slot from 0 upward, including slot 0, which the main menu
                // checks.
                for (slot = 0; slot < saved.length || slot < Config.totalSlots; ++slot) {
                    // Slots below Config.progressSlots get "-1", the value the main menu reads as no
                    // progress. Any later slots get "0".
                    if (slot < Config.progressSlots) {
                        saved[slot] = "-1";
                    } else {
                        saved[slot] = "0";
                    }
                }

                SaveStore.save(SaveStore.storeName, saved);
            } else if (mode == 1) {
                saved = SaveStore.load(SaveStore.storeName);

                // Mode 1 only touches slots from Config.knockoutDataStart upward and leaves the earlier
                // ones alone.
                for (slot = Config.knockoutDataStart; slot < saved.length || slot < Config.progressSlots; ++slot) {
                    if (slot < Config.progressSlots) {
                        saved[slot] = "-1";
                    } else {
                        saved[slot] = "0";
                    }
                }

                SaveStore.save(SaveStore.storeName, saved);
            }

            // After the wipe, the team picking screen opens as it does for a fresh start.
            initStep = -1;
            state = 9;
        }

        return true;
    }

    // States: 0 main menu, 1 match settings, 2 choose sides, 3 squad selection,
    // 4 toss, 7 loading, 8 match, 9 pick a team, 10 resume
    public final boolean update() {
        switch (this.state) {
            case 0:
                return this.updateMainMenu();
            case 1: {
                // draw may already have loaded the settings in this state; the initStep check
                // keeps them from loading twice.
                if (initStep == -1) {
                    this.loadMatchSettings();
                }

                if (WorldCupCanvas.justPressed(64)) {
                    // Back opens choose sides when the mode is neither 1 nor 2, and team picking
                    // for modes 1 and 2, matching the screen each mode came from.
                    if (mode != 2 && mode != 1) {
                        this.state = 2;
                    } else {
                        this.state = 9;
                    }

                    initStep = -1;
                    initStep = -1;
                    this.splashDelay = 0;

                } else if (!WorldCupCanvas.justPressed(32) && !WorldCupCanvas.justPressed(16) && !WorldCupCanvas.justPressed(262144)) {
                    // Codes 4 and 8 both toggle between the difficulty row (0) and the overs row
                    // (1). Codes 1 and 2 step the focused row's option with wrap-around; for
                    // example, difficulty 0 and code 1 give (0 - 1 + 3) % 3 = 2.
                    if (!WorldCupCanvas.justPressed(4) && !WorldCupCanvas.justPressed(8)) {
                        if (WorldCupCanvas.justPressed(1)) {
                            if (selectedRow == 0) {
                                difficulty = (difficulty - 1 + this.difficultyOptions.length) % this.difficultyOptions.length;
                            } else {
                                oversIndex = (oversIndex - 1 + LayoutConstants.oversOptions.length) % LayoutConstants.oversOptions.length;
                            }
                        } else if (WorldCupCanvas.justPressed(2)) {
                            if (selectedRow == 0) {
                                difficulty = (difficulty + 1) % this.difficultyOptions.length;
                            } else {
                                oversIndex = (oversIndex + 1) % LayoutConstants.oversOptions.length;
                            }
                        }
                    } else {
                        selectedRow = (selectedRow + 1) % 2;
                    }
                } else {
                    // Modes 1 and 2 end this screen by returning false with retval 1. Other modes
                    // go on to squad selection with retval 0.
                    if (mode != 2 && mode != 1) {
                        this.retval = 0;
                        initStep = -1;
                        this.state = 3;
                        initStep = -1;
                        this.splashDelay = 0;
                    } else {
                        this.retval = 1;
                        return false;
                    }
                }

                return true;
            }
            case 2: {
                // Setup starts with team 0 against team 1, so the sides differ from the start, and
                // loads the flag sprite.
                if (initStep == -1) {
                    this.MAX_TEAM = 14;
                    currTeamNo1 = 0;
                    currTeamNo2 = 1;
                    this.team1Name = Backdrop.getString(60 + currTeamNo1);
                    this.team2Name = Backdrop.getString(60 + currTeamNo2);
                    selectedRow = 0;
                    this.countryFlagSprite = new Sprite("/flags.png", "/flags.bin");
                    this.countryFlagSprite.load();
                    ++initStep;
                }

                if (!WorldCupCanvas.justPressed(64)) {
                    if (!WorldCupCanvas.justPressed(32) && !WorldCupCanvas.justPressed(16) && !WorldCupCanvas.justPressed(262144)) {
                        if (WorldCupCanvas.justPressed(1)) {
                            // The two sides are kept different. Moving team 1 onto team 2 pushes
                            // team 2 one step the other way, which swaps them: team1 1 and team2 0
                            // with code 1 give team1 0, a collision, then team2 1. Moving team 2
                            // onto team 1 skips one more step in the same direction: team1 3 and
                            // team2 4 with code 1 give 3, then 2.
                            if (selectedRow == 0) {
                                currTeamNo1 = (currTeamNo1 + this.MAX_TEAM - 1) % this.MAX_TEAM;
                                if (currTeamNo2 == currTeamNo1) {
                                    currTeamNo2 = (currTeamNo2 + 1) % this.MAX_TEAM;
                                    this.team2Name = Backdrop.getString(60 + currTeamNo2);
                                }

                                this.team1Name = Backdrop.getString(60 + currTeamNo1);
                            } else {
                                currTeamNo2 = (currTeamNo2 + this.MAX_TEAM - 1) % this.MAX_TEAM;
                                if (currTeamNo2 == currTeamNo1) {
                                    currTeamNo2 = (currTeamNo2 + this.MAX_TEAM - 1) % this.MAX_TEAM;
                                }

                                this.team2Name = Backdrop.getString(60 + currTeamNo2);
                            }
                        } else if (WorldCupCanvas.justPressed(2)) {
                            if (selectedRow == 0) {
                                currTeamNo1 = (currTeamNo1 + 1) % this.MAX_TEAM;
                                if (currTeamNo2 == currTeamNo1) {
                                    currTeamNo2 = (currTeamNo2 + this.MAX_TEAM - 1) % this.MAX_TEAM;
                                    this.team2Name = Backdrop.getString(60 + currTeamNo2);
                                }

                                this.team1Name = Backdrop.getString(60 + currTeamNo1);
                            } else {
                                currTeamNo2 = (currTeamNo2 + 1) % this.MAX_TEAM;
                                if (currTeamNo2 == currTeamNo1) {
                                    currTeamNo2 = (currTeamNo2 + 1) % this.MAX_TEAM;
                                }

                                this.team2Name = Backdrop.getString(60 + currTeamNo2);
                            }
                        }
                    } else {
                        // Confirm on the first row only moves focus to the second row. Confirm on
                        // the second row accepts both teams and opens match settings.
                        if (selectedRow == 0) {
                            selectedRow = (selectedRow + 1) % 2;
                        } else {
                            this.releaseFlags();
                            this.state = 1;
                            initStep = -1;
                            this.splashDelay = 0;
                        }
                    }
                } else {
                    this.releaseFlags();
                    this.state = 0;
                    initStep = -1;
                    this.splashDelay = 0;
                }

                break;
            }
            case 3: {
                if (initStep == -1) {
                    // Loads the user's squad from the file named by string 75 plus the team
                    // number. userXI and cpuXI are only allocated here; they are filled when
                    // selection ends.
                    squad = Backdrop.loadSquad("/" + Backdrop.getString(75 + currTeamNo1) + ".bin");
                    userXI = new Player2[11];
                    cpuXI = new Player2[11];
                    swapRow = -1;
                    // The row pitch comes from currPlayerArrow, so that sprite must already be
                    // loaded, which the loading state does.
                    this.playerSelectionHeight = this.currPlayerArrow.getHeight(2);
                    ++this.playerSelectionHeight;
                    this.playerSelectionCount = 0;
                    selectedRow = 0;
                    ++initStep;
                }

                if (WorldCupCanvas.justPressed(64)) {
                    this.state = 1;
                    initStep = -1;
                    this.splashDelay = 0;

                } else if (WorldCupCanvas.justPressed(32)) {
                    // Code 32 finishes selection here, while 16 and 262144 pick or swap rows
                    // below, unlike other states where all three confirm.
                    buildTeams();
                    this.state = 4;
                    initStep = -1;
                    this.splashDelay = 0;

                } else if (!WorldCupCanvas.justPressed(16) && !WorldCupCanvas.justPressed(262144)) {
                    // Uses isHeld rather than justPressed, so the cursor keeps moving every frame
                    // the key stays down. It is clamped to 0 and to the last player.
                    if (WorldCupCanvas.isHeld(4)) {
                        --selectedRow;
                        if (selectedRow < 0) {
                            selectedRow = 0;
                        }
                    } else if (WorldCupCanvas.isHeld(8)) {
                        ++selectedRow;
                        if (selectedRow >= squad.length) {
                            selectedRow = squad.length - 1;
                        }
                    }
                } else {
                    // The first press marks swapRow, and the second exchanges the two squad
                    // entries, so players move between the XI and the reserves by order. Picking
                    // the same row twice leaves the squad unchanged.
                    if (swapRow == -1) {
                        swapRow = selectedRow;
                    } else {
                        Player2 swapped = squad[selectedRow];
                        squad[selectedRow] = squad[swapRow];
                        squad[swapRow] = swapped;
                        swapRow = -1;
                    }
                }

                ++this.playerSelectionCount;
                this.playerSelectionCount %= 10;
                break;
            }
            case 4: {
                if (initStep == -1) {
                    this.toss = mode != 3;
                    // The toss comes first except in practice (mode 3), which offers the bat or
                    // bowl choice at once under its own title; playerTossWon starts true so that
                    // choice reads the same as after a won toss.
                    this.playerTossWon = true;
                    tossChoice = 0;
                    // The toss screen draws from this static Config.menuSprite rather than from
                    // selectionArrow.
                    Config.menuSprite = new Sprite("/menu.png", "/menu.bin");
                    Config.menuSprite.load();
                    ++initStep;
                }

                // Back opens the main menu in practice and squad selection otherwise. The key
                // checks below still run in the same frame.
                if (WorldCupCanvas.justPressed(64)) {
                    if (mode == 3) {
                        this.state = 0;
                    } else {
                        this.state = 3;
                    }

                    initStep = -1;
                }

                if (WorldCupCanvas.justPressed(4)) {
                    tossChoice = 1 - tossChoice;
                } else if (WorldCupCanvas.justPressed(8)) {
                    tossChoice = 1 - tossChoice;
                } else if (WorldCupCanvas.justPressed(32) || WorldCupCanvas.justPressed(16) || WorldCupCanvas.justPressed(262144)) {
                    // The first confirm performs the toss and clears toss, so the next confirm
                    // reaches one of the branches below that start the match.
                    if (this.toss) {
                        this.toss = false;
                        int tossResult = Backdrop.randomInt(2);
                        // A call that matches Backdrop.randomInt(2) wins. tossChoice is then reset to 0
                        // so the following bat or bowl choice starts on the first option.
                        if (tossChoice == tossResult) {
                            this.playerTossWon = true;
                            tossChoice = 0;
                        } else {
                            this.playerTossWon = false;
                            // The toss winner shown on the lost-toss screen is the opponent, team
                            // currTeamNo2.
                            this.tossWonTeamName = Backdrop.getString(60 + currTeamNo2);
                            // On a lost toss the opposing side's election is picked at random.
                            // userBatsFirst true is shown as the opponent electing to bowl first.
                            int electChoice = Backdrop.randomInt(2);
                            if (electChoice == 0) {
                                this.userBatsFirst = true;
                            } else {
                                this.userBatsFirst = false;
                            }
                        }
                    } else if (mode == 3) {
                        // In practice, tossChoice 0 (BAT) makes the user bat first.
                        if (tossChoice == 0) {
                            this.userBatsFirst = true;
                        } else {
                            this.userBatsFirst = false;
                        }

                        this.state = 8;
                        initStep = -1;
                        this.splashDelay = 0;

                    } else {
                        // If the toss was lost, userBatsFirst keeps the value chosen by the opponent
                        // above.
                        if (this.playerTossWon) {
                            if (tossChoice == 0) {
                                this.userBatsFirst = true;
                            } else {
                                this.userBatsFirst = false;
                            }
                        }

                        // Either way the match state comes next, with fresh setup.
                        this.state = 8;
                        initStep = -1;
                        this.splashDelay = 0;
                    }
                }

                break;
            }
            case 7: {
                // Loads one resource per frame while the loading screen is shown
                if (initStep == -1) {
                    // Steps run on splashDelay values 0, 1, 2, 5, 6 and 9, one per frame; the
                    // values in between only let the loading screen animate. At 9 the main menu
                    // takes over with initStep still -1, so it sets itself up.
                    if (splashDelay == 0) {
                        this.splashImage = Batsman.loadImage("/splash.png");
                    } else if (this.splashDelay == 1) {
                        this.selectionArrow = new Sprite("/menu.png", "/menu.bin");
                    } else if (this.splashDelay == 2) {
                        this.selectionArrow.load();
                    } else if (this.splashDelay == 5) {
                        this.currPlayerArrow = new Sprite("/player_selection.png", "/player_selection.bin");
                    } else if (this.splashDelay == 6) {
                        this.currPlayerArrow.load();
                    } else if (this.splashDelay == 9) {
                        this.state = 0;
                        this.loadingImage = null;
                    }
                }

                break;
            }
            case 8: {
                if (initStep == -1) {
                    // The chosen player option is handed to Config as a static before the match
                    // object is built.
                    Config.difficulty = difficulty;
                    if (mode == 3) {
                        // Practice builds the match from userBatsFirst alone. Other modes also
                        // pass both elevens from buildTeams and both team numbers.
                        this.matchScreen = new Config(this.userBatsFirst);
                    } else {
                        this.matchScreen = new Config(userXI, cpuXI, currTeamNo1, currTeamNo2, this.userBatsFirst, false);
                    }

                    // The menu images are not drawn during the match, so they are released here
                    // and rebuilt when the match ends.
                    this.splashImage = null;
                    this.selectionArrow.release();
                    this.selectionArrow = null;
                    this.currPlayerArrow.release();
                    this.currPlayerArrow = null;
                    ++initStep;
                }

                // When the match reports that it has ended, the menu assets are loaded again and
                // the screen returns to choose sides. update returns false for this frame.
                if (!this.matchScreen.update()) {
                    this.matchScreen = null;
                    initStep = -1;
                    this.splashImage = Batsman.loadImage("/splash.png");
                    this.selectionArrow = new Sprite("/menu.png", "/menu.bin");
                    this.selectionArrow.load();
                    this.currPlayerArrow = new Sprite("/player_selection.png", "/player_selection.bin");
                    this.currPlayerArrow.load();
                    initStep = -1;
                    this.state = 2;
                    return false;
                }

                return true;
            }
            case 9: {
                // Team picking for modes 1 and 2 chooses only the user's side, starting again from
                // team 0.
                if (initStep == -1) {
                    this.MAX_TEAM = 14;
                    currTeamNo1 = 0;
                    this.team1Name = Backdrop.getString(60 + currTeamNo1);
                    selectedRow = 0;
                    this.countryFlagSprite = new Sprite("/flags.png", "/flags.bin");
                    this.countryFlagSprite.load();
                    ++initStep;
                }

                if (WorldCupCanvas.justPressed(64)) {
                    this.releaseFlags();
                    this.state = 0;
                    initStep = -1;
                    this.splashDelay = 0;

                } else if (!WorldCupCanvas.justPressed(32) && !WorldCupCanvas.justPressed(16) && !WorldCupCanvas.justPressed(262144)) {
                    // Codes 1 and 2 step through all 14 teams with wrap-around; for example, team
                    // 0 and code 1 give (0 + 14 - 1) % 14 = 13.
                    if (WorldCupCanvas.justPressed(1)) {
                        currTeamNo1 = (currTeamNo1 + this.MAX_TEAM - 1) % this.MAX_TEAM;
                        this.team1Name = Backdrop.getString(60 + currTeamNo1);
                    } else if (WorldCupCanvas.justPressed(2)) {
                        currTeamNo1 = (currTeamNo1 + 1) % this.MAX_TEAM;
                        this.team1Name = Backdrop.getString(60 + currTeamNo1);
                    }
                } else {
                    this.releaseFlags();
                    this.state = 1;
                    initStep = -1;
                    this.splashDelay = 0;
                }

                break;
            }
            case 10:
                return this.updateResume();
            default:
                break;
        }

        ++splashDelay;
        splashDelay %= 10;
        return true;
    }

    /**
     * Paints the current state. Most states draw nothing until their setup has run (initStep not
     * -1). The loading state is the exception: it draws only while initStep is -1.
     */
    public final void draw(Graphics graphics) {
        int[] bounds;
        switch (this.state) {
            case 0: {
                if (initStep != -1) {
                    drawBackground(graphics);
                    selectionArrow.paintModule(graphics, 0, 0, 0);
                    WorldCupCanvas.font.setStyle(0);
                    WorldCupCanvas.font.drawString(graphics, "Modes", 10, 22, 6);
                    WorldCupCanvas.drawMenu(graphics, items, currentItem, this.selectionArrow);
                    WorldCupCanvas.drawSoftKeys(graphics, WorldCupCanvas.leftSoftKey, WorldCupCanvas.rightSoftKey);
                }

                return;
            }
            case 1: {
                // If state 1 is drawn before update has set it up, draw does the load itself and
                // paints nothing this frame.
                if (initStep == -1) {
                    this.loadMatchSettings();
                    break;
                } else {
                    Backdrop.drawBackdrop(graphics);
                    drawBackground(graphics);
                    selectionArrow.paintModule(graphics, 0, 0, 0);
                    bounds = selectionArrow.getModuleBounds(3);
                    Backdrop.drawPatch(graphics, bounds, patchImage);
                    selectionArrow.paintModule(graphics, 3, 0, 0);
                    WorldCupCanvas.font.setStyle(0);
                    WorldCupCanvas.smallFont.setStyle(0);
                    WorldCupCanvas.font.drawString(graphics, this.title, 10, 22, 6);
                    WorldCupCanvas.font.setStyle(1);
                    WorldCupCanvas.font.drawString(graphics, this.subTitle, 88, 80, 3);
                    // Modules 16 and 15 at x 44 and 132 flank the focused row, and module 4
                    // highlights it. The other row gets no marker.
                    if (selectedRow == 0) {
                        this.selectionArrow.paintModule(graphics, 4, 88, 100);
                        this.selectionArrow.paintModule(graphics, 16, 44, 100);
                        this.selectionArrow.paintModule(graphics, 15, 132, 100);
                    }

                    WorldCupCanvas.smallFont.drawString(graphics, this.difficultyOptions[difficulty], 88, 100, 3);
                    WorldCupCanvas.font.drawString(graphics, this.info, 88, 130, 3);
                    if (selectedRow == 1) {
                        this.selectionArrow.paintModule(graphics, 4, 88, 150);
                        this.selectionArrow.paintModule(graphics, 16, 44, 150);
                        this.selectionArrow.paintModule(graphics, 15, 132, 150);
                    }

                    // Shows the value of LayoutConstants.oversOptions at index oversIndex, not the
                    // index itself.
                    WorldCupCanvas.smallFont.drawString(graphics, "" + LayoutConstants.oversOptions[oversIndex], 88, 150, 3);
                    WorldCupCanvas.drawSoftKeys(graphics, WorldCupCanvas.leftSoftKey, WorldCupCanvas.rightSoftKey);
                    break;
                }
            }
            case 2: {
                if (initStep == -1) {
                    break;
                } else {
                    Backdrop.drawBackdrop(graphics);
                    drawBackground(graphics);
                    this.selectionArrow.paintModule(graphics, 0, 0, 0);
                    WorldCupCanvas.font.setStyle(0);
                    WorldCupCanvas.font.drawString(graphics, "Choose Sides", 10, 22, 6);
                    bounds = this.selectionArrow.getModuleBounds(5);
                    Backdrop.drawPatch(graphics, bounds, patchImage);
                    selectionArrow.paintModule(graphics, 5, 0, 0);
                    if (selectedRow == 0) {
                        this.selectionArrow.paintModule(graphics, 16, 44, 85);
                        this.selectionArrow.paintModule(graphics, 15, 132, 85);
                        WorldCupCanvas.font.setStyle(1);
                    } else {
                        WorldCupCanvas.font.setStyle(0);
                    }

                    WorldCupCanvas.font.drawString(graphics, "" + this.team1Name, 88, 59, 3);
                    // The flag module index is the team number, so the flag sprite needs one
                    // module per team.
                    this.countryFlagSprite.paintModule(graphics, 0 + currTeamNo1, 88, 85);
                    // The second team is drawn only once focus has reached it.
                    if (selectedRow == 1) {
                        bounds = this.selectionArrow.getModuleBounds(6);
                        Backdrop.drawPatch(graphics, bounds, patchImage);
                        this.selectionArrow.paintModule(graphics, 6, 0, 0);
                        this.selectionArrow.paintModule(graphics, 16, 44, 170);
                        this.selectionArrow.paintModule(graphics, 15, 132, 170);
                        WorldCupCanvas.font.setStyle(1);
                        WorldCupCanvas.font.drawString(graphics, "" + this.team2Name, 88, 142, 3);
                        this.countryFlagSprite.paintModule(graphics, 0 + currTeamNo2, 88, 170);
                    }

                    WorldCupCanvas.drawSoftKeys(graphics, WorldCupCanvas.leftSoftKey, WorldCupCanvas.rightSoftKey);
                    break;
                }
            }
            case 3:
                drawSquadSelection(graphics);
                return;
            case 4: {
                if (initStep != -1) {
                    Backdrop.drawBackdrop(graphics);
                    drawBackground(graphics);
                    Config.menuSprite.paintModule(graphics, 0, 0, 0);
                    // Four layouts: the coin call while the toss is pending, the practice bat or
                    // bowl choice, the won toss with bat or bowl, and the lost toss showing the
                    // opponent's election. Module 14 marks the option equal to tossChoice, and
                    // module 13 marks the other.
                    if (this.toss) {
                        bounds = Config.menuSprite.getModuleBounds(7);
                        Backdrop.drawPatch(graphics, bounds, patchImage);
                        Config.menuSprite.paintModule(graphics, 7, 0, 0);
                        WorldCupCanvas.font.setStyle(0);
                        WorldCupCanvas.font.drawString(graphics, "Toss", 10, 22, 6);
                        WorldCupCanvas.font.setStyle(0);
                        if (tossChoice == 0) {
                            Config.menuSprite.paintModule(graphics, 14, 88, 100);
                        } else {
                            Config.menuSprite.paintModule(graphics, 13, 88, 100);
                        }

                        WorldCupCanvas.font.drawString(graphics, "Heads", 88, 100, 3);
                        if (tossChoice == 1) {
                            Config.menuSprite.paintModule(graphics, 14, 88, 130);
                        } else {
                            Config.menuSprite.paintModule(graphics, 13, 88, 130);
                        }

                        WorldCupCanvas.font.drawString(graphics, "Tails", 88, 130, 3);
                    } else if (mode == 3) {
                        bounds = Config.menuSprite.getModuleBounds(7);
                        Backdrop.drawPatch(graphics, bounds, patchImage);
                        Config.menuSprite.paintModule(graphics, 7, 0, 0);
                        WorldCupCanvas.font.setStyle(0);
                        WorldCupCanvas.font.drawString(graphics, "Practice", 10, 22, 6);
                        WorldCupCanvas.font.setStyle(1);
                        WorldCupCanvas.font.drawString(graphics, "Please Choose", 88, 90, 3);
                        WorldCupCanvas.font.setStyle(0);
                        if (tossChoice == 0) {
                            Config.menuSprite.paintModule(graphics, 14, 88, 115);
                        } else {
                            Config.menuSprite.paintModule(graphics, 13, 88, 115);
                        }

                        WorldCupCanvas.font.drawString(graphics, "BAT", 88, 115, 3);
                        if (tossChoice == 1) {
                            Config.menuSprite.paintModule(graphics, 14, 88, 135);
                        } else {
                            Config.menuSprite.paintModule(graphics, 13, 88, 135);
                        }

                        WorldCupCanvas.font.drawString(graphics, "BOWL", 88, 135, 3);
                    } else if (this.playerTossWon) {
                        bounds = Config.menuSprite.getModuleBounds(7);
                        Backdrop.drawPatch(graphics, bounds, patchImage);
                        Config.menuSprite.paintModule(graphics, 7, 0, 0);
                        WorldCupCanvas.font.setStyle(0);
                        WorldCupCanvas.font.drawString(graphics, "Toss", 10, 22, 6);
                        WorldCupCanvas.font.setStyle(1);
                        WorldCupCanvas.font.drawString(graphics, "You Won", 88, 75, 3);
                        WorldCupCanvas.font.drawString(graphics, "Please Choose", 88, 90, 3);
                        WorldCupCanvas.font.setStyle(0);
                        if (tossChoice == 0) {
                            Config.menuSprite.paintModule(graphics, 14, 88, 115);
                        } else {
                            Config.menuSprite.paintModule(graphics, 13, 88, 115);
                        }

                        WorldCupCanvas.font.drawString(graphics, "BAT", 88, 115, 3);
                        if (tossChoice == 1) {
                            Config.menuSprite.paintModule(graphics, 14, 88, 135);
                        } else {
                            Config.menuSprite.paintModule(graphics, 13, 88, 135);
                        }

                        WorldCupCanvas.font.drawString(graphics, "BOWL", 88, 135, 3);
                    } else {
                        bounds = Config.menuSprite.getModuleBounds(7);
                        Backdrop.drawPatch(graphics, bounds, patchImage);
                        Config.menuSprite.paintModule(graphics, 7, 0, 0);
                        WorldCupCanvas.font.setStyle(0);
                        WorldCupCanvas.font.drawString(graphics, "Toss", 10, 22, 6);
                        WorldCupCanvas.font.setStyle(1);
                        WorldCupCanvas.font.drawString(graphics, "You Lost", 88, 75, 3);
                        // userBatsFirst false means the opponent bats first, hence this text.
                        if (!this.userBatsFirst) {
                            WorldCupCanvas.font.drawWrapped(graphics, this.tossWonTeamName + " Has Elected To Bat First", 88, 106, 3, 88);
                        } else {
                            WorldCupCanvas.font.drawWrapped(graphics, this.tossWonTeamName + " Has Elected To Bowl First", 88, 106, 3, 88);
                        }
                    }

                    WorldCupCanvas.drawSoftKeys(graphics, WorldCupCanvas.leftSoftKey, WorldCupCanvas.rightSoftKey);
                }

                return;
            }
            case 7: {
                if (initStep == -1) {
                    // Clears the full 176 by 220 screen to black before the loading animation,
                    // then sets the colour back to black afterward.
                    graphics.setColor(0);
                    graphics.fillRect(0, 0, 176, 220);
                    graphics.setColor(255, 255, 255);
                    Backdrop.drawLoading(graphics, this.splashDelay, this.loadingImage, this.patchImage);
                    graphics.setColor(0, 0, 0);
                }

                return;
            }
            case 8: {
                if (initStep != -1) {
                    this.matchScreen.draw(graphics);
                }

                return;
            }
            case 9: {
                if (initStep != -1) {
                    Backdrop.drawBackdrop(graphics);
                    drawBackground(graphics);
                    this.selectionArrow.paintModule(graphics, 0, 0, 0);
                    WorldCupCanvas.font.setStyle(0);
                    WorldCupCanvas.font.drawString(graphics, "Pick A Team", 10, 22, 6);
                    bounds = this.selectionArrow.getModuleBounds(9);
                    Backdrop.drawPatch(graphics, bounds, patchImage);
                    selectionArrow.paintModule(graphics, 9, 0, 0);
                    this.selectionArrow.paintModule(graphics, 16, 44, 123);
                    this.selectionArrow.paintModule(graphics, 15, 132, 123);
                    WorldCupCanvas.font.setStyle(0);
                    WorldCupCanvas.font.drawString(graphics, "" + this.team1Name, 88, 95, 3);
                    this.countryFlagSprite.paintModule(graphics, 0 + currTeamNo1, 88, 123);
                    WorldCupCanvas.drawSoftKeys(graphics, WorldCupCanvas.leftSoftKey, WorldCupCanvas.rightSoftKey);
                }

                return;
            }
            case 10: {
                if (initStep != -1) {
                    drawBackground(graphics);
                    selectionArrow.paintModule(graphics, 0, 0, 0);
                    WorldCupCanvas.font.setStyle(0);
                    WorldCupCanvas.font.drawString(graphics, "Resume", 10, 22, 6);
                    if (!this.confirmRestart) {
                        WorldCupCanvas.drawMenu(graphics, items, currentItem, this.selectionArrow);
                    } else {
                        bounds = this.selectionArrow.getModuleBounds(3);
                        Backdrop.drawPatch(graphics, bounds, patchImage);
                        selectionArrow.paintModule(graphics, 3, 0, 0);
                        WorldCupCanvas.font.setStyle(0);
                        // Centres the warning in module 3's box and wraps it 10 pixels narrower
                        // than the box. A box at x 10, y 50, 156 wide and 80 high gives centre
                        // (88, 90) and wrap width 146.
                        WorldCupCanvas.font.drawWrapped(graphics, "Your Progress Will Be Lost.Are You Sure?", bounds[0] + (bounds[2] >> 1), bounds[1] + (bounds[3] >> 1), 3, bounds[2] - 10);
                    }

                    WorldCupCanvas.drawSoftKeys(graphics, WorldCupCanvas.leftSoftKey, WorldCupCanvas.rightSoftKey);
                }
                break;
            }
            default:
                break;
        }

    }

    /**
     * Draws the splash image, then whitePatchImage over the whole 176 by 220 screen, so
     * splashImage must be loaded. State 7 loads it, and state 8 releases it and loads it again.
     */
    private void drawBackground(Graphics graphics) {
        graphics.drawImage(this.splashImage, 0, 0, 0);
        Backdrop.drawPatch(graphics, new int[]{0, 0, 176, 220}, this.whitePatchImage);
    }

    /**
     * Forwards a pause only while a match is running; in menu states nothing happens.
     */
    public final void pause() {
        if (this.state == 8) {
            this.matchScreen.pause();
        }

    }
}
