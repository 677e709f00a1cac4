/*
 * Checks the purchase path from the game's "Buy" line, or a direct WinAdsSDK.order call, down to
 * the channel the SIM picks, the order record uploaded to StandInServer and the code handed back
 * through IAPSdkPayCallBack. Each test starts from GameTest.launch. The order helper settles the
 * app with one more script line before it reads the last recorded code, so background work and the
 * callback have finished first.
 */
package com.elremex.doraemon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import com.velsania.InnerSDK;
import com.velsania.WinAdsSDK;
import com.velsania.entity.HDPaymentInfo;
import com.velsania.iapsdk.listener.IAPSdkPayCallBack;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;

import standin.StandInServer;

public class BuyTest extends GameTest {
	/**
	 * All three callbacks append their payWay, so the tests see only the number, never which
	 * callback ran.
	 */
	private final List<Integer> codes = new ArrayList<Integer>();

	private final IAPSdkPayCallBack callback = new IAPSdkPayCallBack() {
		public void onPaySuccess(int payWay, HashMap hashMap) {
			codes.add(payWay);
		}

		public void onPayFailed(int payWay, HashMap hashMap) {
			codes.add(payWay);
		}

		public void onPayCancel(int payWay, HashMap hashMap) {
			codes.add(payWay);
		}
	};

	/**
	 * Returns the code of the latest callback; if no callback came before the settling line
	 * finished, codes is empty, get(-1) throws IndexOutOfBoundsException and the test fails.
	 */
	private int order(String item) throws Exception {
		WinAdsSDK.getInstance().order(new HDPaymentInfo("cp1", item, "", callback), activity);
		// GetAPPID serves only as a script line here: GameScript.line settles after every line,
		// which lets the order run to its end.
		lines("GetAPPID");
		return codes.get(codes.size() - 1);
	}

	@Test
	public void buyGoesThroughEachOperatorsChannel() throws Exception {
		String[][] channels = { { "sim 46000123456789", "MobileBase" }, { "sim 46001123456789", "UnicomWostore" },
				{ "sim 46003123456789", "TelecomEgame" }, { "nosim", null } };
		for (String[] channel : channels) {
			// Calling launch() again for each channel clears the SDK singletons and
			// StandInServer's kept state, so orders.get(0) below is this channel's order.
			launch();
			lines(channel[0], "Buy gold100 6");
			// Before a login, a Buy line is expected to send nothing back to the game.
			assertTrue(com.unity3d.player.UnityPlayer.messages.isEmpty());
			lines("login alice", "Buy gold100 6");
			assertSent("RechargeResult gold100,1");
			// With no SIM the game is still answered, but no order is expected at the server.
			if (channel[1] == null) {
				assertTrue(StandInServer.orders.isEmpty());
				continue;
			}
			JSONObject order = StandInServer.orders.get(0);
			assertEquals(channel[1], order.getString("payment_type"));
			assertEquals("alice_415_1001", order.getString("player_name"));
			assertEquals("100 gold", order.getString("item_name"));
			assertEquals("6", order.getString("amount"));
			assertEquals("0", order.getString("payment_status"));
			// The local order log is expected to be empty once the order has reached the server.
			assertEquals(0, InnerSDK.orderLogFile.length());
		}
	}

	@Test
	public void aPaidOrderCountsTowardsTheDailyLimitUntilTheAlarmResetsIt() throws Exception {
		// With this paid flag set, the answer is expected to end in ",0", the uploaded
		// payment_status to be "1" and the saved sum to become "6.0".
		com.unicom.dcLoader.Utils.paid = true;
		lines("sim 46001123456789", "login alice", "Buy gold100 6");
		assertSent("RechargeResult gold100,0");
		assertEquals("6.0", pref("WOSTORE_LIMIT_ACCOUNT_SUM", "config"));
		assertEquals("1", StandInServer.orders.get(0).getString("payment_status"));

		// GameTest.launch sets IapSdk.limitAccount to 30.0, so a saved sum of exactly 30 is
		// expected to be refused with 204, while 29.5, just below it, still gives 200.
		savePref("WOSTORE_LIMIT_ACCOUNT_SUM", "30", "config");
		assertEquals(204, order("gold100"));
		savePref("WOSTORE_LIMIT_ACCOUNT_SUM", "29.5", "config");
		assertEquals(200, order("gold100"));

		ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		Calendar midnight = Calendar.getInstance();
		midnight.setTimeInMillis(alarm.triggerAtTime);
		// Hour plus minute can be 0 only when both are 0, so this asserts that the alarm fires at
		// 00:00.
		assertEquals(0, midnight.get(Calendar.HOUR_OF_DAY) + midnight.get(Calendar.MINUTE));
		assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
		// Firing the alarm's PendingIntent by hand and then settling is expected to put the saved
		// sum back to "0".
		alarm.operation.send();
		lines("GetAPPID");
		assertEquals("0", pref("WOSTORE_LIMIT_ACCOUNT_SUM", "config"));
	}

	@Test
	public void theChannelsRefuseDisabledPaymentAndUnknownItems() throws Exception {
		lines("sim 46000123456789", "login alice");
		// An item name the channel does not know is expected to give 203; gold100, with the paid
		// flags that GameTest.launch leaves false, gives 202.
		assertEquals(203, order("nothing"));
		assertEquals(202, order("gold100"));
		// The disable flag sits in the m_payOperatorSetting prefs, which outlast the SIM change
		// below, so the second channel is expected to refuse with 205 as well.
		savePref("m_DisablePayment", "true", "m_payOperatorSetting");
		assertEquals(205, order("gold100"));
		// Put back to the "" that GameTest.launch sets, before the second SIM line.
		GameTest.set(com.velsania.iapsdk.autologin.SdkUtil.class, "cachedImsi", "");
		lines("sim 46003123456789", "login alice");
		assertEquals(205, order("gold100"));
		savePref("m_DisablePayment", "false", "m_payOperatorSetting");
		// Each channel keeps its own sum key; at 30 this channel reaches the limit and gives 204.
		savePref("EGAME_LIMIT_ACCOUNT_SUM", "30", "config");
		assertEquals(204, order("gold100"));
		// A fresh launch with no SIM is expected to give -1.
		launch();
		lines("nosim", "login alice");
		assertEquals(-1, order("gold100"));
	}
}
