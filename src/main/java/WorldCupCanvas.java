/*
 * Drives the whole game as one polled state machine on a Canvas: a logo, a sound prompt and
 * splash, the main menu, help, settings, about, exit confirmation, statistics, match setup and the
 * match itself. run() computes which keys went down since the last frame, updates the current
 * state, repaints synchronously and sleeps to hold a fixed frame time. Key callbacks only set or
 * clear bits in heldKeys; every decision is made in run() from those bits. The static state picks
 * the screen and the static stage marks it: -1 means its one-time loading is still due and is done
 * by the update branch, and most paint branches draw nothing until then. Sound and vibration go
 * through static helpers that check the settings flags first.
 */
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Most fields are static, so the current state, key bits, fonts and sound player are shared
 * through the class, and other classes can read the public ones.
 */
public final class WorldCupCanvas extends Canvas implements Runnable {
    private Thread gameThread;
    public static BitmapFont font;
    /**
     * Screen run while state is 10; when its update returns false it is dropped and the menu is
     * rebuilt, and on resume showNotify sets its state field to 18.
     */
    private Config pendingScreen;
    private static Sprite softKeys;
    /**
     * Current screen: 0 logo, 1 sound prompt and splash, 2 main menu, 4 help, 5 settings, 6 about,
     * 7 exit confirm, 8 match setup, 10 pendingScreen, 11 match, 13 statistics.
     */
    private static int state = -1;
    /**
     * -1 while the current screen still has to load; the load step raises it to 0, and every move
     * back to the menu resets it so the menu reloads what starting a match released.
     */
    private static int stage = -1;
    private static boolean stopped = false;
    /**
     * Time at which the previous frame's sleep ends, used to measure how long the next frame's
     * work took.
     */
    private static long lastFrameTime = System.currentTimeMillis();
    private boolean wrongOrientation;
    private String orientationMessage;
    /**
     * Key bits from the previous frame, compared with heldKeys to find new presses.
     */
    private static int prevKeys;
    /**
     * Bits for keys that are down now, set and cleared by the key callbacks on the event thread.
     */
    private static int heldKeys;
    /**
     * Bits that are down now but were not down in the previous frame, valid for one frame only.
     */
    private static int pressedKeys;
    private Image synLogo;
    /**
     * Number of frames the logo stays visible.
     */
    private int logoFrames;
    /**
     * Counts frames in the logo and splash states; it keeps counting from the logo into the
     * splash, where it drives the blinking prompt.
     */
    private int frameCounter = 0;
    private String loadingText;
    /**
     * True while the sound yes/no prompt is shown, before the splash appears.
     */
    private boolean awaitingStart = true;
    private Image splashImage;
    private Image soundImage;
    private Image titleImage;
    /**
     * Set by paint once the splash has been drawn; the splash only accepts the start key after
     * that.
     */
    private boolean ready = false;
    private String pressStartText;
    public static String leftSoftKey;
    public static String rightSoftKey;
    public static String hintText;
    private static String yesLabel;
    private static String noLabel;
    /**
     * Launch count read from the save record and raised by one; it is written back when the player
     * leaves the splash.
     */
    private int launchCount;
    /**
     * Built from the label fields below; the menu finds the chosen entry by comparing references
     * with those fields.
     */
    private static String[] menuItems;
    private String menuPlay;
    private String menuSettings;
    private String menuHelp;
    private String aboutTitle;
    private String menuStats;
    private String menuExit;
    private Sprite menuBox;
    private Image backdrop;
    private Image patchImage;
    private Image whitePatch;
    private GameScreen setupScreen;
    private WorldCupGame gameScreen;
    public static BitmapFont smallFont;
    /**
     * Selected row, shared by the main menu, help and settings; help and settings reset it to 0,
     * so the menu selection is not kept after visiting them.
     */
    private static int menuIndex = 0;
    private boolean helpScrolling = false;
    private String modeHelpText;
    private String controlsText;
    private String battingText;
    private String bowlingText;
    private String[] gameModeTexts;
    /**
     * Vertical pixel offset of scrolled text; -10 is the starting position and pushes the text 10
     * px down.
     */
    private int scrollOffset;
    private int textTop = 45;
    /**
     * Help page shown under Controls: 0 menu, 1 batting, 2 bowling.
     */
    private byte helpPage;
    /**
     * Full height of the text last drawn by drawWrappedText; paint sets it and update uses it to
     * stop scrolling past the end.
     */
    private int textHeight;
    private int pageCount;
    private String aboutText;
    /**
     * Running y position while drawWrappedText lays out lines.
     */
    private int textY = 220;
    private static int lineHeight = 0;
    private String[] statsValues;
    private Sprite arrowSprite;
    private static Player musicPlayer = null;
    /**
     * Sound resources indexed by playSound; 0 is the menu music and 2 the sound played when sound
     * is switched on.
     */
    private static String[] soundFiles = new String[]{"intro.mid", "crowd.amr", "shot.amr"};
    private static int currentSound = -1;
    /**
     * True after hideNotify has run and until showNotify, so a second hide does nothing.
     */
    private boolean hidden;
    public static boolean soundOn = false;
    public static boolean vibrateOn = false;

    public WorldCupCanvas() {
        // The main font is built first because the paint code uses it from the first frame on.
        font = new BitmapFont("/whitefont.png", "/whitefont.bin", (byte) 4, (byte) 2, (byte) 0);
        // Recolors the main font and logs the result.
        System.out.println("LoadFont:" + font.recolor(new int[]{-2, -5460820}, new int[]{-2301883, -7631571}));

        // Soft key icons, drawn as modules by drawSoftKeys.
        softKeys = new Sprite("/softkey.png", "softkey.bin");
        softKeys.load();

        setFullScreenMode(true);
    }

