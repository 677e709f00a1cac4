/*
 * Ignores its result and asks IapSdk to fetch payment settings for the activity held by InnerSDK.
 */
package com.velsania;

import com.velsania.iapsdk.IapSdk;
import com.plugin.interfaces.SDKListener;

final class PaymentBootstrapListener
  implements SDKListener
{
  @Override
  public final void onFinish(Object result)
  {
    IapSdk.fetchSettings(InnerSDK.mainActivity);
  }
}
