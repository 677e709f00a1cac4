/*
 * Runs the automatic login. start reuses saved credentials or requests a random user, and both
 * paths end in POST requests whose replies go to the callbacks in this package. Each request
 * carries the stored "s" value, the HDAppId meta-data as game_id and the channel id as package_id.
 */
package com.velsania.iapsdk.autologin;

import static com.velsania.iapsdk.autologin.SdkUtil.buildQueryString;
import static com.velsania.iapsdk.autologin.SdkUtil.getSecurePref;

import android.app.Activity;
import android.text.TextUtils;

import com.velsania.iapsdk.Constant;
import com.velsania.utils.AppInfo;
import com.velsania.utils.HttpRequest;

import java.util.HashMap;

/**
 * 登陆包含 Meta-HDAppId
 */
public final class AutoLogin implements Constant {

	/**
	 * 检查本地是否存在已登陆的用户，否则登陆一个随机用户
	 */
	public static void start(Activity activity) {
		// If either credential is empty, a new random user is requested instead of logging in with
		// partial data.
		String username = getSecurePref("username", "", activity, "config");
		String password = getSecurePref("password", "", activity, "config");
		if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
			requestRandomUser(activity);
		} else {
			authorize(username, password, activity);
		}
	}

	static void authorize(String username, String password, Activity activity) {
		HashMap<String, String> paramMap = new HashMap<String, String>();
		// The plus sign is escaped by hand because buildQueryString does no URL encoding, and a
		// raw + in a form body is read as a space.
		paramMap.put("s", getSecurePref("s", "", activity, "config").replace("+", "%2B"));
		paramMap.put("username", username);
		paramMap.put("password", password);
		paramMap.put("game_id", AppInfo.readMetaData(activity, "HDAppId"));
		paramMap.put("package_id", AppInfo.getChannelId(activity));
		paramMap.put("auto_register", "true");
		new HttpRequest("https://api.sdk-service.example/index.php?r=auth/authorize", buildQueryString(paramMap),
				"POST", new AccessTokenCallback(activity)).execute();
	}

	static void requestRandomUser(Activity activity) {
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("s", getSecurePref("s", "", activity, "config").replace("+", "%2B"));
		paramMap.put("package_id", AppInfo.getChannelId(activity));
		paramMap.put("game_id", AppInfo.readMetaData(activity, "HDAppId"));
		paramMap.put("access_token", getSecurePref("access_token", "", activity, "config"));

		new HttpRequest("https://api.sdk-service.example/index.php?r=user/rand", buildQueryString(paramMap),
			"POST", new AuthorizeCallback(activity)).execute();
	}
}
