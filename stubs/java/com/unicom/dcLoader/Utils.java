// Stand-in for China Unicom's Wo Store pay SDK: answers unpaid unless a test sets paid, no network.
package com.unicom.dcLoader;

import android.content.Context;

public class Utils {

    // Test switch: true makes every payment answer paid.
    public static boolean paid = false;

    private static final Utils INSTANCE = new Utils();

    // Result of a payment: code 1 paid, 2 failed, 3 cancelled.
    public interface UnipayPayResultListener {
        void PayResult(String payCode, int code, int requestCode, String result);
    }

    private Utils() {
    }

    public static Utils getInstances() {
        return INSTANCE;
    }

    // Answers at once, on the calling thread.
    public void pay(Context context, String payCode, UnipayPayResultListener listener) {
        boolean isPaid = paid;
        System.out.println("[wostore] pay " + payCode + " -> " + (isPaid ? "paid" : "unpaid"));
        listener.PayResult(payCode, isPaid ? 1 : 2, 0, isPaid ? "paid" : "unpaid");
    }
}
