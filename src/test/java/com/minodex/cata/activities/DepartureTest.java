/*
 * Robolectric tests of the departures screen against a TransitServer started on the sample data.
 * Between refreshes the tests edit that JSON to change what the next request returns. setUp resets
 * the singletons and loads the route list first, so RouteList holds routes. Each screen opened
 * through open is kept so that tearDown can pause it. The cases cover sections and row contents,
 * refreshes that change directions, the error dialogs, choosing a route back onto the map, the
 * fragment on its own, and replies that arrive after a pause or destroy.
 */
package com.minodex.cata.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.minodex.cata.BaseApplication;
import com.minodex.cata.R;
import com.minodex.cata.Run;
import com.minodex.cata.activities.departurelist.DepartureActivity;
import com.minodex.cata.activities.departurelist.DepartureListFragment;
import com.minodex.cata.activities.routelist.RouteListActivity;
import com.minodex.cata.activities.viewmap.ViewMapActivity;
import com.minodex.cata.controls.ColorizedImageView;
import com.minodex.cata.utilities.ColorParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import transit.TransitServer;

@RunWith(RobolectricTestRunner.class)
public class DepartureTest
{
	private TransitServer server;
	private JsonObject data;
	private ActivityController<RouteListActivity> routeList;
	/**
	 * Every controller added here is paused in tearDown.
	 */
	private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

	/** The route list fills RouteList first, as in the app. */
	@Before
	public void setUp() throws Exception
	{
		Run.resetSingletons();
		data = Run.sample();
		server = new TransitServer(data).start();
		routeList = Robolectric.buildActivity(RouteListActivity.class).setup();
		// The adapter appears only after the routes reply has been handled.
		Run.until(() -> Run.list(routeList.get()).getAdapter() != null);
	}

	@After
	public void tearDown()
	{
		server.stop();
		for (ActivityController<?> controller : opened)
		{
			controller.pause();
		}
	}

	private ActivityController<DepartureActivity> open(Intent intent)
	{
		ActivityController<DepartureActivity> controller = Robolectric.buildActivity(DepartureActivity.class, intent).setup();
		opened.add(controller);
		return controller;
	}

	private static Intent stop(String stopId)
	{
		// This literal key has to equal the bundle_key_stopId string that DepartureActivity reads.
		return new Intent().putExtra("stopId", stopId);
	}

