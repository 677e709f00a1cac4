/*
 * Serves as the shared base of the pay channels. On its first call getInstance reads OrderInfo.dat
 * and schedules a daily midnight alarm, and every call returns the channel for the operator code.
 * fetchSettings posts saved ids to the config service and stores each returned setting in the
 * secure preference file m_payOperatorSetting, which getBooleanSetting reads. It then checks the
 * saved access token or starts an automatic login, and uploads the order log. createOrder builds
 * an order from an operator's item entry, uploadOrderLog appends it to the order log file and
 * uploads, and the log methods turn game events into LogEntry records for LogManager.
 */
package com.velsania.iapsdk;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.alteto.storage.LogEntry;
import com.alteto.utils.LogManager;
import com.velsania.InnerSDK;
import com.velsania.WinAdsSDK;
import com.velsania.entity.HDPaymentInfo;
import com.velsania.iapsdk.autologin.AutoLogin;
import com.velsania.iapsdk.autologin.CheckTokenCallback;
import com.velsania.iapsdk.autologin.SdkUtil;
import com.velsania.iapsdk.cmgame.CmgameIapSdk;
import com.velsania.iapsdk.egame.EgameIapSdk;
import com.velsania.iapsdk.order.OrderInfo;
import com.velsania.iapsdk.receiver.AlarmReceiver;
import com.velsania.iapsdk.wostore.WoStorePayment;
import com.velsania.utils.AppInfo;
import com.velsania.utils.Callback;
import com.velsania.utils.DeviceInfo;
import com.velsania.utils.HttpRequest;

import java.io.FileWriter;
import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The base of the pay channels: picks the channel for the operator, makes and logs orders, and
 * records the game's logs.
 */
public class IapSdk extends WinAdsSDK {

	/**
	 * The daily limit of each channel's paid total, in yuan.
	 */
	public static double limitAccount = 30;

	/**
	 * The player that orders are made for.
	 */
	private static String player = "";

	/**
	 * Limits the asset read and the alarm to the first getInstance call, however many channels are
	 * requested afterwards.
	 */
	private static boolean started = false;

	/**
	 * The channel for the operator: 2 China Mobile's game base, 3 Unicom, 4 Telecom, any other
	 * none.
	 */
	public static IapSdk getInstance(Activity activity, int operator) {
		if (!started) {
			started = true;
			try {
				// A missing asset is only logged, and the channel is still returned.
				SdkUtil.startStreamReader(activity.getAssets().open("OrderInfo.dat"));
			} catch (IOException e) {
				Log.e("IapSdk", "OrderInfo.dat not found");
			}
			setDailyAlarm(activity);
		}
		// For example, operator 3 returns WoStorePayment's instance, and 0 or 5 both fall through
		// to NoSimIapSdk.
		switch (operator) {
		case 2:
			return CmgameIapSdk.getInstance(activity);
		case 3:
			return WoStorePayment.getInstance(activity);
		case 4:
			return EgameIapSdk.getInstance(activity);
		default:
			return NoSimIapSdk.getInstance(activity);
		}
	}

	public static IapSdk getInstanceWithLimit(Activity activity, int operator, double limit) {
		// The limit is static and set before the channel is picked, so it applies to every channel
		// and stays until the next call changes it.
		limitAccount = limit;
		return getInstance(activity, operator);
	}

