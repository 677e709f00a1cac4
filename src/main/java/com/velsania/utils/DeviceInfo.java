/*
 * Collects device values (screen, language, telephony ids, MAC address, Android id, phone number)
 * and packs them into the JSON that the SDK's services receive; refresh() also stores that JSON
 * encoded by ConfigCodec under "s". Several getters keep their first result in a static field for
 * the life of the process, so later changes are not seen; getMacAddress, getAndroidId and
 * getPhoneNumber read afresh on each call. Position values come from AdLocation.data, which
 * LocationReceiver fills.
 */
package com.velsania.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.velsania.InnerSDK;
import com.velsania.codec.ConfigCodec;
import com.velsania.iapsdk.autologin.SdkUtil;
import com.plugin.interfaces.SDKListener;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public final class DeviceInfo {
	private static String screenSize = null;
	private static String screenInches = null;
	private static String language = null;
	private static String deviceId = null;
	private static String subscriberId = null;
	private static String phoneNumber = "";

	public static String getLanguage() {
		if (language != null)
			return language;
		language = Locale.getDefault().getLanguage();
		return language;
	}

	public static String getScreenSize(Context context) {
		if (screenSize != null)
			return screenSize;
		DisplayMetrics displayMetrics = new DisplayMetrics();
		((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getMetrics(displayMetrics);
		// Formatted as width|height in pixels, e.g. "1080|1920".
		screenSize = displayMetrics.widthPixels + "|"
				+ displayMetrics.heightPixels;
		return screenSize;
	}

	public static String getScreenInches(Context context) {
		if (screenInches != null)
			return screenInches;
		DisplayMetrics displayMetrics = new DisplayMetrics();
		((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getMetrics(displayMetrics);
		// Each side is divided by densityDpi in int arithmetic before squaring, e.g. 1080x1920 at
		// 480 dpi gives 2 and 4, so the result is the text of sqrt(20), about 4.472.
		int widthPixels = displayMetrics.widthPixels;
		int heightPixels = displayMetrics.heightPixels;
		int densityDpi = displayMetrics.densityDpi;
		screenInches = String.valueOf(Math
				.sqrt(widthPixels / densityDpi * (widthPixels / densityDpi) + heightPixels / densityDpi * (heightPixels / densityDpi)));
		return screenInches;
	}

	public static String getDeviceId(Context context) {
		if (deviceId != null)
			return deviceId;
		deviceId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		// Both the all-zero id and the "sdk" model are reported as "000000"; a null or empty id
		// becomes "".
		if (("000000000000000".equals(deviceId))
				|| ("sdk".equalsIgnoreCase(Build.MODEL)))
			deviceId = "000000";
		if (TextUtils.isEmpty(deviceId)) {
			deviceId = "";
		}
		return deviceId;
	}

	public static String getSubscriberId(Context context) {
		if (subscriberId != null)
			return subscriberId;
		subscriberId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
		if (TextUtils.isEmpty(subscriberId)) {
			subscriberId = "";
		}
		// Cut to at most 15 characters.
		if (subscriberId.length() > 15) {
			subscriberId = subscriberId.substring(0, 15);
		}
		return subscriberId;
	}

	public static String getMacAddress(Context context) {
		String macAddress = "";
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager == null ? null : wifiManager.getConnectionInfo();
		if (wifiInfo != null) {
			macAddress = wifiInfo.getMacAddress();
		}
		// Switch Wi-Fi on to read the MAC address, then switch it off again if it was off
		if (StringUtils.isEmpty(macAddress)) {
			boolean wasEnabled = true;
			try {
				wasEnabled = wifiManager.isWifiEnabled();
				if (!wasEnabled) {
					wifiManager.setWifiEnabled(true);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			wifiInfo = wifiManager.getConnectionInfo();
			macAddress = wifiInfo.getMacAddress();
			try {
				// Only a radio this method turned on is switched back off.
				if (!wasEnabled && wifiManager.isWifiEnabled()) {
					wifiManager.setWifiEnabled(false);
				}
			} catch (Exception e) {
			}
		}
		return StringUtils.isEmpty(macAddress) ? "" : macAddress;
	}

	public static String getAndroidId(Context context) {
		String str = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (TextUtils.isEmpty(str)) {
			str = "";
		}
		return str;
	}

	public static String getPhoneNumber(Context context)
    {
        TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        // The static field is overwritten on every call; the return turns null into "".
        phoneNumber = tm.getLine1Number();
        return TextUtils.isEmpty(phoneNumber) ? "" : phoneNumber;
    }

	/**
	 * Saves the device data as "s" for the SDK's requests, then asks for the position; the
	 * listener gets AdLocation.data once it is known.
	 */
	public static void refresh(SDKListener listener) {
		SdkUtil.saveSecurePref("s", getEncryptedDeviceData(), InnerSDK.currentActivity(), "config");
		AdLocation.requestLocation(listener);
	}

	/**
	 * The device data as the SDK's services receive it; a new object on every call.
	 */
	public static JSONObject getDeviceInfo() {
		Context context = InnerSDK.currentActivity();
		JSONObject json = new JSONObject();
		try {
			json.put("appid", AppInfo.getAppId());
			json.put("channelid", AppInfo.getChannelId(context));
			json.put("uuid", AppInfo.getUuid());
			json.put("deviceid", getDeviceId(context));
			json.put("subscriberid", getSubscriberId(context));
			json.put("mac", getMacAddress(context));
			json.put("androidid", getAndroidId(context));
			json.put("model", Build.MODEL);
			json.put("osversion", Build.VERSION.RELEASE);
			json.put("language", getLanguage());
			json.put("screensize", getScreenSize(context));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * Encodes the JSON text from getDeviceInfo with ConfigCodec, so each call also rereads the
	 * non-cached device values.
	 */
	public static String getEncryptedDeviceData() {
		return ConfigCodec.encode(getDeviceInfo().toString());
	}

	/**
	 * "latitude,longitude" of the last position, "" before there is one.
	 */
	public static String getPosition() {
		Object latlong = AdLocation.data.get("latlong");
		return latlong == null ? "" : latlong.toString();
	}
}
