package com.velsania.utils;

import android.os.AsyncTask;

/**
 * Sends a request off the main thread and hands the answer, null on failure, to the callback on it.
 */
public final class HttpTask extends AsyncTask<String, Void, String>
{
    private final HttpRequest request;
    private final String url;
    private final String params;
    private final String method;

    public HttpTask(HttpRequest request, String url, String params, String method)
    {
        this.request = request;
        this.url = url;
        this.params = params;
        this.method = method;
    }

    @Override
    protected String doInBackground(String... args)
    {
        return request.send(url, params, method);
    }

    @Override
    protected void onPostExecute(String result)
    {
        if (request.callback != null)
            request.callback.onResponse(result);
    }
}
