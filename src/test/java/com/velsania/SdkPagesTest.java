/*
 * Drives InnerSDK's web pages by calling the JavaScript bridge that the top window registers as
 * "hodo", the way a page would, and checks what reaches the listeners. It also covers downloads
 * started through sdkBridge intents, game reports reaching StandInServer, and destory. Every test
 * logs in first through sdk(), so the singleton exists and a server user is signed in. After each
 * bridge call, a settling script line lets the listener run before results is read.
 */
package com.velsania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.alteto.utils.LogManager;
import com.elremex.doraemon.GameTest;
import com.velsania.entity.HDCallbackInfo;
import com.velsania.entity.HDPaymentInfo;
import com.velsania.iapsdk.listener.IAPSdkPayCallBack;
import com.velsania.utils.AdLocation;
import com.velsania.utils.DownloadTask;
import com.velsania.view.JsWebView;
import com.plugin.interfaces.SDKListener;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

import standin.StandInServer;

public class SdkPagesTest extends GameTest {
	/**
	 * Each listener call adds two entries, its name and then its result, so call n (counting from
	 * 0) has its name at index 2n and its result at 2n+1.
	 */
	private final List<Object> results = Collections.synchronizedList(new ArrayList<Object>());

	private SDKListener listener(final String name) {
		return new SDKListener() {
			public void onFinish(Object result) {
				results.add(name);
				results.add(result);
			}
		};
	}

	/**
	 * The location line comes before the login so that the login page URL carries latlong.
	 */
	private InnerSDK sdk() throws Exception {
		lines("location 39.9 116.4", "login alice");
		return InnerSDK.getSingleton();
	}

	/**
	 * Fails unless the SDK's dialog is showing, then returns the URL last loaded in its top
	 * window.
	 */
	private String page(InnerSDK sdk) {
		assertTrue(sdk.contentView.dialog.isShowing());
		return shadowOf(sdk.contentView.getTopWindow()).getLastLoadedUrl();
	}

	private JsWebView.PageBridge bridge(InnerSDK sdk) {
		return (JsWebView.PageBridge) shadowOf(sdk.contentView.getTopWindow()).getJavascriptInterface("hodo");
	}

	@Test
	public void theLoginPageHandsItsSignInToTheCallersListener() throws Exception {
		InnerSDK sdk = sdk();
		sdk.hdLogin(listener("login"));
		String url = page(sdk);
		// The login page is expected to be a file in the default folder under the assets path.
		String pages = "file://" + sdk.pathManager.getAssetsPath() + "/default/";
		assertTrue(url, url.startsWith(pages + "default.login.index.html?"));
		// The comma between latitude and longitude arrives URL-encoded as %2C.
		assertTrue(url, url.contains("appid=415") && url.contains("channelid=415_1001") && url.contains("latlong=39.9%2C116.4"));
		assertTrue(new File(url.substring(7, url.indexOf('?'))).isFile());

		JSONObject answer = new JSONObject().put("access_token", "t1").put("expire_time", "99").put("sessionid", "s1")
				.put("appid", "415").put("gameuserid", "1000").put("username", "alice").put("payMode", "sms");
		// Answers as the page under the tag "login"; the listener's result lands at index 1, and
		// all its fields are compared through one joined string.
		bridge(sdk).result("login", answer.toString());
		lines("GetAPPID");
		assertFalse(sdk.contentView.dialog.isShowing());
		HDCallbackInfo info = (HDCallbackInfo) results.get(1);
		assertEquals("t1|99|s1|415|1000|alice|sms", info.getAccessToken() + "|" + info.getExpireTime() + "|"
				+ info.getSessionId() + "|" + info.getAppId() + "|" + info.getGameUserId() + "|" + info.getUserName()
				+ "|" + info.getPayMode());

		// results.get(2) is the name of the next call, so "logincancel" shows that the cancel
		// listener, not the legacy one, received the cancel tag.
		sdk.hdLogin(listener("legacy"), listener("logincancel"));
		bridge(sdk).result("logincancel", "");
		lines("GetAPPID");
		assertEquals("logincancel", results.get(2));
		assertFalse(sdk.contentView.dialog.isShowing());
	}

