/*
 * Runs China Mobile game billing steps on the handler's thread. Message 5 initializes the billing
 * library, and message 2 starts a purchase for the HDPaymentInfo in msg.obj. A purchase looks up
 * the caller's pay code in CmgameIapSdk.payCodes, whose value is a comma-separated list, and bills
 * its first entry through GameInterface.doBilling. A missing entry or any exception becomes a 203
 * failure.
 */
package com.velsania.iapsdk.cmgame;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.cmgame.billing.api.GameInterface;

import com.velsania.entity.HDPaymentInfo;

import java.util.HashMap;

/**
 * cmgame的handler
 */
final class CmgameHandler extends Handler {
	
	/**
	 * cmgame的SDK
	 */
	final CmgameIapSdk owner;
	
	/**
	 * 构造函数，初始化变量
	 * @param sdk
	 */
	CmgameHandler(CmgameIapSdk sdk) {

		owner = sdk;

	}

	@Override
	public final void handleMessage(Message msg) {
		
		// The cast runs for every message; for message 5, msg.obj is null, which is harmless
		// because paymentInfo is not used in that branch.
		HDPaymentInfo paymentInfo = (HDPaymentInfo) msg.obj;

		switch (msg.what) {

		// 支付
		case 2:

			Log.i("CmgameIAPSdk", "Cmgame pay---->");

			boolean isExsist = false;
			try {

				if (CmgameIapSdk.payCodes != null
						&& CmgameIapSdk.payCodes.containsKey(paymentInfo.getPayCode())) {

					String payCodesList = (String) CmgameIapSdk.payCodes.get(paymentInfo
							.getPayCode());
					// Example: a stored value "A1,3" splits into ["A1","3"]; "A1" is billed, and
					// the whole array is handed to createOrder.
					String[] payArray = payCodesList.split(",");

					if (payArray != null && payArray.length > 0) {
						String payCode = payArray[0];
						/*
						 * 创建CP自己的订单
						 */
						owner.orderInfo = CmgameIapSdk.createOrder(payArray, paymentInfo, "MobileBase", owner.activity);
						GameInterface.doBilling(
								owner.activity,
								2,
								2,
								payCode,
								null,
								new CmgamePayCallback(owner, paymentInfo
										.getPaymentListener()));
						isExsist = true;
					} else {
						isExsist = false;
					}
				} else {
					isExsist = false;
				}
			} catch (Exception e) {
				// Any exception, such as a null map value or a failure inside createOrder or
				// doBilling, ends in the same 203 "item not found" callback.
				isExsist = false;
			}
			if (!isExsist) {
				HashMap<String, String> callbackData = new HashMap<String, String>();
				callbackData.put("result", "该商品不存在!");
				paymentInfo
						.getPaymentListener()
						.onPayFailed(
								203,
								callbackData);
			}
			break;

		// 初始化SDK
		case 5:
			GameInterface.initializeApp(owner.activity);
			break;

		}
	}
};
