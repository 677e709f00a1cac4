/*
 * Singleton core that shows web pages in a dialog and runs the login, personal center and payment
 * flows through them. createInstance builds the single instance once. It then prepares the cache,
 * asset and image folders, unpacks bundled assets and records the app id to channel id mapping
 * before starting the plugin manager and the device refresh. Page keywords resolve to URLs kept in
 * the "config" preferences, which are encoded with ConfigCodec, and each page opens in the top web
 * view with device and app arguments. Results reach listeners stored by tag, and destory tears
 * everything down and clears the singleton so a later createInstance builds anew.
 */
package com.velsania;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.velsania.codec.ConfigCodec;
import com.velsania.utils.DeviceInfo;
import com.velsania.download.DownloadManager;
import com.velsania.download.ReportManager;
import com.velsania.entity.HDPaymentInfo;
import com.velsania.iapsdk.listener.IAPSdkPayCallBack;
import com.velsania.setup.SdkInitializer;
import com.velsania.utils.AdLocation;
import com.velsania.utils.AppInfo;
import com.velsania.utils.DownloadTask;
import com.velsania.utils.FileUtils;
import com.velsania.utils.StringUtils;
import com.velsania.utils.ZipUtils;
import com.velsania.view.ContentDialog;
import com.velsania.view.JsWebView;
import com.velsania.view.SDKLayout;
import com.alteto.SDKManager;
import com.plugin.interfaces.SDKListener;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public final class InnerSDK extends WinAdsSDK
  implements DevSDK
{
    /**
     * Receivers registered through SdkBridge.addReceiver; destory unregisters each one still
     * listed.
     */
    Vector receivers = new Vector();
    /**
     * Static activity set by the constructor; the static config and toast helpers use it, so they
     * need createInstance to have run first.
     */
    static Activity mainActivity;
    /**
     * Listeners keyed by tag; adding under an existing tag replaces the earlier listener.
     */
    HashMap listeners = new HashMap();
    /**
     * Separate tag map read only by jsCallback and filled only by putJsCallback.
     */
    HashMap jsCallbacks = new HashMap();
    public SdkBridge sdkBridge;
    Handler mainHandler;
    ExecutorService threadPool;
    public SDKLayout contentView;
    /**
     * Parameters of the latest order as a JSON string, set by hdPay before the order page opens.
     */
    public String orderJson;
    public PathManager pathManager;
    public JSONObject extraJson = new JSONObject();
    /**
     * Created by createInstance inside the cache folder.
     */
    public static File orderLogFile;
    private ContentDialog dialog;

    public DownloadManager downloadManager;

    private static InnerSDK instance = null;

    /**
     * The SDKLayout must exist before the ContentDialog that wraps it, and the layout then gets
     * the dialog back through its dialog field.
     */
    private InnerSDK(Activity activity)
    {
        SdkInitializer.initialize();

        mainActivity = activity;
        this.pathManager = new PathManager(this);
        // Handler() binds to the calling thread's looper, so postToUiThread targets the thread
        // that built the instance.
        this.mainHandler = new Handler();
        // Five worker threads shared by postToThreadPool and SdkBridge downloads; destory shuts
        // them down.
        this.threadPool = Executors.newFixedThreadPool(5);
        this.sdkBridge = new SdkBridge();
        this.downloadManager = new DownloadManager(mainActivity);
        this.contentView = new SDKLayout(mainActivity);
        this.dialog = new ContentDialog(mainActivity, this.contentView);
        this.contentView.dialog = this.dialog;
        this.dialog.setContentView(this.contentView, createLayoutParams());
    }

    public static Activity currentActivity() {
        return mainActivity;
    }

    /**
     * Resolves the keyword through getDefaultUrl; an unknown keyword shows a toast and returns
     * null instead of the layout. Every page opened here uses backtype 2.
     */
    private SDKView loadPage(String url) {
        String defaultUrl = getDefaultUrl(url);
        if ((defaultUrl == null) || (defaultUrl.equals(""))) {
            Toast.makeText(mainActivity, "非法操作", Toast.LENGTH_SHORT).show();
            return null;
        }

        String pageUrl = getDefaultUrl(url);
        if ((pageUrl == null) || (pageUrl.equals("")))
            Toast.makeText(mainActivity, "非法操作", Toast.LENGTH_SHORT).show();
        else {
            showPage(pageUrl, url, 2);
        }
        return this.contentView;
    }

    /**
     * Only the first call builds anything; later calls return the existing instance, even if they
     * pass a different activity.
     */
    public static InnerSDK createInstance(Activity mainActivity)
    {
        if (instance == null) {
            instance = new InnerSDK(mainActivity);

            String path = PathManager.getCachePath();
            File cacheFile = new File(path);
            if (!cacheFile.exists()) {
                cacheFile.mkdirs();
            }

            String assetsPath = instance.pathManager.getAssetsPath();
            File assetsFile = new File(assetsPath);
            // Assets are unpacked only when the folder is missing, so an existing folder is never
            // refreshed from the bundled zip.
            if (!assetsFile.exists()) {
                assetsFile.mkdirs();
                AssetManager am = mainActivity.getAssets();
                try {
                    ZipUtils.unzip(am.open("hodo.zip"), instance.pathManager.getAssetsPath());
                } catch (IOException e) {
                    // without the folder, the next start unpacks again
                    FileUtils.deleteRecursively(assetsFile);
                }
            }

            String imagePath = instance.pathManager.getImagePath();
            File imageFile = new File(imagePath);
            if (!imageFile.exists()) {
                imageFile.mkdirs();
            }
            try
            {
                // A failure to create the log file is swallowed, leaving orderLogFile set but the
                // file possibly absent.
                orderLogFile = new File(cacheFile, "/order.log");
                if (!orderLogFile.exists())
                    orderLogFile.createNewFile();
            } catch (IOException e) {
            }
            // Stores the channel id under the app id as key, for example the pair "HDAppId" value
            // to "HDChannelId" value from the manifest metadata.
            SharedPreferences sharedPrefs = mainActivity.getSharedPreferences("UUID", Context.MODE_PRIVATE);
            String appid = AppInfo.readMetaData(mainActivity, "HDAppId");
            String channelId = AppInfo.readMetaData(mainActivity, "HDChannelId");

            sharedPrefs.edit().putString(appid, channelId).commit();
            SDKManager.getInstance().initSdk(mainActivity);

            // The listener passed here fetches payment settings once it is invoked.
            DeviceInfo.refresh(new PaymentBootstrapListener());
        }
        return instance;
    }

    /**
     * Encodes every value before storing it. The editor is created lazily, so an empty object
     * writes nothing, and a key whose value fails to read is logged and skipped.
     */
    public static void saveConfig(JSONObject config)
    {
        Iterator iter = config.keys();
        SharedPreferences.Editor editor = null;
        while (iter.hasNext()) {
            if (editor == null) {
                SharedPreferences data = mainActivity.getSharedPreferences(
                        "config", Context.MODE_PRIVATE);
                editor = data.edit();
            }
            try {
                String key = (String)iter.next();
                String encode = ConfigCodec.encode(config.getString(key));

                editor.putString(key, encode);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (editor != null)
            editor.commit();
    }

    /**
     * Empty keys or values are ignored, so this cannot blank out a stored entry.
     */
    public static void setConfig(String key, String value)
    {
        if ((!StringUtils.isEmpty(key)) && (!StringUtils.isEmpty(value))) {
            String encode = ConfigCodec.encode(value);
            SharedPreferences data = mainActivity.getSharedPreferences(
                    "config", Context.MODE_PRIVATE);

            data.edit().putString(key, encode).commit();
        }
    }

    public static InnerSDK getSingleton() {
        return instance;
    }

    /**
     * The default is encoded first, so the single decode at the end treats a stored value and the
     * fallback alike.
     */
    public static String getConfig(String key, String defaultValue)
    {
        String encode = ConfigCodec.encode(defaultValue);
        SharedPreferences data = mainActivity.getSharedPreferences("config",
                Context.MODE_PRIVATE);

        String value = data.getString(key, encode);
        return ConfigCodec.decode(value);
    }

    /**
     * Maps "login", "userinfo" and "order" to their configured URLs with cached defaults; other
     * keywords give null. The match is case sensitive, and url must not be null.
     */
    private static String getDefaultUrl(String url)
    {
        if (url.equals("login"))
            url = getConfig("loginurl", "cache://default/default.login.index.html");
        else if (url.equals("userinfo"))
            url = getConfig("centerurl", "cache://default/default.user.index.html");
        else if (url.equals("order"))
            url = getConfig("epayurl", "cache://default/default.order.index.html");
        else if (url.equals("TEST")) {
            url = "file:///android_asset/index_a.html";
        } else {
            url = null;
        }
        return url;
    }

    /**
     * Shows a long toast when external storage is not mounted.
     */
    public static boolean isSdCardMounted()
    {
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(mainActivity, "检测不到SD卡.将会导致部分操作失败!",
                    Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    /**
     * Fills the parent and pins the view to the top-left corner; the constructor uses it for the
     * dialog content.
     */
    public static RelativeLayout.LayoutParams createLayoutParams()
    {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT);

        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        return layoutParams;
    }

    /**
     * Decodes every stored value, turning non-string values into text first. With no entries it
     * returns an empty object, and pairs with a null key or value are skipped.
     */
    public static JSONObject getAllConfig()
    {
        SharedPreferences data = mainActivity.getSharedPreferences("config", Context.MODE_PRIVATE);

        HashMap map = (HashMap)data.getAll();
        JSONObject allConfig = null;
        if (map != null) {
            allConfig = new JSONObject();
            Iterator iterator = map.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry)iterator.next();
                Object key = entry.getKey();
                Object value = entry.getValue();
                if ((key != null) && (value != null)) {
                    String decode = ConfigCodec.decode(value.toString());
                    try {
                        allConfig.put(key.toString(), decode);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return allConfig;
    }

    /**
     * Every page gets the encrypted device data, position, app id and channel id as arguments and
     * opens from the current top window.
     */
    public final SDKLayout showPage(String url, String title, int backtype) {
        Map args = new HashMap();
        args.put("sdk", DeviceInfo.getEncryptedDeviceData());
        args.put("latlong", DeviceInfo.getPosition());
        args.put("appid", AppInfo.getAppId());
        args.put("channelid", AppInfo.getChannel());

        JsWebView webView = this.contentView.getTopWindow();

        this.contentView.openWindow(url, title, backtype, webView, args);

        return this.contentView;
    }

    /**
     * Removes the receiver from the list before unregistering it; null is ignored.
     */
    public final void unregisterReceiver(BroadcastReceiver receiver)
    {
        if (receiver != null) {
            this.receivers.remove(receiver);
            mainActivity.unregisterReceiver(receiver);
        }
    }

    public final void postToThreadPool(Runnable task)
    {
        this.threadPool.execute(task);
    }

    /**
     * The delay is in milliseconds on the handler's thread.
     */
    public final void postToUiThread(Runnable task, long delayTimes)
    {
        this.mainHandler.postDelayed(task, delayTimes);
    }

    /**
     * Synchronized like jsCallback, so registering and firing never overlap.
     */
    public final synchronized void putJsCallback(String tag, SDKListener listener)
    {
        this.jsCallbacks.put(tag, listener);
    }

    @Override
    public final synchronized void addListener(String tag, SDKListener listener)
    {
        this.listeners.put(tag, listener);
    }

    @Override
    public final synchronized void removeListener(String tag)
    {
        this.listeners.remove(tag);
    }

    @Override
    public final void addLog(String event, boolean ischarge)
    {
    }

    @Override
    public final void addLog(String event, String eventParams, boolean ischarge)
    {
    }

    /**
     * The activity argument is ignored; the order runs through hdPay.
     */
    @Override
    public final void order(HDPaymentInfo hdPaymentInfo, Activity activity)
    {
        hdPay(hdPaymentInfo);
    }

    @Override
    public final void gameReport(String url, String params)
    {
        ReportManager.getInstance().sendReport(url, params);
    }

    @Override
    public final SDKListener getListener(String tag)
    {
        return (SDKListener)this.listeners.get(tag);
    }

    @Override
    public final Boolean hasListener(String tag)
    {
        return Boolean.valueOf(this.listeners.containsKey(tag));
    }

    @Override
    public final void commit()
    {
    }

    @Override
    public final void clear()
    {
    }

    /**
     * A null payment does nothing. The amount must parse as a double, or a NumberFormatException
     * escapes before any page opens.
     */
    @Override
    public final void hdPay(HDPaymentInfo hdPaymentInfo)
    {
        if (hdPaymentInfo != null) {
            double amount = Double.parseDouble(hdPaymentInfo.getAmount());
            JSONObject obj = new JSONObject();
            try {
                // Both "code" and "ext" carry the CP parameters.
                obj.put("code", hdPaymentInfo.getCpParams());
                obj.put("amount", amount);
                obj.put("count", hdPaymentInfo.getCount());
                obj.put("desc", hdPaymentInfo.getDesc());
                obj.put("ext", hdPaymentInfo.getCpParams());
                obj.put("notifyurl", hdPaymentInfo.getNotifyUrl());
                obj.put("player", hdPaymentInfo.getPlayer());
                obj.put("server", hdPaymentInfo.getServer());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String paramsjson = obj.toString();
            Log.i("InnerSDK", paramsjson);
            // orderJson is set before the order page loads, so it is in place when the page opens.
            this.orderJson = paramsjson;
            loadPage("order");
            final IAPSdkPayCallBack payListener = hdPaymentInfo.getPaymentListener();
            final HashMap resultMap = new HashMap();
            resultMap.put("cpCode", hdPaymentInfo.getCpOrderId());
            resultMap.put("cpParams", hdPaymentInfo.getCpParams());
            // the order page hands on the status that the service gave the payment
            addListener("pay", new SDKListener() {
                public void onFinish(Object status) {
                    resultMap.put("result", status);
                    // Only the exact string "paid" counts as success with code 200; any other
                    // status, including null, reports failure with 202.
                    if ("paid".equals(status))
                        payListener.onPaySuccess(200, resultMap);
                    else
                        payListener.onPayFailed(202, resultMap);
                }
            });
        }
    }

    @Override
    public final void hdPersonalCenter() {
        loadPage("userinfo");
    }

    @Override
    public final void hdLogin()
    {
        loadPage("login");
    }

    /**
     * LoginCallback passes payMode on to the game, while the two-listener overload uses
     * LoginCallbackLegacy.
     */
    @Override
    public final void hdLogin(SDKListener sdkListener) {
        hdLogin();
        addListener("login", new LoginCallback(this, sdkListener));
    }

    @Override
    public final void hdPersonalCenter(SDKListener exitListener) {
        hdPersonalCenter();
        addListener("centercancel", exitListener);
    }

    @Override
    public final void hdLogin(SDKListener sdkListener, SDKListener exitListener)
    {
        hdLogin();
        addListener("login", new LoginCallbackLegacy(this, sdkListener));
        addListener("logincancel", exitListener);
    }

    @Override
    public final synchronized void jsCallback(String tag, String value)
    {
        // An unknown tag is ignored, and the callback stays registered, so it can fire again.
        SDKListener callback = (SDKListener)this.jsCallbacks.get(tag);
        if (callback != null)
            callback.onFinish(value);
    }

    @Override
    public final void destory()
    {
        Log.i("InnerSDK", "INNERSDK DESTORY...");
        // iterate over a copy, unregisterReceiver removes from the list
        Iterator iterator = new Vector(this.receivers).iterator();
        while (iterator.hasNext()) {
            BroadcastReceiver receiver = (BroadcastReceiver)iterator.next();
            if (receiver != null) {
                unregisterReceiver(receiver);
            }
        }
        // Stops location updates and clears the shared reference, so a later start begins fresh.
        if (AdLocation.location != null) {
            AdLocation.location.removeReceiveListeners();
            AdLocation.location.stop();
            AdLocation.location = null;
        }
        this.listeners.clear();

        // stop all running downloads
        DownloadManager downloadManager = this.downloadManager;
        // Each running task is flagged cancelled before the map is cleared.
        if (downloadManager.tasks.size() > 0) {
            for (Long key : (Set<Long>) downloadManager.tasks.keySet()) {
                ((DownloadTask) downloadManager.tasks.get(key)).cancelled = true;
            }
        }
        downloadManager.tasks.clear();

        // shutdown accepts no new tasks but lets queued ones finish.
        this.threadPool.shutdown();
        SDKManager.getInstance().destory();
        // Clearing the singleton lets the next createInstance rebuild everything; SdkBridge calls
        // that read it will fail until then.
        instance = null;
    }
}
