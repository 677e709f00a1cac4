/*
 * Handles the reply to an order-log upload. A code of 1 clears the original log, the temporary
 * copy is deleted for any non-null reply, and the Finishable always runs.
 */
package com.velsania.iapsdk.autologin;

import com.velsania.utils.Callback;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

final class UploadCallback implements Callback {

	final File originalFile;
    final File tempFile;
    final Finishable callback;
	
	UploadCallback(File originalFile, File file, Finishable callback) {
		this.originalFile = originalFile;
		this.tempFile = file;
        this.callback = callback;
	}
	
	@Override
	public void onResponse(Object obj) {
		if (obj != null) {
			try {
				JSONObject json = new JSONObject(obj.toString());
				if (!json.isNull("code") && json.getInt("code") == 1) {
					SdkUtil.clearFile(originalFile);
                }
                tempFile.delete();
			} catch (JSONException e) {
                tempFile.delete();
			}
		}
        // This also runs for a null reply, so the uploading flag is released either way.
        callback.onFinished();
	}
}
