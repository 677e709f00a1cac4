/*
 * Holds one lazily created instance whose initSdk stores the activity's application context in
 * LogManager's static context field and whose destory sets that field back to null.
 */
package com.alteto;

import android.app.Activity;

import com.alteto.utils.LogManager;

public final class SDKManager {
  private static SDKManager instance = null;

  private SDKManager() {
  }

  public static SDKManager getInstance() {
    if (instance == null) {
      instance = new SDKManager();
    }
    return instance;
  }

  public final void initSdk(Activity activity) {
    LogManager.context = activity.getApplicationContext();
  }

  public final void destory() {
    LogManager.context = null;
  }
}
