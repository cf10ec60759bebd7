/*
 * Fetches departures for one stop and returns them as RouteDirection objects. The reply is a JSON
 * array whose first element should be the stop object. Its route-directions array, found under a
 * key from a string resource, is deserialized element by element with a plain Gson. Parse failures
 * at any level are logged and give a shorter or empty list rather than onError. Only network and
 * HTTP errors reach onError, after TrackError.
 */
package com.minodex.cata.api;

import android.content.Context;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.minodex.cata.R;
import com.minodex.cata.model.RouteDirection;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 停靠站出发请求
 */
public class StopDepartureRequest extends BaseRequest
{
    public interface GetStopDeparturesListener extends BaseRequest.ErrorListener
    {
        void onSuccess(ArrayList<RouteDirection> routeDirections);
    }

    /**
     * 取得 stop departure
     *
     * @param context   Context
     * @param queue     请求队列
     * @param stopId    停止的 ID
     * @param listener 停止出发监听器
     */
    public static void GetStopDepartures(final Context context, RequestQueue queue, String stopId, final GetStopDeparturesListener listener)
    {
        String url = GetRestURL(context, R.string.endpoint_get_stopdepartures_by_stop_id) + stopId;

        JsonArrayRequest request = new JsonArrayRequest(
            url,
            new Response.Listener<JSONArray>()
            {
                @Override
                public void onResponse(JSONArray array)
                {
                    Gson gson = new Gson();
                    ArrayList<RouteDirection> routeDirectionArrayList = new ArrayList<RouteDirection>();

                    try
                    {
                        // Only element 0 is read. An empty array makes get throw JSONException,
                        // caught below, and the listener receives an empty list.
                        Object stopObj = array.get(0);
                        // The exact class comparison means a nested array, JSONObject.NULL or a
                        // plain value is skipped without logging, again leaving the list empty.
                        if (stopObj != null && stopObj.getClass() == JSONObject.class)
                        {
                            JSONObject obj = (JSONObject) stopObj;
                            // If the key is missing or its value is not an array, getJSONArray
                            // throws. The outer catch logs that, and onSuccess still gets an empty
                            // list.
                            JSONArray directions = obj.getJSONArray(context.getString(R.string.json_key_route_directions));

                            for (int i = 0; i < directions.length(); i++)
                            {
                                try
                                {
                                    // No custom adapter is registered, so Gson maps fields by name
                                    // onto RouteDirection; a bad element is logged and skipped.
                                    routeDirectionArrayList.add(gson.fromJson(directions.getJSONObject(i).toString(), RouteDirection.class));
                                }
                                catch (JSONException e)
                                {
                                    Log.e(GetLogTag(StopDepartureRequest.class), e.getClass().getName() + " : " + e.getMessage());
                                }
                                catch (JsonSyntaxException e)
                                {
                                    Log.e(GetLogTag(StopDepartureRequest.class), e.getClass().getName() + " : " + e.getMessage());
                                }
                            }
                        }
                    }
                    catch (JSONException e)
                    {
                        Log.e(GetLogTag(StopDepartureRequest.class), e.getClass().getName() + " : " + e.getMessage());
                    }

                    listener.onSuccess(routeDirectionArrayList);
                }
            },
            new Response.ErrorListener()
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
