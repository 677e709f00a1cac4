/*
 * Runs the payment step on the handler's thread. For message 3 it looks up the game's pay code in
 * the shared pay-code table, records a new order on the owning payment object, and starts the
 * operator's payment with the first mapped code. It ignores any other message.
 */
package com.velsania.iapsdk.wostore;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.velsania.entity.HDPaymentInfo;
import com.unicom.dcLoader.Utils;

import java.util.HashMap;

final class WoStoreHandler extends Handler {
	final WoStorePayment owner;

	WoStoreHandler(WoStorePayment owner) {
		this.owner = owner;
	}

	@Override
	public final void handleMessage(Message msg) {
		boolean isExsist = false;
		HDPaymentInfo hdPaymentInfo = (HDPaymentInfo) msg.obj;
		switch (msg.what) {
		default:
			return;
		case 3:
			Log.i("WoStoreIAPSdk", "Wostore pay---->");
			try {
				if (WoStorePayment.payCodeMap != null
						&& WoStorePayment.payCodeMap.containsKey(hdPaymentInfo.getPayCode())) {
					// The table value is a comma-separated list; only the first element goes to
					// the operator, while the whole array goes into the order.
					String[] payCodes = ((String) WoStorePayment.payCodeMap.get(hdPaymentInfo.getPayCode())).split(",");
					if (payCodes != null && payCodes.length > 0) {
						// payRecord is replaced for each order; the listener keeps the one it was made for.
						owner.payRecord = WoStorePayment.createOrder(payCodes,
								hdPaymentInfo, "UnicomWostore",
								owner.activity);
						Utils.getInstances().pay(owner.activity, payCodes[0],new WoStorePayListener(owner, hdPaymentInfo.getPaymentListener()));
						isExsist = true;
					}
				}
			} catch (Exception e) {
				isExsist = false;
			}
			// Reached when the code is unmapped or any step above threw; the game gets failure 203
			// and no payment starts.
			if (isExsist == false) {
				HashMap resultMap = new HashMap();
				resultMap.put("result", "该商品不存在!");
				hdPaymentInfo.getPaymentListener().onPayFailed(203,resultMap);
				return;
			}
			break;
		}
	}
}
