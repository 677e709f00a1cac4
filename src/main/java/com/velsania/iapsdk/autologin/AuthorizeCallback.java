/*
 * Handles the reply to AutoLogin.requestRandomUser. It reads username and password from the nested
 * "result" object, saves each one that is present, then authorizes with them, which hands control
 * to AccessTokenCallback.
 */
package com.velsania.iapsdk.autologin;

import static com.velsania.iapsdk.autologin.SdkUtil.saveSecurePref;

import android.app.Activity;
import android.util.Log;

import com.velsania.utils.Callback;

import org.json.JSONObject;

final class AuthorizeCallback implements Callback  {

    final Activity activity;

    AuthorizeCallback (Activity activity) {
        this.activity = activity;
    }

	@Override
	public void onResponse(Object resultText) {
		if (resultText != null) {
			try {
				JSONObject jsonAll = new JSONObject(resultText.toString());
				String username = "";
				String password = "";
				if (!jsonAll.isNull("result")) {
					JSONObject json = new JSONObject(jsonAll.getString("result"));
					if (!json.isNull("username")) {
						username = json.getString("username");
						saveSecurePref("username", username, activity, "config");
					}
					if (!json.isNull("password")) {
						// The password is read as an int and turned back into text, so a
						// non-numeric password throws, is caught below, and stops the login.
						password = json.getInt("password") + "";
						saveSecurePref("password", password, activity, "config");
					}
                    AutoLogin.authorize(username, password, activity);
				}
			} catch (Exception e) {
				Log.e("AutoLogin", "Get Username Pwd Failed!");
			}
		}
	}
}
