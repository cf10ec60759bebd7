/*
 * Fetches the vehicles for one route and returns them as Vehicle objects. The route ID is sent as
 * a routeId query parameter. The reply array is deserialized element by element with a plain Gson,
 * and the list goes to onSuccess. Network and HTTP failures are recorded with TrackError and then
 * passed to onError.
 */
package com.minodex.cata.api;

import android.content.Context;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.minodex.cata.R;
import com.minodex.cata.model.Vehicle;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 车辆请求
 */
public class VehicleRequest extends BaseRequest
{

    public interface GetVehiclesListener extends BaseRequest.ErrorListener
    {
        void onSuccess(ArrayList<Vehicle> vehicles);
    }

    /**
     * 取得 vehicles by routeId
     *
     * @param context  Context
     * @param queue    请求队列
     * @param routeId  路线ID
     * @param listener GetVehiclesListener listener
     */
    public static void GetVehicles(final Context context, RequestQueue queue, String routeId, final
    GetVehiclesListener listener)
    {
        // The ID is added as a query string without encoding: ID 7 gives the endpoint URL followed
        // by ?routeId=7. If the endpoint resource already held a '?', a second one would be added.
        String url = GetRestURL(context, R.string.endpoint_get_vehicles_by_route_id) + "?routeId=" + routeId;
        JsonArrayRequest request = new JsonArrayRequest(url, new Response.Listener<JSONArray>()
        {
            @Override
            public void onResponse(JSONArray array)
            {
                Gson gson = new Gson();
                ArrayList<Vehicle> vehicles = new ArrayList<Vehicle>();

                // Entries that fail to read or map are logged and dropped, so the list can be
                // shorter than the array. An empty reply yields an empty list, still delivered
                // through onSuccess.
                for (int i = 0; i < array.length(); i++)
                {
                    try
                    {
                        vehicles.add(gson.fromJson(array.getJSONObject(i).toString(), Vehicle.class));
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
                listener.onSuccess(vehicles);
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
