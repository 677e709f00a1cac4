/*
 * Turns a login result from the page into an HDCallbackInfo for the game's listener. onFinish
 * parses the result's string form as JSON, turns absent or null fields into empty strings, and
 * takes payMode from its own key or else from the username. Null results and unparsable JSON never
 * reach the listener.
 */
package com.velsania;

import android.util.Log;

import com.velsania.entity.HDCallbackInfo;
import com.plugin.interfaces.SDKListener;

import org.json.JSONException;
import org.json.JSONObject;

final class LoginCallback
  implements SDKListener
{
    final InnerSDK sdk;
    final SDKListener callback;

    LoginCallback(InnerSDK sdk, SDKListener callback)
    {
        this.sdk = sdk;
        this.callback = callback;
    }

    @Override
    public final void onFinish(Object result)
    {
        if (result != null) {
            Log.i("InnerSDK", "result--->received");

            String json = result.toString();
            String access_token;
            String expire_time;
            try {
                JSONObject objs = new JSONObject(json);
                // isNull is true both for an absent key and for a JSON null, so both give "".
                if (!objs.isNull("access_token"))
                    access_token = objs.getString("access_token");
                else {
                    access_token = "";
                }
                if (!objs.isNull("expire_time"))
                    expire_time = objs.getString("expire_time");
                else {
                    expire_time = "";
                }
                String sessionid = "";
                String appid = "";
                String gameuserid = "";
                String userName = "";
                if (!objs.isNull("sessionid"))
                    sessionid = objs.getString("sessionid");
                if (!objs.isNull("appid"))
                    appid = objs.getString("appid");
                if (!objs.isNull("gameuserid"))
                    gameuserid = objs.getString("gameuserid");
                if (!objs.isNull("username"))
                    userName = objs.getString("username");
                String payMode="";
                // Without payMode the username stands in, so {"username":"a"} gives payMode "a".
                if(objs.isNull("payMode")){
                    payMode=userName;
                }else {
                    payMode=objs.getString("payMode");
                }
                HDCallbackInfo info = new HDCallbackInfo(access_token,
                        expire_time, sessionid, appid, gameuserid, userName, payMode);
                         this.callback.onFinish(info);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