    /**
     * The loop condition is stopped, so stopThread ends the thread at the next frame. State 0
     * starts at the logo. Both are set before the thread starts, so it never sees a stale stop.
     */
    public final void startThread() {
        gameThread = new Thread(this);
        stopped = false;
        state = 0;
        gameThread.start();
    }

    /**
     * Only sets the flag; the loop finishes its current frame and then exits, and clearing the
     * reference does not interrupt a sleeping thread.
     */
    public final void stopThread() {
        stopped = true;
        gameThread = null;
    }

    public final void run() {
        while (!stopped) {
            // New presses are the bits held now but not a frame ago. Example: holding the fire key
            // (16) gives 16 in the first frame and 0 afterwards. A key pressed and released
            // between two frames is never seen, since its bit is cleared before the poll.
            pressedKeys = ~prevKeys & heldKeys;
            prevKeys = heldKeys;

            switch (state) {
                case 0: {
                    // The logo image loads once, on the first frame of state 0.
                    if (stage == -1) {
                        synLogo = Batsman.loadImage("/synLogo.png");
                        logoFrames = 20;
                        stage++;
                    }
                    // frameCounter starts at 0 and is checked before it is raised, so the switch
                    // happens when it reads 21, on the 22nd frame, about 3.7 s at 166 ms per
                    // frame.
                    if (frameCounter > logoFrames) {
                        synLogo = null;
                        stage = -1;
                        state = 1;
                    }
                    frameCounter++;
                    break;
                }
                case 1: {
                    // One-time load of the prompt and splash images and texts, and of the launch
                    // count.
                    if (stage == -1) {
                        Backdrop.loadStrings("/STR_ID.bin");
                        splashImage = Batsman.loadImage("/splash.png");
                        titleImage = Batsman.loadImage("/title.png");
                        soundImage = Batsman.loadImage("/sound.png");
                        pressStartText = Backdrop.getString(3);
                        awaitingStart = true;
                        loadingText = Backdrop.getString(6);
                        // The count comes from the saved record as text; a non-numeric entry
                        // throws out of run, since only the sleep is inside a try.
                        launchCount = Integer.parseInt(SaveStore.load(SaveStore.storeName)[LayoutBase.launchCountIndex]);
                        launchCount++;
                        patchImage = Batsman.loadImage("/patch.png");
                        leftSoftKey = Backdrop.getString(20);
                        rightSoftKey = Backdrop.getString(21);
                        hintText = Backdrop.getString(27);
                        yesLabel = Backdrop.getString(1);
                        noLabel = Backdrop.getString(2);
                        stage++;
                    }
                    // Left soft key (32) answers yes and right soft key (64) no to the sound
                    // prompt; both are ignored once the choice is made.
                    if (justPressed(32)) {
                        if (awaitingStart) {
                            soundOn = true;
                            awaitingStart = false;
                        }
                    } else if (justPressed(64) && awaitingStart) {
                        soundOn = false;
                        awaitingStart = false;
                    }
                    if (!awaitingStart) {
                        // Fire (16) or key 5 (262144) leaves the splash, but only after paint has
                        // set ready, so at least one splash frame is shown first.
                        if ((justPressed(16) || justPressed(262144)) && ready) {
                            splashImage = null;
                            titleImage = null;
                            soundImage = null;
                            pressStartText = null;
                            loadingText = null;

                            String[] saveData;
                            (saveData = SaveStore.load(SaveStore.storeName))[LayoutBase.launchCountIndex] = "" + launchCount;
                            SaveStore.save(SaveStore.storeName, saveData);
                            stage = -1;
                            state = 2;
                        }
                        // Drives the blinking of the start prompt in paint.
                        frameCounter++;
                    }
                    break;
                }
                case 2: {
                    // Runs on first entry and after every return from another screen, since those
                    // returns set stage to -1.
                    if (stage == -1) {
                        smallFont = new BitmapFont("/smallFont.png", "/smallFont.bin", (byte) 3, (byte) 2, (byte) -2);
                        // Recolors the small font used for settings values and body text.
                        smallFont.recolor(new int[]{-2}, new int[]{-16777216});

                        Backdrop.loadStrings("/STR_ID.bin");
                        menuPlay = Backdrop.getString(13);
                        menuSettings = Backdrop.getString(17);
                        menuHelp = Backdrop.getString(14);
                        aboutTitle = Backdrop.getString(18);
                        menuExit = Backdrop.getString(19);
                        menuStats = Backdrop.getString(15);

                        arrowSprite = new Sprite("/player_selection.png", "/player_selection.bin");
                        arrowSprite.load();

                        // Order of the menu rows from top to bottom; up and down wrap within this
                        // array.
                        menuItems = new String[]{menuPlay, menuSettings, menuStats, menuHelp, aboutTitle, menuExit};

                        menuBox = new Sprite("/menu.png", "/menu.bin");
                        menuBox.load();

                        backdrop = Batsman.loadImage("/splash.png");
                        Batsman.loadImage("/arrow_patch.png");

                        // Starts the menu music; playSound does nothing when sound is off.
                        playSound(0);

                        // The patch images may survive from earlier states, so they are loaded
                        // only when missing.
                        if (patchImage == null) {
                            patchImage = Batsman.loadImage("/patch.png");
                        }
                        if (whitePatch == null) {
                            whitePatch = Batsman.loadImage("/whitepatch.png");
                        }
                        stage++;
                    }

                    if (justPressed(4) || justPressed(16384)) {
                        // Adding length minus one before the modulo moves up without going
                        // negative: with 6 items, index 0 becomes (0 + 5) % 6 = 5, the last row.
                        menuIndex = (menuIndex + menuItems.length - 1) % menuItems.length;
                    } else if (justPressed(8) || justPressed(131072)) {
                        menuIndex = (menuIndex + 1) % menuItems.length;
                    } else if (justPressed(32) || justPressed(16) || justPressed(262144)) {
                        // References are compared, so each row matches the field it was built
                        // from; the first matching branch wins.
                        if (menuItems[menuIndex] == menuPlay) {
                            // Starting play releases the menu sprites, labels and music before the
                            // setup screen takes over; the menu reloads them when stage is -1
                            // again.
                            state = 8;
                            setupScreen = new GameScreen();
                            menuPlay = null;
                            menuSettings = null;
                            menuHelp = null;
                            aboutTitle = null;
                            menuExit = null;
                            menuItems = null;
                            menuBox.release();
                            menuBox = null;
                            arrowSprite.release();
                            arrowSprite = null;
                            backdrop = null;
                            stopSound();
                            stage = -1;
                        } else if (menuItems[menuIndex] == menuHelp) {
                            stage = -1;
                            state = 4;
                        } else if (menuItems[menuIndex] == menuSettings) {
                            stage = -1;
                            state = 5;
                        } else if (menuItems[menuIndex] == menuStats) {
                            stage = -1;
                            state = 13;
                        } else if (menuItems[menuIndex] == aboutTitle) {
                            stage = -1;
                            state = 6;
                        } else if (menuItems[menuIndex] == menuExit) {
                            // Stage is not reset, so the exit dialog can still draw over the menu
                            // backdrop, which stays loaded.
                            state = 7;
                        }
                    }
                    break;
                }
                case 4: {
                    // While helpScrolling is true a text page is open; otherwise the Controls /
                    // Game Modes chooser is shown.
                    if (helpScrolling) {
                        if (justPressed(64)) {
                            helpScrolling = false;
                            // Back from a page returns to the chooser with the scroll position
                            // reset.
                            scrollOffset = -10;
                            textTop = 45;
                        } else if (isHeld(4) || isHeld(16384)) {
                            // Up scrolls back 10 px per frame while held, stopping once the offset
                            // goes below 0. Example: 10, then 0, then -10, where it stops.
                            if (scrollOffset >= 0) {
                                scrollOffset -= 10;
                                textTop += 20;
                            }
                        } else if (isHeld(8) || isHeld(131072)) {
                            // Down scrolls while more than 77 px of text is still below the
                            // offset. Example: with textHeight 200, the offset stops at 130, since
                            // 200 - 130 = 70 is no longer above 77.
                            if (textHeight - scrollOffset > 77) {
                                scrollOffset += 10;
                                textTop -= 10;
                            }
                        } else if (menuIndex == 0 && (justPressed(1) || justPressed(32768))) {
                            scrollOffset = -10;
                            // Adding pageCount - 1 before the modulo steps back one page without
                            // going negative: page 0 becomes (0 + 2) % 3 = 2.
                            helpPage = (byte) ((helpPage + 3 - 1) % pageCount);
                        } else if (menuIndex == 0 && (justPressed(2) || justPressed(65536))) {
                            scrollOffset = -10;
                            textTop = 45;
                            helpPage = (byte) ((helpPage + 1) % pageCount);
                        }
                    } else {
                        // initModeHelp loads the texts and raises stage itself.
                        if (stage == -1) {
                            initModeHelp();
                        }
                        if (justPressed(4) || justPressed(16384)) {
                            // The chooser has two rows, so up and down both flip between 0 and 1.
                            menuIndex = 1 - menuIndex;
                        } else if (justPressed(8) || justPressed(131072)) {
                            menuIndex = 1 - menuIndex;
                        } else if (justPressed(64)) {
                            stage = -1;
                            modeHelpText = null;
                            controlsText = null;
                            battingText = null;
                            bowlingText = null;
                            state = 2;
                            helpScrolling = false;
                        } else if (justPressed(32) || justPressed(16) || justPressed(262144)) {
                            helpScrolling = true;
                        }
                    }
                    break;
                }
                case 5: {
                    if (stage == -1) {
                        // Settings always open on the Sound row.
                        menuIndex = 0;
                        stage++;
                    }
                    // Only the direction codes 4 and 8 move between the two rows here, not keys 2
                    // and 8.
                    if (justPressed(4) || justPressed(8)) {
                        menuIndex = (menuIndex + 1) % 2;
                    } else if (justPressed(1) || justPressed(32768) || justPressed(2) || justPressed(65536)) {
                        if (menuIndex == 0) {
                            // Flips the flag inside the test, so the branch sees the new value;
                            // playSound already sees soundOn as true and plays the sound once
                            // switched on.
                            if (soundOn = !soundOn) {
                                playSound(2);
                            } else {
                                stopSound();
                            }
                        } else if (vibrateOn = !vibrateOn) {
                            vibrate(100);
                        }
                    }
                    if (justPressed(64)) {
                        stage = -1;
                        state = 2;
                    }
                    break;
                }
                case 6: {
                    // initAbout loads the text and raises stage.
                    if (stage == -1) {
                        initAbout();
                    }
                    if (justPressed(64)) {
                        stage = -1;
                        aboutText = null;
                        state = 2;
                    } else if (isHeld(4) || isHeld(16384)) {
                        // Same scroll rules as help but in 20 px steps, with 110 px matching the
                        // visible height used when painting the about text.
                        if (scrollOffset >= 0) {
                            scrollOffset -= 20;
                        }
                    } else if ((isHeld(8) || isHeld(131072)) && textHeight - scrollOffset > 110) {
                        scrollOffset += 20;
                    }
                    break;
                }
                case 7: {
                    // Left soft key confirms and ends the application through destroyApp(true);
                    // right soft key returns to the menu and reloads it.
                    if (justPressed(32)) {
                        MBL_DEFAULT.instance.destroyApp(true);
                    } else {
                        if (justPressed(64)) {
                            stage = -1;
                            state = 2;
                        }
                    }
                    break;
                }
                case 8: {
                    // update returning false means the setup screen has finished. retval 1 or
                    // 2 starts a match and differs only in the last constructor flag. Any other
                    // code returns to the menu.
                    if (!setupScreen.update()) {
                        if (setupScreen.retval == 1) {
                            state = 11;
                            System.out.println("WorldCup.GM_WC:2");
                            gameScreen = new WorldCupGame(GameScreen.mode, GameScreen.currTeamNo1, false);
                        } else if (setupScreen.retval == 2) {
                            state = 11;
                            System.out.println("WorldCup.GM_WC:2");
                            gameScreen = new WorldCupGame(GameScreen.mode, GameScreen.currTeamNo1, true);
                        } else {
                            stage = -1;
                            state = 2;
                        }
                        // The setup screen is dropped in every outcome.
                        setupScreen = null;
                    }
                    break;
                }
                case 10: {
                    if (!pendingScreen.update()) {
                        pendingScreen = null;
                        stage = -1;
                        state = 2;
                    }
                    break;
                }
                case 11: {
                    // When the match reports it is over, the menu is rebuilt, reloading the
                    // resources released when play started.
                    if (!gameScreen.update()) {
                        gameScreen = null;
                        stage = -1;
                        state = 2;
                    }
                    break;
                }
                case 13: {
                    if (stage == -1) {
                        // Loads the whole save record; drawStats reads the statistics entries from
                        // it.
                        statsValues = SaveStore.load(SaveStore.storeName);
                        stage++;
                    }
                    if (justPressed(64)) {
                        stage = -1;
                        statsValues = null;
                        state = 2;
                    }
                    break;
                }
            }
            // serviceRepaints blocks until the pending paint has run, so each frame is drawn from
            // the state just updated and the next update waits for it.
            repaint();
            serviceRepaints();
            try {
                long currentTime = System.currentTimeMillis();
                // Targets a 166 ms frame, about 6 frames per second. lastFrameTime is set to the
                // end of the sleep, so the next frame's elapsed time is its own work. Example: 40 ms
                // of work gives a 126 ms sleep.
                long sleepTime = 166L - (currentTime - lastFrameTime);
                // A frame whose work takes longer than the target still sleeps 10 ms; with 200 ms
                // of work the sleep is 10 ms and lastFrameTime is set 10 ms ahead.
                if (sleepTime < 10L) {
                    sleepTime = 10L;
                }
                lastFrameTime = currentTime + sleepTime;
                Thread.sleep(sleepTime);
            } catch (Exception e) {
                System.out.println("Error in cGame canvas Run");
            }
        }
    }

