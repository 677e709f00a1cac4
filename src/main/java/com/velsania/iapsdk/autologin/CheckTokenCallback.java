/*
 * Handles a token-check reply. When code is "1" and the nested result holds an access_token, the
 * new token is stored; any other code, or a result without a token, restarts the whole login
 * through AutoLogin.start.
 */
package com.velsania.iapsdk.autologin;

import static com.velsania.iapsdk.autologin.AutoLogin.start;
import static com.velsania.iapsdk.autologin.SdkUtil.saveSecurePref;

import android.app.Activity;
import android.util.Log;

import com.velsania.utils.Callback;

import org.json.JSONException;
import org.json.JSONObject;

public final class CheckTokenCallback implements Callback {

    final Activity activity;

    public CheckTokenCallback(Activity activity) {
        this.activity = activity;
    }

	@Override
	public void onResponse(Object resultText) {
		if (resultText != null) {
			try {
				JSONObject jsonAll = new JSONObject(resultText.toString());
				String code = "";
				if (!jsonAll.isNull("code")) {
					code = jsonAll.getString("code");
				}
				if ("1".equals(code)) {
					// A code of "1" with no "result" key does nothing: the old token stays and no
					// login is started.
					if (!jsonAll.isNull("result")) {
						JSONObject json = new JSONObject(jsonAll.getString("result"));
						if (!json.isNull("access_token")) {
							saveSecurePref("access_token", json.getString("access_token"), activity, "config");
						} else {
							start(activity);
						}
					}
				} else {
					start(activity);
				}
			} catch (JSONException e) {
				Log.w("AutoLogin", "Check AccessToken Failed!");
			}
		}
	}
}
