package com.velsania.view;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.velsania.InnerSDK;
import com.plugin.interfaces.SDKListener;

import org.json.JSONObject;

/**
 * A web view for the SDK's pages, which reach the SDK through the object "hodo".
 */
public final class JsWebView extends WebView
{
    public JsWebView(Context context)
    {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new PageBridge(), "hodo");
    }

    /**
     * Runs a function of the page with the args as strings.
     */
    public void callJs(String function, String... args)
    {
        StringBuilder script = new StringBuilder("javascript:").append(function).append("(");
        for (int i = 0; i < args.length; i++) {
            script.append(i == 0 ? "" : ",").append(JSONObject.quote(args[i]));
        }
        loadUrl(script.append(")").toString());
    }

    /**
     * What the pages call; the calls come on a page thread, the SDK is called on the main one.
     */
    public final class PageBridge
    {
        /**
         * A page's result: closes the dialog and hands the value to the listener held under the tag.
         */
        @JavascriptInterface
        public void result(final String tag, final String value)
        {
            InnerSDK.getSingleton().postToUiThread(new Runnable() {
                public void run() {
                    ((SDKLayout)getParent()).dialog.dismiss();
                    SDKListener listener = InnerSDK.getSingleton().getListener(tag);
                    if (listener != null)
                        listener.onFinish(value);
                }
            }, 0);
        }

        @JavascriptInterface
        public void jsCallback(final String tag, final String value)
        {
            InnerSDK.getSingleton().postToUiThread(new Runnable() {
                public void run() {
                    InnerSDK.getSingleton().jsCallback(tag, value);
                }
            }, 0);
        }

        @JavascriptInterface
        public String getOrderJson()
        {
            return InnerSDK.getSingleton().orderJson;
        }

        @JavascriptInterface
        public String getConfig(String key)
        {
            return InnerSDK.getConfig(key, "");
        }
    }
}
