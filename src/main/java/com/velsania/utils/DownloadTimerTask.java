/*
 * Timer job that reports a DownloadTask's progress. On each run it refreshes the task's
 * notification, when there is one, with the file name and a percentage. It then passes the
 * downloaded and total byte counts to the listener through the task's shared progressArray.
 */
package com.velsania.utils;

import android.app.PendingIntent;
import android.content.Intent;

import com.plugin.interfaces.SDKListener;

import java.util.TimerTask;

final class DownloadTimerTask extends TimerTask {
	final SDKListener listener;
	final DownloadTask owner;

	DownloadTimerTask(DownloadTask downloadTask,
			SDKListener listener) {
		this.owner = downloadTask;
		this.listener = listener;
	}

	@Override
	public final void run() {
		if (this.owner.notification != null) {
			DownloadNotification downloadNotification = this.owner.notification;
			int downloadedBytes = this.owner.downloadedBytes;
			int totalBytes = this.owner.totalBytes;
			String name = this.owner.file.getName();
			// Computed in float, e.g. 512 of 2048 bytes gives 25%; with a total of 0 the float
			// division gives NaN or infinity, which the int cast turns into 0 or
			// Integer.MAX_VALUE.
			String progressText = "已经完成" + (int) ((float) downloadedBytes / totalBytes * 100.0F) + "%";
			Intent intent = new Intent();
			PendingIntent pendingIntent = PendingIntent.getActivity(downloadNotification.context, 0, intent, 0);
			downloadNotification.notification.setLatestEventInfo(downloadNotification.context, name, progressText, pendingIntent);
			downloadNotification.notificationManager.notify(downloadNotification.notificationId, downloadNotification.notification);
		}

		if (this.listener != null) {
			// The same array is refilled on each run, so a listener that keeps a reference sees
			// later values.
			this.owner.progressArray[0] = this.owner.downloadedBytes;
			this.owner.progressArray[1] = this.owner.totalBytes;
			this.listener.onFinish(this.owner.progressArray);
		}
	}
}
