/*
 * Routes purchases to China Telecom game billing. The singleton's constructor initializes EgamePay
 * with the first activity and creates an EgameHandler. order first runs the shared IapSdk step. It
 * refuses with 205 when m_DisablePayment is set, and with 204 when the total saved under
 * EGAME_LIMIT_ACCOUNT_SUM has reached IapSdk.limitAccount. Otherwise it posts message 4, so the
 * handler starts billing. payCodes, callbackData, activity and orderInfo are shared with the
 * handler and EgamePayCallback, which fills callbackData and adds successful amounts to the saved
 * total.
 */
package com.velsania.iapsdk.egame;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.util.Log;

import cn.egame.terminal.paysdk.EgamePay;

import com.velsania.entity.HDPaymentInfo;
import com.velsania.iapsdk.IapSdk;
import com.velsania.iapsdk.autologin.SdkUtil;
import com.velsania.iapsdk.listener.IAPSdkExitCallBack;
import com.velsania.iapsdk.order.OrderInfo;

import java.util.HashMap;

/**
 * 天翼支付的sdk类
 */
public final class EgameIapSdk extends IapSdk {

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
	private static EgameIapSdk instance = null;
	
	/**
	 * 回调数据
	 */
	HashMap callbackData = new HashMap();

	/**
	 * activity
	 */
	Activity activity;
	
	/**
	 * Created with no Looper argument, so it runs on the looper of the thread that calls
	 * getInstance first.
	 */
	private EgameHandler handler;

	/**
	 * 订单
	 */
	OrderInfo orderInfo;

	/**
	 * 构造函数，初始化一些变量
	 * 
	 * @param activity
	 */
	private EgameIapSdk(Activity activity) {

		// EgamePay.init runs synchronously on the thread calling getInstance, before any purchase
		// message can be posted.
		this.activity = activity;
		// 初始化SDK
		EgamePay.init(activity);
		handler = new EgameHandler(this);

	}

	/**
	 * 因为SDK采用单例设计模式，这里获取SDK对象
	 * 
	 * @param activity
	 * @return
	 */
	public static EgameIapSdk getInstance(Activity activity) {

		// Lazy singleton without locking; later activities are ignored here, but order replaces
		// the stored one.
		if (instance == null) {
			instance = new EgameIapSdk(activity);
		}
		return instance;
	}

	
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
		// Releases the billing library with the most recently stored activity.
		EgamePay.exit(activity);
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
		
		// This local map serves only the refusals below; carrier results go through the field of
		// the same name, which EgamePayCallback fills.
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
			// The total is reread from storage on every order; a missing key reads as "0", and
			// unparsable text resets it to 0. Example: if limitAccount were 10, a stored "9.5"
			// passes and "10.0" is refused with 204.
			accountSum = Double.parseDouble(SdkUtil.getSecurePref("EGAME_LIMIT_ACCOUNT_SUM", "0", activity, "config"));
		} catch(NumberFormatException ne) {
			accountSum = 0l;
		}

		Log.i("EgameIAPSdk", "EGAME_LIMITACCOUNTSUM------------------>" + accountSum);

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
		// Message 4 selects the purchase branch in EgameHandler, and the outcome arrives later
		// through EgamePayCallback.
		msg.what = 4;
		msg.obj = payInfo;
		handler.sendMessage(msg);
	}

}
