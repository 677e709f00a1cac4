/*
 * Drives the game through script lines and checks what reaches the log server and what stays in
 * the hdlog table. The first test follows the game's logs to shutdown along with the device data.
 * The second shows that unsynced logs wait in the table until commitLog, synced ones go out at
 * once, clearLog empties the table, and log times follow the server's clock.
 */
package com.alteto.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.alteto.storage.LogDatabase;
import com.elremex.doraemon.GameTest;
import com.velsania.WinAdsSDK;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

import standin.StandInServer;

public class GameLogTest extends GameTest {

	private long stored() throws Exception {
		// Reaches LogManager's "database" field through GameTest's get helper and counts the rows
		// queued in hdlog.
		SQLiteDatabase db = ((LogDatabase) get(LogManager.getInstance(), "database")).db;
		return DatabaseUtils.queryNumEntries(db, "hdlog");
	}

	private List<String> sentKeys() throws Exception {
		List<String> keys = new ArrayList<String>();
		for (JSONObject entry : StandInServer.logs)
			keys.add(entry.getString("key"));
		return keys;
	}

	@Test
	public void theGamesLogsReachTheLogServerWithTheDeviceData() throws Exception {
		lines("sim 46001123456789", "login alice", "UpLoadData level 3", "UpLoadData stage", "UpLoadData a 1",
				"UpLoadData b 2", "UpLoadData c 3", "UpLoadData d 4", "destroy");
		// The expected order has level and d arriving before stage, a, b and c, with PlayTime
		// last.
		assertEquals("[level, d, stage, a, b, c, PlayTime]", sentKeys().toString());
		JSONObject stage = StandInServer.logs.get(2);
		// stage was logged without a value, so its data is the empty string.
		assertEquals("", stage.getString("data"));
		// The subscriber id given by the sim line travels with each log as device data.
		assertEquals("46001123456789", stage.getJSONObject("device").getString("subscriberid"));
		assertEquals(0, stored());
	}

	@Test
	public void theQueueKeepsLogsUntilCommitAndThenUsesTheServersTime() throws Exception {
		lines("login alice");
		WinAdsSDK hodo = WinAdsSDK.getInstance();
		hodo.addLog("kept", "1", false);
		lines("GetAPPID");
		assertEquals(1, stored());
		assertTrue(StandInServer.logs.isEmpty());

		hodo.addLog("now", true);
		lines("GetAPPID");
		assertEquals("[now]", sentKeys().toString());
		// The synced log goes out without being queued, so the table still holds only kept.
		assertEquals(1, stored());

		hodo.commitLog();
		lines("GetAPPID");
		assertEquals("[now, kept]", sentKeys().toString());
		assertEquals(0, stored());

		hodo.addLog("dropped", false);
		hodo.clearLog();
		assertEquals(0, stored());

		// once the server has told its time, log times follow it
		LogManager logManager = LogManager.getInstance();
		// With the local mark set to now, getCurrentTime gives the server time plus the elapsed
		// seconds, so 1000000000 with at most one second of drift.
		logManager.serverTime = "1000000000";
		logManager.localTimeMark = "" + System.currentTimeMillis();
		assertTrue(Long.parseLong(logManager.getCurrentTime()) - 1000000000L <= 1);
	}
}
