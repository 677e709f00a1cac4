/*
 * Holds one order as the game hands it in. The cp's order id, pay code, cp params and the callback
 * for the channel's answer are set in the constructor and cannot change, while amount, count,
 * description, notify url, player and server are optional and set afterwards.
 */
package com.velsania.entity;

import com.velsania.iapsdk.listener.IAPSdkPayCallBack;

/**
 * One order as the game hands it to the SDK.
 */
public final class HDPaymentInfo
{
    /**
     * IapSdk.createOrder copies this into the order's exOrderNo.
     */
    private String cpOrderId;
    private String payCode;
    /**
     * IapSdk.createOrder copies this into the order's extendInfo.
     */
    private String cpParams;
    /**
     * Receives onPaySuccess, onPayFailed or onPayCancel for this order, each with the pay way and
     * a map.
     */
    private IAPSdkPayCallBack paymentListener;
    private String amount;
    /**
     * Stays zero until setCount is called, while the unset strings stay null.
     */
    private int count;
    private String desc;
    private String notifyUrl;
    private String player;
    private String server;

    public HDPaymentInfo(String cpOrderId, String payCode, String cpParams, IAPSdkPayCallBack paymentListener)
    {
        this.cpOrderId = cpOrderId;
        this.payCode = payCode;
        this.cpParams = cpParams;
        this.paymentListener = paymentListener;
    }

    public String getCpOrderId()
    {
        return cpOrderId;
    }

    public String getPayCode()
    {
        return payCode;
    }

    public String getCpParams()
    {
        return cpParams;
    }

    public IAPSdkPayCallBack getPaymentListener()
    {
        return paymentListener;
    }

    public String getAmount()
    {
        return amount;
    }

    public void setAmount(String amount)
    {
        this.amount = amount;
    }

    public int getCount()
    {
        return count;
    }

    public void setCount(int count)
    {
        this.count = count;
    }

    public String getDesc()
    {
        return desc;
    }

    public void setDesc(String desc)
    {
        this.desc = desc;
    }

    public String getNotifyUrl()
    {
        return notifyUrl;
    }

    public void setNotifyUrl(String notifyUrl)
    {
        this.notifyUrl = notifyUrl;
    }

    public String getPlayer()
    {
        return player;
    }

    public void setPlayer(String player)
    {
        this.player = player;
    }

    public String getServer()
    {
        return server;
    }

    public void setServer(String server)
    {
        this.server = server;
    }
}
