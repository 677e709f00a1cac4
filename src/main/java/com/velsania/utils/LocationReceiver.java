/*
 * Handles the position text from the location library by parsing nested JSON. It stores
 * "province,city,street" as "position" and "latitude,longitude" as "latlong" in AdLocation.data,
 * notifies the listener, then stops the location service. A null result asks the service for a
 * location again.
 */
package com.velsania.utils;

import com.baidu.location.ReceiveListener;
import com.plugin.interfaces.SDKListener;

import org.json.JSONException;
import org.json.JSONObject;

final class LocationReceiver implements ReceiveListener {
	final SDKListener listener;

	LocationReceiver(SDKListener sdklistener) {
		listener = sdklistener;
	}

	@Override
	public final void onReceive(String location) {
		try {
			if (location != null) {
				JSONObject obj = new JSONObject(location);
				// content, point and addr are JSON strings inside JSON, so each is parsed again; a
				// missing key throws JSONException, which is printed and ends the call with
				// nothing stored.
				JSONObject content = new JSONObject(obj.getString("content"));
				JSONObject point = new JSONObject(content.getString("point"));
				JSONObject addr = new JSONObject(content.getString("addr"));
				// y is read as latitude and x as longitude.
				String latitude = point.getString("y");
				String longitude = point.getString("x");
				String address = addr.getString("province") + ","
						+ addr.getString("city") + ","
						+ addr.getString("street");
				String latlong = latitude + "," + longitude;

				AdLocation.data.put("position", address);
				AdLocation.data.put("latlong", latlong);
				if (listener != null) {
					System.out.println((String) AdLocation.data.get("position")
							+ AdLocation.data.get("latlong"));
					listener.onFinish(AdLocation.data);
				}
				if (AdLocation.location != null) {
					AdLocation.location.removeReceiveListeners();
					AdLocation.location.stop();
				}
			} else {
				AdLocation.location.getLocation();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
