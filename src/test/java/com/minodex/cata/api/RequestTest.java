/*
 * Calls RouteRequest and RouteDetailRequest through the application's shared Volley queue, against
 * a TransitServer serving the sample, and checks what reaches their listeners. One Listener class
 * implements both listener interfaces and writes whichever callback fires into reply[0]. reply is
 * a one-element array so that the Run.until lambdas can see the value change. Each call is
 * followed by a wait for reply[0] to become non-null, so it must be reset to null before the next
 * call.
 */
package com.minodex.cata.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.minodex.cata.BaseApplication;
import com.minodex.cata.Run;
import com.minodex.cata.model.Route;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import transit.TransitServer;

@RunWith(RobolectricTestRunner.class)
public class RequestTest
{
	private TransitServer server;
	private BaseApplication context;
	private RequestQueue queue;
	private final Object[] reply = new Object[1];

	@Before
	public void setUp() throws Exception
	{
		server = new TransitServer(Run.sample()).start();
		context = (BaseApplication) RuntimeEnvironment.getApplication();
		queue = context.getRequestQueue();
	}

	@After
	public void tearDown()
	{
		server.stop();
	}

	private class Listener implements RouteRequest.GetRouteListener, RouteDetailRequest.GetAllRouteDetailsListener
	{
		@Override
		public void onSuccess(Route route)
		{
			reply[0] = route;
		}

		@Override
		public void onSuccess(ArrayList<Route> routes)
		{
			reply[0] = routes;
		}

		@Override
		public void onError(VolleyError error)
		{
			reply[0] = error;
		}
	}

	@Test
	public void getRouteAndGetAllRouteDetailsHandOnWhatIsServed() throws Exception
	{
		RouteRequest.GetRoute(context, queue, "2", new Listener());
		Run.until(() -> reply[0] != null);
		Route route = (Route) reply[0];
		assertEquals("Red Express", route.LongName);
		assertEquals(2, route.SortOrder);
		// A route from GetRoute carries no stops, whereas the details call below fills Stops for
		// each route.
		assertNull(route.Stops);

		reply[0] = null;
		RouteDetailRequest.GetAllRouteDetails(context, queue, new Listener());
		Run.until(() -> reply[0] != null);
		@SuppressWarnings("unchecked")
		ArrayList<Route> routes = (ArrayList<Route>) reply[0];
		assertEquals(4, routes.size());
		assertEquals("Blue Crosstown", routes.get(0).LongName);
		assertEquals("Central Square", routes.get(1).Stops.get(1).Name);
		assertEquals(41.2950, routes.get(3).Stops.get(0).Latitude, 1e-9);
	}

	@Test
	public void aFailedCallReachesOnErrorAndIsTracked() throws Exception
	{
		RouteRequest.GetRoute(context, queue, "99", new Listener());
		Run.until(() -> reply[0] != null);
		assertEquals(404, ((VolleyError) reply[0]).networkResponse.statusCode);
		// The tracked label is the request URL followed by the HTTP status in brackets.
		assertTrue(Run.tracked("API", "Request Failed", "http://localhost:8765/rest/routes/99 (404)"));

		reply[0] = null;
		// With the server stopped there is no response at all, so the label below has no status.
		server.stop();
		RouteDetailRequest.GetAllRouteDetails(context, queue, new Listener());
		Run.until(() -> reply[0] != null);
		assertTrue(reply[0] instanceof VolleyError);
		assertTrue(Run.tracked("API", "Request Failed", "http://localhost:8765/rest/routedetails"));
	}
}
