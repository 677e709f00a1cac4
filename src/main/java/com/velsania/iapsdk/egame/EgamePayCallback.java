/*
 * Relays China Telecom billing outcomes for one purchase to the caller's listener: cancel as 201,
 * failure as 202 and success as 200. Each handler copies the item description and tools alias from
 * the result map into the SDK's shared callbackData. It also copies the order number and extend
 * info of the order that EgameHandler stored. It then sets the order's payment and shipping
 * status, records the raw result as operatorReturn and uploads the order before notifying the
 * listener. On success it also adds the order amount to the total saved under
 * EGAME_LIMIT_ACCOUNT_SUM.
 */
package com.velsania.iapsdk.egame;

import android.util.Log;

import cn.egame.terminal.paysdk.EgamePayListener;

import com.velsania.iapsdk.autologin.SdkUtil;
import com.velsania.iapsdk.listener.IAPSdkPayCallBack;
import com.velsania.utils.AppInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Egame支付回调
 */
final class EgamePayCallback implements EgamePayListener {

	/**
	 * 回调数据
	 */
	HashMap extras;

	/**
	 * sdk对象
	 */
	final EgameIapSdk owner;
	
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
	public EgamePayCallback(EgameIapSdk sdk, IAPSdkPayCallBack payCallBack) {

		owner = sdk;
		// Each callback object gets its own extras map, so one purchase's log never carries
		// another purchase's keys.
		extras = new HashMap();
		this.payCallBack = payCallBack;
	}

	@Override
	public final void payCancel(Map map) {

		Log.i("EgameIAPSdk", "Egame payCancel------->");
		// owner.callbackData is one map reused across purchases and keys are never removed from
		// it, so a key set earlier, such as operatorResultCode, remains in later results.
		owner.callbackData.put("result", map.get("toolsDesc"));
		owner.callbackData.put("payCode", map.get("toolsAlias"));
		owner.callbackData.put("cpCode", owner.orderInfo.exOrderNo);
		owner.callbackData.put("cpParams", owner.orderInfo.extendInfo);
		// 更新订单状态
		owner.orderInfo.paymentStatus = "0";
		owner.orderInfo.shippingStatus = "0";
		// A cancel has no numeric code, so an empty string is logged.
		extras.put("code", "");
		extras.put("payCode", map.get("toolsAlias"));
		extras.put("result", map.get("toolsDesc"));
		extras.put("APK_VERSION", AppInfo.getVersionName(owner.activity));
		owner.orderInfo.operatorReturn = extras.toString();
		owner.uploadOrderLog(owner.orderInfo);
		payCallBack.onPayCancel(
				201, owner.callbackData);
		return;
	}

	@Override
	public final void payFailed(Map map, int operatorResultCode) {

		Log.i("EgameIAPSdk", "Egame payFailed------->");
		owner.callbackData.put("result", map.get("toolsDesc"));
		owner.callbackData.put("operatorResultCode",
				String.valueOf(operatorResultCode));
		owner.callbackData.put("payCode", map.get("toolsAlias"));
		owner.callbackData.put("cpCode", owner.orderInfo.exOrderNo);
		owner.callbackData.put("cpParams", owner.orderInfo.extendInfo);
		// 更新订单状态
		owner.orderInfo.paymentStatus = "0";
		owner.orderInfo.shippingStatus = "0";
		// The carrier's operatorResultCode is sent to the listener and also logged in
		// operatorReturn.
		extras.put("code", String.valueOf(operatorResultCode));
		extras.put("payCode", map.get("toolsAlias"));
		extras.put("result", map.get("toolsDesc"));
		extras.put("APK_VERSION", AppInfo.getVersionName(owner.activity));
		owner.orderInfo.operatorReturn = extras.toString();
		owner.uploadOrderLog(owner.orderInfo);
		payCallBack.onPayFailed(
				202, owner.callbackData);
		return;
	}

	@Override
	public final void paySuccess(Map map) {

		Log.i("EgameIAPSdk", "Egame paySuccess------->");
		owner.callbackData.put("result", map.get("toolsDesc"));
		owner.callbackData.put("payCode", map.get("toolsAlias"));
		owner.callbackData.put("cpParams", owner.orderInfo.extendInfo);
		owner.callbackData.put("cpCode", owner.orderInfo.exOrderNo);
		// 更新订单状态
		owner.orderInfo.paymentStatus = "1";
		owner.orderInfo.shippingStatus = "1";
		extras.put("code", "");
		extras.put("payCode", map.get("toolsAlias"));
		extras.put("result", map.get("toolsDesc"));
		extras.put("APK_VERSION", AppInfo.getVersionName(owner.activity));
		owner.orderInfo.operatorReturn = extras.toString();
		owner.uploadOrderLog(owner.orderInfo);
		// The saved total is read fresh and the amount is added. Example: stored "4.5" plus amount
		// "1" saves "5.5", which EgameIapSdk.order compares with IapSdk.limitAccount on the next
		// purchase.
		EgameIapSdk.accountSum = Double.parseDouble(SdkUtil
				.getSecurePref("EGAME_LIMIT_ACCOUNT_SUM", "0", owner.activity, "config"))
				+ Double.parseDouble(owner.orderInfo.amount);
		SdkUtil.saveSecurePref("EGAME_LIMIT_ACCOUNT_SUM", EgameIapSdk.accountSum + "", 
				owner.activity, "config");
		// The listener is called last, after the order is uploaded and the total is saved.
		payCallBack.onPaySuccess(200,
				owner.callbackData);
		return;
	}

}