    /**
     * Any width other than 176 is treated as the wrong orientation: the canvas pauses through
     * hideNotify and shows a message until the width is 176 again.
     */
    public final void sizeChanged(int width, int height) {
        setFullScreenMode(true);
        if (width != 176) {
            wrongOrientation = true;
            orientationMessage = "Please switch to Portrait View";
            hideNotify();
        } else {
            wrongOrientation = false;
            showNotify();
        }
    }

    public final void keyPressed(int keyCode) {
        heldKeys |= keyToFlag(keyCode);
        keyToFlag(keyCode);
    }

    /**
     * Repeats set a bit that is already held, so they never produce a new press.
     */
    public final void keyRepeated(int keyCode) {
        heldKeys |= keyToFlag(keyCode);
    }

    /**
     * Clearing the bit lets the next press of the same key count as new.
     */
    public final void keyReleased(int keyCode) {
        heldKeys &= ~keyToFlag(keyCode);
    }

    /**
     * Maps key codes to the bit flags tested by justPressed and isHeld. The negative codes -1 to
     * -7 are the device codes common on MIDP phones for up, down, left, right, fire and the two
     * soft keys (flags 4, 8, 1, 2, 16, 32, 64). Digits and letters use their ASCII codes: 2, 4, 5,
     * 6 and 8 map to bits that the states test alongside up, left, fire, right and down, and some
     * letters share those bits. Unknown codes give 0.
     */
    private static int keyToFlag(int keyCode) {
        int flag = 0;
        switch (keyCode) {
            case -1:
                flag = 4;
                break;
            case -2:
                flag = 8;
                break;
            case -3:
                flag = 1;
                break;
            case -4:
                flag = 2;
                break;
            case -5:
                flag = 16;
                break;
            case -6:
                flag = 32;
                break;
            case -7:
                flag = 64;
                break;
            case 35:
                flag = 8192;
                break;
            case 42:
                flag = 4096;
                break;
            case 48:
                flag = 2048;
                break;
            case 49:
                flag = 128;
                break;
            case 50:
                flag = 16384;
                break;
            case 51:
                flag = 256;
                break;
            case 52:
                flag = 32768;
                break;
            case 53:
                flag = 262144;
                break;
            case 54:
                flag = 65536;
                break;
            case 55:
                flag = 512;
                break;
            case 56:
                flag = 131072;
                break;
            case 57:
                flag = 1024;
                break;
            case 66:
            case 98:
                flag = 131072;
                break;
            case 70:
            case 102:
                flag = 32768;
                break;
            case 71:
            case 103:
                flag = 262144;
                break;
            case 72:
            case 104:
                flag = 65536;
                break;
            case 77:
            case 109:
                flag = 2048;
                break;
            case 78:
            case 110:
                flag = 1024;
                break;
            case 82:
            case 114:
                flag = 128;
                break;
            case 84:
            case 116:
                flag = 16384;
                break;
            case 86:
            case 118:
                flag = 512;
                break;
            case 89:
            case 121:
                flag = 256;
        }
        // For codes not in the table, a key name containing "SOFT" is read as a soft key: "1" or
        // "L" gives the left flag 32, "2" or "R" the right flag 64. The right test runs last, so a
        // name matching both gives 64.
        if (flag == 0 && MBL_DEFAULT.canvas.getKeyName(keyCode).toUpperCase().indexOf("SOFT") >= 0) {
            if (MBL_DEFAULT.canvas.getKeyName(keyCode).toUpperCase().indexOf("1") >= 0) {
                flag = 32;
            } else if (MBL_DEFAULT.canvas.getKeyName(keyCode).toUpperCase().indexOf("L") >= 0) {
                flag = 32;
            }
            if (MBL_DEFAULT.canvas.getKeyName(keyCode).toUpperCase().indexOf("2") >= 0) {
                flag = 64;
            } else if (MBL_DEFAULT.canvas.getKeyName(keyCode).toUpperCase().indexOf("R") >= 0) {
                flag = 64;
            }
        }
        return flag;
    }

