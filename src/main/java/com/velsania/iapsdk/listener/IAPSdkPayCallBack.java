package com.velsania.iapsdk.listener;

import java.util.HashMap;

/**
 * A channel's answer to an order.
 */
public interface IAPSdkPayCallBack {

	void onPaySuccess(int payWay, HashMap hashMap);

	void onPayFailed(int payWay, HashMap hashMap);

	void onPayCancel(int payWay, HashMap hashMap);
}
