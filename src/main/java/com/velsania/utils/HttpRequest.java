/*
 * HTTP helper built around one request. execute() starts an HttpTask with this request's URL,
 * parameters and method. send() does the blocking work: it opens the connection, writes any
 * parameters as a form body and reads the whole response into memory as text.
 */
package com.velsania.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class HttpRequest {
	Callback callback;
	private String url;
	private String params;
	private String method = "POST";

	public HttpRequest(String url, String param, String method,
			Callback callback) {
		this.url = url;
		this.params = param;
		// Any method other than "GET" or "POST" keeps the default "POST"; a null method throws
		// here.
		if (method.equals("GET") || method.equals("POST")) {
			this.method = method;
		}
		this.callback = callback;
	}

	/**
	 * Reads to end of stream in 1 KB chunks, then closes the stream.
	 */
	private synchronized byte[] readStream(InputStream inStream)
			throws IOException {
		ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len;
		while ((len = inStream.read(buffer)) != -1) {
			outSteam.write(buffer, 0, len);
		}
		byte[] data = outSteam.toByteArray();
		outSteam.close();
		inStream.close();
		return data;
	}

	private synchronized byte[] request(String url, String params, String method)
			throws IOException {

		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setRequestMethod(method);
		conn.setRequestProperty("Connection", "Keep-Alive");
		conn.setRequestProperty("Charset", "UTF-8");
		conn.setRequestProperty("Content-Type",
				"application/x-www-form-urlencoded");
		// A non-null params string, even with GET, puts the connection into output mode and sends
		// its bytes in the platform default charset with a matching Content-Length.
		if (params != null) {
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			byte[] entity = params.getBytes();
			conn.setRequestProperty("Content-Length", String.valueOf(entity.length));
			OutputStream os = conn.getOutputStream();
			os.write(entity);
		}
		InputStream is = conn.getInputStream();
		byte[] data;
		try {
			data = readStream(is);
		} catch (IOException e) {
			is.close();
			conn.disconnect();
			throw e;
		}
		return data;
	}

	/**
	 * Decodes with the platform default charset; any exception, including an error status raised
	 * by getInputStream, gives null.
	 */
	final String send(String url, String param, String method) {
		String resData;
		try {
			byte[] data = request(url, param, method);
			resData = new String(data);
		} catch (Exception e) {
			e.printStackTrace();
			resData = null;
		}
		return resData;
	}

	public final void execute() {
		new HttpTask(this,url, params, method).execute(new String[] { "" });
	}
}