    /**
     * True only when every bit of the mask was newly pressed this frame; all callers pass a single
     * bit.
     */
    public static boolean justPressed(int mask) {
        return (pressedKeys & mask) == mask;
    }

    /**
     * True while every bit of the mask is held, so it fires every frame; help and about use it for
     * continuous scrolling.
     */
    public static boolean isHeld(int mask) {
        return (heldKeys & mask) == mask;
    }

    public final void paint(Graphics g) {
        // The orientation message replaces every other screen until the width is back to 176.
        if (wrongOrientation) {
            g.setColor(255, 255, 255);
            g.fillRect(0, 0, getWidth(), getHeight());
            g.setColor(83, 83, 83);
            // Grey band 40 px high centred vertically behind the message.
            g.fillRect(0, (getHeight() >> 1) - 20, getWidth(), 40);

            font.setStyle(1);
            font.drawString(g, orientationMessage, 110, 88, 3);
            return;
        }

        switch (state) {
            case 0: {
                g.setColor(255, 255, 255);
                g.fillRect(0, 0, 176, 220);
                // The logo shows for frameCounter 0 to 19 and the screen stays white for the last
                // frames before the splash.
                if (frameCounter < logoFrames) {
                    g.drawImage(synLogo, 88, 110, 3);
                }
                break;
            }
            case 1: {
                if (stage != -1) {
                    // Sound prompt: a black band across the middle holds the question, with the
                    // sound image drawn above it (anchor 33 is HCENTER | BOTTOM).
                    if (awaitingStart) {
                        g.setColor(255, 255, 255);
                        g.fillRect(0, 0, 176, 220);
                        g.setColor(0, 0, 0);
                        g.fillRect(0, 110 - font.getHeight() / 2 - 5, 176, font.getHeight() + 10);
                        g.drawImage(soundImage, 88, 110 - font.getHeight() - 10, 33);
                        font.setStyle(0);
                        font.drawString(g, loadingText, 88, 110, 3);
                        drawSoftKeys(g, yesLabel, noLabel);
                    } else {
                        g.drawImage(splashImage, 88, 110, 3);
                        // Anchor 36 is LEFT | BOTTOM, so the title sits on the bottom-left corner
                        // of the 176 x 220 screen.
                        g.drawImage(titleImage, 0, 220, 36);
                        // Setting ready here is what lets update accept the start key.
                        ready = true;
                        if (ready) {
                            font.setStyle(0);
                            // Blinks the start prompt: shown while frameCounter % 12 is 0 to 5 and
                            // hidden for 6 to 11, about 1 s each at 166 ms per frame.
                            if (frameCounter % 0xC < 6) {
                                // Covers the area behind the prompt with the patch image: centred
                                // on x 88, 5 px wider on each side than the text, one font height
                                // tall above y 220.
                                Backdrop.drawPatch(g, new int[]{88 - font.stringWidth(pressStartText) / 2 - 5, 220 - font.getHeight(), font.stringWidth(pressStartText) + 10, font.getHeight()}, patchImage);
                                font.drawString(g, pressStartText, 88, 220, 33);
                            }
                        }
                    }
                }
                break;
            }
            case 2: {
                if (stage != -1) {
                    // Menu frame and rows are drawn over the common backdrop.
                    drawBackdrop(g);
                    menuBox.paintModule(g, 0, 0, 0);
                    font.setStyle(0);
                    font.drawString(g, "MAIN MENU", 10, 22, 6);
                    drawMenu(g, menuItems, menuIndex, menuBox);
                    drawSoftKeys(g, leftSoftKey, "");
                }
                break;
            }
            case 4: {
                if (stage != -1) {
                    drawBackdrop(g);
                    font.setStyle(0);
                    // The chooser shows both soft keys; an open page shows only the right one.
                    if (!helpScrolling) {
                        drawSoftKeys(g, leftSoftKey, rightSoftKey);
                    } else {
                        drawSoftKeys(g, "", rightSoftKey);
                    }
                    if (helpScrolling) {
                        Backdrop.drawPatch(g, menuBox.getModuleBounds(12), patchImage);
                        menuBox.paintModule(g, 12, 0, 0);
                        // The up arrow shows once the text has scrolled (offset 0 or more), and
                        // only on the batting and bowling pages or under Game Modes.
                        if (scrollOffset >= 0 && (helpPage > 0 || menuIndex == 1)) {
                            arrowSprite.paintModule(g, 14, 88, 200);
                            System.out.println("paint up arrow...bMovement : " + scrollOffset);
                        }
                        // Uses the same 77 px rule as update, so the down arrow shows exactly
                        // while down scrolling is still possible.
                        if (textHeight - scrollOffset > 77 && (helpPage > 0 || menuIndex == 1)) {
                            arrowSprite.paintModule(g, 11, 88, 200);
                        }
                        if (menuIndex == 1) {
                            font.drawString(g, "Game Modes", 88, 12, 3);
                            // Stores the measured height for update's scroll limits; update uses
                            // the value from the last paint.
                            textHeight = drawWrappedText(g, modeHelpText, 0, 45, 176, 130, scrollOffset);
                        } else {
                            menuBox.paintModule(g, 16, 22, 12);
                            menuBox.paintModule(g, 15, 154, 12);
                            menuBox.paintModule(g, 16, 22, 12);
                            menuBox.paintModule(g, 15, 154, 12);
                            if (helpPage == 0) {
                                font.drawString(g, "Menu Controls", 88, 12, 3);
                                // The menu controls page is drawn with scroll 0, so it does not
                                // move with the offset.
                                textHeight = drawWrappedText(g, controlsText, 0, 45, 176, 130, 0);
                            } else if (helpPage == 1) {
                                font.drawString(g, "Batting Controls", 88, 12, 3);
                                g.setClip(0, 45, 176, 130);
                                textHeight = drawWrappedText(g, battingText, 0, 45, 176, 130, scrollOffset);
                            } else if (helpPage == 2) {
                                font.drawString(g, "Bowling Controls", 88, 12, 3);
                                g.setClip(0, 45, 176, 130);
                                textHeight = drawWrappedText(g, bowlingText, 0, 45, 176, 130, scrollOffset);
                            }
                        }
                    } else {
                        menuBox.paintModule(g, 0, 0, 0);
                        Backdrop.drawPatch(g, menuBox.getModuleBounds(11), patchImage);
                        menuBox.paintModule(g, 11, 0, 0);
                        font.drawString(g, "HELP", 10, 22, 6);
                        // The selected row uses module 14 and the other row module 13.
                        if (menuIndex == 0) {
                            menuBox.paintModule(g, 14, 88, 100);
                        } else {
                            menuBox.paintModule(g, 13, 88, 100);
                        }
                        if (menuIndex == 1) {
                            menuBox.paintModule(g, 14, 88, 125);
                        } else {
                            menuBox.paintModule(g, 13, 88, 125);
                        }
                        font.setStyle(0);
                        font.drawString(g, "CONTROLS", 88, 100, 3);
                        font.setStyle(0);
                        font.drawString(g, "GAME MODES", 88, 125, 3);

                        font.setStyle(0);
                    }
                }
                break;
            }
            case 5: {
                if (stage != -1) {
                    drawBackdrop(g);
                    menuBox.paintModule(g, 0, 0, 0);
                    Backdrop.drawPatch(g, menuBox.getModuleBounds(3), patchImage);
                    menuBox.paintModule(g, 3, 0, 0);
                    font.drawString(g, "Settings", 10, 22, 6);
                    font.setStyle(0);
                    font.drawString(g, "Sound", 88, 75, 3);
                    font.setStyle(0);
                    font.drawString(g, "Vibrate", 88, 125, 3);
                    // Only the selected row's value box (module 4) and its side arrows (modules 16
                    // and 15) are drawn.
                    if (menuIndex == 0) {
                        menuBox.paintModule(g, 4, 88, 100);
                        menuBox.paintModule(g, 16, 48, 100);
                        menuBox.paintModule(g, 15, 128, 100);
                    } else {
                        menuBox.paintModule(g, 4, 88, 150);
                        menuBox.paintModule(g, 16, 48, 150);
                        menuBox.paintModule(g, 15, 128, 150);
                    }
                    smallFont.setStyle(0);
                    if (soundOn) {
                        smallFont.drawString(g, "On", 88, 100, 3);
                    } else {
                        smallFont.drawString(g, "Off", 88, 100, 3);
                    }
                    if (vibrateOn) {
                        smallFont.drawString(g, "On", 88, 150, 3);
                    } else {
                        smallFont.drawString(g, "Off", 88, 150, 3);
                    }
                    font.setStyle(0);
                    drawSoftKeys(g, "", rightSoftKey);
                }
                break;
            }
            case 6: {
                if (stage != -1) {
                    drawBackdrop(g);
                    Backdrop.drawPatch(g, menuBox.getModuleBounds(12), patchImage);
                    menuBox.paintModule(g, 12, 0, 0);
                    font.setStyle(0);
                    font.drawString(g, aboutTitle, 88, 12, 3);
                    drawSoftKeys(g, "", rightSoftKey);
                    // Drawn with a 110 px visible height, matching the scroll limit in update for
                    // state 6.
                    textHeight = drawWrappedText(g, aboutText, 0, 45, 176, 110, scrollOffset);
                    if (scrollOffset >= 0) {
                        arrowSprite.paintModule(g, 14, 88, 190);
                    }
                    if (textHeight - scrollOffset > 110) {
                        arrowSprite.paintModule(g, 11, 88, 190);
                    }
                }
                break;
            }
            case 7: {
                drawBackdrop(g);
                // Covers a 55 px band across the middle (y 83 to 138) behind the question.
                Backdrop.drawPatch(g, new int[]{0, 83, 176, 55}, patchImage);
                font.setStyle(1);
                font.drawWrapped(g, "Are you sure you want to Exit ?", 88, 110, 3, 154);
                drawSoftKeys(g, "YES", "NO");
                break;
            }
            case 8: {
                setupScreen.draw(g);
                break;
            }
            case 10: {
                pendingScreen.draw(g);
                break;
            }
            case 11: {
                gameScreen.paint(g);
                break;
            }
            case 13: {
                // drawStats draws nothing until update has loaded the record.
                drawStats(g);
            }
        }
    }

