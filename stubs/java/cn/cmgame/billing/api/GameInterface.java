// Stand-in for China Mobile's game billing SDK: answers unpaid unless a test sets paid, no network.
package cn.cmgame.billing.api;

import android.app.Activity;
import android.content.Context;

public class GameInterface {

    // Test switch: true makes every billing answer paid.
    public static boolean paid = false;

    // Result of a billing: code 1 paid, 2 failed, 3 cancelled.
    public interface IPayCallback {
        void onResult(int code, String payCode, Object obj);
    }

    public static void initializeApp(Activity activity) {
        System.out.println("[cmgame] initializeApp");
    }

    // Answers at once, on the calling thread.
    public static void doBilling(Context context, int useSms, int repeated, String payCode,
            String cpParam, IPayCallback callback) {
        boolean isPaid = paid;
        System.out.println("[cmgame] doBilling " + payCode + " -> " + (isPaid ? "paid" : "unpaid"));
        callback.onResult(isPaid ? 1 : 2, payCode, isPaid ? "paid" : "unpaid");
    }

    public static void exitApp() {
        System.out.println("[cmgame] exitApp");
    }
}
