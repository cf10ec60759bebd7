/*
 * Downloads a route's trace file as plain text from the XML path built by GetKMLURL. It hands the
 * text to RouteTraceXMLParser and passes the resulting groups of LatLng points to the listener.
 * Failures go to analytics, then to onError.
 */
package com.minodex.cata.api;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.minodex.cata.model.Route;
import com.minodex.cata.utilities.RouteTraceXMLParser;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

public class RouteTraceRequest extends BaseRequest
{
    public interface GetRouteTraceListener extends BaseRequest.ErrorListener
    {
        void onSuccess(ArrayList<ArrayList<LatLng>> coordinateGroups);
    }

    public static void GetRouteTrace(final Context context, RequestQueue queue, Route route, final GetRouteTraceListener listener)
    {
        // The route's RouteTraceFilename is appended without encoding; a null route throws here,
        // before anything is queued.
        String url = GetKMLURL(context, route.RouteTraceFilename);
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response)
            {
                // The parser's result is passed on unchanged; nothing here checks it for null or
                // emptiness.
                ArrayList<ArrayList<LatLng>> coordinateGroups = RouteTraceXMLParser.Parse(response);
                listener.onSuccess(coordinateGroups);
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                TrackError(context, url, error);
                listener.onError(error);
            }
        });
        queue.add(request);
    }
}
