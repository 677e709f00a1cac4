/*
 * Shows the layout in a full-screen dialog with no title on the given activity.
 * SDKLayout.openWindow shows it, and a page's result dismisses it.
 */
package com.velsania.view;

import android.app.Activity;
import android.app.Dialog;

/**
 * The dialog that shows the SDK's pages.
 */
public final class ContentDialog extends Dialog
{
    final SDKLayout layout;

    public ContentDialog(Activity activity, SDKLayout layout)
    {
        super(activity, android.R.style.Theme_NoTitleBar_Fullscreen);
        this.layout = layout;
    }
}
