import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Test support. start() runs the game under MicroEmulator's headless host, which sets up MIDP
 * for this JVM; after it the game's own classes can be driven here: the canvas on its own thread
 * with phone key codes, or a screen one frame at a time with the key bits WorldCupCanvas uses.
 */
final class Phone {
	/**
	 * One bit per key, ORed into the masks step() takes. These are not the phone key codes
	 * MenuTest presses.
	 */
	static final int LEFT = 1, RIGHT = 2, UP = 4, DOWN = 8, FIRE = 16, SOFT_LEFT = 32, SOFT_RIGHT = 64;
	static final int[] DIGIT = { 2048, 128, 16384, 256, 32768, 262144, 65536, 512, 131072, 1024 };

	private static boolean started;
	static Graphics screen;

	static synchronized void start() {
		// Runs the headless host only once per JVM, however many test classes call it.
		if (started)
			return;
		org.microemu.app.Headless.main(new String[] { "MBL_DEFAULT" });
		// Made after the host starts, because MIDP images need it set up. frames() paints into
		// this.
		screen = Image.createImage(176, 220).getGraphics();
		started = true;
	}

	/**
	 * Starts the host, and makes the fonts and string table the canvas makes before any screen
	 * that follows the main menu.
	 */
	static void fonts() {
		start();
		if (WorldCupCanvas.smallFont == null) {
			// The canvas is made only to run its constructor. The font is built only if no earlier
			// test built it.
			new WorldCupCanvas();
			WorldCupCanvas.smallFont = new BitmapFont("/smallFont.png", "/smallFont.bin", (byte) 3, (byte) 2, (byte) -2);
			// -16777216 is 0xFF000000, opaque black.
			WorldCupCanvas.smallFont.recolor(new int[] { -2 }, new int[] { -16777216 });
		}
		// The string table is loaded again on every call.
		Backdrop.loadStrings("/STR_ID.bin");
	}

