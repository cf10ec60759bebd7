/*
 * Checks RouteTraceXMLParser.Parse, which turns each coordinates element of a trace into a list of
 * points.
 */
package com.minodex.cata.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class RouteTraceXMLParserTest
{
	@Test
	public void groupsKeepTheirOrderAndDropZeroOrMalformedPoints()
	{
		// Each coordinates element is a group, kept in document order whether or not it sits
		// inside a Placemark. Points are longitude,latitude pairs split on any whitespace.
		ArrayList<ArrayList<LatLng>> groups = RouteTraceXMLParser.Parse("<kml><Placemark><coordinates>-72.9,41.3\n\t-72.8,41.4</coordinates></Placemark>"
				+ "<coordinates> </coordinates><coordinates>0,41.3 -72.7,0 -72.6,41.6 north -72.5  -72.4,41.8,100</coordinates></kml>");
		assertEquals(3, groups.size());
		assertEquals(2, groups.get(0).size());
		assertEquals(41.3, groups.get(0).get(0).latitude, 0);
		assertEquals(-72.8, groups.get(0).get(1).longitude, 0);
		// A group holding only whitespace is kept as an empty list.
		assertTrue(groups.get(1).isEmpty());
		// In the third group, 0,41.3 and -72.7,0 are dropped for a zero coordinate, and north and
		// -72.5 as malformed. -72.6,41.6 and -72.4,41.8,100 remain, with the third value ignored.
		assertEquals(2, groups.get(2).size());
		assertEquals(41.6, groups.get(2).get(0).latitude, 0);
		assertEquals(-72.4, groups.get(2).get(1).longitude, 0);
	}

	@Test
	public void brokenXMLGivesNoGroups()
	{
		// Unfinished XML yields an empty result, not the points read before the break.
		assertTrue(RouteTraceXMLParser.Parse("<kml><coordinates>-72.9,41.3").isEmpty());
	}
}
