/*
 * Holds one log record and turns it into a JSON object with key, data and time, where a null data
 * is written as the empty string.
 */
package com.alteto.storage;

import org.json.JSONException;
import org.json.JSONObject;

public final class LogEntry {
  public String key;
  public String data;
  public String time;

  public final JSONObject toJson() {
    JSONObject json = new JSONObject();
    try {
      json.put("key", key);
      json.put("data", dataForStorage());
      json.put("time", time);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return json;
  }

  public final String dataForStorage() {
    return data == null ? "" : data;
  }
}
