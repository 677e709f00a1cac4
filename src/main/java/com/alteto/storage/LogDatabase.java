/*
 * Keeps queued log rows in one SQLite table, where each row has an auto-increment id and text key,
 * data and time.
 */
package com.alteto.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The queue of logs not yet sent.
 */
public final class LogDatabase extends SQLiteOpenHelper {
  public SQLiteDatabase db;

  public LogDatabase(Context context) {
    super(context, "hdlog.db", null, 1);
    // The writable handle is opened in the constructor, so on first use onCreate runs here and db
    // is ready at once.
    db = getWritableDatabase();
  }

  @Override
  public void onCreate(SQLiteDatabase database) {
    database.execSQL("CREATE TABLE hdlog (id INTEGER PRIMARY KEY AUTOINCREMENT, hdkey TEXT, hddata TEXT, hdtime TEXT)");
  }

  @Override
  public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
  }
}
