/*
 * Posts a feedback form to a URL taken from a string resource and reports the outcome through a
 * listener. The map is passed to FormURLRequest.getPostBody for the body before the request is
 * queued.
 */
package com.minodex.cata.api;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.minodex.cata.R;

import java.util.Map;

/**
 * 反馈请求
 */
public class FeedbackRequest extends BaseRequest
{
    public interface PostFeedbackListener extends BaseRequest.ErrorListener
    {
        void onSuccess();
    }

    /**
     * 提交反馈
     *
     * @param context  Context
     * @param queue    请求队列
     * @param listener 反馈监听
     * @param postData 表单数据
     */
    public static void PostFeedback(final Context context, RequestQueue queue, final PostFeedbackListener listener, final Map<String, String> postData)
    {
        String url = context.getString(R.string.feedback_url);
        FormURLRequest request = new FormURLRequest(Request.Method.POST, url, FormURLRequest.getPostBody(postData), new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response)
            {
                // The response body is ignored; any successful reply counts as success.
                listener.onSuccess();
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                // Unlike the other requests in this package, this failure is passed on without
                // TrackError, so it is not sent to analytics.
                listener.onError(error);
            }
        });
        queue.add(request);
    }

}
