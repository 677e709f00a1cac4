/*
 * Checks the game activity's launch and its calls. The engine's view fills the screen, Baidu
 * statistics are initialized and receive each statistics command, and the other calls answer with
 * the app id, channel, version and phone number. The tests also cover toasts, download and install
 * intents, the exit dialog, and login messages sent to the engine.
 */
package com.elremex.doraemon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.baidu.mtjstatsdk.StatSDKService;
import com.unity3d.player.UnityPlayer;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class ActivityTest extends GameTest {

	@Test
	public void theLaunchShowsTheEngineFullScreenAndSetsUpStatistics() throws Exception {
		// The engine's view is the first child of the content view.
		assertTrue(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0) instanceof UnityPlayer);
		// Fullscreen is tested as one bit, since other window flags may be set as well.
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		Map<String, Object> stats = StatSDKService.state.get(DoraActivity.APP_KEY);
		assertEquals(true, stats.get("initialized"));
		assertEquals("Normal", stats.get("channel"));
		assertEquals("1.3.0", stats.get("versionName"));
	}

	@Test
	public void eachStatisticsCallReachesBaidu() throws Exception {
		lines("SetUserName Nobita", "SetPlayerLevel 7", "SetPlayerSex 1", "SetAge 12", "SetServer s1",
				"Purchase sword 2 30", "UseItem sword 1", "OnTaskStart t1", "OnTaskFinished t1", "OnTaskFailed t2 lost",
				"BDServiceEvt open menu 3", "BDServiceEvtStart play level1", "BDServiceEvtEnd play level1",
				"BDServiceEvtDuration load level1 250", "pause", "resume");
		Map<String, Object> stats = StatSDKService.state.get(DoraActivity.APP_KEY);
		assertEquals("Nobita", stats.get("accountName"));
		assertEquals(7, stats.get("level"));
		assertEquals(1, stats.get("gender"));
		assertEquals(12, stats.get("age"));
		assertEquals("s1", stats.get("server"));
		assertTrue(stats.get("purchases").toString().contains("sword"));
		assertTrue(stats.get("uses").toString().contains("sword"));
		assertEquals("finished", stats.get("task:t1"));
		assertEquals("failed: lost", stats.get("task:t2"));
		assertTrue(stats.get("events").toString().contains("open"));
		assertTrue(stats.get("event:play").toString().contains("end"));
		assertTrue(stats.get("event:load").toString().contains("250"));
		// The script had one resume line, so the second resume comes from the launch itself.
		assertEquals(2, stats.get("resumes"));
		assertEquals(1, stats.get("pauses"));
	}

	@Test
	public void theGamesOtherCallsAnswer() throws Exception {
		assertEquals("415", activity.GetAPPID());
		assertEquals("415_1001", activity.GetChannel());
		assertEquals("Normal", activity.GetChannelName());
		assertEquals("1.3.0", activity.GetAppVersion());
		// Until a SIM with a number is given, the phone info is "cant get", and after that it is
		// the number itself.
		assertEquals("cant get", activity.GetPhoneCardInfo());
		lines("sim 46001123456789 13800138000");
		assertEquals("13800138000", activity.GetPhoneCardInfo());

		lines("ShowToast hello", "DownLoadAPK http://update.example/files/a.apk", "InstallNewVersion http://update.example/files/a.apk");
		assertEquals("hello", ShadowToast.getTextOfLatestToast());
		// DownLoadAPK opens the url directly, while InstallNewVersion points an install intent of
		// the package-archive type at a local path ending in a.apk.
		assertEquals("http://update.example/files/a.apk", game.intents.get(0).getDataString());
		assertTrue(game.intents.get(1).getData().getPath().endsWith("/a.apk"));
		assertEquals("application/vnd.android.package-archive", game.intents.get(1).getType());

		lines("ExitGame", "tap neutral");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("退出游戏", shadowOf(dialog).getMessage());
		// Tapping the neutral button closes the exit dialog without finishing the activity.
		assertTrue(!activity.isFinishing() && !dialog.isShowing());

		lines("_SetMsgReciver other", "login alice");
		// After "_SetMsgReciver other", login messages go to the object named other, as "other
		// LogincSuccess alice" shows.
		assertTrue(UnityPlayer.messages.contains("other LogincSuccess alice"));
	}
}
