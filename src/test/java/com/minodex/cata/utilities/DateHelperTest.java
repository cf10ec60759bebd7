/*
 * Checks how DateHelper reads API date strings and does its minute arithmetic.
 */
package com.minodex.cata.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class DateHelperTest
{
	@Test
	public void anAPIDateIsReadAsItsMillisecondsAndANonNumberAsNow()
	{
		// The number inside /Date(...)/ is taken as epoch milliseconds; the -0500 offset does not
		// shift it.
		assertEquals(1234567890000L, DateHelper.GetDateFromAPIDate("/Date(1234567890000-0500)/").getTime());
		long now = System.currentTimeMillis();
		// A non-numeric value gives the current time, so the result lands within a second of now.
		assertTrue(DateHelper.GetDateFromAPIDate("/Date(soon-0500)/").getTime() - now < 1000);
	}

	@Test
	public void datesAreCutToTheMinuteAndDifferencesCountWholeMinutes()
	{
		// Truncated, not rounded: 1234567898765 drops its 38765 ms to give 1234567860000.
		assertEquals(1234567860000L, DateHelper.GetDateToNearestMinute(new Date(1234567898765L)).getTime());
		long now = System.currentTimeMillis();
		// Future times give positive minutes, and past times give negative minutes.
		assertEquals(5, DateHelper.GetDateDifferenceInMinutes(new Date(now + 5 * 60000)));
		assertEquals(-3, DateHelper.GetDateDifferenceInMinutes(new Date(now - 3 * 60000)));
	}
}
