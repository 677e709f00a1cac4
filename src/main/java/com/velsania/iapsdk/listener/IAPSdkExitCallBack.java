package com.velsania.iapsdk.listener;

/**
 * Handed to a channel's exit.
 */
public interface IAPSdkExitCallBack {
}
