/*
 * Lists the developer's calls: tagged listeners that later results reach, report posting, commit
 * and clear, paying for an order, the personal center and login, where the personal center and
 * login can also take listeners for the result and for exit.
 */
package com.velsania;

import com.velsania.entity.HDPaymentInfo;
import com.plugin.interfaces.SDKListener;

/**
 * The calls that the SDK offers a game's developer besides the pay channels.
 */
public interface DevSDK
{
    void addListener(String tag, SDKListener listener);

    void removeListener(String tag);

    void gameReport(String url, String params);

    SDKListener getListener(String tag);

    Boolean hasListener(String tag);

    void commit();

    void clear();

    void hdPay(HDPaymentInfo hdPaymentInfo);

    void hdPersonalCenter();

    void hdPersonalCenter(SDKListener exitListener);

    void hdLogin();

    void hdLogin(SDKListener sdkListener);

    void hdLogin(SDKListener sdkListener, SDKListener exitListener);

    void jsCallback(String tag, String value);
}
