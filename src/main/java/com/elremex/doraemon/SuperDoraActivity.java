/*
 * Extends the Unity host with a version check, the WinAdsSDK payment and logging SDK, and
 * play-time tracking. Login posts onLogin to the UI thread. The override fetches an update URL and
 * either offers the download or goes on to callBackLogin, which creates hodo and then runs the
 * base login. Until then hodo is null, so Buy does nothing and UpLoadData and onDestroy skip
 * logging. onResume and onPause add up foreground time, which onDestroy logs in seconds.
 */
package com.elremex.doraemon;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.baidu.mtjstatsdk.game.BDGameSDK;
import com.velsania.WinAdsSDK;
import com.velsania.entity.HDPaymentInfo;
import com.velsania.iapsdk.listener.IAPSdkPayCallBack;

import java.util.HashMap;

public class SuperDoraActivity extends DoraActivity{

	private long back_time_mark = 0;
	private int addlog_rate = 0;
	private long time_mark = 0;
	protected WinAdsSDK hodo;
	
	@Override protected void onDestroy ()
	{
		if(hodo!=null){
			// back_time_mark is in milliseconds; 125400 becomes "125".
			hodo.addLog("PlayTime", Long.toString(back_time_mark/1000), true);
			hodo.commitLog();
		}
		super.onDestroy();
	}
	
	@Override	protected void onPause()
	{
		if ( time_mark != 0 )
		back_time_mark += (System.currentTimeMillis() - time_mark);
		super.onPause();
	}
	
	@Override	protected void onResume()
	{
		time_mark = System.currentTimeMillis();
		super.onResume();
	}

	@Override public String GetAPPID ()
	{
		return getStringMetaData(this, "HDAppId");
	}
	
	@Override public String GetChannel ()
	{ 
		return getStringMetaData(this, "HDChannelId");
	}
	
	@Override public String GetChannelName ()
	{
		return getStringMetaData(this, "HDChannelName"); 
	}
	
	private DialogInterface.OnClickListener newVersionlistener;
	// checks for a newer version before completing the login
	@Override public void onLogin() {
		// onLogin runs on the UI thread after login, so the handler created here delivers OnLoaded
		// on the UI thread too.
		new NetUtil().HttpResquestSync("https://update.example/DoraemonQRun/V130.php",new NetUtil.IHttpLoader() {
			@Override
			public void OnLoaded(final String response_url) {
				if (response_url == null) {
					callBackLogin();
				} else {
					// Only an https URL containing ".apk" prompts; any other text continues the
					// login.
					if (response_url.startsWith("https://") && response_url.indexOf(".apk") >= 0) {
						// Built once; it keeps the URL from the reply that created it.
						if(newVersionlistener == null){
							newVersionlistener = new DialogInterface.OnClickListener(){
								public void onClick(DialogInterface dialog, int which) {
									// The download path does not continue the login; only the
									// neutral button or a cancel does.
									if (which == DialogInterface.BUTTON_POSITIVE) {
										ShowToast("下载新版本");
										DownLoadAPK(response_url);
									} else {
										callBackLogin();
									}
								}
							};
						}
						showUpdataAlert();
					}
					else{
						callBackLogin();
					}
				}
			}	

			@Override
			public void OnLoadError(Exception e) {
				System.out.println(e.toString());
				callBackLogin();
			}
		});
	}
	
	private void showUpdataAlert() {
		runOnUiThread (new Runnable() {
		      public void run() {
					new AlertDialog.Builder(SuperDoraActivity.this).setMessage("检测到新版本,是否下载最新版本?")
					.setPositiveButton("确定",newVersionlistener).setNeutralButton("取消", newVersionlistener)
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						// the back key or a touch outside cancels the update, as 取消 does
						public void onCancel(DialogInterface dialog) {
							callBackLogin();
						}
					}).show();
		      }
		});
	  }

	/**
	 * hodo must exist before the operator is sent to Unity and before super.onLogin reports
	 * success, since later Buy and UpLoadData calls depend on it.
	 */
	private void callBackLogin() {
		WinAdsSDK.init(this);
		hodo = WinAdsSDK.getInstance();
		hodo.setAccount(user_account+"_"+GetChannel());
		DoFunction ("SetOperatorID", Integer.toString(hodo.getOperator()));

		super.onLogin();
	}

	@Override public void Buy(final String idx, final float price) {
		if ( hodo != null )
		runOnUiThread (new Runnable() {
		      public void run() {
		    	  String CpOrderId = Order.Create(user_account,idx);
		    	  // Operator plus 5, clamped: 1 to 6 become 7, above 9 becomes 9, 0 or below stay;
		    	  // operator 1 gives 7, 3 gives 8, 5 gives 9.
		    	  int bi_pay_way = hodo.getOperator() + 5;
		    	  if ( bi_pay_way > 0 && bi_pay_way < 7 ) bi_pay_way = 7;
					else if ( bi_pay_way > 9 ) bi_pay_way = 9;
		    	  // Baidu gets the order id with the current milliseconds appended, while the
		    	  // payment SDK gets the plain id.
		    	  BDGameSDK.onRechargeRequest(CpOrderId + System.currentTimeMillis(), idx, price, 1, bi_pay_way, APP_KEY);
		    	  hodo.order(getPaymentInfo(CpOrderId,idx,""), SuperDoraActivity.this);
		      }
		});
	}
	
	private HDPaymentInfo getPaymentInfo( String cpOrderId, final String idx, String callbackInfo){
  		return new HDPaymentInfo( cpOrderId, idx, callbackInfo, new IAPSdkPayCallBack()
  				{
  					@Override
  					public void onPaySuccess(int payWay, HashMap hashMap){
  						// Success is reported under the cpCode from the payment result; failure
  						// and cancel both send "id,1".
  						BDGameSDK.onRechargeSuccess(hashMap.get("cpCode").toString(), APP_KEY);
  						DoFunction ("RechargeResult", idx+",0");  					
  					}
  					@Override
  					public void onPayFailed(int payWay, HashMap hashMap){
  						DoFunction ("RechargeResult",idx+",1");
  					}
  					@Override
  					public void onPayCancel(int payWay, HashMap hashMap){
  						DoFunction ("RechargeResult",idx+",1");
  					}	
  				});
		}
		
		@Override public void UpLoadData(final String tkey,final String tcontent) {
			runOnUiThread (new Runnable() {
			      public void run() {
						if(hodo!=null){
							// The counter starts at 0, so calls 1, 6, 11 and so on upload and
							// commit; it only advances while hodo exists.
							boolean upload_log = addlog_rate % 5 == 0;
							// Null or empty content uses the key-only log call.
							if(tcontent==null || tcontent.length() < 1){
								hodo.addLog(tkey, upload_log);
							}
							else{
								hodo.addLog(tkey, tcontent, upload_log);
							}
							if(upload_log){
								hodo.commitLog();
							}
							addlog_rate++;
						}
			      }
			});
		}

	@Override public void MoreGame() {
		hodo.moreGame();
	}
}
