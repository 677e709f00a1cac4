/*
 * Receives the operator's result for one order and maps result codes 1, 2 and 3 to the game's
 * success (200), failure (202) and cancel (201) callbacks, marking the order paid or unpaid. On
 * success the order amount is added to the stored daily total that WoStorePayment checks before
 * each order. Every result, including an unknown code, is then written into the order and
 * uploaded.
 */
package com.velsania.iapsdk.wostore;

import android.util.Log;

import com.velsania.iapsdk.autologin.SdkUtil;
import com.velsania.iapsdk.listener.IAPSdkPayCallBack;
import com.velsania.iapsdk.order.OrderInfo;
import com.velsania.utils.AppInfo;
import com.unicom.dcLoader.Utils;

import java.util.HashMap;

/**
 * Turns the operator's result for its order into the game callback, then uploads the order
 * log.
 */
final class WoStorePayListener implements Utils.UnipayPayResultListener {
	final WoStorePayment owner;
	private IAPSdkPayCallBack payCallBack;
	// the order this result belongs to, taken when the payment starts
	private final OrderInfo payRecord;

	public WoStorePayListener(WoStorePayment owner,
			IAPSdkPayCallBack payCallBack) {
		this.owner = owner;
		this.payCallBack = payCallBack;
		this.payRecord = owner.payRecord;
	}

	@Override
	public final void PayResult(String payCode, int code, int requestCode,String result) {
		HashMap resultMap = new HashMap();
		HashMap logMap = new HashMap();
		resultMap.put("result", result);
		resultMap.put("payCode", payCode);
		resultMap.put("cpParams", payRecord.extendInfo);
		resultMap.put("cpCode", payRecord.exOrderNo);
		switch (code) {
		case 1:
			Log.i("WoStoreIAPSdk", "WoStore paySuccess------->");
			payRecord.paymentStatus = "1";
			payRecord.shippingStatus = "1";
			// Adds the order amount to the stored total, e.g. a stored "3.0" and an amount of "2"
			// give 5.0, saved back as "5.0"; a non-numeric stored value or amount throws here,
			// before any callback.
			owner.limitAccountSum = (Double.parseDouble(SdkUtil
					.getSecurePref("WOSTORE_LIMIT_ACCOUNT_SUM", "0",
							owner.activity, "config")) + Double
					.parseDouble(payRecord.amount));
			SdkUtil.saveSecurePref("WOSTORE_LIMIT_ACCOUNT_SUM",
					owner.limitAccountSum + "", owner.activity, "config");
			payCallBack.onPaySuccess(200, resultMap);
			break;
		case 2:
			Log.i("WoStoreIAPSdk", "WoStore payFailed------->");
			payRecord.paymentStatus = "0";
			payRecord.shippingStatus = "0";
			resultMap.put("operatorResultCode", String.valueOf(code));
			payCallBack.onPayFailed(202, resultMap);
			break;
		case 3:
			Log.i("WoStoreIAPSdk", "WoStore payCancel------->");
			payRecord.shippingStatus = "0";
			payRecord.paymentStatus = "0";
			payCallBack.onPayCancel(201, resultMap);
			break;
		// Other codes fire no callback but still reach the log upload below.
		default:
			break;
		}
		logMap.put("code", String.valueOf(code));
		logMap.put("payCode", payCode);
		logMap.put("result", result);
		logMap.put("APK_VERSION", AppInfo.getVersionName(owner.activity));
		// Holds the map's toString form, such as {code=1, payCode=..., ...}; HashMap gives no
		// fixed key order.
		payRecord.operatorReturn = logMap.toString();
		owner.uploadOrderLog(payRecord);
	}

}
