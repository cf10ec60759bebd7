/*
 * Loads routes from the REST API: a list from the endpoint named endpoint_get_visible_routes, or a
 * single route by ID. Each method builds its URL with GetRestURL, queues a Volley JSON request,
 * and deserializes the reply with a Gson configured with RouteDeserializer. The results then go to
 * the listener's onSuccess. Network and HTTP errors are recorded through TrackError before the
 * listener's onError is called. Parse problems never reach onError; they are only logged.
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
 * 路由请求
 */
public class RouteRequest extends BaseRequest
{

    public interface GetRoutesListener extends BaseRequest.ErrorListener
    {
        void onSuccess(ArrayList<Route> routes);
    }

    public interface GetRouteListener extends BaseRequest.ErrorListener
    {
        void onSuccess(Route route);
    }

    /**
     * 取得所有路由
     *
     * @param context  Context
     * @param queue    请求队列
     * @param listener 路线监听
     */
    public static void GetRoutes(final Context context, RequestQueue queue, final
    GetRoutesListener listener)
    {
        String url = GetRestURL(context, R.string.endpoint_get_visible_routes);

        JsonArrayRequest request = new JsonArrayRequest(
            url,
            new Response.Listener<JSONArray>()
            {
                @Override
                public void onResponse(JSONArray array)
                {
                    GsonBuilder gsonBuilder = new GsonBuilder();
                    // Without this adapter, Gson would map Route fields by name instead of using
                    // RouteDeserializer.
                    gsonBuilder.registerTypeAdapter(Route.class, new RouteDeserializer());
                    Gson gson = gsonBuilder.create();

                    ArrayList<Route> routes = new ArrayList<Route>();

                    // Each array element is parsed on its own. One bad element is logged and left
                    // out without aborting the rest. For example, three elements with one
                    // malformed give a list of two.
                    for (int i = 0; i < array.length(); i++)
                    {
                        try
                        {
                            routes.add(gson.fromJson(array.getJSONObject(i).toString(), Route.class));
                        }
                        catch (JSONException e)
                        {
                            Log.e(GetLogTag(RouteRequest.class), e.getClass()
                                    .getName() + " : " + e.getMessage());
                        }
                        catch (JsonSyntaxException e)
                        {
                            Log.e(GetLogTag(RouteRequest.class), e.getClass()
                                    .getName() + " : " + e.getMessage());
                        }

                    }
                    listener.onSuccess(routes);
                }
            },
            new Response.ErrorListener()
            {
                @Override
                public void onErrorResponse(VolleyError error)
                {
                    // Analytics receives the URL and, when present, the HTTP status before the
                    // caller is told.
                    TrackError(context, url, error);
                    listener.onError(error);
                }
            });

        queue.add(request);
    }

    /**
     * 取得路线
     *
     * @param context Context
     * @param queue   请求队列
     * @param routeId 路线ID
     */
    public static void GetRoute(Context context, RequestQueue queue, String routeId, final
    GetRouteListener listener)
    {
        // The ID is concatenated unencoded onto the endpoint resource, so characters such as
        // spaces or '/' pass through as-is.
        String url = GetRestURL(context, R.string.endpoint_get_route_by_route_id) + routeId;

        // The explicit cast disambiguates the constructor overload; a null body means a plain GET.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, (JSONObject) null, new Response.Listener<JSONObject>() {
            @Override public void onResponse(JSONObject response)
            {
                GsonBuilder gsonBuilder = new GsonBuilder();
                gsonBuilder.registerTypeAdapter(Route.class, new RouteDeserializer());
                Gson gson = gsonBuilder.create();

                // If parsing throws, this empty Route is what onSuccess receives, so callers
                // cannot tell a parse failure from success by the callback alone.
                Route route = new Route();

                try
                {
                    route = gson.fromJson(response.toString(), Route.class);
                }
                catch (JsonSyntaxException e)
                {
                    Log.e(GetLogTag(RouteRequest.class), e.getClass().getName() + " : " + e.getMessage());
                }
                listener.onSuccess(route);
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
