/*
 * Starts the MIDlet once and walks its menus by phone key codes, checking the canvas state number
 * after each press: logo, sound prompt and menu, then settings, help, about, stats, the modes menu
 * and exit. The tests share the one running canvas and the save record, so the name-ascending
 * order matters: each test starts on the main menu the previous one returned to, and z_ runs last
 * because it ends the MIDlet. stop() ends the canvas thread if a test left it running.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The menu jobs run as a player runs them: MBL_DEFAULT started, its canvas on its own thread,
 * phone key codes pressed. The tests follow on from each other, from the start to the exit.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest {
	/**
	 * Key codes as the canvas receives them: negative values for navigation and soft keys, and 53,
	 * the character code of the 5 key.
	 */
	static final int UP = -1, DOWN = -2, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7, KEY_5 = 53;

	/**
	 * The launch count is stored as text in its slot of the save record, so it is parsed back to
	 * an int.
	 */
	static int launches() {
		return Integer.parseInt(SaveStore.load(SaveStore.storeName)[LayoutBase.launchCountIndex]);
	}

	/**
	 * Moves the main menu's cursor to the item and selects it.
	 */
	static void select(int item) {
		// At most six DOWN presses, one per menu item, so an item never reached fails the
		// assertion instead of looping.
		for (int i = 0; i < 6 && Phone.getInt(WorldCupCanvas.class, "menuIndex") != item; i++)
			Phone.press(DOWN);
		assertEquals(item, Phone.getInt(WorldCupCanvas.class, "menuIndex"));
		Phone.press(FIRE);
	}

	static void waitForState(int state) {
		// The canvas runs on its own thread, so this steps up to 40 frames for it to reach the
		// state.
		for (int i = 0; i < 40 && Phone.canvasState() != state; i++)
			Phone.frames(1);
		assertEquals(state, Phone.canvasState());
	}

	@AfterClass
	public static void stop() {
		if (MBL_DEFAULT.canvas != null)
			MBL_DEFAULT.canvas.stopThread();
	}

	@Test
	public void a_startGoesFromLogoThroughSoundPromptAndSplashToTheMenu() {
		Phone.start();
		int launches = launches();
		// Starting the app must add one to the saved launch count, compared after the menu appears
		// with the count read before.
		new MBL_DEFAULT().startApp();
		assertEquals(0, Phone.canvasState());
		waitForState(1);
		// SOFT_LEFT answers yes to sound and KEY_5 moves on to the main menu, state 2.
		Phone.press(SOFT_LEFT);
		assertTrue(WorldCupCanvas.soundOn);
		Phone.press(KEY_5);
		assertEquals(2, Phone.canvasState());
		assertEquals(launches + 1, launches());
	}

	@Test
	public void b_settingsToggleSoundAndVibrate() {
		select(1);
		assertEquals(5, Phone.canvasState());
		Phone.press(RIGHT);
		assertFalse(WorldCupCanvas.soundOn);
		Phone.press(RIGHT);
		assertTrue(WorldCupCanvas.soundOn);
		Phone.press(DOWN);
		boolean vibrate = WorldCupCanvas.vibrateOn;
		Phone.press(RIGHT);
		assertEquals(!vibrate, WorldCupCanvas.vibrateOn);
		Phone.press(SOFT_RIGHT);
		assertEquals(2, Phone.canvasState());
	}

	@Test
	public void c_helpPagesThroughControlsAndScrollsGameModes() {
		select(3);
		assertEquals(4, Phone.canvasState());
		Phone.press(FIRE);
		assertTrue(((Boolean) Phone.get(MBL_DEFAULT.canvas, "helpScrolling")).booleanValue());
		Phone.press(RIGHT);
		Phone.press(RIGHT);
		// The help pages wrap: two RIGHTs reach page 2 and a third returns to page 0.
		assertEquals(2, ((Byte) Phone.get(MBL_DEFAULT.canvas, "helpPage")).intValue());
		Phone.press(RIGHT);
		assertEquals(0, ((Byte) Phone.get(MBL_DEFAULT.canvas, "helpPage")).intValue());
		Phone.press(SOFT_RIGHT);
		Phone.press(DOWN);
		Phone.press(FIRE);
		Phone.press(DOWN);
		assertTrue(Phone.getInt(MBL_DEFAULT.canvas, "scrollOffset") > -10);
		Phone.press(SOFT_RIGHT);
		Phone.press(SOFT_RIGHT);
		assertEquals(2, Phone.canvasState());
	}

	@Test
	public void d_aboutScrollsItsText() {
		select(4);
		assertEquals(6, Phone.canvasState());
		Phone.press(DOWN);
		assertTrue(Phone.getInt(MBL_DEFAULT.canvas, "scrollOffset") > -10);
		Phone.press(UP);
		Phone.press(SOFT_RIGHT);
		assertEquals(2, Phone.canvasState());
	}

	@Test
	public void e_statsShowTheSavedRecord() {
		select(2);
		assertEquals(13, Phone.canvasState());
		String[] shown = (String[]) Phone.get(MBL_DEFAULT.canvas, "statsValues");
		// The stats screen shows the launch count as the same string the record holds.
		assertEquals("" + launches(), shown[LayoutBase.launchCountIndex]);
		Phone.press(SOFT_RIGHT);
		assertEquals(2, Phone.canvasState());
	}

	@Test
	public void f_playOpensTheModesMenuAndBackReturns() {
		select(0);
		assertEquals(8, Phone.canvasState());
		Phone.frames(12);
		Phone.press(SOFT_RIGHT);
		assertEquals(2, Phone.canvasState());
	}

	@Test
	public void z_exitAsksAndYesEndsTheMidlet() {
		select(5);
		assertEquals(7, Phone.canvasState());
		Phone.press(SOFT_RIGHT);
		assertEquals(2, Phone.canvasState());
		select(5);
		WorldCupCanvas canvas = MBL_DEFAULT.canvas;
		// The press goes straight to the canvas, then up to 100 sleeps of 20 ms wait for
		// MBL_DEFAULT.canvas to be cleared as the MIDlet exits.
		canvas.keyPressed(SOFT_LEFT);
		for (int i = 0; i < 100 && MBL_DEFAULT.canvas != null; i++)
			Phone.sleep(20);
		canvas.keyReleased(SOFT_LEFT);
		assertNull(MBL_DEFAULT.canvas);
		assertTrue(((Boolean) Phone.get(WorldCupCanvas.class, "stopped")).booleanValue());
	}
}