    /**
     * Draws rows centred on x 88 from y 62, each font height plus 15 px below the last: with a 12
     * px font the rows are 27 px apart and the sixth lands at 62 + 5 * 27 = 197. The selected row
     * uses bold style and module 2, the others module 1.
     */
    public static void drawMenu(Graphics g, String[] items, int selectedIndex, Sprite sprite) {
        int itemSpacing = 15 + font.getHeight();
        int y = 62;
        for (int i = 0; i < items.length; i++) {
            if (i == selectedIndex) {
                font.setStyle(1);
                sprite.paintModule(g, 2, 88, y);
            } else {
                font.setStyle(0);
                sprite.paintModule(g, 1, 88, y);
            }
            font.drawString(g, items[i], 88, y, 3);
            y += itemSpacing;
        }
    }

    /**
     * Draws only soft key icons, never label text: the left side knows Yes, Select, Next and IGM,
     * the right side No, Back and IGM, ignoring case. Any other label draws nothing, so labels
     * from the string table show an icon only if they equal one of these words.
     */
    public static void drawSoftKeys(Graphics g, String leftKey, String rightKey) {
        if (leftKey != null && leftKey != "" && leftKey != " ") {
            if (leftKey.equalsIgnoreCase("Yes") || leftKey.equalsIgnoreCase("Select")) {
                softKeys.paintModule(g, 3, 3, 217);
            } else if (leftKey.equalsIgnoreCase("Next")) {
                softKeys.paintModule(g, 1, 3, 217);
            } else if (leftKey.equalsIgnoreCase("IGM")) {
                softKeys.paintModule(g, 2, 3, 217);
            }
        }
        if (rightKey != null && rightKey != "" && rightKey != " ") {
            if (rightKey.equalsIgnoreCase("No")) {
                softKeys.paintModule(g, 4, 173, 217);
            } else if (rightKey.equalsIgnoreCase("Back")) {
                softKeys.paintModule(g, 0, 173, 217);
            } else if (rightKey.equalsIgnoreCase("IGM")) {
                softKeys.paintModule(g, 2, 173, 217);
            }
        }
    }

