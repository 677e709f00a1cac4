/*
 * Receives the China Mobile billing result for one purchase and relays it to the caller's
 * listener: code 1 as success 200, code 2 as failure 202 and code 3 as cancel 201. It reads the
 * order that CmgameHandler stored on the owning SDK and marks its payment and shipping status. On
 * success it adds the order amount to the total saved under CMGAME_LIMIT_ACCOUNT_SUM, which
 * CmgameIapSdk.order checks. For every code it then records the raw carrier result on the order
 * and uploads it.
 */
package com.velsania.iapsdk.cmgame;

import android.util.Log;

import cn.cmgame.billing.api.GameInterface;

import com.velsania.iapsdk.autologin.SdkUtil;
import com.velsania.iapsdk.listener.IAPSdkPayCallBack;
import com.velsania.utils.AppInfo;

import java.util.HashMap;

/**
 * Cmgame支付回调
 */
final class CmgamePayCallback implements GameInterface.IPayCallback {

	/**
	 * sdk对象
	 */
	final CmgameIapSdk owner;
	
	/**
	 * 回调
	 */
	private IAPSdkPayCallBack payCallBack;

	/**
	 * 构造函数，初始化一些变量
	 * 
	 * @param sdk
	 * @param payCallBack
	 */
	public CmgamePayCallback(CmgameIapSdk sdk, IAPSdkPayCallBack payCallBack) {

		owner = sdk;
		this.payCallBack = payCallBack;
	}

	/**
	 * 支付完成后的回调
	 * 
	 * @param code
	 *            1：购买道具成功 2：购买道具失败 3：取消购买
	 * @param payCode
	 *            计费代码
	 * @param obj
	 *            返回的数据
	 */
	@Override
	public final void onResult(int code, String payCode, Object obj) {

		HashMap<String, String> callbackData = new HashMap<String, String>();
		// obj must be non-null and owner.orderInfo must already be set by the handler; otherwise
		// this throws before the listener hears anything.
		callbackData.put("result", obj.toString());
		callbackData.put("payCode", payCode);
		callbackData.put("cpCode", owner.orderInfo.exOrderNo);
		callbackData.put("cpParams", owner.orderInfo.extendInfo);
		switch (code) {

		// 支付成功,回调
		case 1:

			Log.i("CmgameIAPSdk", "Cmgame paySuccess ------->");
			
			//更新累计支付
			CmgameIapSdk.accountSum = Double.parseDouble(SdkUtil.getSecurePref("CMGAME_LIMIT_ACCOUNT_SUM", "0", owner.activity, "config"))
					+ Double.parseDouble(owner.orderInfo.amount);
			SdkUtil.saveSecurePref("CMGAME_LIMIT_ACCOUNT_SUM", CmgameIapSdk.accountSum + "", 
					owner.activity, "config");

			// 将订单状态设置为成功
			owner.orderInfo.paymentStatus = "1";
			owner.orderInfo.shippingStatus = "1";
			payCallBack
					.onPaySuccess(
							200,
							callbackData);
			break;

		case 2:

			Log.i("CmgameIAPSdk", "Cmgame payFailed ------->");
			// Only failures carry the carrier's code in callbackData.
			callbackData.put("operatorResultCode", String.valueOf(code));
			// 设置订单状态为失败
			owner.orderInfo.paymentStatus = "0";
			owner.orderInfo.shippingStatus = "0";
			payCallBack
					.onPayFailed(
							202,
							callbackData);
			break;

		case 3:

			Log.i("CmgameIAPSdk", "Cmgame payCancel ------->");
			// 设置订单状态为失败
			owner.orderInfo.paymentStatus = "0";
			owner.orderInfo.shippingStatus = "0";
			payCallBack
					.onPayCancel(
							201,
							callbackData);
			break;
		}
		// Runs after the switch for every code, including unmatched ones, so each result is logged
		// and uploaded even when no listener method was called.
		HashMap<String, String> extras = new HashMap<String, String>();
		extras.put("code", String.valueOf(code));
		extras.put("payCode", payCode);
		extras.put("result", obj.toString());
		extras.put("APK_VERSION", AppInfo.getVersionName(owner.activity));
		owner.orderInfo.operatorReturn = extras.toString();
		owner.uploadOrderLog(owner.orderInfo);
	}
}
