/*
 * Checks the RouteList singleton's add, replace, sort and remove behaviour.
 */
package com.minodex.cata.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.minodex.cata.Run;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RouteListTest
{
	private static Route route(int id, int sortOrder, String name)
	{
		Route route = new Route();
		route.RouteId = id;
		route.SortOrder = sortOrder;
		route.LongName = name;
		return route;
	}

	@Test
	public void routesAreReplacedByIdSortedBySortOrderAndRemovedById() throws Exception
	{
		// Singletons are reset first so that routes left by earlier tests do not change the
		// counts.
		Run.resetSingletons();
		RouteList routeList = RouteList.getInstance(RuntimeEnvironment.getApplication());
		routeList.addRoutes(new ArrayList<Route>(List.of(route(1, 30, "A"), route(2, 10, "B"), route(3, 20, "C"))));
		// Adding a route with an existing id replaces the stored one.
		routeList.addRoute(route(1, 30, "A2"));
		assertEquals("A2", routeList.getRouteForRouteId(1).LongName);

		ArrayList<Route> sorted = routeList.getRoutes();
		// Sorted by SortOrder, the list is B (10), C (20), A2 (30); the strings show each route's
		// LongName.
		assertEquals("[B, C, A2]", sorted.toString());
		// getRoutes hands back a separate list, so clearing it leaves the stored routes untouched.
		sorted.clear();
		assertEquals(3, routeList.getRoutes().size());

		// Removal matches on RouteId alone; the differing sort order and name don't matter.
		routeList.removeRoute(route(2, 0, "other"));
		assertNull(routeList.getRouteForRouteId(2));
		assertEquals("[C, A2]", routeList.getRoutes().toString());
	}
}
