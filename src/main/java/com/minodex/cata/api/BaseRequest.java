/*
 * Shared helpers for the API request classes. They build endpoint URLs from string resources and
 * report failed calls to analytics. They also declare the error callback that every listener
 * interface here extends.
 */
package com.minodex.cata.api;

import android.content.Context;
import android.content.res.Resources;

import com.android.volley.VolleyError;
import com.minodex.cata.R;
import com.minodex.cata.utilities.GoogleAnalyticsHelper;

/**
 * 基础请求
 */
public class BaseRequest
{
    /**
     * The tag is the fully qualified name of whichever class the caller passes in.
     */
    protected static String GetLogTag(Class<? extends BaseRequest> clazz)
    {
        return clazz.getName();
    }

    /**
     * 获取rest请求
     *
     * @param context Context
     * @param id      资源 ID
     * @return 请求URL
     */
    protected static String GetRestURL(Context context, int id)
    {
        // The three resource strings are joined with no separator, so any slashes must already be
        // in the resources; callers append IDs afterwards.
        return context.getString(R.string.routejoy_base_url) + context.getString(R.string.routejoy_rest_url) + context.getString(id);
    }

    protected static String GetKMLURL(Context context, String RouteTraceFilename)
    {
        return context.getString(R.string.routejoy_base_url) + context.getString(R.string.routejoy_xml_url) + RouteTraceFilename;
    }

    protected static void TrackError(Context context, String url, VolleyError error)
    {
        Resources resources = context.getResources();
        // Volley leaves networkResponse null when no HTTP reply arrived, and then the suffix is
        // empty. A 404 reply yields url + " (404)".
        String errorCode = error.networkResponse != null ? " (" + error.networkResponse.statusCode + ")" : "";
        GoogleAnalyticsHelper.TrackEvent(
            context,
            resources.getString(R.string.ga_category_api),
            resources.getString(R.string.ga_action_api_failed),
            url + errorCode,
            0L);
    }

    /**
     * 基础请求错误监听器
     */
    protected interface ErrorListener
    {
        void onError(VolleyError error);
    }
}
