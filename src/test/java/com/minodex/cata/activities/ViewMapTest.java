/*
 * Runs ViewMapActivity under Robolectric against a TransitServer that serves the sample JSON. It
 * then reads what the activity drew from the GoogleMap held by its map fragment: the marker and
 * polyline lists, the last camera move and the open info window. Each test opens the activity
 * through open, waits with Run.until for the asynchronous loads to reach the map, and asserts on
 * what it finds. Several tests edit the shared data object while the activity runs, then call
 * pause and resume, and expect the next fetch to pick up the edit. tearDown needs the controller
 * that open stored, so every test must call open.
 */
package com.minodex.cata.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.minodex.cata.R;
import com.minodex.cata.Run;
import com.minodex.cata.activities.departurelist.DepartureActivity;
import com.minodex.cata.activities.viewmap.ViewMapActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import transit.TransitServer;

/**
 * Native graphics mode makes bitmaps hold real pixels, which the bus icon colour check reads.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewMapTest
{
	private TransitServer server;
	/**
	 * The sample feed the server was built from; tests change it in place, and later requests are
	 * expected to see the changes.
	 */
	private JsonObject data;
	/**
	 * Holds only the most recently opened activity, which is the one tearDown destroys.
	 */
	private ActivityController<ViewMapActivity> controller;
	private GoogleMap map;

	@Before
	public void setUp() throws Exception
	{
		data = Run.sample();
		server = new TransitServer(data).start();
	}

	@After
	public void tearDown()
	{
		// Assumes open ran in this test; otherwise controller is still null here.
		controller.pause().stop().destroy();
		server.stop();
	}

	/** Opens the map as the route list does. */
	private ViewMapActivity open(int routeId, String name)
	{
		// The route id goes in as a String extra, not an int, beside the title shown in the action
		// bar.
		Intent intent = new Intent().putExtra("routeId", String.valueOf(routeId)).putExtra("routeLongName", name);
		controller = Robolectric.buildActivity(ViewMapActivity.class, intent).setup();
		// setup has run create, start and resume, so the fragment exists here, and the map taken
		// from it is the one the activity draws on.
		map = ((SupportMapFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
		return controller.get();
	}

	private JsonObject route(int index)
	{
		return data.getAsJsonArray("Routes").get(index).getAsJsonObject();
	}

	private static String[] infoWindowLines(GoogleMap map)
	{
		ViewGroup window = (ViewGroup) map.infoWindow;
		return (((TextView) window.getChildAt(0)).getText() + "\n" + ((TextView) window.getChildAt(1)).getText()).split("\r?\n");
	}

	@Test
	public void theRouteShowsItsStopsCameraAndTraceInThreeLayers() throws Exception
	{
		ViewMapActivity activity = open(1, "Green Line");
		// Six polylines means the whole trace is drawn: two point groups, each drawn in three
		// layers.
		Run.until(() -> map.polylines.size() == 6);
		assertEquals("Green Line", activity.getActionBar().getTitle());
		assertEquals("South Station", map.markers.get(0).getTitle());
		assertEquals("North Park", map.markers.get(2).getTitle());
		// Stop markers use the normal stop icon anchored at bottom centre (u 0.5, v 1), so the
		// pin's tip sits on the stop.
		assertEquals(R.drawable.ic_view_map_routestop_normal, map.markers.get(1).options.getIcon().resourceId);
		assertEquals(0.5f, map.markers.get(1).options.getAnchorU(), 0);
		assertEquals(1f, map.markers.get(1).options.getAnchorV(), 0);
		// The camera is fitted to bounds taken from the stops, which is why removing the stops
		// leaves these bounds null.
		assertEquals(41.2950, map.camera.bounds.southwest.latitude, 1e-9);
		assertEquals(-72.9200, map.camera.bounds.northeast.longitude, 1e-9);

		// Lines come layer by layer. Indices 0 and 1 are the dark outline at z 0, 2 and 3 the
		// white line at z 1, and 4 and 5 the route colour at z 2. So i / 2 picks the layer, and
		// the widest line lies underneath.
		int[] colors = {0xFF212121, Color.WHITE, 0xFF2E7D32};
		float[] widths = {12.2f, 9.6f, 7f};
		for (int i = 0; i < 6; i++)
		{
			PolylineOptions line = map.polylines.get(i);
			assertEquals(colors[i / 2], line.getColor());
			assertEquals(widths[i / 2], line.getWidth(), 1e-4);
			assertEquals(i / 2, line.getZIndex(), 0);
			assertEquals(3, line.getPoints().size());
		}
		// Index 1 is the outline of the second point group, so this checks that group's third
		// point.
		assertEquals(41.3150, map.polylines.get(1).getPoints().get(2).latitude, 1e-9);
		// The most recent dialog must no longer be open once the route is drawn.
		assertFalse(ShadowAlertDialog.getLatestDialog().isShowing());
	}

	@Test
	public void aRouteWithoutStopsKeepsTheDefaultView() throws Exception
	{
		// Gson's add replaces the Stops array with an empty one and leaves the trace as it was.
		route(1).add("Stops", new JsonArray());
		open(1, "Green Line");
		Run.until(() -> map.polylines.size() == 6);
		// Null bounds means either no camera move at all or only a centre-and-zoom move, which
		// carries no bounds.
		assertNull(map.camera.bounds);
	}

	@Test
	public void failedDetailsOrTraceShowTheirErrorDialogs() throws Exception
	{
		// No route has id 99 in the sample, so the details request fails.
		ViewMapActivity activity = open(99, "Gone");
		Run.until(() -> activity.getString(R.string.error_route_details_title).equals(Run.alertTitle()));
		// Destroyed here because the next open overwrites controller, and tearDown only closes the
		// activity it holds.
		controller.pause().stop().destroy();

		// With the trace removed, only the trace request fails, and its own dialog title shows.
		route(1).remove("Trace");
		ViewMapActivity traceless = open(1, "Green Line");
		Run.until(() -> traceless.getString(R.string.error_route_trace_title).equals(Run.alertTitle()));
	}

	@Test
	public void busesAreShownMovedAndRemovedAsTheFeedChanges() throws Exception
	{
		ViewMapActivity activity = open(1, "Green Line");
		// Five markers: the three stops at 0 to 2, then one per vehicle, so index 3 is the first
		// bus.
		Run.until(() -> map.markers.size() == 5);
		Marker bus = map.markers.get(3);
		assertEquals("Green Line", bus.getTitle());
		// The bus icon, tinted: mid grey plus the route's green.
		assertEquals(Color.rgb(128 + 0x2E, 128 + 0x7D, 128 + 0x32), bus.options.getIcon().bitmap.getPixel(3, 44));
		map.tapMarker(bus);
		String[] lines = infoWindowLines(map);
		assertEquals("Green Line", lines[0]);
		assertEquals("Status: On Time", lines[1]);
		assertEquals("Onboard Count: 12", lines[2]);
		assertEquals("Last Stop: South Station", lines[3]);
		assertTrue(lines[4].startsWith("Last Updated: "));

		// The first vehicle moves north and gains riders, while the second leaves the feed; pause
		// then resume makes the activity fetch again.
		JsonObject moved = route(1).getAsJsonArray("Vehicles").get(0).getAsJsonObject();
		moved.addProperty("Latitude", 41.31);
		moved.addProperty("OnBoard", 20);
		route(1).getAsJsonArray("Vehicles").remove(1);
		controller.pause().resume();
		Run.until(() -> map.markers.size() == 4);
		// The same Marker object is moved and updated rather than replaced, and the departed bus's
		// marker is gone.
		assertEquals(bus, map.markers.get(3));
		assertEquals(41.31, bus.getPosition().latitude, 1e-4);
		// The map builds its infoWindow view only in showInfoWindow. Seeing 20 without another tap
		// therefore means the activity re-shows the open window after updating its snippet.
		assertEquals("Onboard Count: 20", infoWindowLines(map)[2]);

		// With no vehicles left, a message dialog appears and the last bus marker stays, leaving
		// four markers.
		route(1).getAsJsonArray("Vehicles").remove(0);
		controller.pause().resume();
		Run.until(() -> activity.getString(R.string.no_vehicles_for_route_message).equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		assertEquals(4, map.markers.size());

		// Removing the route itself makes the vehicle request fail, which shows a different
		// message.
		data.getAsJsonArray("Routes").remove(1);
		controller.pause().resume();
		Run.until(() -> activity.getString(R.string.error_vehicles_for_route_message).equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
	}

	@Test
	public void tapsAreTrackedAndAStopsInfoWindowOpensItsDepartures() throws Exception
	{
		ViewMapActivity activity = open(1, "Green Line");
		Run.until(() -> map.markers.size() == 5);
		// Marker 3 is the bus. Its tap and its info-window tap are both tracked with the vehicle
		// label, but no activity starts.
		map.tapMarker(map.markers.get(3));
		assertTrue(Run.tracked("Map View", "Marker Tapped", "Vehicle: 11"));
		map.tapInfoWindow();
		assertTrue(Run.tracked("Map View", "Info Window Tapped", "Vehicle: 11"));
		assertNull(shadowOf(activity).getNextStartedActivity());

		// Marker 1 is the middle stop; tapping its info window starts DepartureActivity for a
		// result, passing the stop id as a String.
		map.tapMarker(map.markers.get(1));
		assertTrue(Run.tracked("Map View", "Marker Tapped", "Stop: Central Square"));
		assertEquals("Central Square", infoWindowLines(map)[0]);
		map.tapInfoWindow();
		assertTrue(Run.tracked("Map View", "Info Window Tapped", "Stop: Central Square"));
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(DepartureActivity.class.getName(), started.intent.getComponent().getClassName());
		assertEquals("102", started.intent.getStringExtra("stopId"));
		assertEquals(ViewMapActivity.REQUEST_ROUTE, started.requestCode);
	}
}
