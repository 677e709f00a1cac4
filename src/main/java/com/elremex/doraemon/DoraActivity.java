/*
 * Hosts a Unity player inside a NativeActivity and bridges it to Android and the Baidu statistics
 * SDKs. Lifecycle and input callbacks are forwarded to mUnityPlayer, the Baidu stat service is
 * paused and resumed alongside it, and InitBD starts the Baidu SDKs at the end of onCreate. Public
 * methods run platform actions such as dialogs, toasts, installs and device queries, and report
 * outcomes to Unity by UnitySendMessage to the object named in GAME_OBJECT_NAME. Methods that show
 * UI post it with runOnUiThread. Several methods are empty or return fixed values here and are
 * overridden in SuperDoraActivity.
 */
package com.elremex.doraemon;

import android.app.AlertDialog;
import android.app.NativeActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.baidu.mtjstatsdk.StatSDKService;
import com.baidu.mtjstatsdk.game.BDGameSDK;
import com.unity3d.player.UnityPlayer;

import java.io.File;

public class DoraActivity extends NativeActivity {

	protected UnityPlayer mUnityPlayer;
	// 游戏用户账户
	protected String user_account= "";
	// 游戏消息接收者
	private static String GAME_OBJECT_NAME = "android_recv";
	// Setup activity layout
	@Override protected void onCreate (Bundle savedInstanceState)
	{
		// Window features have to be requested before content is set, hence before super.onCreate
		// and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		// Hands the surface back from NativeActivity so the UnityPlayer view set as content can
		// draw into the window.
		getWindow().takeSurface(null);
		setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);
		getWindow().setFormat(PixelFormat.RGB_565);

		mUnityPlayer = new UnityPlayer(this);
		// Full screen unless Unity's settings store hide_status_bar as false; a missing setting
		// counts as true.
		if (mUnityPlayer.getSettings ().getBoolean ("hide_status_bar", true))
			getWindow ().setFlags (WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(mUnityPlayer);
		mUnityPlayer.requestFocus();
		
		// Runs last, once the Unity view exists; the channel name and version it reports come from
		// overridable getters, so subclasses change what is reported.
		InitBD ();
	}
	
	public static final String APP_KEY = "YOUR_BAIDU_MTJ_APP_KEY";
	
	// Quit Unity
	@Override protected void onDestroy ()
	{
		mUnityPlayer.quit();
		super.onDestroy();
	}

	// Pause Unity
	@Override protected void onPause()
	{
		super.onPause();
		mUnityPlayer.pause();
		
		StatSDKService.onPause(this,APP_KEY);
	}

	// Resume Unity
	@Override protected void onResume()
	{
		super.onResume();
		mUnityPlayer.resume();
		
		StatSDKService.onResume(this,APP_KEY);
	}
	
