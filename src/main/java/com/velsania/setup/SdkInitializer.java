package com.velsania.setup;

import java.net.CookieHandler;
import java.net.CookieManager;

/**
 * Process-wide setup, run before the SDK knows its activity.
 */
public final class SdkInitializer
{
    public static void initialize()
    {
        // the service's session lives in cookies, which HttpURLConnection keeps only through a CookieHandler
        if (CookieHandler.getDefault() == null)
            CookieHandler.setDefault(new CookieManager());
    }
}
