package com.velsania;

import android.os.Environment;

import java.io.File;

/**
 * The SDK's working folders, on external storage when it is there, else in the app's own files.
 */
public final class PathManager
{
    private static String rootPath;

    public PathManager(InnerSDK sdk)
    {
        File root = InnerSDK.isSdCardMounted() ? Environment.getExternalStorageDirectory()
                : InnerSDK.currentActivity().getFilesDir();
        rootPath = new File(root, "hodo").getAbsolutePath();
    }

    public static String getCachePath()
    {
        return rootPath + "/cache";
    }

    public String getAssetsPath()
    {
        return rootPath + "/assets";
    }

    public String getImagePath()
    {
        return rootPath + "/image";
    }
}
