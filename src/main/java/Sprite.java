import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Reads sprite data files and uses them to render basic animations.
 * 
 */
public class Sprite {

	/**
	 * The image resource to be used as the texture.
	 */
	private Image image;

	/**
	 * The name of the image resource to be used as the texture.
	 */
	private String imageName;

	/**
	 * The resource path of the sprite data.
	 */
	private String dataPath;

	/**
	 * The frame list. Contains the x,y,width,height of each image region.
	 */
	private short frames[][];

	/**
	 * The module list.
	 */
	private short modules[][][];

	/**
	 * The moduleBound list.contains the x,y,width,height for each module
	 */
	private int moduleBounds[][];

	/**
	 * The sequences.
	 */
	private short sequences[][][];

	/**
	 * The current frame index of each sequence.
	 */
	private short sequenceIndex[];

	/**
	 * Format version read from the first field of the data file; loadData gives up unless it
	 * equals 1.
	 */
	private int version;

	/**
	 * Transform codes passed to drawRegion, indexed by the module's transform
	 * value.
	 */
	private static byte[] transforms = new byte[] { 0, 5, 3, 6, 2, 7, 1, 4 };

	/**
	 * Creates a new sprite with the specified images.
	 */
	public Sprite(String fileName, String texturePathName) {
		image = null;
		// fileName names the image resource load fetches; texturePathName is the sprite data path.
		this.imageName = fileName;
		this.dataPath = texturePathName;
	}

	/**
	 * Creates a new sprite with the specified images.
	 */
	public Sprite(Image fileName, String texturePathName) {
		// imageName stays null with this constructor, and paintModule's error message prints it.
		this.image = fileName;
		this.dataPath = texturePathName;
	}

	/**
	 * Sets the image used as the texture.
	 */
	public final void setImage(Image image) {
		this.image = image;
	}

	/**
	 * Loads the sprite texture from the supplied image resource, and the sprite
	 * data from the supplied path parameter.
	 */
	public final boolean load() {
		boolean imageLoaded = false;

		if (image != null)
			imageLoaded = true;
		else {
			// The image is loaded by name only when none was supplied to the constructor or set
			// through setImage.
			image = Batsman.loadImage(imageName);
			if (image != null)
				imageLoaded = true;
		}

		// The data is loaded even if the image failed, so both results are known before the
		// combined result is returned.
		boolean sequenceloaded = loadData();

		if (imageLoaded && sequenceloaded)
			return true;
		else
			return false;
	}

	/**
	 * Releases the resources used by this sprite.
	 */
	public final boolean release() {
		// After this, painting or stepping a sequence needs load to run again.
		image = null;
		frames = null;
		modules = null;
		sequences = null;
		sequenceIndex = null;

		// Asks the VM to collect now that the arrays are dropped.
		System.gc();
		return true;
	}

	/**
	 * Reads two bytes, low first: 0x34 then 0x12 give 0x1234, which is 4660.
	 */
	private int readUnsignedShort(InputStream is) {
		try {
			byte tempArray[] = new byte[2];
			// A short read leaves the unread bytes at zero, and end of stream yields 0 instead of
			// failing.
			is.read(tempArray, 0, 2);
			int toReturn = tempArray[0] & 0xFF | (tempArray[1] & 0xFF) << 8;
			// Sign-extends the little-endian 16-bit value, so 0xFFFF becomes -1 and values from
			// 0x8000 up turn negative.
			toReturn = (toReturn << 16) >> 16;
			return toReturn;
		} catch (IOException io) {
			io.printStackTrace();
		}
		// An IOException is printed and read as 0, so parsing goes on with that value.
		return 0;
	}

	/**
	 * Drops the reference to the texture image.
	 * 
	 */
	public final void clearImage() {
		image = null;
	}