    /**
     * Draws the splash image and then the white patch over the full 176 x 220 screen.
     */
    private void drawBackdrop(Graphics g) {
        g.drawImage(backdrop, 0, 0, 0);
        Backdrop.drawPatch(g, new int[]{0, 0, 176, 220}, whitePatch);
    }

    /**
     * Loads the help texts, sets the game mode strings from entries 90 to 97, resets the scroll,
     * row and page, and raises stage so this runs once per visit.
     */
    private void initModeHelp() {
        gameModeTexts = new String[8];
        Backdrop.loadStrings("/STR_ID.bin");
        modeHelpText = Backdrop.getString(30);
        controlsText = Backdrop.getString(32);
        battingText = Backdrop.getString(33);
        bowlingText = Backdrop.getString(34);
        for (int i = 0; i < gameModeTexts.length; i++) {
            gameModeTexts[i] = Backdrop.getString(i + 90);
        }
        scrollOffset = -10;
        menuIndex = 0;
        helpPage = 0;
        pageCount = 3;
        Batsman.loadImage("/instruction.png");
        stage++;
        helpScrolling = false;
    }

    /**
     * Loads the about title and text, resets the scroll position and raises stage so this runs
     * once per visit.
     */
    private void initAbout() {
        Backdrop.loadStrings("/STR_ID.bin");
        aboutTitle = Backdrop.getString(18);
        Backdrop.getString(0);
        aboutText = Backdrop.getString(29);
        try {
            MBL_DEFAULT.instance.getAppProperty("MIDlet-Version");
        } catch (Exception e) {
        }
        scrollOffset = -10;
        stage++;
    }

