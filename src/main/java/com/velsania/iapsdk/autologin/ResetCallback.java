/*
 * Clears SdkUtil.uploading so that a later uploadOrderLogs call can start a new upload.
 */
package com.velsania.iapsdk.autologin;

final class ResetCallback implements Finishable {

	@Override
	public void onFinished() {
		SdkUtil.uploading = 0;
	}
}
