package com.velsania.download;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;

/**
 * The running downloads, keyed by the hash of their url.
 */
public final class DownloadManager
{
    public Context context;
    public HashMap tasks = new HashMap();

    public DownloadManager(Activity activity)
    {
        this.context = activity;
    }
}
