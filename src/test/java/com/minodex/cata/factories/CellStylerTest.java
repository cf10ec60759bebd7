/*
 * Checks the minutes-left text that StyleDeparturesCell writes into a departure row's right-hand
 * TextView.
 */
package com.minodex.cata.factories;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.minodex.cata.R;
import com.minodex.cata.model.Departure;
import com.minodex.cata.model.Route;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CellStylerTest
{
	private static String minutesText(long minutesFromNow)
	{
		Context context = RuntimeEnvironment.getApplication();
		Departure departure = new Departure();
		// The scheduled and estimated times get the same API-format date, minutesFromNow minutes
		// ahead of now in milliseconds, so the result does not depend on which one the styler
		// reads.
		departure.SDT = departure.EDT = "/Date(" + (System.currentTimeMillis() + minutesFromNow * 60000) + "-0500)/";
		Route route = new Route();
		route.ShortName = "G";
		View cell = CellStyler.StyleDeparturesCell(context, View.inflate(context, R.layout.row_departure, null), route, departure, 1, 0);
		return ((TextView) cell.findViewById(R.id.text_right)).getText().toString();
	}

	@Test
	public void minutesLeftReadAsMinutesOneMinuteOrUnderOne()
	{
		assertEquals("5 minutes", minutesText(5));
		assertEquals("1 minute", minutesText(1));
		// Zero and negative minutes both read as under one minute.
		assertEquals("< 1 minute", minutesText(0));
		assertEquals("< 1 minute", minutesText(-2));
	}
}
