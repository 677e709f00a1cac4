/*
 * Queues or sends log entries for a reporting server and keeps a clock offset taken from its
 * replies. With sync set, recordLog wraps one entry in the device-info JSON, encodes it with
 * ConfigCodec under key "s" and posts it. Otherwise the entry becomes a row of the hdlog table,
 * where appendStoredLogs reads all rows into a payload and clearLogs deletes them. Each post hands
 * its reply to ServerTimeCallback, which fills serverTime and localTimeMark, and getCurrentTime
 * derives server-based seconds from them. The static context must be set before the first
 * getInstance call, because the database field is built from it.
 */
package com.alteto.utils;

import android.content.Context;
import android.database.Cursor;

import com.alteto.storage.LogDatabase;
import com.alteto.storage.LogEntry;
import com.velsania.InnerSDK;
import com.velsania.codec.ConfigCodec;
import com.velsania.utils.DeviceInfo;
import com.velsania.utils.HttpRequest;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class LogManager {
  private static LogManager instance = null;
  private LogDatabase database = new LogDatabase(context);
  String localTimeMark;
  String serverTime;

  private LogManager() {
  }

  public static LogManager getInstance() {
    if (instance == null) {
      instance = new LogManager();
    }
    return instance;
  }

  /**
   * The device-info JSON gains a "log" array holding just this entry; on a JSON error the device
   * info is returned without it.
   */
  public static String buildLogPayload(LogEntry log_entry) {
    JSONObject jobject_out = DeviceInfo.getDeviceInfo();
    try {
      JSONArray jarray_log = new JSONArray();
      jarray_log.put(log_entry.toJson());
      jobject_out.put("log", jarray_log);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return jobject_out.toString();
  }

  public static String buildEncodedPayload(String raw_message) {
    String encrypted_message = ConfigCodec.encode(raw_message);
    JSONObject jobject_out = new JSONObject();
    try {
      jobject_out.put("s", encrypted_message);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return jobject_out.toString();
  }

  /**
   * The sync path sends now and stores nothing; the other path only writes locally, and those rows
   * are read back later by appendStoredLogs.
   */
  public final void recordLog(boolean sync, LogEntry log_entry) {
    if (sync) {
      postLogs(buildEncodedPayload(buildLogPayload(log_entry)));
    } else {
      database.db.beginTransaction();
      try {
        // Key, storage form of the data and time fill the three columns after the first; the
        // transaction makes the insert all-or-nothing.
        database.db.execSQL("INSERT INTO hdlog VALUES(null, ?, ?, ?)",
            new Object[] {log_entry.key, log_entry.dataForStorage(), log_entry.time});
        database.db.setTransactionSuccessful();
      } finally {
        database.db.endTransaction();
      }
    }
  }

  public final void clearLogs() {
    database.db.delete("hdlog", null, null);
  }

  /**
   * Cuts a millisecond string to serverTime's digit count, e.g. serverTime "1600000000" (10
   * digits) turns "1600000100500" into "1600000100"; serverTime must be non-null here.
   */
  private String alignToServerTime(String t) {
    return t.substring(0, serverTime.length());
  }

  public final void postLogs(String data) {
    String server_url = InnerSDK
        .getConfig("reporturl", "http://api.logs.example/index.php?r=log/logs");

    HttpRequest httpRequest = new HttpRequest(server_url, data, "POST",
        new ServerTimeCallback(this));
    httpRequest.execute();
  }

  /**
   * Reads every hdlog row into a LogEntry, then writes them all as the "log" array of the given
   * object and returns its text; the rows stay in the table until clearLogs.
   */
  public static String appendStoredLogs(JSONObject jobject_raw) {
    try {
      LogDatabase log_database = getInstance().database;
      ArrayList<LogEntry> queued_logs = new ArrayList<>();
      Cursor cursor = log_database.db.rawQuery("SELECT * FROM hdlog", null);
      while (cursor.moveToNext()) {
        LogEntry log_entry = new LogEntry();
        String key = cursor.getString(cursor.getColumnIndex("hdkey"));
        // A null key is stored as an empty string so each entry carries a string key.
        if (key == null) {
          key = "";
        }
        log_entry.key = key;
        log_entry.data = cursor.getString(cursor.getColumnIndex("hddata"));
        log_entry.time = cursor.getString(cursor.getColumnIndex("hdtime"));
        queued_logs.add(log_entry);
      }
      cursor.close();
      JSONArray jarray_log = new JSONArray();
      Iterator<LogEntry> i = queued_logs.iterator();
      while (i.hasNext()) {
        LogEntry log_entry = i.next();
        jarray_log.put(log_entry.toJson());
      }
      // Replaces any "log" value the caller's object already had.
      jobject_raw.put("log", jarray_log);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return jobject_raw.toString();
  }

  public static Context context;

  /**
   * Without a server time this is the first 10 digits of the local millisecond clock, i.e.
   * seconds. With one, local time elapsed since the mark is added: serverTime 1600000000, mark
   * 1600000100500 and now 1600000160900 align to 1600000100 and 1600000160, giving 1600000000 + 60
   * = 1600000060.
   */
  public final String getCurrentTime() {
    String currTime;
    if (serverTime == null || serverTime.equals("")) {
      currTime = ("" + System.currentTimeMillis()).substring(0, 10);
    } else {
      String localTime = alignToServerTime(localTimeMark);
      currTime =
          String.valueOf(Long.parseLong(serverTime) + (Long.parseLong(alignToServerTime(""
              + System.currentTimeMillis())) - Long.parseLong(localTime)));
    }
    return currTime;
  }
}
