/*
 * Checks the login path driven by script lines: the SDK start with its operator message and stats
 * account, the sign-in against StandInServer with the token saved in prefs, the operator type
 * taken from the SIM or from a saved setting, the update dialog that can hold the login back, and
 * how AppInfo's UUID is built from hashes. Prefs and server maps are read only after each line has
 * settled.
 */
package com.elremex.doraemon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.baidu.mtjstatsdk.StatSDKService;
import com.unity3d.player.UnityPlayer;
import com.velsania.iapsdk.IapSdk;
import com.velsania.iapsdk.autologin.SdkUtil;
import com.velsania.utils.AppInfo;

import java.util.UUID;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandInServer;

public class LoginTest extends GameTest {

	@Test
	public void loginStartsTheSdkAndSignsTheDeviceIn() throws Exception {
		// on a first start the position arrives after the login
		lines("nosim", "login alice", "location 39.9 116.4");
		// The operator message is expected to be the first one sent; with no SIM it carries -1 or
		// -2.
		assertTrue(UnityPlayer.messages.get(0).matches("android_recv SetOperatorID -[12]"));
		assertSent("LogincSuccess alice");
		assertEquals("alice", StatSDKService.state.get(DoraActivity.APP_KEY).get("account"));
		// One random user and one token are expected, and the saved access_token must be the token
		// that the server handed to that user.
		assertEquals(1, StandInServer.users.size());
		assertEquals(1, StandInServer.tokens.size());
		String user = StandInServer.users.keySet().iterator().next();
		assertEquals(user, StandInServer.tokens.get(pref("access_token", "config")));
		assertFalse(pref("gameuserid", "config").isEmpty());
	}

	@Test
	public void theOperatorComesFromTheSimUnlessTheServiceSetsIt() throws Exception {
		// Each IMSI is paired with the operator type it should give; an unknown prefix gives -1.
		String[][] cases = { { "46000123456789", "2" }, { "46001123456789", "3" }, { "46003123456789", "4" },
				{ "99999123456789", "-1" } };
		for (String[] sim : cases) {
			// Reset to "" before each SIM, as GameTest.launch leaves it, so every case starts
			// alike.
			GameTest.set(SdkUtil.class, "cachedImsi", "");
			lines("sim " + sim[0]);
			// The IMSI is the failure message, so a failure names its case.
			assertEquals(sim[0], Integer.parseInt(sim[1]), SdkUtil.getOperatorType(activity));
		}
		// A saved m_PaymentSDK of 4 is expected to win over this SIM, which alone gives 3.
		savePref("m_PaymentSDK", "4", "m_payOperatorSetting");
		GameTest.set(SdkUtil.class, "cachedImsi", "");
		lines("sim 46001123456789");
		assertEquals(4, SdkUtil.getOperatorType(activity));
		// only the operators that have a channel are taken from the setting
		savePref("m_PaymentSDK", "7", "m_payOperatorSetting");
		// With 7 saved, the SIM's 3 comes back, this time without clearing cachedImsi first.
		assertEquals(3, SdkUtil.getOperatorType(activity));
	}

	@Test
	public void theSettingsAreFetchedAndASavedTokenIsCheckedBeforeSigningInAnew() throws Exception {
		// Served by config/payment before the login lines and then expected in the
		// m_payOperatorSetting prefs.
		StandInServer.setSetting("m_PaymentSDK", "4");
		lines("nosim", "location 39.9 116.4", "login alice");
		assertEquals("4", pref("m_PaymentSDK", "m_payOperatorSetting"));
		assertEquals(1, StandInServer.users.size());

		// A second fetch with a token the server knows is expected to keep that token and add no
		// user.
		String token = pref("access_token", "config");
		IapSdk.fetchSettings(activity);
		lines("GetAPPID");
		assertEquals(token, pref("access_token", "config"));
		assertEquals(1, StandInServer.users.size());

		// a token that the service does not know: the device signs in again with its saved user
		savePref("access_token", "stale", "config");
		IapSdk.fetchSettings(activity);
		lines("GetAPPID");
		// After the stale token is checked, the saved user signs in again: still one user, now two
		// tokens, and the newly saved one is known to the server.
		assertEquals(1, StandInServer.users.size());
		assertEquals(2, StandInServer.tokens.size());
		assertTrue(StandInServer.tokens.containsKey(pref("access_token", "config")));
	}

	@Test
	public void anOfferedApkAsksBeforeTheLoginGoesOn() throws Exception {
		// With an update offered, the positive button opens the apk address as an intent and the
		// login is held back, so nothing reaches the game.
		lines("update https://update.example/files/doraemon-1.4.0.apk", "login alice", "tap positive");
		assertEquals("https://update.example/files/doraemon-1.4.0.apk", game.intents.get(0).getDataString());
		assertTrue(UnityPlayer.messages.isEmpty());

		// The neutral button lets the held login go on.
		lines("login alice", "tap neutral");
		assertSent("LogincSuccess alice");

		// the back key cancels the update as the cancel button does
		UnityPlayer.messages.clear();
		lines("login carol");
		// Cancelling the dialog is what the back key does.
		ShadowAlertDialog.getLatestAlertDialog().cancel();
		lines("GetAPPID");
		assertSent("LogincSuccess carol");

		// a recreated activity asks with its own dialog and finishes its own login
		lines("destroy");
		// game.launch() alone builds a new activity without the resets of GameTest.launch;
		// this.activity still names the destroyed one, while game.activity is the new one.
		game.launch();
		lines("login dave", "tap neutral");
		assertSent("LogincSuccess dave");
		// Expects the new activity's hodo field to be set after its login.
		assertTrue(((SuperDoraActivity) game.activity).hodo != null);

		// an answer without an apk address, or with one that is not https, goes straight on
		UnityPlayer.messages.clear();
		lines("update http://update.example/notes.txt", "login bob");
		assertSent("LogincSuccess bob");
		lines("update http://update.example/files/doraemon-1.4.0.apk", "login eve");
		assertSent("LogincSuccess eve");
		// Across the whole test, only the first positive tap started an intent.
		assertEquals(1, game.intents.size());
	}

	@Test
	public void theUuidKeepsTheMacHalfWhenTheDeviceIdHashIsNegative() throws Exception {
		// Chosen so that its String.hashCode is negative, which the next line checks.
		String deviceId = "451234567890123";
		assertTrue(deviceId.hashCode() < 0);
		shadowOf((TelephonyManager) activity.getSystemService("phone")).setDeviceId(deviceId);
		Settings.Secure.putString(activity.getContentResolver(), "android_id", "a1b2c3");
		lines("login alice");
		String mac = com.velsania.utils.DeviceInfo.getMacAddress(activity);
		UUID uuid = UUID.fromString(AppInfo.getUuid());
		// Shifting the low long right by 32 and casting to int gives its upper 32 bits, expected
		// to be the MAC hash; the plain cast gives the lower 32 bits, the device id hash. A
		// negative int widened to long by sign extension would fill the upper half with ones,
		// which is the case asserted against here.
		assertEquals(mac.hashCode(), (int) (uuid.getLeastSignificantBits() >>> 32));
		assertEquals(deviceId.hashCode(), (int) uuid.getLeastSignificantBits());
	}
}
