/*
 * Runs on the background thread started by SdkUtil.startStreamReader. It decodes a pay-code config
 * stream and fills three static pay-code maps from its keys.
 */
package com.velsania.iapsdk.autologin;

import android.text.TextUtils;
import android.util.Log;

import com.velsania.iapsdk.cmgame.CmgameIapSdk;
import com.velsania.iapsdk.egame.EgameIapSdk;
import com.velsania.iapsdk.wostore.WoStorePayment;

import java.io.InputStream;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

final class ConfigReaderTask implements Runnable {

    final InputStream stream;

    ConfigReaderTask (InputStream inputStream) {
        stream = inputStream;
    }

	@Override
	public void run() {
		String output = SdkUtil.readDecodedStream(stream);
		if (TextUtils.isEmpty(output)) {
			return;
		}
		try {
			JSONObject json = new JSONObject(output);
			Iterator<String> iterator = json.keys();
			while (iterator.hasNext()) {
				String key = iterator.next();
				String info = json.get(key).toString();
				// Each value is a pipe-separated list: field 1 goes to the Cmgame map, field 2 to
				// WoStore and field 3 to Egame. So "a|b|c" fills only the first two maps, and
				// field 0 is not used.
				String[] arr = info.split("\\|");
				if (arr != null && arr.length >= 2) {
					CmgameIapSdk.payCodes.put(key, arr[1]);
				}
				if (arr != null && arr.length >= 3) {
					WoStorePayment.payCodeMap.put(key, arr[2]);
				}
				if (arr != null && arr.length >= 4) {
					EgameIapSdk.payCodes.put(key, arr[3]);
				}
			}
		} catch (JSONException e) {
			Log.e("SDKUtil", "获取 OrderInfo.dat 配置文件失败!");
		}

	}
}
