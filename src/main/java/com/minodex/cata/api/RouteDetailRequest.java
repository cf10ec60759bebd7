/*
 * Fetches route details from the REST API and turns the JSON into Route objects, either for every
 * route at once or for one route by ID. Each call builds its URL with GetRestURL and queues a
 * Volley request. On reply, it deserializes through a Gson instance fitted with RouteDeserializer
 * and calls the listener's onSuccess. On a network or HTTP failure the error is first recorded
 * with TrackError, then handed to onError.
 */
package com.minodex.cata.api;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.minodex.cata.R;
import com.minodex.cata.model.Route;
import com.minodex.cata.model.RouteDeserializer;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 路线详情请求
 */
public class RouteDetailRequest extends BaseRequest
{
    public interface GetAllRouteDetailsListener extends BaseRequest.ErrorListener
    {
        void onSuccess(ArrayList<Route> routes);
    }

    public interface GetRouteDetailsListener extends BaseRequest.ErrorListener
    {
        void onSuccess(Route route);
    }

    /**
     * 获取 所有路线详情
     *
     * @param context  Context
     * @param queue    请求队列
     * @param listener 获取所有的路线详情监听
     */
    public static void GetAllRouteDetails(final Context context, RequestQueue queue, final
    GetAllRouteDetailsListener listener)
    {
        String url = GetRestURL(context, R.string.endpoint_get_all_routedetails);

        JsonArrayRequest request = new JsonArrayRequest(
            url,
            new Response.Listener<JSONArray>()
            {
                @Override
                public void onResponse(JSONArray array)
                {
                    GsonBuilder gsonBuilder = new GsonBuilder();
                    // Registering RouteDeserializer makes Gson build Route through the custom
                    // adapter rather than by its default field mapping.
                    gsonBuilder.registerTypeAdapter(Route.class, new RouteDeserializer());
                    Gson gson = gsonBuilder.create();

                    ArrayList<Route> routes = new ArrayList<Route>();

                    // An element that is not an object or fails to deserialize is logged and
                    // skipped, so the list may be shorter than the array. An empty array yields an
                    // empty list, still passed to onSuccess.
                    for (int i = 0; i < array.length(); i++)
                    {
                        try
                        {
                            routes.add(gson.fromJson(array.getJSONObject(i).toString(), Route.class));
                        }
                        catch (JSONException e)
                        {
                            Log.e(GetLogTag(RouteRequest.class), e.getClass().getName() + " : " + e.getMessage());
                        }
                        catch (JsonSyntaxException e)
                        {
                            Log.e(GetLogTag(RouteRequest.class), e.getClass().getName() + " : " + e.getMessage());
                        }

                    }
                    listener.onSuccess(routes);
                }
            }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                // The failure is recorded for analytics before the listener sees it.
                TrackError(context, url, error);
                listener.onError(error);
            }
        });
        queue.add(request);
    }

    /**
     * 获取路线细节
     *
     * @param context  Context
     * @param queue    请求队列
     * @param routeId  路由ID
     * @param listener 监听
     */
    public static void GetRouteDetails(final Context context, RequestQueue queue, String routeId, final
    GetRouteDetailsListener listener)
    {
        // The route ID is appended directly without URL encoding; a null ID would append the text
        // "null".
        String url = GetRestURL(context, R.string.endpoint_get_routedetails_by_route_id) + routeId;

        // The cast selects the constructor that takes a JSONObject body; null means the GET
        // carries no body.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, (JSONObject) null, new Response.Listener<JSONObject>() {
            @Override public void onResponse(JSONObject response)
            {
                GsonBuilder gsonBuilder = new GsonBuilder();
                gsonBuilder.registerTypeAdapter(Route.class, new RouteDeserializer());
                Gson gson = gsonBuilder.create();

                // Starting from an empty Route means a reply that fails to parse still reaches
                // onSuccess as a blank Route, not onError.
                Route route = new Route();

                try
                {
                    route = gson.fromJson(response.toString(), Route.class);
                }
                catch (JsonSyntaxException e)
                {
                    Log.e(GetLogTag(RouteDetailRequest.class), e.getClass().getName() + " : " + e.getMessage());
                }
                listener.onSuccess(route);
            }
        }, new Response.ErrorListener() {
            @Override public void onErrorResponse(VolleyError error)
            {
                TrackError(context, url, error);
                listener.onError(error);
            }
        });
        queue.add(request);
    }

}
