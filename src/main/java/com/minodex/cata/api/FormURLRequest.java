/*
 * Posts form fields with Volley. The caller encodes a field map with getPostBody and passes the
 * result to the constructor. getBody then sends that string's UTF-8 bytes as the request body, and
 * the reply reaches the given listeners as a string.
 */
package com.minodex.cata.api;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.Map;

/**
 * 表单请求: posts a body of form fields, sent with Volley's form content type
 */
public class FormURLRequest extends StringRequest
{
    public FormURLRequest(int method, String url, String postBody, Response.Listener<String> listener, Response.ErrorListener errorListener)
    {
        super(method, url, listener, errorListener);
        this.postBody = postBody;
    }

    /**
     * 表单数据编码
     *
     * @param postData 表单数据
     * @return the fields as name=value pairs joined by '&', form-URL-encoded in UTF-8
     */
    public static String getPostBody(Map<String, String> postData)
    {
        StringBuilder body = new StringBuilder();
        try
        {
            for (Map.Entry<String, String> field : postData.entrySet())
            {
                // A separator goes before every pair but the first, so fields name=Ann and
                // category=Bus Service give name=Ann&category=Bus+Service, in the map's iteration
                // order.
                if (body.length() > 0)
                {
                    body.append('&');
                }
                body.append(URLEncoder.encode(field.getKey(), ENCODING)).append('=').append(URLEncoder.encode(field.getValue(), ENCODING));
            }
        }
        catch (UnsupportedEncodingException e)
        {
            // UTF-8 is a charset every Java platform must support, so this is rethrown unchecked.
            throw new RuntimeException(e);
        }
        return body.toString();
    }

    @Override
    public byte[] getBody()
    {
        return postBody.getBytes(Charset.forName(ENCODING));
    }

    private static final String ENCODING = "UTF-8";
    private final String postBody;
}
