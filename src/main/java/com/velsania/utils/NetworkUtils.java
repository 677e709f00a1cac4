/*
 * Reports the active network through a context taken once from InnerSDK's current activity when
 * the class loads.
 */
package com.velsania.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.velsania.InnerSDK;

public final class NetworkUtils {
	static Context appContext = InnerSDK.getSingleton().currentActivity();

	/**
	 * Returns the lowercased extra info (such as an access point name) for mobile, "wifi" for
	 * Wi-Fi, and "" when there is no context, no active network or another type.
	 */
	public static String getNetworkType() {
		String extraInfo = "";
		if (appContext != null) {
			ConnectivityManager conn = getConnectivityManager();
			if (conn != null) {
				NetworkInfo aNetwork = conn.getActiveNetworkInfo();
				if (aNetwork != null) {
					if (aNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
						extraInfo = aNetwork.getExtraInfo();
						extraInfo = extraInfo == null ? "" : extraInfo.toLowerCase();
					} else if (aNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
						extraInfo = "wifi";
					}
				}
			}
		}
		return extraInfo;
	}

	/**
	 * True only when an active network exists and reports itself both connected and available.
	 */
	public static boolean isNetworkAvailable() {
		if (appContext == null) {
			return false;
		}
		ConnectivityManager conn = getConnectivityManager();
		NetworkInfo aNetwork = conn.getActiveNetworkInfo();
		if (aNetwork == null || !aNetwork.isConnected() || !aNetwork.isAvailable()) {
			return false;
		}
		return true;
	}

	private static ConnectivityManager getConnectivityManager() {
		return (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
	}
}
