// Stand-in for China Telecom egame's pay SDK: answers unpaid unless a test sets paid, no network.
package cn.egame.terminal.paysdk;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class EgamePay {

    // Test switch: true makes every payment answer paid.
    public static boolean paid = false;

    // Operator result code this stand-in gives for an unpaid order.
    private static final int UNPAID_CODE = 2;

    public static void init(Activity activity) {
        System.out.println("[egame] init");
    }

    // Answers at once with a copy of params plus "toolsDesc".
    public static void pay(Activity activity, Map<String, String> params, EgamePayListener listener) {
        boolean isPaid = paid;
        HashMap<String, String> result = new HashMap<String, String>();
        if (params != null) {
            result.putAll(params);
        }
        result.put("toolsDesc", isPaid ? "paid" : "unpaid");
        System.out.println("[egame] pay " + result.get("toolsAlias") + " -> " + (isPaid ? "paid" : "unpaid"));
        if (isPaid) {
            listener.paySuccess(result);
        } else {
            listener.payFailed(result, UNPAID_CODE);
        }
    }

    public static void exit(Activity activity) {
        System.out.println("[egame] exit");
    }
}