	static Object get(Object owner, String name) {
		try {
			// A Class argument means a static field, read with a null receiver.
			Class<?> type = owner instanceof Class ? (Class<?>) owner : owner.getClass();
			// getDeclaredField finds only fields declared on this exact class, not inherited ones.
			Field f = type.getDeclaredField(name);
			f.setAccessible(true);
			return f.get(owner instanceof Class ? null : owner);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	static int getInt(Object owner, String name) {
		// Any boxed number is accepted: byte, short, int or long.
		return ((Number) get(owner, name)).intValue();
	}

	static void set(Object owner, String name, Object value) {
		try {
			Class<?> type = owner instanceof Class ? (Class<?>) owner : owner.getClass();
			Field f = type.getDeclaredField(name);
			f.setAccessible(true);
			f.set(owner instanceof Class ? null : owner, value);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	static Object call(Object owner, String name, Object... args) {
		try {
			Class<?> type = owner instanceof Class ? (Class<?>) owner : owner.getClass();
			// The first method with this name and argument count wins. Overloads with the same
			// count are not told apart.
			for (Method m : type.getDeclaredMethods()) {
				if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
					m.setAccessible(true);
					return m.invoke(owner instanceof Class ? null : owner, args);
				}
			}
			throw new NoSuchMethodException(name);
		} catch (Exception e) {
			// An exception thrown inside the invoked method arrives here wrapped in
			// InvocationTargetException.
			throw new RuntimeException(e);
		}
	}

	/**
	 * Where each small-font glyph that the paint draws lands, in order, as "x y width height";
	 * the rest of what it draws is left out.
	 */
	static List<String> glyphs(Consumer<Graphics> paint) {
		final Image[] styles = (Image[]) get(WorldCupCanvas.smallFont, "styles");
		final List<String> drawn = new ArrayList<String>();
		paint.accept(new Graphics() {
			public void setColor(int rgb) {
			}

			public void fillRect(int x, int y, int width, int height) {
			}

			public void drawRegion(Image image, int sx, int sy, int width, int height, int transform, int x, int y, int anchor) {
				// Only draws from the two font style images are kept. The translation is added so
				// that positions are absolute.
				if (image == styles[0] || image == styles[1])
					drawn.add((getTranslateX() + x) + " " + (getTranslateY() + y) + " " + width + " " + height);
			}
		});
		return drawn;
	}

	// ------------------------------------------------------------ the canvas on its own thread

	static WorldCupCanvas canvas() {
		return MBL_DEFAULT.canvas;
	}

	static int canvasState() {
		return getInt(WorldCupCanvas.class, "state");
	}

	/**
	 * Waits until the canvas loop has run n more frames, then paints the screen as the phone
	 * would (the headless host does not paint).
	 */
	static void frames(int n) {
		for (int i = 0; i < n; i++) {
			long last = ((Long) get(WorldCupCanvas.class, "lastFrameTime")).longValue();
			// Five seconds without a new frame time is taken to mean the loop has stopped.
			long until = System.currentTimeMillis() + 5000;
			while (((Long) get(WorldCupCanvas.class, "lastFrameTime")).longValue() == last) {
				if (System.currentTimeMillis() > until)
					throw new IllegalStateException("the canvas loop has stopped");
				sleep(5);
			}
		}
		// The canvas is null once the midlet has exited.
		if (canvas() != null)
			canvas().paint(screen);
	}

	/**
	 * Holds a phone key for two frames, as a player's press, then lets it go.
	 */
	static void press(int keyCode) {
		canvas().keyPressed(keyCode);
		// The key stays down across two frames so that the loop's polling sees it held before the
		// release.
		frames(2);
		canvas().keyReleased(keyCode);
		frames(1);
	}

	static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	// ------------------------------------------------------------ a screen one frame at a time

	/**
	 * Sets the key bits as the canvas loop does for a key pressed on this frame.
	 */
	static void keys(int mask) {
		set(WorldCupCanvas.class, "pressedKeys", mask);
		set(WorldCupCanvas.class, "heldKeys", mask);
	}

	/**
	 * One frame with the keys down: update, then paint, as the canvas loop runs a screen.
	 */
	static boolean step(Object screenObject, int mask) {
		keys(mask);
		boolean running;
		if (screenObject instanceof GameScreen) {
			running = ((GameScreen) screenObject).update();
			// Bits are cleared after update, so draw and the next frame see only what the next
			// mask sets.
			keys(0);
			((GameScreen) screenObject).draw(screen);
		} else if (screenObject instanceof WorldCupGame) {
			running = ((WorldCupGame) screenObject).update();
			keys(0);
			((WorldCupGame) screenObject).paint(screen);
		} else {
			// Anything that is neither a GameScreen nor a WorldCupGame is cast to Config; any
			// other type throws ClassCastException.
			running = ((Config) screenObject).update();
			keys(0);
			((Config) screenObject).draw(screen);
		}
		return running;
	}

	/**
	 * One frame for each key in turn.
	 */
	static void steps(Object screenObject, int... masks) {
		for (int i = 0; i < masks.length; i++)
			step(screenObject, masks[i]);
	}

	static boolean idle(Object screenObject, int frames) {
		boolean running = true;
		// Stops early once update returns false, which is where the screen ends.
		for (int i = 0; i < frames && running; i++)
			running = step(screenObject, 0);
		return running;
	}

	static int state(Object screenObject) {
		return getInt(screenObject, "state");
	}

	/**
	 * Runs frames with no key until the screen reaches the state or stops; false if it never did.
	 */
	static boolean until(Object screenObject, int wanted, int maxFrames) {
		for (int i = 0; i < maxFrames; i++) {
			// Checked before stepping, so a screen already in the wanted state uses no frame.
			if (state(screenObject) == wanted)
				return true;
			if (!step(screenObject, 0))
				return false;
		}
		return state(screenObject) == wanted;
	}

	/**
	 * A new setup screen, past its loading frames, on the modes menu.
	 */
	static GameScreen modesMenu() {
		fonts();
		GameScreen setup = new GameScreen();
		// Eleven frames take the new screen past its loading onto the modes menu.
		idle(setup, 11);
		return setup;
	}

	/**
	 * The team's first eleven, as a practice match loads it.
	 */
	static Player2[] squad(int team) {
		return (Player2[]) call(Config.class, "firstEleven", team);
	}

	/**
	 * A quick match of five overs between teams 0 and 1, as GameScreen starts it.
	 */
	static Config match(boolean userBatsFirst) {
		fonts();
		// oversIndex 0 is the five-over setting this match is meant to use.
		GameScreen.oversIndex = 0;
		Config.difficulty = 1;
		return new Config(squad(0), squad(1), 0, 1, userBatsFirst, false);
	}
}
