/*
 * Holds the system notification that shows one DownloadTask's progress. The constructor sets the
 * ticker text, download icon, time and auto-cancel flag; DownloadTimerTask later fills in the text
 * and posts it under notificationId.
 */
package com.velsania.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

final class DownloadNotification {
	final DownloadTask owner;
	int notificationId;
	NotificationManager notificationManager;
	Notification notification;
	Context context;

	public DownloadNotification(DownloadTask downloadTask,
			Context context, int notificationId) {
		this.owner = downloadTask;
		this.context = context;
		this.notificationId = notificationId;
		this.notificationManager = ((NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE));
		this.notification = new Notification();
		this.notification.tickerText = "文件下载";
		this.notification.icon = android.R.drawable.stat_sys_download;
		this.notification.when = System.currentTimeMillis();
		this.notification.flags = Notification.FLAG_AUTO_CANCEL;
	}
}
