/*
 * Holds the SDK's web views inside the content dialog. getTopWindow returns the last JsWebView
 * child and creates one when there is none. openWindow rewrites cache urls to the folder of
 * unpacked pages, adds the args as an encoded query, loads the page and shows the dialog.
 */
package com.velsania.view;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.velsania.InnerSDK;
import com.velsania.SDKView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

/**
 * The layout of the SDK's dialog: a stack of web pages.
 */
public final class SDKLayout extends RelativeLayout
  implements SDKView
{
    /**
     * Must be set before openWindow, which shows it, and before a page's result, which dismisses
     * it.
     */
    public ContentDialog dialog;

    public SDKLayout(Activity activity)
    {
        super(activity);
    }

    public JsWebView getTopWindow()
    {
        // The search runs from the end, so the most recently added web view counts as the top one.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            if (getChildAt(i) instanceof JsWebView)
                return (JsWebView)getChildAt(i);
        }
        JsWebView webView = new JsWebView(getContext());
        addView(webView, InnerSDK.createLayoutParams());
        return webView;
    }

    /**
     * Loads the page, "cache://" standing for the folder of the unpacked pages, with args as its
     * query, and shows the dialog.
     */
    public void openWindow(String url, String title, int backtype, JsWebView webView, Map args)
    {
        if (url.startsWith("cache://"))
            url = "file://" + InnerSDK.getSingleton().pathManager.getAssetsPath() + "/"
                    + url.substring("cache://".length());
        if (args != null && !args.isEmpty()) {
            StringBuilder query = new StringBuilder();
            Iterator iterator = args.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry)iterator.next();
                query.append(query.length() == 0 ? "" : "&").append(entry.getKey()).append("=")
                        .append(encode(String.valueOf(entry.getValue())));
            }
            // Joins with '&' when the url already has a query, so a.html?x=1 with args y = "a b"
            // gives a.html?x=1&y=a+b, and the keys are not encoded.
            url = url + (url.indexOf('?') < 0 ? "?" : "&") + query;
        }
        webView.loadUrl(url);
        // Shows the dialog only when it is hidden, so opening a further page reuses the dialog
        // that is already visible.
        if (!dialog.isShowing())
            dialog.show();
    }

    private static String encode(String value)
    {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported, so the unencoded value is returned only in theory.
            return value;
        }
    }
}
