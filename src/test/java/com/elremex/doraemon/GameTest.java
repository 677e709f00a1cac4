/*
 * Prepares a fresh app for every test: launch() clears the static state left by the last test
 * through reflection, starts a new GameScript and then points the SDK's static context fields at
 * the new activity. The helpers run script lines, look for a message sent to the game object, and
 * read or write prefs through SdkUtil's secure-pref calls. A test may call launch() again partway
 * through to start over, which clears the server's kept state as well.
 */
package com.elremex.doraemon;

import static org.junit.Assert.assertTrue;

import com.baidu.mtjstatsdk.StatSDKService;
import com.unity3d.player.UnityPlayer;
import com.velsania.InnerSDK;
import com.velsania.WinAdsSDK;
import com.velsania.iapsdk.IapSdk;
import com.velsania.iapsdk.NoSimIapSdk;
import com.velsania.iapsdk.autologin.SdkUtil;
import com.velsania.iapsdk.cmgame.CmgameIapSdk;
import com.velsania.iapsdk.egame.EgameIapSdk;
import com.velsania.iapsdk.wostore.WoStorePayment;
import com.velsania.utils.AdLocation;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.GameScript;
import standin.StandInServer;

/**
 * Launches the activity afresh for each test, as the start does, and runs game script lines on it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
	/**
	 * Replaced on each launch(); activity holds the object that GameScript.launch built.
	 */
	protected GameScript game;
	protected UnityPlayerNativeActivity activity;

	/**
	 * The resets come before game.launch() so the new activity meets empty singletons and server
	 * state, and the three context fields are set after it because they need the new activity.
	 * limitAccount is set to 30.0, which BuyTest's limit cases are traced against.
	 * GAME_OBJECT_NAME must stay "android_recv", the prefix that assertSent looks for.
	 */
	@Before
	public void launch() throws Exception {
		// the app's singletons outlive a test in Robolectric's class loader
		set(InnerSDK.class, "instance", null);
		set(WinAdsSDK.class, "sdk", null);
		set(NoSimIapSdk.class, "instance", null);
		set(CmgameIapSdk.class, "instance", null);
		set(EgameIapSdk.class, "instance", null);
		set(WoStorePayment.class, "instance", null);
		set(IapSdk.class, "started", false);
		set(IapSdk.class, "limitAccount", 30.0);
		set(SdkUtil.class, "cachedImsi", "");
		set(SdkUtil.class, "uploading", 0);
		for (String name : new String[] { "deviceId", "subscriberId", "screenSize" })
			set(com.velsania.utils.DeviceInfo.class, name, null);
		set(com.velsania.utils.AppInfo.class, "uuid", null);
		set(com.alteto.utils.LogManager.class, "instance", null);
		set(DoraActivity.class, "GAME_OBJECT_NAME", "android_recv");
		AdLocation.location = null;
		AdLocation.data.clear();
		UnityPlayer.messages.clear();
		StatSDKService.reset();
		// Every paid flag starts false; a test that needs a completed payment sets one itself.
		cn.cmgame.billing.api.GameInterface.paid = false;
		cn.egame.terminal.paysdk.EgamePay.paid = false;
		com.unicom.dcLoader.Utils.paid = false;
		// StandInServer.start, called from GameScript.launch, does nothing after its first call,
		// so the server keeps running and only its kept state is cleared here.
		StandInServer.reset();
		game = new GameScript();
		game.launch();
		activity = game.activity;
		set(InnerSDK.class, "mainActivity", activity);
		set(com.velsania.utils.AppInfo.class, "appContext", activity);
		set(com.velsania.utils.NetworkUtils.class, "appContext", activity);
	}

	protected void lines(String... lines) throws Exception {
		for (String line : lines)
			game.line(line);
	}

	protected void assertSent(String message) {
		// The failure text lists every message sent so far.
		assertTrue(UnityPlayer.messages + " lacks " + message, UnityPlayer.messages.contains("android_recv " + message));
	}

	/**
	 * A key that has not been set reads as "".
	 */
	protected String pref(String key, String prefs) {
		return SdkUtil.getSecurePref(key, "", activity, prefs);
	}

	protected void savePref(String key, String value, String prefs) {
		SdkUtil.saveSecurePref(key, value, activity, prefs);
	}

	/**
	 * Works only on static fields, since null is passed as the target. getDeclaredField finds
	 * fields declared on owner itself, not inherited ones, and Field.set unboxes a wrapper value
	 * for a primitive field.
	 */
	public static void set(Class<?> owner, String name, Object value) throws Exception {
		Field field = owner.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	/**
	 * Reads an instance field declared on the runtime class of owner itself.
	 */
	public static Object get(Object owner, String name) throws Exception {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}
}
