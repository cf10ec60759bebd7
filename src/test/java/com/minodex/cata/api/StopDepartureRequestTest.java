/*
 * Checks how StopDepartureRequest turns a response body into RouteDirection objects, without any
 * server. directionsFor builds a private Volley queue with no cache whose network answers every
 * request with the given body, runs one GetStopDepartures call on it and waits for a callback.
 */
package com.minodex.cata.api;

import static org.junit.Assert.assertEquals;

import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NoCache;
import com.minodex.cata.Run;
import com.minodex.cata.model.RouteDirection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class StopDepartureRequestTest
{
	/** The directions that reach onSuccess when the server answers with this body. */
	@SuppressWarnings("unchecked")
	private static ArrayList<RouteDirection> directionsFor(String body) throws Exception
	{
		// A NetworkResponse built from bytes alone has status 200, so every body goes down the
		// success path unless parsing fails.
		RequestQueue queue = new RequestQueue(new NoCache(), request -> new NetworkResponse(body.getBytes(StandardCharsets.UTF_8)));
		queue.start();
		Object[] reply = new Object[1];
		StopDepartureRequest.GetStopDepartures(RuntimeEnvironment.getApplication(), queue, "1", new StopDepartureRequest.GetStopDeparturesListener()
		{
			@Override
			public void onSuccess(ArrayList<RouteDirection> routeDirections)
			{
				reply[0] = routeDirections;
			}

			@Override
			public void onError(VolleyError error)
			{
				reply[0] = error;
			}
		});
		Run.until(() -> reply[0] != null);
		// Stopping the queue ends its dispatcher threads before the next call builds another
		// queue.
		queue.stop();
		// If onError fired, reply[0] is a VolleyError and this cast throws, failing the calling
		// test.
		return (ArrayList<RouteDirection>) reply[0];
	}

	@Test
	public void anEmptyArrayOrNoDirectionsKeyGivesNoDirections() throws Exception
	{
		assertEquals(0, directionsFor("[]").size());
		// An element without a RouteDirections key adds nothing rather than failing.
		assertEquals(0, directionsFor("[{\"Other\": []}]").size());
	}

	@Test
	public void aDirectionThatIsNotAnObjectIsSkipped() throws Exception
	{
		// The bare 7 is skipped, and only the object after it becomes a direction.
		ArrayList<RouteDirection> directions = directionsFor("[{\"RouteDirections\": [7, {\"RouteId\": 3, \"Direction\": \"Inbound\"}]}]");
		assertEquals(1, directions.size());
		assertEquals(3, directions.get(0).RouteId);
	}
}