    /**
     * Lays out text in which backslash sequences split it into segments: each segment after a
     * backslash starts on a new line, "\n" adds an 8 px gap, and "\h" draws the following segment
     * as a heading in the main font instead of the small font. Segments are wrapped at 150 px and
     * centred on x 88. Output is clipped to the band from y 45 with the given visible height, and
     * the clip is reset to the full screen at the end. Returns the content height independent of
     * scrolling.
     */
    private int drawWrappedText(Graphics g, String text, int startX, int startY, int maxWidth, int visibleHeight, int scrollY) {
        font.setStyle(1);
        smallFont.setStyle(0);
        g.setClip(0, 45, 176, visibleHeight);
        // The first line starts at y 45 moved by the scroll offset; with the starting offset -10
        // it is at y 55.
        textY = 45 - scrollY;
        int backslashCount = 0;
        int nCount = 0;

        for (int i = 0; i < text.length(); i++) {
            int newlineFlag = 0;
            String lineBuffer = "";
            // A backslash raises both counters; a following 'n' brings the first to 2 and a
            // following 'h' the second.
            if (text.charAt(i) == '\\') {
                backslashCount++;
                nCount++;
            } else {
                if (text.charAt(i) == 'n') {
                    backslashCount++;
                }

                if (text.charAt(i) == 'h') {
                    nCount++;
                }

                // Backslash then 'n' only adds vertical space; nothing is drawn for it.
                if (backslashCount == 2) {
                    backslashCount = 0;
                    nCount = 0;
                    textY += 8;
                } else {
                    // Backslash then 'h' marks a heading and skips the 'h', so the segment starts
                    // at the next character.
                    if (nCount == 2) {
                        backslashCount = 0;
                        nCount = 0;
                        newlineFlag = 1;
                        i++;
                    }
                    // A run clears the escape counters, so its first letter is never taken as one.
                    backslashCount = 0;
                    nCount = 0;

                    // Collects characters up to the next backslash or the end as one segment.
                    while (i < text.length() && text.charAt(i) != '\\') {
                        lineBuffer = lineBuffer + text.charAt(i);
                        ++i;
                    }

                    // The height is always measured with the small font at width 165, also for
                    // headings.
                    lineHeight = smallFont.wrappedHeight(lineBuffer, 165);
                    if (newlineFlag != 0) {
                        font.drawWrapped(g, lineBuffer, 88, textY, 17, 150);
                    } else {
                        smallFont.drawWrapped(g, lineBuffer, 88, textY, 17, 150);
                    }

                    textY += lineHeight;
                    // Steps back one so the loop's increment lands on the backslash that ended the
                    // segment.
                    --i;
                }
            }
        }

        g.setClip(0, 0, 176, 220);
        // Undoes the starting offset. Example: with scrollY -10 textY starts at 55; after 100 px
        // of lines it is 155, and 155 - 45 - 10 = 100.
        return textY - 45 + scrollY;
    }

