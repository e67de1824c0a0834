/**
 * Slots of the save record that SaveStore keeps, one String per slot.
 */
public interface LayoutBase {
	/**
	 * World Cup progress: slots 0-5 hold its scalars and 6-19 one group team each, then the
	 * fixtures, the knockout teams, the stage winners and the knockout row.
	 */
	final static int fixturesSlot = 20;
	final static int knockoutTeamsSlot = 21;

	/**
	 * Knockout mode: four scalars, then its results table.
	 */
	final static int knockoutDataStart = 24;
	final static int knockoutResultsSlot = 28;

	/**
	 * A fresh record holds "-1" (no progress) below this slot and "0" from it on.
	 */
	final static int progressSlots = 29;
	/**
	 * The launch count takes slot 29, the first slot a fresh record fills with "0".
	 */
	final static int launchCountIndex = progressSlots;

	/**
	 * Thirteen lifetime figures, in the order the stats screen lists them.
	 */
	final static int statsStart = 30;
	final static int statsEnd = statsStart + 13;
	/**
	 * 43 slots in all, 0 to 42; SaveStore.load sizes its array from this.
	 */
	final static int totalSlots = statsEnd;
}