	/**
	 * loads the sprite data from the supplied path parameter.
	 * 
	 */
	private boolean loadData() {
		InputStream is = null;
		// A missing resource gives a null stream; the first read then throws NullPointerException,
		// which the catch below turns into false.
		try {
			is = (Class.forName("Sprite"))
					.getResourceAsStream(dataPath);

			version = readUnsignedShort(is);
			// A wrong version returns before any array is replaced, and finally still closes the
			// stream.
			if (version != 1)
				return false;// check for version

			// --------FRAMES--------///
			readUnsignedShort(is); // skipped value
			// A count of 0x8000 or more reads negative and the allocation throws, failing the
			// load.
			int length = readUnsignedShort(is);

			frames = new short[length][4];
			for (int i = 0; i < length; i++) {
				frames[i][0] = (short) readUnsignedShort(is);
				frames[i][1] = (short) readUnsignedShort(is);
				frames[i][2] = (short) readUnsignedShort(is);
				frames[i][3] = (short) readUnsignedShort(is);
			}

			// --------MODULES--------///
			length = readUnsignedShort(is);

			modules = new short[length][][];
			// Each module ends with four bound values after its parts, so they are read after the
			// inner loop.
			moduleBounds = new int[length][4]; // for getting module
												// boundaries
			int curmodlength = 0;
			for (int i = 0; i < length; i++) {
				curmodlength = readUnsignedShort(is);

				modules[i] = new short[curmodlength][4];
				for (int j = 0; j < curmodlength; j++) {
					// Module parts hold the frame index, the x and y offsets, and an index into
					// transforms.
					modules[i][j][0] = (short) readUnsignedShort(is);
					modules[i][j][1] = (short) readUnsignedShort(is);
					modules[i][j][2] = (short) readUnsignedShort(is);
					modules[i][j][3] = (short) readUnsignedShort(is);
				}
				moduleBounds[i][0] = readUnsignedShort(is);
				moduleBounds[i][1] = readUnsignedShort(is);
				moduleBounds[i][2] = readUnsignedShort(is);
				moduleBounds[i][3] = readUnsignedShort(is);
			}

			// --------SEQUENCES--------///
			length = readUnsignedShort(is);

			sequences = new short[length][][];
			sequenceIndex = new short[length];

			for (int i = 0; i < length; i++) {
				// Every sequence starts at its first step after a load.
				sequenceIndex[i] = 0;
				curmodlength = readUnsignedShort(is);
				sequences[i] = new short[curmodlength][3];
				for (int j = 0; j < curmodlength; j++) {
					// Sequence steps hold the module index and the x and y position used to paint
					// it.
					sequences[i][j][0] = (short) readUnsignedShort(is);
					sequences[i][j][1] = (short) readUnsignedShort(is);
					sequences[i][j][2] = (short) readUnsignedShort(is);
				}
			}
		} catch (Exception e) {
			System.out
					.println("Exception while loading Sprite Data:"
							+ e.toString());
			e.printStackTrace();
			// A missing resource or a failed read leaves the arrays partly filled, so load fails.
			return false;
		} finally {
			try {
				if (is != null)
					is.close();
			} catch (IOException io) {
			}
		}
		return true;
	}

	/**
	 * returns the height of module 2 (the parameter is not used)
	 * 
	 */
	public final int getHeight(int sequenceno) {
		int bottom = 0;
		// Needs at least three modules; fewer throws here.
		for (int h = 0; h < modules[2].length; h++) {
			if (bottom < frames[modules[2][h][0]][3] + modules[2][h][2])
				bottom = frames[modules[2][h][0]][3] + modules[2][h][2];
		}
		// 1000 is the starting minimum, so parts with a y offset of 1000 or more never lower it.
		int top = 1000;
		for (int h = 0; h < modules[2].length; h++) {
			if (top > modules[2][h][2])
				top = modules[2][h][2];
		}
		// The height runs from the highest part top to the lowest part bottom; parts at y=-5 and
		// y=10 with heights 20 and 8 give 15-(-5)=20.
		return bottom - top;
	}

