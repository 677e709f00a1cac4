package com.velsania.iapsdk.wostore;

import android.util.Log;

import com.velsania.iapsdk.autologin.SdkUtil;
import com.velsania.iapsdk.listener.IAPSdkPayCallBack;
import com.velsania.utils.AppInfo;
import com.unicom.dcLoader.Utils;

import java.util.HashMap;

/**
 * Turns the operator's result for the latest order into the game callback, then uploads the order
 * log.
 */
final class WoStorePayListener implements Utils.UnipayPayResultListener {
	final WoStorePayment owner;
	private IAPSdkPayCallBack payCallBack;

	public WoStorePayListener(WoStorePayment owner,
			IAPSdkPayCallBack payCallBack) {
		this.owner = owner;
		this.payCallBack = payCallBack;
	}

	@Override
	public final void PayResult(String payCode, int code, int requestCode,String result) {
		HashMap resultMap = new HashMap();
		HashMap logMap = new HashMap();
		resultMap.put("result", result);
		resultMap.put("payCode", payCode);
		// Reads owner.payRecord, so it reports the order most recently started by the handler.
		resultMap.put("cpParams", owner.payRecord.extendInfo);
		resultMap.put("cpCode", owner.payRecord.exOrderNo);
		switch (code) {
		case 1:
			Log.i("WoStoreIAPSdk", "WoStore paySuccess------->");
			owner.payRecord.paymentStatus = "1";
			owner.payRecord.shippingStatus = "1";
			// Adds this order's amount to the stored total rather than to the in-memory field. For
			// example, a stored 10 plus an amount of 2 saves 12. An unparsable stored value or
			// amount throws here.
			owner.limitAccountSum = (Double.parseDouble(SdkUtil
					.getSecurePref("WOSTORE_LIMIT_ACCOUNT_SUM", "0",
							owner.activity, "config")) + Double
					.parseDouble(owner.payRecord.amount));
			SdkUtil.saveSecurePref("WOSTORE_LIMIT_ACCOUNT_SUM",
					owner.limitAccountSum + "", owner.activity, "config");
			payCallBack.onPaySuccess(200, resultMap);
			break;
		case 2:
			Log.i("WoStoreIAPSdk", "WoStore payFailed------->");
			owner.payRecord.paymentStatus = "0";
			owner.payRecord.shippingStatus = "0";
			// Only the failure result carries the operator code.
			resultMap.put("operatorResultCode", String.valueOf(code));
			payCallBack.onPayFailed(202, resultMap);
			break;
		case 3:
			Log.i("WoStoreIAPSdk", "WoStore payCancel------->");
			owner.payRecord.shippingStatus = "0";
			owner.payRecord.paymentStatus = "0";
			payCallBack.onPayCancel(201, resultMap);
			break;
		// Other codes get no callback, but the order is still logged and uploaded below.
		default:
			break;
		}
		// Runs for every code, including unknown ones.
		logMap.put("code", String.valueOf(code));
		logMap.put("payCode", payCode);
		logMap.put("result", result);
		logMap.put("APK_VERSION", AppInfo.getVersionName(owner.activity));
		owner.payRecord.operatorReturn = logMap.toString();
		owner.uploadOrderLog(owner.payRecord);
	}

}
