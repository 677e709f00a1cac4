/*
 * Answers purchases when the device has no SIM card. The single shared instance keeps the activity
 * it was first built with. order reports an immediate failure to the payment's listener without
 * contacting any carrier. setAccount does nothing, isHavedPayCode reports every pay code as
 * unknown, and the remaining overrides delegate to IapSdk.
 */
package com.velsania.iapsdk;

import android.app.Activity;
import android.content.Context;

import com.velsania.entity.HDPaymentInfo;
import com.velsania.iapsdk.listener.IAPSdkExitCallBack;

import java.util.HashMap;

/**
 * 没有sim卡时的sdk对象
 */
public final class NoSimIapSdk extends IapSdk {

	/**
	 * activity
	 */
	private Activity activity;
	
	/**
	 * SdkObject
	 */
	private static NoSimIapSdk instance = null;
	
	  /**
     * 构造函数，初始化一些变量
     * @param activity
     */
	private NoSimIapSdk(Activity activity) {
		this.activity = activity;
	}
	
	
	/**
	 * Lazy singleton with no locking: once the instance exists, the activity passed on later calls
	 * is ignored.
	 */
	public static NoSimIapSdk getInstance(Activity activity) {
		if (instance == null) {
			instance = new NoSimIapSdk(activity);
		}
		return instance;
	}
	
	
	@Override
	public final void setAccount(String account) {
	}

	
	@Override
	public final boolean isHavedPayCode(String paycode) {
		return false;
	}
	
	
	@Override
	public final String getHdChannelId(Context context) {
		return super.getHdChannelId(context);
	}
	
	@Override
	public final void destory() {
		super.destory();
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
	
	/**
	 * 没有sim卡，直接回调支付失败
	 */
	@Override
	public final void order(HDPaymentInfo payment, Activity activity) {
		// The failure reaches the listener synchronously on the calling thread, with code -1 and a
		// result message, so payment and its listener must be non-null.
		HashMap<String, String> callbackData = new HashMap<String, String>();
		callbackData.put("result", "SIM卡不存在");
		payment.getPaymentListener().onPayFailed(-1, callbackData);
	}
	

}
