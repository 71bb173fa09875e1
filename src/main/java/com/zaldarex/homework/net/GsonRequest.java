/*
 * Sends a prepared string as the raw request body, turns the response bytes into an object of the
 * given class with Gson, and hands it to the success listener on delivery.
 */
package com.zaldarex.homework.net;

import com.google.gson.Gson;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;

/**
 * 以params为请求体发送请求，并用Gson把响应解析为指定类型
 *
 * @param <T>
 */
public class GsonRequest<T> extends Request<T> {
	
    private Gson mGson = new Gson();
    private final Response.Listener<T> mListener;
    private Class<T> mClass;
    private String params;

    public GsonRequest(String url, String params, Class<T> clazz, Response.Listener<T> listener,
                       Response.ErrorListener errorListener) {
        // The short constructor always uses POST.
        this(Method.POST, url, params, clazz, listener, errorListener);
        this.params = params;
    }

    public GsonRequest(int method, String url, String params, Class<T> clazz, Response.Listener<T> listener,
                       Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mClass = clazz;
        mListener = listener;
        this.params = params;
        // Responses never go to Volley's cache, the timeout is two minutes, and zero retries means
        // a single attempt.
        setShouldCache(false);
        setRetryPolicy(new DefaultRetryPolicy(2 * 60 * 1000, 0, 1f));
    }

    @SuppressWarnings("deprecation")
	@Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        Response<T> result;
        try {
            // The charset comes from the Content-Type header; Volley falls back to ISO-8859-1 when
            // none is given.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            result = Response.success(
                    mGson.fromJson(json, mClass),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // Only an unsupported charset is turned into a ParseError here.
            result = Response.error(new ParseError(e));
        }
        
        return result;
    }

    @Override
    protected void deliverResponse(T response) {
        mListener.onResponse(response);
    }
    
    @Override
    public byte[] getBody() throws AuthFailureError {
    	// getBytes() uses the platform default charset, UTF-8 on Android; with no params Volley
    	// builds the body its usual way.
    	return params == null ? super.getBody() : params.getBytes();
    }
}
