/*
 * Robolectric tests of the route list against a TransitServer on the sample data. The singletons
 * are reset first, so no recent routes carry over from another test. The cases cover the rows and
 * a tap, the feedback menu item, and the dialog shown when the request fails.
 */
package com.minodex.cata.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.minodex.cata.R;
import com.minodex.cata.Run;
import com.minodex.cata.activities.feedback.FeedbackActivity;
import com.minodex.cata.activities.routelist.RouteListActivity;
import com.minodex.cata.activities.viewmap.ViewMapActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import transit.TransitServer;

@RunWith(RobolectricTestRunner.class)
public class RouteListTest
{
	private TransitServer server;
	private ActivityController<RouteListActivity> controller;

	@Before
	public void setUp() throws Exception
	{
		Run.resetSingletons();
		server = new TransitServer(Run.sample()).start();
		controller = Robolectric.buildActivity(RouteListActivity.class).setup();
	}

	@After
	public void tearDown()
	{
		server.stop();
	}

	private static List<String> rows(ListView list)
	{
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
		{
			rows.add(String.valueOf(list.getAdapter().getItem(i)));
		}
		return rows;
	}

	@Test
	public void visibleRoutesInSortOrderAndATapOpensTheMapAndIsRecent() throws Exception
	{
		ListView list = Run.list(controller.get());
		Run.until(() -> list.getAdapter() != null);
		// With no recent routes there is only one header, followed by the routes in sort order.
		assertEquals(Arrays.asList("All Routes", "Green Line", "Red Express", "Blue Crosstown"), rows(list));

		// Position 2 is Red Express, after the header and Green Line, and its id 2 is sent as the
		// string "2".
		list.performItemClick(null, 2, 2);
		Intent intent = shadowOf(controller.get()).getNextStartedActivity();
		assertEquals(ViewMapActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("2", intent.getStringExtra(controller.get().getString(R.string.bundle_key_routeId)));
		assertEquals("Red Express", intent.getStringExtra(controller.get().getString(R.string.bundle_key_routeLongName)));

		controller.pause().resume();
		// The rebuild on resume puts Red Express under Recent Routes as well as under All Routes.
		assertEquals(Arrays.asList("Recent Routes", "Red Express", "All Routes", "Green Line", "Red Express", "Blue Crosstown"), rows(list));
	}

	@Test
	public void theMenuOpensFeedback()
	{
		// Item id 1 is MENU_FEEDBACK.
		shadowOf(controller.get()).clickMenuItem(1);
		assertEquals(FeedbackActivity.class.getName(), shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aFailedRequestShowsTheRoutesErrorDialog() throws Exception
	{
		// With the server stopped, a new route list's request fails.
		server.stop();
		RouteListActivity activity = Robolectric.buildActivity(RouteListActivity.class).setup().get();
		Run.until(() -> activity.getString(R.string.error_routes_title).equals(Run.alertTitle()));
	}
}
