/*
 * Static, lazily cached app and device identity values, read from manifest meta-data, the package
 * manager and the SDK's stored config. appContext is taken once from InnerSDK's current activity
 * when the class loads, and the no-argument getters use it. getChannelId and getChannel share one
 * cached channelId, so whichever runs first fixes the value.
 */
package com.velsania.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.velsania.InnerSDK;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public final class AppInfo {
	static Context appContext = InnerSDK.getSingleton().currentActivity();
	private static String channelId;
	private static String appId;
	private static String uuid = null;
	public static String extraData = "";
	public static String extraTag = "";

	/**
	 * Checks three places in order: the in-memory value, the stored "UUID" config, then a new id
	 * built from device values. A new id is stored only when all three device values are
	 * non-empty; otherwise null is returned and the next call tries again.
	 */
	public static String getUuid() {
		if (!TextUtils.isEmpty(uuid)) {
			return uuid;
		}
		String savedUuid = InnerSDK.getSingleton().getConfig("UUID", "");
		if (!TextUtils.isEmpty(savedUuid)) {
			uuid = savedUuid;
			return uuid;
		}

		// Derive a stable id from the Android id, MAC address and device id
		String androidId = DeviceInfo.getAndroidId(appContext);
		String macAddress = DeviceInfo.getMacAddress(appContext);
		String deviceId = DeviceInfo.getDeviceId(appContext);
		if (!TextUtils.isEmpty(androidId) && !TextUtils.isEmpty(deviceId)
				&& !TextUtils.isEmpty(macAddress)) {
			// The high 64 bits come from the Android id hash. The low 64 bits hold the MAC hash
			// shifted into the upper half, OR-ed with the device id hash in the lower half.
			uuid = new UUID(androidId.hashCode(), ((long) macAddress.hashCode()) << 32
					| (deviceId.hashCode() & 0xffffffffL)).toString();
			InnerSDK.getSingleton().setConfig("UUID", uuid);
		}

		return uuid;
	}

	public static String getChannelId(Context context) {
		if (channelId == null) {
			channelId = readMetaData(context, "HDChannelId");
		}
		return channelId;
	}

	public static String readMetaData(Context context, String key) {
		Object value = null;
		try {
			PackageManager packageManager = context.getPackageManager();
			// Any failure, including a missing key or an absent meta-data bundle, yields ""
			// instead of null.
			ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			if (applicationInfo != null)
				value = applicationInfo.metaData.get(key);
		} catch (Exception e) {
		}

		return value != null ? value.toString() : "";
	}

	public static void setExtraData(String data) {
		extraData = data;
	}

	public static String getAppId() {
		if (appId == null) {
			appId = readMetaData(appContext, "HDAppId");
		}
		return appId;
	}

	/**
	 * Returns "" when the package lookup fails.
	 */
	public static String getVersionName(Context context) {
		String verName = "";
		try {
			PackageManager manager = context.getApplicationContext()
					.getPackageManager();
			PackageInfo info = manager.getPackageInfo(context.getPackageName(),0);
			verName = info.versionName;
		} catch (Exception e) {
			Log.e("AppUtils", "GET PACKAGE VERSION FAILED!");
		}
		return verName;
	}

	/**
	 * Flattens one level of a JSON object into String values, with nested values kept as their
	 * JSON text; null or unparseable input returns null.
	 */
	public static Map parseJsonToMap(String json) {
		Map result = null;
		if (json != null)
			try {
				JSONObject jsonObject = new JSONObject(json);
				Iterator keys = jsonObject.keys();
				Map map = new HashMap();
				while (keys.hasNext()) {
					String key = keys.next().toString();
					map.put(key, jsonObject.getString(key));
				}
				result = map;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		return result;
	}
	
	public static String getChannel() {
		if (channelId == null) {
			channelId = readMetaData(appContext, "HDChannelId");
		}
		return channelId;
	}
	
	/**
	 * Returns "" when the label lookup fails.
	 */
	public static String getAppName() {
		String apkName = "";
		try {
			PackageManager pm = appContext.getApplicationContext().getPackageManager();
			ApplicationInfo ai = pm.getApplicationInfo(appContext.getPackageName(), 0);
			apkName = (String) pm.getApplicationLabel(ai);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return apkName;
	}
}
