/*
 * Handles the reply to AutoLogin.authorize. It parses the JSON, reparses its "result" value as a
 * second object, and stores access_token, then gameuserid and user_id when present, in the encoded
 * "config" preferences.
 */
package com.velsania.iapsdk.autologin;

import static com.velsania.iapsdk.autologin.AutoLogin.requestRandomUser;
import static com.velsania.iapsdk.autologin.SdkUtil.saveSecurePref;

import android.app.Activity;
import android.util.Log;

import com.velsania.utils.Callback;

import org.json.JSONException;
import org.json.JSONObject;

final class AccessTokenCallback implements Callback {

    final Activity activity;

    AccessTokenCallback(Activity activity) {
        this.activity = activity;
    }

	@Override
	public void onResponse(Object resultText) {
		if (resultText != null) {
			try {
				JSONObject jsonAll = new JSONObject(resultText.toString());
				if (!jsonAll.isNull("result")) {
					JSONObject json = new JSONObject(jsonAll.getString("result"));
					if (!json.isNull("access_token")) {
						saveSecurePref("access_token", json.getString("access_token"), activity, "config");
						if (!json.isNull("gameuserid")) {
							saveSecurePref("gameuserid", json.getString("gameuserid"), activity, "config");
						}
						if (!json.isNull("user_id")) {
							saveSecurePref("user_id", json.getString("user_id"), activity, "config");
						}
					} else {
						// With no token in the result, a new random user is requested. Its reply
						// goes to AuthorizeCallback and authorizes again, so repeated replies
						// without a token keep cycling through both callbacks.
						requestRandomUser(activity);
					}
				}
			} catch (JSONException e) {
				Log.w("AutoLogin", "Get AccessToken Failed!");
			}
		}
	}
}
