/*
 * Receives the reply to a log post and, when it is JSON with a string "result", stores that as the
 * owner's serverTime along with the current local milliseconds as localTimeMark; a null, empty or
 * unparsable reply changes nothing.
 */
package com.alteto.utils;

import android.util.Log;

import org.json.JSONObject;

import com.velsania.utils.Callback;

final class ServerTimeCallback implements Callback {
  final LogManager owner;

  ServerTimeCallback(LogManager parent) {
    owner = parent;
  }

  @Override
  public final void onResponse(Object msg) {
    if (msg == null)
      return;
    try {
      String strJson = msg.toString();
      if (strJson != null && !strJson.equals("")) {
        JSONObject json = new JSONObject(strJson);
        String result = json.getString("result");
        Log.i("TotalUtils", "serverTime=" + result);
        owner.serverTime = result;
        owner.localTimeMark = "" + System.currentTimeMillis();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
