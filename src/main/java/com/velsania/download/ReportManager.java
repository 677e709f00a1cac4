/*
 * Gives one lazily created instance that posts the params to the url as a POST with no callback,
 * so the answer is not read.
 */
package com.velsania.download;

import com.velsania.utils.HttpRequest;

/**
 * Posts a game's reports.
 */
public final class ReportManager
{
    private static ReportManager instance = null;

    public static ReportManager getInstance()
    {
        if (instance == null) {
            instance = new ReportManager();
        }
        return instance;
    }

    public void sendReport(String url, String params)
    {
        new HttpRequest(url, params, "POST", null).execute();
    }
}
