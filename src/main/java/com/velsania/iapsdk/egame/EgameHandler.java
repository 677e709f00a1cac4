/*
 * Starts China Telecom game purchases on the handler's thread when message 4 arrives with an
 * HDPaymentInfo in msg.obj; other messages are ignored. The caller's pay code is looked up in
 * EgameIapSdk.payCodes, whose comma-separated value supplies the tools alias as its first entry.
 * The new order is stored on the owning SDK before EgamePay.pay, so EgamePayCallback can read it.
 * A missing entry or any exception yields a 203 failure.
 */
package com.velsania.iapsdk.egame;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.egame.terminal.paysdk.EgamePay;

import com.velsania.entity.HDPaymentInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * egame的handler
 */
final class EgameHandler extends Handler {

	/**
	 * 天翼的SDK
	 */
	final EgameIapSdk owner;
	
	/**
	 * 构造函数，初始化变量
	 * @param sdk
	 */
	EgameHandler(EgameIapSdk sdk) {

		owner = sdk;

	}

	@Override
	public final void handleMessage(Message msg) {
		
		HDPaymentInfo paymentInfo = (HDPaymentInfo) msg.obj;

		switch (msg.what) {

		// 支付
		case 4:

			Log.i("EgameIAPSdk", "Emgame pay---->");

			boolean isExsist = false;
			try {
				if (EgameIapSdk.payCodes != null
						&& EgameIapSdk.payCodes.containsKey(paymentInfo.getPayCode())) {

					String payCodesList = (String) EgameIapSdk.payCodes.get(paymentInfo
							.getPayCode());
					String[] payArray = payCodesList.split(",");
					if (payArray != null && payArray.length > 0) {

						Map<String, String> params = new HashMap<String, String>();
						// Example: a stored value "T01,2" sends toolsAlias "T01", while the whole
						// array goes to createOrder.
						params.put("toolsAlias", payArray[0]);
						/*
						 * 创建CP自己的订单
						 */
						owner.orderInfo = EgameIapSdk.createOrder(payArray, paymentInfo, "TelecomEgame", owner.activity);
						EgamePay.pay(owner.activity,
								params,
								new EgamePayCallback(owner, paymentInfo
										.getPaymentListener()));
						isExsist = true;
					} else {
						isExsist = false;
					}
				} else {
					isExsist = false;
				}
			} catch (Exception e) {
				// Exceptions from createOrder or EgamePay.pay end here too, so the caller gets the
				// same 203 as for an unknown pay code.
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

		}
	}
};
