/*
 * Holds a sign-in's token, its expiry, the session, app id, the game's user id, the user name and
 * a pay mode, all private and reachable only through getters.
 */
package com.velsania.entity;

/**
 * A sign-in as the SDK hands it to the game.
 */
public final class HDCallbackInfo
{
    private String accessToken;
    private String expireTime;
    private String sessionId;
    private String appId;
    private String gameUserId;
    private String userName;
    /**
     * Starts as the empty string, not null, so an instance built with the six-argument constructor
     * still returns a string here.
     */
    private String payMode = "";

    public HDCallbackInfo(String accessToken, String expireTime, String sessionId, String appId,
            String gameUserId, String userName)
    {
        this.accessToken = accessToken;
        this.expireTime = expireTime;
        this.sessionId = sessionId;
        this.appId = appId;
        this.gameUserId = gameUserId;
        this.userName = userName;
    }

    public HDCallbackInfo(String accessToken, String expireTime, String sessionId, String appId,
            String gameUserId, String userName, String payMode)
    {
        // Delegates to the six-argument constructor so the shared fields are set in one place, and
        // only the pay mode is added.
        this(accessToken, expireTime, sessionId, appId, gameUserId, userName);
        this.payMode = payMode;
    }

    public String getAccessToken()
    {
        return accessToken;
    }

    public String getExpireTime()
    {
        return expireTime;
    }

    public String getSessionId()
    {
        return sessionId;
    }

    public String getAppId()
    {
        return appId;
    }

    public String getGameUserId()
    {
        return gameUserId;
    }

    public String getUserName()
    {
        return userName;
    }

    public String getPayMode()
    {
        return payMode;
    }
}