	/**
	 * Paints a module in this sprite with the origin (0,0) at the (x,y) point
	 * in the specified graphics.
	 */
	public final void paintModule(Graphics g, int moduleno, int x, int y) {
		// Failed draws are caught inside the loop, so the closing translate restores the caller's
		// origin.
		g.translate(x, y);
		for (int a = 0; a < modules[moduleno].length; a++) {
			short currentModule[] = modules[moduleno][a];
			short frame = currentModule[0];
			short dx = currentModule[1];
			short dy = currentModule[2];
			// trans must be 0-7; a larger value, like a bad frame index, throws inside the try
			// below.
			short trans = currentModule[3];

			// A 20x10 frame at offset (5,3) is centered on (15,8), so unrotated it covers x 5-24
			// and y 3-12.
			try {
				// Frames are drawn centered on offset plus half their size, so an untransformed
				// frame's top-left lands at (dx,dy) while rotated ones stay centered on the same
				// point.
				g.drawRegion(image,
						frames[frame][0],
						frames[frame][1],
						frames[frame][2],
						frames[frame][3], transforms[trans], dx
								+ (frames[frame][2] >> 1), dy
								+ (frames[frame][3] >> 1),
						Graphics.HCENTER | Graphics.VCENTER);

			} catch (Exception e) {
				// A failed draw is printed and skipped, so the remaining parts of the module are
				// still painted.
				System.out.println(imageName + " error:" + e
						+ "in module no:" + frame);
			}
		}
		g.translate(-x, -y);
	}

	/**
	 * getFrameIndex returns the current frame index of the sequence.
	 */
	public final int getFrameIndex(int seqno) {
		return sequenceIndex[seqno];
	}

	/**
	 * getModuleBounds returns a copy of the bounds of the given module.
	 */
	public final int[] getModuleBounds(int moduleno) {
		int toReturn[] = new int[4];
		System
				.arraycopy(moduleBounds[moduleno], 0, toReturn, 0,
						toReturn.length);
		return toReturn;
	}

	/**
	 * getFrameBounds returns the bounds for the current frame of sequence
	 * index.
	 */
	public final int[] getFrameBounds(int seqno) {
		// The bounds come from getModuleBounds, so shifting them here leaves moduleBounds
		// unchanged.
		int bounds[] = getModuleBounds(sequences[seqno][sequenceIndex[seqno]][0]);
		// The current step's position shifts only x and y: module bounds starting at x -4 with a
		// step x of 10 start at 6.
		int cX = getSequenceX(seqno, sequenceIndex[seqno]);
		int cY = getSequenceY(seqno, sequenceIndex[seqno]);

		// translate center coordinates;
		bounds[0] += cX;
		bounds[1] += cY;

		return bounds;
	}

	/**
	 * index must be below getSequenceLength(seqno).
	 */
	public final int getSequenceModule(int seqno, int index) {
		return sequences[seqno][index][0];
	}

	public final int getSequenceX(int seqno, int index) {
		return sequences[seqno][index][1];
	}

	public final int getSequenceY(int seqno, int index) {
		return sequences[seqno][index][2];
	}

	public final int getSequenceLength(int index) {
		return sequences[index].length;
	}

	public final void nextFrame(int seqno) {
		// Wraps after the last step: with three steps the index runs 0, 1, 2, 0. The empty check
		// avoids a modulo by zero.
		if(sequences[seqno].length!=0)
		sequenceIndex[seqno] = (short) ((sequenceIndex[seqno] + 1) % sequences[seqno].length);
	}

	/**
	 * paintSequence paints the current frame of the sequence at the specified
	 * (x,y) point in the specified graphics.
	 */

	public final void paintSequence(Graphics g, int seqno, int x, int y) {
		// The step's position adds to (x,y): a step at (4,-2) painted at (50,60) draws its module
		// at (54,58).
		g.translate(x, y);
		// Empty sequences paint nothing, though the translate pair still runs.
		if(sequences[seqno].length!=0)
		paintModule(g, sequences[seqno][sequenceIndex[seqno]][0],
				sequences[seqno][sequenceIndex[seqno]][1],
				sequences[seqno][sequenceIndex[seqno]][2]);
		g.translate(-x, -y);
	}

	public final boolean advanceFrame(int seqno) {
		if(sequences[seqno].length==0)
			return true;
		
		boolean loop = false;
		// Stops at the last step without wrapping; it returns false once the end is reached, and
		// true for an empty sequence.
		if (sequenceIndex[seqno] < sequences[seqno].length - 1) {
			sequenceIndex[seqno]++;
			loop = true;
		}
		return loop;
	}

	/**
	 * resetSequence resets the current sequence.
	 */
	public final void resetSequence(int seqno) {
		sequenceIndex[seqno] = 0;
	}

}
