/*
 * Checks how RecentRoutesManager orders routes, skips duplicates and limits the list's size, and
 * that the list outlives the singleton.
 */
package com.minodex.cata.utilities;

import static org.junit.Assert.assertEquals;

import com.minodex.cata.Run;
import com.minodex.cata.model.Route;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecentRoutesManagerTest
{
	private static List<Integer> ids(ArrayList<Route> routes)
	{
		List<Integer> ids = new ArrayList<Integer>();
		for (Route route : routes)
		{
			ids.add(route.RouteId);
		}
		return ids;
	}

	@Test
	public void aChosenRouteMovesToTheFrontOnceAndTheOldestAreTrimmed() throws Exception
	{
		Run.resetSingletons();
		RecentRoutesManager manager = RecentRoutesManager.getInstance(RuntimeEnvironment.getApplication());
		// Adding routes 1 to 6 puts the newest first, and at most five are kept, so route 1 falls
		// off.
		for (int id = 1; id <= 6; id++)
		{
			Route route = new Route();
			route.RouteId = id;
			manager.addRecentRoute(route);
		}
		Route again = new Route();
		again.RouteId = 4;
		// Re-adding 4 moves it to the front instead of adding a second copy, giving 4, 6, 5, 3, 2.
		manager.addRecentRoute(again);
		assertEquals(List.of(4, 6, 5, 3, 2), ids(manager.getRoutes()));

		// After the singleton is reset, a fresh instance reads the same list, so the list is
		// stored outside the instance.
		Run.resetSingletons();
		assertEquals(List.of(4, 6, 5, 3, 2), ids(RecentRoutesManager.getInstance(RuntimeEnvironment.getApplication()).getRoutes()));
	}
}
