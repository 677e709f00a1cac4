// Stand-in for Baidu's game statistics SDK: keeps what it is told in StatSDKService.state, no network.
package com.baidu.mtjstatsdk.game;

import android.content.Context;

import com.baidu.mtjstatsdk.StatSDKService;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BDGameSDK {

    public static void setOn(Context context, int flags, String appKey) {
        StatSDKService.record(appKey, "on", Integer.valueOf(flags));
    }

    public static void initGame(Context context, String appKey) {
        StatSDKService.record(appKey, "initialized", Boolean.TRUE);
    }

    public static void setAccount(Context context, String account, String appKey) {
        StatSDKService.record(appKey, "account", account);
    }

    public static void setAccountName(Context context, String accountName, String appKey) {
        StatSDKService.record(appKey, "accountName", accountName);
    }

    public static void setLevel(Context context, int level, String appKey) {
        StatSDKService.record(appKey, "level", Integer.valueOf(level));
    }

    public static void setGender(Context context, int gender, String appKey) {
        StatSDKService.record(appKey, "gender", Integer.valueOf(gender));
    }

    public static void setAge(Context context, int age, String appKey) {
        StatSDKService.record(appKey, "age", Integer.valueOf(age));
    }

    public static void setServer(Context context, String server, String appKey) {
        StatSDKService.record(appKey, "server", server);
    }

    // A recharge asked for: appended to "recharges", not yet paid.
    public static void onRechargeRequest(String orderId, String item, double amount, int count,
            int payWay, String appKey) {
        Map<String, Object> recharge = new LinkedHashMap<String, Object>();
        recharge.put("orderId", orderId);
        recharge.put("item", item);
        recharge.put("amount", Double.valueOf(amount));
        recharge.put("count", Integer.valueOf(count));
        recharge.put("payWay", Integer.valueOf(payWay));
        recharge.put("paid", Boolean.FALSE);
        StatSDKService.record(appKey, "recharges", recharge);
    }

    // Marks the recharges with this order id paid; an unknown id is only printed.
    @SuppressWarnings("unchecked")
    public static void onRechargeSuccess(String orderId, String appKey) {
        int marked = 0;
        synchronized (StatSDKService.state) {
            Map<String, Object> values = StatSDKService.state.get(appKey);
            Object list = values == null ? null : values.get("recharges");
            if (list instanceof List) {
                synchronized (list) {
                    for (Object o : (List<Object>) list) {
                        Map<String, Object> recharge = (Map<String, Object>) o;
                        if (orderId != null && orderId.equals(recharge.get("orderId"))) {
                            recharge.put("paid", Boolean.TRUE);
                            marked++;
                        }
                    }
                }
            }
        }
        System.out.println("[baidu] " + appKey + " rechargeSuccess " + orderId
                + (marked > 0 ? "" : " (no such recharge)"));
    }

    public static void onPurchase(String item, int number, double revenue, String appKey) {
        Map<String, Object> purchase = new LinkedHashMap<String, Object>();
        purchase.put("item", item);
        purchase.put("number", Integer.valueOf(number));
        purchase.put("revenue", Double.valueOf(revenue));
        StatSDKService.record(appKey, "purchases", purchase);
    }

    public static void onUse(String item, int number, String appKey) {
        Map<String, Object> use = new LinkedHashMap<String, Object>();
        use.put("item", item);
        use.put("number", Integer.valueOf(number));
        StatSDKService.record(appKey, "uses", use);
    }

    // A task's latest state is kept under "task:<name>".
    public static void onTaskStart(String task, String appKey) {
        StatSDKService.record(appKey, "task:" + task, "started");
    }

    public static void onTaskFinished(String task, String appKey) {
        StatSDKService.record(appKey, "task:" + task, "finished");
    }

    public static void onTaskFailed(String task, String cause, String appKey) {
        StatSDKService.record(appKey, "task:" + task, "failed: " + cause);
    }
}
