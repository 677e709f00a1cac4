/*
 * Static entry point that sets up InnerSDK and picks a payment implementation by operator type.
 * init stores the activity, creates the InnerSDK singleton, reads the operator through SdkUtil and
 * then picks an implementation. Operators -1 and -2 get NoSimIapSdk, and any other value gets
 * IapSdk, with a limit when one is given. InnerSDK extends this class and overrides its mostly
 * empty methods, and destory forwards to the InnerSDK captured at init.
 */
package com.velsania;

import android.app.Activity;
import android.content.Context;

import com.velsania.entity.HDPaymentInfo;
import com.velsania.iapsdk.Constant;
import com.velsania.iapsdk.IapSdk;
import com.velsania.iapsdk.NoSimIapSdk;
import com.velsania.iapsdk.autologin.SdkUtil;
import com.velsania.iapsdk.listener.IAPSdkExitCallBack;

import java.util.ArrayList;
import java.util.List;

public class WinAdsSDK implements
  Constant
{
    private static Activity mActivity;
    /**
     * Set by init; destory throws NullPointerException if init never ran.
     */
    private static InnerSDK innerSDK = null;
    public static final String TAG = "WinAdsSDK";
    /**
     * The chosen payment implementation; null until init runs.
     */
    public static WinAdsSDK sdk = null;
    public static int operator;
    /**
     * Filled with operators 1 to 4 by the static block below.
     */
    public static List operatorList = null;

    public void exit(IAPSdkExitCallBack exitcallback)
    {
    }

    public int getOperator()
    {
        return operator;
    }

    public String getHdChannelId(Context context)
    {
        return null;
    }

    public boolean isHavedPayCode(String payCodeData)
    {
        return false;
    }

    public void clearLog()
    {
    }

    public void commitLog()
    {
    }

    static
    {
        operatorList = new ArrayList();
        operatorList.add(Integer.valueOf(1));
        operatorList.add(Integer.valueOf(2));
        operatorList.add(Integer.valueOf(3));
        operatorList.add(Integer.valueOf(4));
    }

    /**
     * Cases 0 to 4 fall through to default, so only -1 and -2 choose a different class.
     */
    private static void initSdk(double limit)
    {
        switch (operator) {
        case -2:
        case -1:
            sdk = NoSimIapSdk.getInstance(mActivity);
            break;
        case 0:
        case 1:
        case 2:
        case 3:
        case 4:
        default: sdk = IapSdk.getInstanceWithLimit(mActivity, operator, limit);
            break;
        }
    }

    public static WinAdsSDK getInstance()
    {
        return sdk;
    }

    public static void init(Activity activity)
    {
        mActivity = activity;
        // createInstance builds only on its first call, so repeated init reuses the first InnerSDK
        // even though mActivity changes.
        InnerSDK.createInstance(mActivity);
        innerSDK = InnerSDK.getSingleton();
        // The operator is read after InnerSDK exists, and the payment implementation is chosen
        // from it.
        operator = SdkUtil.getOperatorType(mActivity);
        initSdk();
    }

    public static void init(Activity activity, double limit)
    {
        mActivity = activity;
        InnerSDK.createInstance(mActivity);
        innerSDK = InnerSDK.getSingleton();
        operator = SdkUtil.getOperatorType(mActivity);
        initSdk(limit);
    }

    private static void initSdk()
    {
        switch (operator) {
        case -2:
        case -1:
            sdk = NoSimIapSdk.getInstance(mActivity);
            break;
        case 0:
        case 1:
        case 2:
        case 3:
        case 4:
        default: sdk = IapSdk.getInstance(mActivity, operator);
            break;
        }
    }

    public void moreGame()
    {
    }

    public void addLog(String event, boolean ischarge)
    {
    }

    /**
     * Tears down the shared InnerSDK even when called on an implementation chosen in initSdk.
     */
    public void destory()
    {
        innerSDK.destory();
    }

    public void addLog(String event, String eventParams, boolean ischarge)
    {
    }

    public void setAccount(String account)
    {
    }

    public void order(HDPaymentInfo hdPaymentInfo, Activity activity)
    {
    }
}
