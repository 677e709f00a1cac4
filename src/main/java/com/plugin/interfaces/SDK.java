/*
 * Lists what a plug-in gets from its host: running intents, calling a web view's JavaScript
 * functions, the current activity, running tasks in a pool or on the UI thread after a delay,
 * tagged listeners and broadcast receivers.
 */
package com.plugin.interfaces;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.webkit.WebView;

/**
 * What the SDK hands its plug-ins.
 */
public interface SDK
{
    void exeAction(Intent intent);

    void callJS(WebView webview, String functionName, String... args);

    Activity getActivity();

    void runInThreadPool(Runnable task);

    void runInUiThread(Runnable task, long delayTimes);

    void addListener(String tag, SDKListener listener);

    void removeListener(String tag);

    void addReceiver(IntentFilter intentFilter, BroadcastReceiver receiver);

    void removeReceiver(BroadcastReceiver receiver);
}