	@Test
	public void theUserCentreAndOrderPagesShowWhatTheyWereOpenedFor() throws Exception {
		InnerSDK sdk = sdk();
		sdk.hdPersonalCenter(listener("centercancel"));
		assertTrue(page(sdk).contains("/default/default.user.index.html?"));
		// The only server user is the one the login signed in, so the page's username config must
		// be that user.
		assertEquals(StandInServer.users.keySet().iterator().next(), bridge(sdk).getConfig("username"));
		bridge(sdk).result("centercancel", "");
		lines("GetAPPID");
		assertEquals("centercancel", results.get(0));

		// Only successes and failures are recorded, with cpCode and the result; a cancel adds
		// nothing.
		HDPaymentInfo payment = new HDPaymentInfo("cp1", "gold100", "ext", new IAPSdkPayCallBack() {
			public void onPaySuccess(int payWay, HashMap hashMap) {
				results.add("paid " + hashMap.get("cpCode"));
			}

			public void onPayFailed(int payWay, HashMap hashMap) {
				results.add("failed " + hashMap.get("cpCode") + " " + hashMap.get("result"));
			}

			public void onPayCancel(int payWay, HashMap hashMap) {
			}
		});
		payment.setAmount("6");
		payment.setCount(1);
		payment.setDesc("100 gold");
		sdk.hdPay(payment);
		assertTrue(page(sdk).contains("/default/default.order.index.html?"));
		JSONObject order = new JSONObject(bridge(sdk).getOrderJson());
		// The amount set as the text "6" is expected as the number 6.0 in the order JSON.
		assertEquals(6.0, order.getDouble("amount"), 0);
		assertEquals("100 gold", order.getString("desc"));

		// a page whose tag has no listener only closes
		bridge(sdk).result("order", "");
		lines("GetAPPID");
		assertFalse(sdk.contentView.dialog.isShowing());
		// Still only the centercancel pair.
		assertEquals(2, results.size());
		// the order page hands on the status of the payment to the order's listener
		bridge(sdk).result("pay", "unpaid");
		lines("GetAPPID");
		assertEquals("failed cp1 unpaid", results.get(2));
	}

	@Test
	public void downloadsReportProgressAndAreCancelled() throws Exception {
		InnerSDK sdk = sdk();
		// Only the last of the 100000 bytes is 7, so finding 7 there shows the file was written to
		// its end.
		byte[] data = new byte[100000];
		data[99999] = 7;
		StandInServer.offerFile("/files/pack.bin", data);
		File file = new File(activity.getCacheDir(), "pack.bin");
		sdk.addListener("done", listener("done"));
		sdk.addListener("progress", listener("progress"));
		Intent intent = new Intent("down_action").putExtra("down_url", "http://update.example/files/pack.bin")
				.putExtra("down_uri", file.getPath()).putExtra("down_finish_listener", "done")
				.putExtra("down_progress_listener", "progress");
		sdk.sdkBridge.exeAction(intent);
		lines("GetAPPID");
		assertTrue(Files.readAllBytes(file.toPath())[99999] == 7);
		// The done listener's pair takes the last two entries, so the final progress result is
		// third from the end: an int array of bytes so far and the total.
		int[] progress = (int[]) results.get(results.size() - 3);
		assertEquals("100000/100000", progress[0] + "/" + progress[1]);
		assertEquals(file, results.get(results.size() - 1));

		results.clear();
		// A task marked cancelled before run() is expected to call no listener.
		DownloadTask task = new DownloadTask(activity, "http://update.example/files/pack.bin", file.getPath() + "2",
				false, listener("done"), null);
		task.cancelled = true;
		task.run();
		assertTrue(results.isEmpty());

		// Starting the download again and pausing it by its url is expected to leave no task in
		// the download manager.
		sdk.sdkBridge.exeAction(intent);
		sdk.sdkBridge.exeAction(new Intent("down_pause").putExtra("down_url", "http://update.example/files/pack.bin"));
		assertTrue(sdk.downloadManager.tasks.isEmpty());
	}

	@Test
	public void gameReportsReachTheServiceAndDestoryUndoesTheStart() throws Exception {
		InnerSDK sdk = sdk();
		// The body "level=3" is expected in StandInServer.reports after settling.
		sdk.gameReport("http://api.sdk-service.example/index.php?r=game/report", "level=3");
		BroadcastReceiver receiver = new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
			}
		};
		sdk.sdkBridge.addReceiver(new IntentFilter("x"), receiver);
		sdk.addListener("login", listener("login"));
		lines("GetAPPID");
		assertEquals("[level=3]", StandInServer.reports.toString());

		// destory, as the code names it, is expected to null the singleton, AdLocation.location
		// and LogManager.context, and to empty the receivers and listeners added above.
		sdk.destory();
		assertNull(InnerSDK.getSingleton());
		assertNull(AdLocation.location);
		assertNull(LogManager.context);
		assertTrue(sdk.receivers.isEmpty() && sdk.listeners.isEmpty());
	}
}
