/*
 * Resets the stored daily payment totals for four operators to "0" whenever this broadcast
 * arrives. After that, each payment class's limit check starts again from zero. All four values
 * are kept in the secure "config" preferences.
 */
package com.velsania.iapsdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.velsania.iapsdk.autologin.SdkUtil;

public class AlarmReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i("AlarmReceiver", "onReceive modify limit_account_sum");
		SdkUtil.saveSecurePref("MOBILEMM_LIMIT_ACCOUNT_SUM", "0",context, "config");
		SdkUtil.saveSecurePref("CMGAME_LIMIT_ACCOUNT_SUM", "0", context,"config");
		SdkUtil.saveSecurePref("WOSTORE_LIMIT_ACCOUNT_SUM", "0", context,"config");
		SdkUtil.saveSecurePref("EGAME_LIMIT_ACCOUNT_SUM", "0", context,"config");
	}
}