	/**
	 * AlarmReceiver resets the day's totals every midnight.
	 */
	private static void setDailyAlarm(Activity activity) {
		// Clearing the time fields gives today's midnight, and adding a day moves it to the next
		// one, so a call at 15:30 first fires at 00:00 the following day.
		Calendar midnight = Calendar.getInstance();
		midnight.set(Calendar.HOUR_OF_DAY, 0);
		midnight.set(Calendar.MINUTE, 0);
		midnight.set(Calendar.SECOND, 0);
		midnight.set(Calendar.MILLISECOND, 0);
		midnight.add(Calendar.DAY_OF_MONTH, 1);
		// Request code 0 with flags 0 gives the same PendingIntent on a later call, and
		// AlarmManager replaces an alarm scheduled for an equal PendingIntent instead of adding a
		// second one.
		PendingIntent intent = PendingIntent.getBroadcast(activity, 0, new Intent(activity, AlarmReceiver.class), 0);
		AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Activity.ALARM_SERVICE);
		// RTC does not wake the device, so an alarm that falls due during sleep is delivered when
		// the device next wakes.
		alarmManager.setRepeating(AlarmManager.RTC, midnight.getTimeInMillis(), AlarmManager.INTERVAL_DAY, intent);
	}

	/**
	 * Fetches the payment settings, checks the saved sign-in or signs in anew, and uploads the
	 * pending order log.
	 */
	public static void fetchSettings(final Activity activity) {
		HashMap<String, String> paramMap = new HashMap<String, String>();
		// A literal plus in form data reads as a space, so '+' in the stored value becomes %2B
		// before the query is built.
		paramMap.put("s", SdkUtil.getSecurePref("s", "", activity, "config").replace("+", "%2B"));
		paramMap.put("game_id", AppInfo.readMetaData(activity, "HDAppId"));
		paramMap.put("package_id", AppInfo.getChannelId(activity));
		new HttpRequest("https://api.sdk-service.example/index.php?r=config/payment", SdkUtil.buildQueryString(paramMap),
				"POST", new Callback() {
					@Override
					public void onResponse(Object resultText) {
						// A null answer means the request failed, and the stored settings stay as
						// they were.
						if (resultText == null) {
							return;
						}
						try {
							// Each key under result is saved as its own preference, and a
							// malformed answer is only logged.
							JSONObject settings = new JSONObject(resultText.toString()).getJSONObject("result");
							Iterator keys = settings.keys();
							while (keys.hasNext()) {
								String key = (String) keys.next();
								SdkUtil.saveSecurePref(key, settings.getString(key), activity, "m_payOperatorSetting");
							}
						} catch (JSONException e) {
							Log.w("IapSdk", "Get Payment Settings Failed!");
						}
					}
				}).execute();

		// The same map is reused, so the token check also sends s, game_id and package_id along
		// with the token.
		String accessToken = SdkUtil.getSecurePref("access_token", "", activity, "config");
		if (TextUtils.isEmpty(accessToken)) {
			// With no saved token, an automatic login runs in place of the check.
			AutoLogin.start(activity);
		} else {
			paramMap.put("access_token", accessToken);
			new HttpRequest("https://api.sdk-service.example/index.php?r=auth/checktoken", SdkUtil.buildQueryString(paramMap),
					"POST", new CheckTokenCallback(activity)).execute();
		}
		// The order log is uploaded whether or not a token was found.
		SdkUtil.uploadOrderLogs(activity);
	}

	public boolean getBooleanSetting(String key, Activity activity) {
		// A missing setting defaults to "false", and any value other than "true" in any case reads
		// as false.
		return Boolean.parseBoolean(SdkUtil.getSecurePref(key, "false", activity, "m_payOperatorSetting"));
	}

	/**
	 * The cp's order for an item; codes is the operator's entry: code, amount, name.
	 */
	public static OrderInfo createOrder(String[] codes, HDPaymentInfo paymentInfo, String paymentType, Activity activity) {
		// codes[1] fills both amount fields and codes[2] the item name, while codes[0] is not
		// read, so the array needs at least three entries.
		OrderInfo orderInfo = new OrderInfo();
		// Both times are whole seconds since the epoch, so 1700000000123 ms becomes "1700000000".
		String now = String.valueOf(System.currentTimeMillis() / 1000);
		orderInfo.gameId = AppInfo.readMetaData(activity, "HDAppId");
		orderInfo.packageId = AppInfo.getChannelId(activity);
		orderInfo.gameUserId = SdkUtil.getSecurePref("gameuserid", "", activity, "config");
		orderInfo.userId = SdkUtil.getSecurePref("user_id", "", activity, "config");
		// The player is the last account set through setAccount, shared by all channels, and empty
		// before any.
		orderInfo.playerName = player;
		orderInfo.itemName = codes[2];
		orderInfo.amount = codes[1];
		orderInfo.paymentAmount = codes[1];
		orderInfo.paymentType = paymentType;
		orderInfo.paymentTime = now;
		orderInfo.createTime = now;
		orderInfo.exOrderNo = paymentInfo.getCpOrderId();
		orderInfo.extendInfo = paymentInfo.getCpParams();
		orderInfo.paymentStatus = "0";
		orderInfo.shippingStatus = "0";
		orderInfo.status = "0";
		return orderInfo;
	}

	/**
	 * Appends the order to the order log and uploads the log.
	 */
	public void uploadOrderLog(OrderInfo orderInfo) {
		FileWriter writer = null;
		try {
			// Append mode with one encoded JSON line per order, so orders written earlier are kept
			// in the file.
			writer = new FileWriter(InnerSDK.orderLogFile, true);
			writer.write(orderInfo.toEncodedJson() + "\n");
		} catch (IOException e) {
			Log.e("IapSdk", "Write Order Log Failed!");
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// The upload is attempted even when the write failed.
		SdkUtil.uploadOrderLogs(InnerSDK.currentActivity());
	}

	@Override
	public void setAccount(String account) {
		// The field is static, so the account set on one channel is used by orders from every
		// channel.
		player = account;
	}

	@Override
	public void addLog(String event, boolean sync) {
		// Events given without parameters are stored with empty data.
		addLog(event, "", sync);
	}

	@Override
	public void addLog(String event, String eventParams, boolean sync) {
		LogManager logManager = LogManager.getInstance();
		LogEntry entry = new LogEntry();
		entry.key = event;
		entry.data = eventParams;
		// The test shows that this time follows the server's clock once serverTime is set.
		entry.time = logManager.getCurrentTime();
		// The test shows that sync true sends the entry at once, while false keeps it in the hdlog
		// table until commitLog.
		logManager.recordLog(sync, entry);
	}

	/**
	 * Sends the stored logs, then drops them.
	 */
	@Override
	public void commitLog() {
		LogManager logManager = LogManager.getInstance();
		// The payload is built from the inside out: the device info first, the stored logs
		// appended to it, the result encoded, then posted.
		logManager.postLogs(LogManager.buildEncodedPayload(LogManager.appendStoredLogs(DeviceInfo.getDeviceInfo())));
		logManager.clearLogs();
	}

	@Override
	public void clearLog() {
		LogManager.getInstance().clearLogs();
	}
}
