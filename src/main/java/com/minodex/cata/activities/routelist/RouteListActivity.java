/*
 * Lists transit routes. onCreate builds a bare ListView and asks RouteRequest for the routes, and
 * this activity serves both as the request's listener and as the row-tap listener. A successful
 * reply replaces the contents of the shared RouteList, and showRoutes then builds a sectioned
 * adapter from RouteList and RecentRoutesManager. A failed reply shows the routes error dialog. A
 * tap records the route as recent and opens its map, and onResume rebuilds the sections once an
 * adapter exists.
 */
package com.minodex.cata.activities.routelist;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.minodex.cata.R;
import com.minodex.cata.activities.BaseActivity;
import com.minodex.cata.activities.feedback.FeedbackActivity;
import com.minodex.cata.activities.viewmap.ViewMapActivity;
import com.minodex.cata.api.RouteRequest;
import com.minodex.cata.controls.SectionArrayAdapter;
import com.minodex.cata.model.Route;
import com.minodex.cata.model.RouteList;
import com.minodex.cata.utilities.RecentRoutesManager;

import java.util.ArrayList;

/**
 * The app's start: the recently chosen routes, then all visible routes; a tap opens the route's
 * map.
 */
public class RouteListActivity extends BaseActivity implements RouteRequest.GetRoutesListener, AdapterView.OnItemClickListener
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		_listView = new ListView(this);
		_listView.setOnItemClickListener(this);
		setContentView(_listView);
		// The reply comes back through onSuccess or onError. Until then the list has no adapter,
		// which is how onResume knows to skip the rebuild.
		RouteRequest.GetRoutes(this, getBaseApplication().getRequestQueue(), this);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Once loaded, the list is rebuilt so that routes chosen on other screens show as recent.
		if (_listView.getAdapter() != null)
		{
			showRoutes();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// MENU_FEEDBACK is the id that onOptionsItemSelected matches on.
		menu.add(Menu.NONE, MENU_FEEDBACK, Menu.NONE, R.string.menu_feedback).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == MENU_FEEDBACK)
		{
			startActivity(new Intent(this, FeedbackActivity.class));
			return true;
		}
		// Any other item goes to the base class's handling.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onSuccess(ArrayList<Route> routes)
	{
		RouteList routeList = RouteList.getInstance(this);
		// Clearing first means a second reply replaces the routes held instead of appending
		// duplicates.
		routeList.clear();
		routeList.addRoutes(routes);
		showRoutes();
	}

	@Override
	public void onError(VolleyError error)
	{
		ShowErrorAlertDialog(this, R.string.error_routes_title, R.string.error_routes_message);
	}

	private void showRoutes()
	{
		// A new adapter is built on each call, so the recent section shows the manager's list as
		// it is now. With no recent routes, only the all-routes section appears.
		SectionArrayAdapter adapter = new SectionArrayAdapter(this, R.layout.row_header_departure);
		// A copy, since choosing a route changes the manager's own list.
		ArrayList<Route> recentRoutes = new ArrayList<Route>(RecentRoutesManager.getInstance(this).getRoutes());
		if (!recentRoutes.isEmpty())
		{
			adapter.addSection(getString(R.string.route_list_recent_routes), new ArrayAdapter<Route>(this, android.R.layout.simple_list_item_1, recentRoutes));
		}
		adapter.addSection(getString(R.string.route_list_all_routes), new ArrayAdapter<Route>(this, android.R.layout.simple_list_item_1, RouteList.getInstance(this).getRoutes()));
		_listView.setAdapter(adapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Headers are not enabled, so only route rows are tapped.
		Route route = (Route) parent.getItemAtPosition(position);
		// The route is recorded before the map opens, so that onResume on return lists it under
		// recent routes.
		RecentRoutesManager.getInstance(this).addRecentRoute(route);
		Intent intent = new Intent(this, ViewMapActivity.class);
		// The numeric id is sent as a string, so route 2 travels as "2".
		intent.putExtra(getString(R.string.bundle_key_routeId), String.valueOf(route.RouteId));
		intent.putExtra(getString(R.string.bundle_key_routeLongName), route.LongName);
		startActivity(intent);
	}

	private static final int MENU_FEEDBACK = 1;
	private ListView _listView;
}