	@Override public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		mUnityPlayer.configurationChanged(newConfig);
	}

	@Override public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		mUnityPlayer.windowFocusChanged(hasFocus);
	}

	@Override public boolean dispatchKeyEvent(KeyEvent event)
	{
		// ACTION_MULTIPLE events go straight to Unity; other key events take the normal dispatch
		// path.
		if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
			return mUnityPlayer.injectEvent(event);
		return super.dispatchKeyEvent(event);
	}
	@Override public boolean onKeyUp(int keyCode, KeyEvent event) { return mUnityPlayer.injectEvent(event); }
	@Override public boolean onKeyDown(int keyCode, KeyEvent event) { return mUnityPlayer.injectEvent(event); }
	@Override public boolean onTouchEvent(MotionEvent event) { return mUnityPlayer.injectEvent(event); }
	
	@Override public boolean onGenericMotionEvent(MotionEvent event) { return mUnityPlayer.injectEvent(event); }
	/**
	 * Reads a manifest meta-data entry of this package as text, returning "" when the key is
	 * missing or any lookup fails, including a package without meta-data, whose null metaData
	 * throws inside the try. Non-string values pass through toString, so an integer entry comes
	 * back as its decimal text.
	 */
	public static  String getStringMetaData (Context context, String key) {
		Object value = null;
		try {
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			if (appInfo != null) {
				value = appInfo.metaData.get(key);
			}
		} catch (Exception e) { 
		} 
		return value == null ? "" : value.toString();
	}
	
	/**
	 * Calls a method named funcName on the current receiver object, passing param as its string
	 * argument.
	 */
	public void DoFunction(String funcName, String param)
	{
		UnityPlayer.UnitySendMessage (GAME_OBJECT_NAME, funcName, param);
	}
	
	/**
	 * Stores the account before posting onLogin to the UI thread, so onLogin and any override read
	 * the new value.
	 */
	public void login(String account)
	{
		user_account = account;

		runOnUiThread (new Runnable() {
		      public void run() {
		    	  onLogin ();
		      }
		});
	}
	
	/**
	 * Reports the account to Baidu and tells Unity through LogincSuccess; in SuperDoraActivity
	 * this runs only after the update check and SDK setup.
	 */
	public void onLogin()
	{	
		BDGameSDK.setAccount(this, user_account, APP_KEY);
		DoFunction ("LogincSuccess", user_account);
	}
	
	/**
	 * Asks the user to confirm a purchase; the positive button reports success and sends
	 * RechargeResult "id,0", the neutral button sends "id,1". Dismissing the dialog without a
	 * button calls no listener, so nothing reaches Unity.
	 */
	public void Buy( final String id_, final float price)
	{
		runOnUiThread (new Runnable() {
			public void run() {
				DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog,
							int which) {
						// A new order id is made at click time, and the recharge request is
						// reported for either button before the choice is checked.
						String CpOrderId=Order.Create(user_account,id_);
						BDGameSDK.onRechargeRequest(CpOrderId, id_, price, 1, 0, APP_KEY);	
						if (which == DialogInterface.BUTTON_POSITIVE) {
							BDGameSDK.onRechargeSuccess(CpOrderId, APP_KEY);
							UnityPlayer.UnitySendMessage(GAME_OBJECT_NAME, "RechargeResult",id_+ ","+0);
						} else {
							UnityPlayer.UnitySendMessage(GAME_OBJECT_NAME, "RechargeResult",id_+ ","+1);
						}
					}
				};
				
				new AlertDialog.Builder(DoraActivity.this).setMessage("是否确定该项消费").setPositiveButton("确定", listener).setNeutralButton("取消", listener).show();
			}
		});
	}
	
	/**
	 * Only the positive button ends the process; the neutral one just closes the dialog.
	 */
	public void ExitGame() {
		runOnUiThread(new Runnable() {
			public void run() {
				DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == DialogInterface.BUTTON_POSITIVE) {
							android.os.Process.killProcess(android.os.Process.myPid()); 
							System.exit(0);
						}
					}
				};
				new AlertDialog.Builder(DoraActivity.this).setMessage("退出游戏")
				.setPositiveButton("确定",listener).setNeutralButton("取消", listener).show();
			}
		});
	}
	
	public void MoreGame()
	{
	}
	public void Log( String log ){}
	public void UpLoadData( String key, String content ){}
	/**
	 * GAME_OBJECT_NAME is static, so the new receiver applies to every instance and to all later
	 * DoFunction and UnitySendMessage calls.
	 */
	public void _SetMsgReciver ( String reciver )
	{
		GAME_OBJECT_NAME = reciver;
	}
	
	public String GetDeviceInfo()
	{
		// Comma-separated model, numeric API level and release string.
		return Build.MODEL + "," + Build.VERSION.SDK_INT + "," + Build.VERSION.RELEASE;
	}
	
	public String GetPhoneCardInfo ()
	{
		// Returns the literal "null" when there is no telephony service and "cant get" when the
		// line number is null or empty.
		String sim_no = "null";
		TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		if ( tm != null )
		{
			sim_no = tm.getLine1Number();
			if ( sim_no == null || sim_no.length() < 1 ) sim_no = "cant get";
		}
		return sim_no;
	}
	
	public String GetAppVersion ()
	{
		String versionName = "";
    	// An empty string comes back if the package cannot be found.
    	try {
			versionName = this.getPackageManager()
			.getPackageInfo(this.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}
	
	public void DownLoadAPK ( String url )
	{
		 Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		 startActivity(intent);
	}
	
	public void InstallNewVersion ( String url )
	{
		// Keeps the text after the last slash as the file name in external storage, so
		// ".../dl/game.apk" maps to the storage root plus "/game.apk"; a URL without a slash is
		// used whole, since lastIndexOf gives -1.
		String FullVersionUrl = Environment.getExternalStorageDirectory() + "/" + url.substring ( url.lastIndexOf( "/" ) + 1 );
		Intent intent = new Intent(Intent.ACTION_VIEW);     
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
        intent.setDataAndType(Uri.fromFile(new File(FullVersionUrl)),"application/vnd.android.package-archive");    
        startActivity(intent);     
	}
	
	/**
	 * Fixed values here; SuperDoraActivity reads app id, channel and channel name from manifest
	 * meta-data instead.
	 */
	public String GetAPPID ()
	{
		return "415";
	}
	
	public String GetChannel ()
	{
		return "Normal";
	}
	
	public String GetChannelName ()
	{
		return "Normal";
	}
	
	public void ShowToast ( final String text )
	{
		runOnUiThread (new Runnable() {
			public void run() {
				Toast.makeText(DoraActivity.this, text, Toast.LENGTH_LONG).show();
			}
		});
	}
	
    //////////////////////////////////////////////////////////////////////////////////////////////
	// 百度
	//////////////////////////////////////////////////////////////////////////////////////////////

	// 初始化
	public void InitBD ()
	{
		// Called from onCreate; stat-service debug output is switched on, and the channel and
		// version strings come from this object's getters.
		BDGameSDK.setOn(this,1,APP_KEY);
		BDGameSDK.initGame(this,APP_KEY);
		StatSDKService.setAppChannel(this,GetChannelName(), true, APP_KEY);
		StatSDKService.setAppVersionName(GetAppVersion(), APP_KEY);
		StatSDKService.setDebugOn(true, APP_KEY);
	}
	
	// 设置用户名
	public void SetUserName ( String user_name )
	{
		BDGameSDK.setAccountName(this, user_name, APP_KEY);
	}
	
	// 设置玩家等级
	public void SetPlayerLevel ( int level )
	{
		BDGameSDK.setLevel(this, level, APP_KEY);
	}
	
	// 设置玩家性别
	public void SetPlayerSex ( int gender )
	{
		BDGameSDK.setGender(this, gender, APP_KEY);
	}
	
	// 设置玩家年龄
	public void SetAge ( int age )
	{
		BDGameSDK.setAge(this, age, APP_KEY);
	}
	
	// 设置服务器
	public void SetServer ( String server )
	{
		BDGameSDK.setServer(this, server, APP_KEY);
	}
	
	// 购买物品
	public void Purchase ( String item_id, int number, int revenue)
	{
		BDGameSDK.onPurchase(item_id, number, revenue, APP_KEY);
	}
	
	// 使用物品
	public void UseItem ( String item_id, int number )
	{
		BDGameSDK.onUse(item_id, number, APP_KEY);
	}
	
	// 触发任务
	public void OnTaskStart ( String task_name )
	{		
		BDGameSDK.onTaskStart(task_name, APP_KEY);
	}
	
	// 完成任务
	public void OnTaskFinished ( String task_name )
	{
		BDGameSDK.onTaskFinished(task_name, APP_KEY);
	}
	
	// 任务失败
	public void OnTaskFailed ( String task_name, String cause )
	{
		BDGameSDK.onTaskFailed(task_name, cause, APP_KEY);
	}
	
	// 数据遥测
	public void BDServiceEvt (String key, String map, int value)
	{
		StatSDKService.onEvent(this,key,map,value,APP_KEY);
	}
	
	// 数据遥测
	public void BDServiceEvtStart (String key, String map)
	{
		StatSDKService.onEvent(this,key,map,APP_KEY);
	}
	
	// 数据遥测
	public void BDServiceEvtEnd (String key, String map)
	{
		StatSDKService.onEventEnd(this,key,map,APP_KEY);
	}
	
	// 数据遥测
	public void BDServiceEvtDuration (String key, String map, int du)
	{
		StatSDKService.onEventDuration(this,key,map,du,APP_KEY);
	}
	
}
