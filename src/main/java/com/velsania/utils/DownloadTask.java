/*
 * Downloads one url to a file on whatever thread runs it. A timer reports progress each second
 * through DownloadTimerTask while the bytes are copied in 4 KB chunks and counted in
 * downloadedBytes against the server's length. Setting cancelled stops the copy loop. Only a copy
 * that ends without a cancel or an error reports progress once more and hands the file to the
 * finish listener.
 */
package com.velsania.utils;

import android.content.Context;

import com.plugin.interfaces.SDKListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Timer;

/**
 * Downloads a url to a file until it is complete or cancelled, reporting [done, total] each second.
 */
public final class DownloadTask implements Runnable {
	/**
	 * Volatile so that a cancel set from another thread is seen by the copy loop before its next
	 * read.
	 */
	public volatile boolean cancelled = false;
	final Context context;
	final String url;
	final boolean showNotify;
	final SDKListener finishListener;
	final SDKListener progressListener;
	final File file;
	/**
	 * Written by the download thread and read by the timer's thread, hence volatile.
	 */
	volatile int downloadedBytes = 0;
	volatile int totalBytes = 0;
	final int[] progressArray = new int[2];
	DownloadNotification notification;

	public DownloadTask(Context context, String url, String path, boolean showNotify,
			SDKListener finishListener, SDKListener progressListener) {
		this.context = context;
		this.url = url;
		this.file = new File(path);
		this.showNotify = showNotify;
		this.finishListener = finishListener;
		this.progressListener = progressListener;
	}

	@Override
	public final void run() {
		if (showNotify) {
			notification = new DownloadNotification(this, context, url.hashCode());
		}
		Timer timer = new Timer();
		timer.schedule(new DownloadTimerTask(this, progressListener), 1000, 1000);
		boolean complete = false;
		InputStream in = null;
		OutputStream out = null;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// getContentLength gives -1 when the server sends no length.
			totalBytes = conn.getContentLength();
			in = conn.getInputStream();
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			out = new FileOutputStream(file);
			byte[] buffer = new byte[4096];
			int len;
			// Cancelling is checked before each read, so at most the chunk already being read is
			// written after a cancel.
			while (!cancelled && (len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
				downloadedBytes += len;
			}
			// An IOException skips this line and leaves complete false, so neither the final
			// progress nor the finish call follows.
			complete = !cancelled;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// The timer is stopped on every path, so no periodic report arrives after the copy
			// ends.
			timer.cancel();
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (complete) {
			// the last progress, then the file
			new DownloadTimerTask(this, progressListener).run();
			if (finishListener != null) {
				finishListener.onFinish(file);
			}
		}
	}
}