    /**
     * Draws one line per saved statistics entry from LayoutBase.statsStart up to statsEnd - 2,
     * labelled by its offset from statsStart, one small-font height apart from y 25.
     */
    private void drawStats(Graphics g) {
        if (stage == -1) {
            return;
        }
        drawBackdrop(g);
        Backdrop.drawPatch(g, menuBox.getModuleBounds(12), patchImage);
        menuBox.paintModule(g, 12, 0, 0);
        font.setStyle(0);
        font.drawString(g, menuStats, 88, 12, 3);
        int lineY = 0;
        String statText = "";
        smallFont.setStyle(0);
        for (int i = LayoutBase.statsStart; i < LayoutBase.statsEnd - 1; i++) {
            if (i == LayoutBase.statsStart) {
                statText = "100 Scored: " + statsValues[i] + " Times";
            } else if (i == LayoutBase.statsStart + 1) {
                statText = "50 Scored: " + statsValues[i] + " Times";
            } else if (i == LayoutBase.statsStart + 2) {
                statText = "Total Wickets Taken: " + statsValues[i];
            } else if (i == LayoutBase.statsStart + 3) {
                statText = "Fastest 50 in: " + statsValues[i] + " Balls";
            } else if (i == LayoutBase.statsStart + 4) {
                statText = "Fastest 100 in: " + statsValues[i] + " Balls";
            } else if (i == LayoutBase.statsStart + 5) {
                statText = "5 Wkts Taken: " + statsValues[i] + " Times";
            } else if (i == LayoutBase.statsStart + 6) {
                statText = "Matches Won: " + statsValues[i];
            } else if (i == LayoutBase.statsStart + 7) {
                statText = "Matches Lost: " + statsValues[i];
            } else if (i == LayoutBase.statsStart + 8) {
                statText = "KO Tournaments Won: " + statsValues[i];
            } else if (i == LayoutBase.statsStart + 9) {
                statText = "World Cups Won: " + statsValues[i];
            } else if (i == LayoutBase.statsStart + 10) {
                statText = "Highest Runs: " + statsValues[i];
            } else if (i == LayoutBase.statsStart + 11) {
                // Offset 11 shows two entries, i and i + 1, as wickets/runs.
                statText = "Best Bowling: " + statsValues[i] + "/" + statsValues[i + 1];
            }
            smallFont.drawString(g, statText, 30, lineY + 25, 20);
            lineY += smallFont.getHeight();
        }

        drawSoftKeys(g, "", rightSoftKey);
    }

    /**
     * Does nothing while sound is off or for a negative index. Otherwise it stops the current
     * player first, so only one sound plays, picks the MIME type from the file extension and
     * starts a new player on the resource.
     */
    public static void playSound(int index) {
        if (!soundOn) {
            return;
        }
        if (index < 0) {
            return;
        }

        stopSound();
        String mimeType = null;

        try {
            InputStream stream;
            // If the resource is missing, the player stays null after stopSound, so nothing
            // starts.
            if ((stream = "".getClass().getResourceAsStream("/" + soundFiles[index])) != null) {
                String soundFile;
                if ((soundFile = soundFiles[index]).endsWith("wav")) {
                    mimeType = "audio/x-wav";
                } else if (soundFile.endsWith("jts")) {
                    mimeType = "audio/x-tone-seq";
                } else if (soundFile.endsWith("mid")) {
                    mimeType = "audio/midi";
                } else if (soundFile.endsWith("amr")) {
                    mimeType = "audio/amr";
                } else if (soundFile.endsWith("qcp")) {
                    mimeType = "audio/vnd.qcelp";
                } else {
                    System.out.println("Cannot guess content type from URL: " + soundFile);
                }

                musicPlayer = Manager.createPlayer(stream, mimeType);
            }
            if (musicPlayer != null) {
                musicPlayer.start();
                currentSound = index;
            }
        } catch (Exception e) {
            stopSound();
        }
    }

    /**
     * Stops, deallocates and closes the player if it is not already closed; the reference is
     * cleared in every case so the next playSound starts fresh.
     */
    public static void stopSound() {
        if (musicPlayer != null && musicPlayer.getState() != Player.CLOSED) {
            try {
                musicPlayer.stop();
                musicPlayer.deallocate();
                musicPlayer.close();
                musicPlayer = null;
            } catch (Exception e) {
                musicPlayer = null;
            }
        }

        musicPlayer = null;
    }

    /**
     * Does nothing while vibration is off.
     */
    public static void vibrate(int durationMs) {
        if (vibrateOn) {
            MBL_DEFAULT.display.vibrate(durationMs);
        }
    }

    /**
     * Pauses whichever sub-screen is active and stops sound; the hidden guard keeps this from
     * running twice when both the system and sizeChanged hide the canvas.
     */
    public final void hideNotify() {
        if (hidden) {
            return;
        }
        hidden = true;
        if (state == 8) {
            setupScreen.pause();
        } else if (state == 10) {
            pendingScreen.pause();
        } else if (state == 11) {
            gameScreen.updateMatch();
        }
        stopSound();
    }

    /**
     * Back on the menu, resetting stage makes the menu reload and restart its music, which
     * hideNotify stopped.
     */
    public final void showNotify() {
        if (state == 2) {
            stage = -1;
        } else if (state == 10) {
            pendingScreen.state = 18;
        }
        hidden = false;
    }

    static {
        // Calls Font.getDefaultFont when the class loads; the result is not kept.
        Font.getDefaultFont();
    }
}
