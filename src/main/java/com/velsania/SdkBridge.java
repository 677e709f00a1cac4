/*
 * Implements the plugin SDK interface by forwarding to the InnerSDK singleton for downloads,
 * JavaScript calls, thread posting, listeners and receivers. Most methods read
 * InnerSDK.getSingleton() and so need createInstance to have run and destory not yet. exeAction
 * starts a DownloadTask for "down_action" and keys it by URL hash, and it cancels and forgets that
 * task for "down_pause".
 */
package com.velsania;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.webkit.WebView;

import com.velsania.download.DownloadManager;
import com.velsania.utils.DownloadTask;
import com.velsania.view.JsWebView;
import com.plugin.interfaces.SDK;
import com.plugin.interfaces.SDKListener;

public class SdkBridge
implements SDK
{
@Override
public void exeAction(Intent intent)
{
  if (intent != null) {
    String action = intent.getAction();
    // Actions compare case-insensitively.
    if ("down_action".equalsIgnoreCase(action)) {
      DownloadManager downloadManager = InnerSDK.getSingleton().downloadManager;
      if (intent != null) {
        String down_url = intent.getStringExtra("down_url");
        String down_uri = intent.getStringExtra("down_uri");
        // Notifications are shown unless the intent turns them off.
        boolean show_notify = intent.getBooleanExtra("show_notify", true);
        String finishListener = intent.getStringExtra("down_finish_listener");
        String progressListener = intent.getStringExtra("down_progress_listener");
        // Listener tags that are absent or unregistered give the task null listeners.
        DownloadTask task = new DownloadTask(downloadManager.context, down_url, down_uri, show_notify,
                InnerSDK.getSingleton().getListener(finishListener),
                InnerSDK.getSingleton().getListener(progressListener));
        InnerSDK.getSingleton().postToThreadPool(task);
        // running downloads are keyed by the hash of their url
        downloadManager.tasks.put((long) down_url.hashCode(), task);
      }
    } else if ("down_pause".equalsIgnoreCase(action)) {
      String down_url = intent.getStringExtra("down_url");
      DownloadManager downloadManager = InnerSDK.getSingleton().downloadManager;
      // down_url is a String, so its key is its hashCode widened to long, the same key down_action
      // stored.
      Object[] keys = { down_url };
      for (int i = 0; i <= 0; i++) {
        Object key = keys[0];
        Long taskKey;
        if (key instanceof Long) {
          taskKey = (Long) key;
        } else {
          taskKey = (long) key.hashCode();
        }
        DownloadTask task = (DownloadTask) downloadManager.tasks.get(taskKey);
        // An unknown URL does nothing; a known one is flagged cancelled and dropped, so a later
        // down_action with that URL starts a new task.
        if (task != null) {
          task.cancelled = true;
          downloadManager.tasks.remove(taskKey);
        }
      }
    }
  }
}

@Override
public void callJS(WebView webview, String functionName, String... args)
{
  if (webview != null)
    ((JsWebView)webview).callJs(functionName, args);

}

@Override
public Activity getActivity()
{
  return InnerSDK.currentActivity();
}

@Override
public void runInThreadPool(Runnable task)
{
  InnerSDK.getSingleton().postToThreadPool(task);
}

@Override
public void runInUiThread(Runnable task, long delayTimes)
{
  InnerSDK.getSingleton().postToUiThread(task, delayTimes);
}

@Override
public void addListener(String tag, SDKListener listener)
{
  InnerSDK.getSingleton().addListener(tag, listener);
}

@Override
public void removeListener(String tag)
{
  InnerSDK.getSingleton().removeListener(tag);
}

@Override
public void addReceiver(IntentFilter intentFilter, BroadcastReceiver receiver)
{
  // The receiver is listed before it is registered so destory can unregister it later.
  InnerSDK.getSingleton().receivers.add(receiver);
  InnerSDK.mainActivity.registerReceiver(receiver, intentFilter);
}

@Override
public void removeReceiver(BroadcastReceiver receiver)
{
  InnerSDK.getSingleton().unregisterReceiver(receiver);
}
}
