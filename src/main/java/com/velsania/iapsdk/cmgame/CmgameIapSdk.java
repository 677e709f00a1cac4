/*
 * Routes purchases to China Mobile game billing. The singleton's constructor creates a
 * CmgameHandler and posts message 5, so the billing library initializes on the handler's thread.
 * order first runs the shared IapSdk step. It refuses with 205 when the m_DisablePayment setting
 * is on, and with 204 when the running total saved under CMGAME_LIMIT_ACCOUNT_SUM has reached
 * IapSdk.limitAccount. Otherwise it posts message 2 for the handler to bill. payCodes, activity
 * and orderInfo are shared with the handler and with CmgamePayCallback, which adds successful
 * amounts to the saved total.
 */
package com.velsania.iapsdk.cmgame;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.util.Log;

import cn.cmgame.billing.api.GameInterface;

import com.velsania.entity.HDPaymentInfo;
import com.velsania.iapsdk.IapSdk;
import com.velsania.iapsdk.autologin.SdkUtil;
import com.velsania.iapsdk.listener.IAPSdkExitCallBack;
import com.velsania.iapsdk.order.OrderInfo;

import java.util.HashMap;

/**
 * 中国移动计费的sdk类
 */
public final class CmgameIapSdk extends IapSdk {

	/*
	 * 请求的payID
	 */
	public static HashMap payCodes = new HashMap();

	/*
	 * 累计消费
	 */
	public static double accountSum = 0l;

	/**
	 * 重用的sdk
	 */
	private static CmgameIapSdk instance = null;

	/**
	 * activity
	 */
	Activity activity;

	/**
	 * Created with no Looper argument, so it binds to the looper of the thread that calls
	 * getInstance first; initialization and purchases run there.
	 */
	private CmgameHandler handler;
	
	/**
	 * 订单
	 */
	OrderInfo orderInfo;


	/**
	 * 构造函数，初始化一些变量
	 * 
	 * @param activity
	 */
	private CmgameIapSdk(Activity activity) {

		this.activity = activity;
		handler = new CmgameHandler(this);
		// Initialization is queued rather than run inline. A purchase posted after getInstance
		// goes through the same queue, so it is handled after message 5.
		handler.sendEmptyMessage(5);

	}

	/**
	 * 因为SDK采用单例设计模式，这里获取SDK对象
	 * 
	 * @param activity
	 * @return
	 */
	public static CmgameIapSdk getInstance(Activity activity) {

		// Lazy singleton without locking; later activities are ignored here, but order replaces
		// the stored one.
		if (instance == null) {
			instance = new CmgameIapSdk(activity);
		}
		return instance;
	}

	/**
	 * @see IapSdk#isHavedPayCode(String)
	 */
	@Override
	public final boolean isHavedPayCode(String paycode) {

		return payCodes.containsKey(paycode);

	}

	@Override
	public final void setAccount(String account) {
		super.setAccount(account);
	}
	
	@Override
	public final String getHdChannelId(Context context) {
		return super.getHdChannelId(context);
	}

	@Override
	public final void destory() {
		super.destory();
		// The billing library is shut down after the base cleanup.
		GameInterface.exitApp();
	}

	@Override
	public final void addLog(String contentString, String errorString,
			boolean isPayError) {
		super.addLog(contentString, errorString, isPayError);
	}

	@Override
	public final void addLog(String contentString, boolean isPayError) {
		super.addLog(contentString, isPayError);
	}
	
	@Override
	public final void clearLog() {
		super.clearLog();
	}
	
	@Override
	public final void commitLog() {
		super.commitLog();
	}

	@Override
	public final void exit(IAPSdkExitCallBack callBack) {
		super.exit(callBack);
	}
	
	@Override
	public final void moreGame() {
		super.moreGame();
	}

	@Override
	public final void order(HDPaymentInfo payInfo, Activity activity) {
		
		super.order(payInfo, activity);
		
		// Stores the current activity, so the handler bills with it and the callback saves
		// preferences against it.
		this.activity = activity;

		// Used only for the two refusals below; carrier results build their own map in
		// CmgamePayCallback.
		HashMap<String, String> callbackData = new HashMap<String, String>();
		
	
		/*
		 * 如果设置不允许进入运营商计费，callback
		 */
		if (getBooleanSetting("m_DisablePayment", activity)) {
			
			callbackData.put("result", "您的SIM卡运营商支付已经关停!");
			payInfo.getPaymentListener()
					.onPayFailed(
							205,
							callbackData);
			return;

		}

		// 读取本地保存的累计金额
		
		try {
			// The total is reread from storage on every order rather than taken from the static
			// field; a missing key reads as "0", and unparsable text resets it to 0. Example: if
			// limitAccount were 10, a stored "8.0" lets the order through and "10.0" is refused
			// with 204.
			accountSum = Double.parseDouble(SdkUtil.getSecurePref("CMGAME_LIMIT_ACCOUNT_SUM", "0", activity, "config"));
		} catch(NumberFormatException ne) {
			accountSum = 0l;
		}

		Log.i("CmgameIAPSdk", "CMGAME_LIMITACCOUNTSUM------------------>" + accountSum);
		
		// 累计金额达到上限,callback
		if (accountSum >= IapSdk.limitAccount) {
	
			callbackData.put("result", "超过日支付限额!");
			payInfo.getPaymentListener()
					.onPayFailed(
							204,
							callbackData);
			return;
			
		}
		
		// 支付
		Message msg = new Message();
		// Message 2 selects the purchase branch in CmgameHandler. The result arrives later through
		// CmgamePayCallback, so order returns before billing finishes.
		msg.what = 2;
		msg.obj = payInfo;
		handler.sendMessage(msg);
	}

	
}
