/*
 * Process-wide singleton that is the entry point for operator payments. order() checks a disable
 * setting and the stored daily total against limitAccount, then queues the request to
 * WoStoreHandler, which starts the payment; WoStorePayListener reports back and adds to the total.
 * Most other methods forward unchanged to IapSdk. payCodeMap and limitAccountSum are static and
 * shared with the handler and the listener.
 */
package com.velsania.iapsdk.wostore;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.velsania.entity.HDPaymentInfo;
import com.velsania.iapsdk.IapSdk;
import com.velsania.iapsdk.autologin.SdkUtil;
import com.velsania.iapsdk.listener.IAPSdkExitCallBack;
import com.velsania.iapsdk.order.OrderInfo;

import java.util.HashMap;

public final class WoStorePayment extends IapSdk {
	Activity activity;
	OrderInfo payRecord;
	/**
	 * Created once by getInstance; later calls return it even with another Activity, though
	 * order() replaces the activity field.
	 */
	private static WoStorePayment instance;
	private WoStoreHandler handler;
	public static double limitAccountSum = 0;
	/**
	 * Maps a game pay code to a comma-separated list of operator codes; isHavedPayCode and the
	 * handler both look codes up here.
	 */
	public static HashMap payCodeMap = new HashMap();

	private WoStorePayment(Activity activity) {
		this.activity = activity;
		this.handler = new WoStoreHandler(this);
	}

	public static WoStorePayment getInstance(Activity activity) {
		if (instance == null) {
			instance = new WoStorePayment(activity);
		}
		return instance;
	}

	@Override
	public final void addLog(String tag, String succeed, boolean defaultValue) {
		super.addLog(tag, succeed, defaultValue);
	}

	@Override
	public final void addLog(String errorType, boolean defaultValue) {
		super.addLog(errorType, defaultValue);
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
	public final void destory() {
		super.destory();
	}

	@Override
	public final void exit(IAPSdkExitCallBack exitCallBack) {
		super.exit(exitCallBack);
	}

	@Override
	public final String getHdChannelId(Context context) {
		return super.getHdChannelId(context);
	}

	@Override
	public final boolean isHavedPayCode(String payCode) {
		return payCodeMap.containsKey(payCode);
	}

	@Override
	public final void moreGame() {
		super.moreGame();
	}

	@Override
	public final void order(HDPaymentInfo paymentInfo,
			Activity activity) {
		super.order(paymentInfo, activity);

		this.activity = activity;
		HashMap resultMap = new HashMap();
		// With payment switched off the game gets failure 205 and nothing is queued.
		if (getBooleanSetting("m_DisablePayment", activity)) {
			resultMap.put("result", "您的SIM卡运营商支付已经关停!");
			paymentInfo.getPaymentListener().onPayFailed(205,resultMap);
		} else {
			try {
				// A stored total that does not parse counts as 0.
				limitAccountSum = Double.parseDouble(SdkUtil.getSecurePref("WOSTORE_LIMIT_ACCOUNT_SUM", "0", activity, "config"));
			} catch (NumberFormatException e) {
				limitAccountSum = 0;
			}
			Log.i("WoStoreIAPSdk", "WOSTORE_LIMITACCOUNTSUM------------------>"+ limitAccountSum);
			// Reaching the limit rejects with 204, e.g. a stored total of 30.0 against a limit of
			// 30 blocks the order.
			if (limitAccountSum >= limitAccount) {
				resultMap.put("result", "超过日支付限额!");
				paymentInfo.getPaymentListener().onPayFailed(204, resultMap);
			} else {
				// Message 3 is the only code the handler acts on; sending it moves the payment
				// start onto the handler's looper thread.
				Message message = new Message();
				message.what = 3;
				message.obj = paymentInfo;
				this.handler.sendMessage(message);
			}
		}
	}

	@Override
	public final void setAccount(String account) {
		super.setAccount(account);
	}

}
