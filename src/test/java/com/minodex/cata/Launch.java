package com.minodex.cata;

import android.widget.ListView;

import com.minodex.cata.activities.routelist.RouteListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import transit.TransitServer;

/**
 * Starts the app as its users would, with Robolectric as its host: the stand-in transit server on
 * the sample data, then the route list, whose rows it prints. Run: mvn -B test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
public class Launch
{
	@Test
	public void launch() throws Exception
	{
		// Started before the activity, since onCreate sends the routes request at once.
		TransitServer server = new TransitServer(TransitServer.read("stubs/sample-data.json")).start();
		try
		{
			ListView list = Run.list(Robolectric.setupActivity(RouteListActivity.class));
			// The adapter is set only on success; a failed request leaves it null, and the wait
			// then throws.
			Run.until(() -> list.getAdapter() != null);
			for (int i = 0; i < list.getAdapter().getCount(); i++)
			{
				// Section headers are the disabled rows and print flush left; route rows are
				// indented four spaces.
				System.out.println((list.getAdapter().isEnabled(i) ? "    " : "") + list.getAdapter().getItem(i));
			}
		}
		finally
		{
			// In finally, so the server stops even when the wait fails.
			server.stop();
		}
	}
}
