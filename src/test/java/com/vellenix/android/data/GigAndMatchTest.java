/*
 * Checks Gig and Match on their own: the ordinal suffix on the start date and its fallback, and
 * how a match percentage is rounded and given a colour drawable.
 */
package com.vellenix.android.data;

import static org.junit.Assert.assertEquals;

import com.vellenix.android.AppTestRunner;
import com.vellenix.android.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class GigAndMatchTest {

	@Test
	public void startDateTakesTheDaysOrdinalSuffixOrReadsImmediate() throws Exception {
		// 11, 12 and 13 take "th", while 21 to 31 follow their last digit, so 21 gives 21st.
		String[][] cases = { { "01", "01st" }, { "02", "02nd" }, { "03", "03rd" }, { "04", "04th" }, { "11", "11th" },
				{ "12", "12th" }, { "13", "13th" }, { "21", "21st" }, { "22", "22nd" }, { "23", "23rd" }, { "31", "31st" } };
		for (String[] c : cases) {
			Gig gig = new Gig(new JSONObject().put("date_start", "2014-12-" + c[0]));
			assertEquals(c[1] + " December 2014", gig.getStart());
		}
		// A gig with no date_start shows the immediate string.
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.immediate), new Gig(new JSONObject()).getStart());
	}

	@Test
	public void percentageRoundsToFivesBelowHundredAndPicksItsColour() {
		// Rounding goes to the nearest five, so 62 gives 60 and 63 gives 65. Both 98 and 100 give
		// 95, so a full 100 shows as 95.
		int[][] cases = { { 62, 60 }, { 63, 65 }, { 67, 65 }, { 68, 70 }, { 98, 95 }, { 100, 95 } };
		for (int[] c : cases) {
			assertEquals(c[1], new Match(null, 0, c[0]).getMatchPercentage());
		}
		assertEquals(R.drawable.percentage_good, new Match(null, 0, 70).getPercentageDrawableId());
		assertEquals(R.drawable.percentage_med, new Match(null, 0, 40).getPercentageDrawableId());
		assertEquals(R.drawable.percentage_bad, new Match(null, 0, 37).getPercentageDrawableId());
	}
}
