package com.velsania.utils;

import com.baidu.location.LocationClient;
import com.velsania.InnerSDK;
import com.plugin.interfaces.SDKListener;

import java.util.HashMap;

/**
 * The device's position: the location client while a request runs, and the last answer.
 */
public final class AdLocation {
    public static LocationClient location;
    public static HashMap data = new HashMap();

    public static void requestLocation(SDKListener listener) {
        location = new LocationClient(InnerSDK.currentActivity());
        location.addReceiveListener(new LocationReceiver(listener));
        location.getLocation();
    }
}
