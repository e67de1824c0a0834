/**
 * Holds shared static lookup data: team ratings, percentage weight pairs, two seven-team groups, a
 * pairing list over seven positions, and integer arrays of ranges, spans, boxes and regions.
 */
public abstract class LayoutConstants implements LayoutBase {
	final static int[] oversOptions = { 5, 10, 15, 20 };

	final static int[] xRangeA = { 731, 857 };
	final static int[] yRangeA = { 362, 407 };

	final static int[] xRangeB = { 840, 900 };
	final static int[] yRangeB = { 390, 412 };

	final static int[] xRangeC = { 710, 879 };
	final static int[] yRangeC = { 369, 400 };

	final static int[] spanA = { 20, 136 };
	final static int[] spanB = { 10, 25 };

	/**
	 * The team ids of the two World Cup groups, seven teams each.
	 */
	final static int[][] table = buildTable();

	/**
	 * Fourteen ratings, one for each of the ids 0 to 13, each of which appears once in table.
	 */
	final static int[] teamRatings = { 83, 74, 65, 75, 70, 65, 60, 60, 45, 35, 40,
			25, 25, 25 };

	/**
	 * Each pair sums to 100, rising from 50/50 in steps of five to 90/10, then 100/0.
	 */
	final static int[][] weights = { { 50, 50 }, { 55, 45 }, { 60, 40 },

	{ 65, 35 }, { 70, 30 }, { 75, 25 }, { 80, 20 }, { 85, 15 }, { 90, 10 },
			{ 100, 0 } };

	/**
	 * The 21 pairs cover every unordered pair of 0 to 6 exactly once, one for each two of the
	 * seven slots in a table row.
	 */
	final static int[][] pairs = { { 6, 2 }, { 3, 5 }, { 0, 4 }, { 6, 1 },
			{ 0, 2 }, { 3, 1 }, { 5, 4 }, { 3, 6 }, { 5, 1 }, { 2, 4 },
			{ 3, 0 }, { 5, 6 }, { 2, 1 }, { 3, 4 }, { 5, 2 }, { 0, 6 },
			{ 1, 4 }, { 0, 5 }, { 2, 3 }, { 0, 1 }, { 6, 4 } };

	final static int[] rectA = { 40, 44 };

	final static int[] rectB = { 36, 40 };

	final static int[] boxA = { 58, 62, 40, 44 };
	final static int[] boxB = { 77, 62, 40, 44 };
	final static int[] boxC = { 56, 60, 36, 40 };
	final static int[] boxD = { 66, 60, 36, 40 };

	final static int[] boxE = { 56, 60, 36, 40 };
	final static int[] boxF = { 66, 60, 36, 40 };

	final static int[] originA = { 0, 0, 40, 44 };
	final static int[] originB = { 0, 0, 41, 44 };

	final static int[] regionA = { 83, 34, 10, 20 };
	final static int[] regionB = { 15, 115, 155, 45 };
	final static int[] regionC = { 15, 130, 155, 15 };

	/**
	 * Builds a new array on each call.
	 */
	static int[][] buildTable() {

		int[][] groups = { //
		{ 1, 7, 5, 6, 9, 12, 13 }, //
				{ 0, 3, 2, 4, 8, 11, 10 }//
		};

		return groups;

	}

}