	private static List<String> headers(ListView list)
	{
		List<String> headers = new ArrayList<String>();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++)
		{
			// Headers are the rows that the adapter reports as disabled, and each header's view is
			// a TextView holding its title.
			if (!adapter.isEnabled(i))
			{
				headers.add(((TextView) adapter.getView(i, null, list)).getText().toString());
			}
		}
		return headers;
	}

	private static String text(View row, int id)
	{
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void departuresShowBySectionAndHeadersFollowTheirSectionsOnRefresh() throws Exception
	{
		ActivityController<DepartureActivity> controller = open(stop("102"));
		ListView list = Run.list(controller.get());
		Run.until(() -> list.getAdapter() != null);
		// Stop 102 gives two sections, and a count of 6 means two headers and four departure rows.
		assertEquals(List.of("Green Line (Inbound)", "Blue Crosstown (Outbound)"), headers(list));
		assertEquals(6, list.getAdapter().getCount());

		// Position 1 is the first departure under the first header.
		View onTime = list.getAdapter().getView(1, null, list);
		// Either 3 or 4 minutes is accepted, so a minute boundary passing during the test does not
		// fail it.
		assertTrue(text(onTime, R.id.text_right).matches("[34] minutes"));
		assertTrue(text(onTime, R.id.text_upper_center).matches("\\d{1,2}:\\d\\d [AP]M"));
		// This row shows the same time in both center fields, with the lower one in green,
		// 0xFF2E7D32.
		assertEquals(text(onTime, R.id.text_upper_center), text(onTime, R.id.text_lower_center));
		assertEquals(0xFF2E7D32, ((TextView) onTime.findViewById(R.id.text_lower_center)).getCurrentTextColor());
		ColorizedImageView icon = onTime.findViewById(R.id.row_departures_icon);
		assertEquals("G", icon.getText());
		// The icon takes its letter and color from the departure's route.
		assertEquals(ColorParser.Parse(controller.get(), "2E7D32"), icon.getColor());

		View late = list.getAdapter().getView(2, null, list);
		assertTrue(text(late, R.id.text_right).matches("2[34] minutes"));
		// This row's lower time is red, 0xFFC62828, and it has 23 or 24 minutes left.
		assertEquals(0xFFC62828, ((TextView) late.findViewById(R.id.text_lower_center)).getCurrentTextColor());
		// A departure less than a minute away shows this text instead of a count.
		assertEquals("< 1 minute", text(list.getAdapter().getView(4, null, list), R.id.text_right));

		// The next refresh drops the inbound direction and brings the outbound one.
		JsonArray directions = data.getAsJsonObject("Departures").getAsJsonArray("102");
		// This moves the first direction's departures onto the second and empties the first, so
		// the server's next reply for stop 102 differs.
		directions.get(1).getAsJsonObject().add("Departures", directions.get(0).getAsJsonObject().get("Departures"));
		directions.get(0).getAsJsonObject().add("Departures", new JsonArray());
		// Resuming makes the fragment send a new request, since its timer starts on resume.
		controller.pause().resume();
		Run.until(() -> headers(list).contains("Green Line (Outbound)"));
		// The emptied inbound section is gone, and the newly filled Green Line (Outbound) section
		// now follows Blue Crosstown.
		assertEquals(List.of("Blue Crosstown (Outbound)", "Green Line (Outbound)"), headers(list));
		// getItem at a header position returns the header's title string.
		assertEquals("Blue Crosstown (Outbound)", list.getAdapter().getItem(0));
	}

	@Test
	public void aRefreshThatBringsANewDirectionCanBeScrolledThrough() throws Exception
	{
		ActivityController<DepartureActivity> controller = open(stop("102"));
		ListView list = Run.list(controller.get());
		Run.until(() -> list.getAdapter() != null);
		JsonArray directions = data.getAsJsonObject("Departures").getAsJsonArray("102");
		// Here the first direction keeps its departures, so the refresh adds a section. The count
		// goes from 6 rows to 9: one new header plus two copied departures.
		directions.get(1).getAsJsonObject().add("Departures", directions.get(0).getAsJsonObject().get("Departures"));
		controller.pause().resume();
		Run.until(() -> list.getCount() == 9);
		// Scrolling to the last row and back makes the list build views for the rows that the new
		// section shifted.
		list.setSelection(8);
		Run.until(() -> list.getLastVisiblePosition() == 8);
		list.setSelection(1);
		Run.until(() -> list.getFirstVisiblePosition() == 1);
		// Position 6 holds the added section's header.
		assertEquals("Green Line (Outbound)", list.getItemAtPosition(6));
	}

	@Test
	public void noDeparturesOrAFailedRequestShowItsDialogWhichClosesTheScreen() throws Exception
	{
		// Stop 103 has no departures, and dismissing its dialog finishes the screen.
		DepartureActivity empty = open(stop("103")).get();
		Run.until(() -> empty.getString(R.string.error_departures_no_results_title).equals(Run.alertTitle()));
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		Run.until(empty::isFinishing);

		// Stop 999 makes the request fail. The screen stays open until the dialog's neutral button
		// is clicked.
		DepartureActivity unknown = open(stop("999")).get();
		Run.until(() -> unknown.getString(R.string.error_stop_departures_title).equals(Run.alertTitle()));
		assertFalse(unknown.isFinishing());
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_NEUTRAL).performClick();
		Run.until(unknown::isFinishing);
	}

	@Test
	public void aChosenDepartureRouteIsRecentAndLoadedOnTheMap() throws Exception
	{
		// This opens the map for route 1, whose stops show as five markers.
		ActivityController<ViewMapActivity> map = Robolectric.buildActivity(ViewMapActivity.class, new Intent().putExtra("routeId", "1").putExtra("routeLongName", "Green Line")).setup();
		opened.add(map);
		GoogleMap googleMap = ((SupportMapFragment) map.get().getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
		Run.until(() -> googleMap.markers.size() == 5);
		// Tapping a marker's info window starts the departure screen for a result, and that intent
		// is reused to open it here.
		googleMap.tapMarker(googleMap.markers.get(1));
		googleMap.tapInfoWindow();
		ShadowActivity.IntentForResult started = shadowOf(map.get()).getNextStartedActivityForResult();
		map.pause();

		DepartureActivity departures = open(started.intent).get();
		ListView list = Run.list(departures);
		Run.until(() -> list.getAdapter() != null);
		// Row 5 is a Blue Crosstown departure. Tapping it logs the event, sets REQUEST_ROUTE_OK
		// and finishes the screen.
		list.performItemClick(null, 5, 5);
		assertTrue(Run.tracked("Departures", "Route Tapped", "Blue Crosstown"));
		assertTrue(departures.isFinishing());
		assertEquals(ViewMapActivity.REQUEST_ROUTE_OK, shadowOf(departures).getResultCode());

		// The test hands the departure screen's result to the map itself before resuming it.
		shadowOf(map.get()).receiveResult(started.intent, shadowOf(departures).getResultCode(), shadowOf(departures).getResultIntent());
		map.resume();
		// The map then holds Blue Crosstown: four markers, the new title, and West Gate as the
		// first marker.
		Run.until(() -> googleMap.markers.size() == 4);
		assertEquals("Blue Crosstown", map.get().getActionBar().getTitle());
		assertEquals("West Gate", googleMap.markers.get(0).getTitle());
		assertEquals("B", googleMap.markers.get(3).getTitle().substring(0, 1));

		// The route list rebuilds on resume, so Blue Crosstown appears under Recent Routes at
		// position 1.
		routeList.pause().resume();
		assertEquals("Blue Crosstown", Run.list(routeList.get()).getAdapter().getItem(1).toString());
	}

	@Test
	public void aDepartureListAddedToAContainerShowsItsDepartures() throws Exception
	{
		// There is no DepartureActivity here, so stopId is set on the fragment directly before it
		// is added.
		ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
		opened.add(host);
		DepartureListFragment fragment = new DepartureListFragment();
		fragment.stopId = "102";
		host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		Run.until(() -> fragment.getListAdapter() != null);
		assertEquals(6, fragment.getListView().getCount());
	}

	@Test
	public void aReplyThatArrivesOnceTheScreenIsPausedOrClosedStartsNoPolling() throws Exception
	{
		// This counts the requests that finish on the app's shared queue.
		RequestQueue queue = ((BaseApplication) RuntimeEnvironment.getApplication()).getRequestQueue();
		int[] replies = {0};
		queue.addRequestFinishedListener(request -> replies[0]++);
		// The queue holds the first tick's request until the screen is paused.
		queue.stop();
		ActivityController<DepartureActivity> controller = open(stop("102"));
		// The wait lets the first tick queue its request, and idle runs what was posted to the
		// main looper.
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		// The screen is paused while its request is still held, so the reply reaches a paused
		// screen.
		controller.pause();
		queue.start();
		Run.until(() -> replies[0] == 1);
		for (int i = 0; i < 3; i++)
		{
			Thread.sleep(200);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Three more rounds bring no second request, so the late reply started no polling.
		assertEquals(1, replies[0]);
		// Resuming sends a fresh request, the second reply, which fills the list.
		controller.resume();
		Run.until(() -> Run.list(controller.get()).getAdapter() != null);

		queue.stop();
		// This screen is built without open because it is destroyed here, and tearDown must not
		// pause it.
		ActivityController<DepartureActivity> closed = Robolectric.buildActivity(DepartureActivity.class, stop("102")).setup();
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		closed.pause().stop().destroy();
		queue.start();
		// The destroyed screen's held request completes as the third reply.
		Run.until(() -> replies[0] == 3);
	}
}
