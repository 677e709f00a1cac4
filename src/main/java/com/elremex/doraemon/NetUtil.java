/*
 * Fetches a URL by HTTP GET, either blocking with HttpResquest or on a worker thread with
 * HttpResquestSync. The worker fetches the body, stores the loader in a SyncHandler and posts a
 * message to it. The handler, bound to the Looper of the thread that called HttpResquestSync, then
 * calls OnLoaded there with the body or null. SyncHandler is an inner class, so HttpResquestSync
 * needs a NetUtil instance.
 */
package com.elremex.doraemon;

import android.os.Handler;
import android.os.Message;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class NetUtil {
	
	public interface IHttpLoader
	{		
		public void OnLoaded ( String http_content );
		public void OnLoadError ( Exception e );
	}
	
	/**
	 * The body is returned only for status 200; any other status or an exception yields null.
	 */
	public static String HttpResquest ( String url )
	{
		String responsetext = null;
		HttpGet httpGet = new HttpGet(url);
		DefaultHttpClient client = new DefaultHttpClient();
		
		try 
	 	{
			HttpResponse httpResponse = client.execute(httpGet);
		    if (httpResponse.getStatusLine().getStatusCode() == 200) 
		    {
				responsetext = EntityUtils.toString(httpResponse.getEntity());
			}
		} 
	 	catch (Exception e) 
	 	{
	 		System.out.println("NetUtil.HttpResquest() exception:"+e.toString());
		}
	 	finally
	 	{
	 		// releases the connection, whether the answer was read or not
	 		client.getConnectionManager().shutdown();
		}
		
		return responsetext;
	}
	
	
	/////////////////////////////////////////////////
	//D_NETWORK:此类提供子线程访问网络的辅助类
	/////////////////////////////////////////////////
	private class SyncHandler extends Handler
		{
			public static final byte HTTP_MSG = 0x01;
			public static final byte BMP_MSG = 0x02;
			public static final byte STR_MSG = 0x03;
			public static final byte BMP_RELEASE = 0x04;
			
			public IHttpLoader http;
			
			@Override
			public void handleMessage(Message msg) 
			{
				super.handleMessage(msg);
				switch(msg.what)
				{
					case HTTP_MSG:
					// a null result is passed on as well, so the loader can react to a failed request
					http.OnLoaded((String)msg.obj);
					
					// Cleared after delivery so the handler holds no loader reference.
					http = null;
					break;
				}
			}
			
		}
	
	
	public void HttpResquestSync ( final String url, final IHttpLoader http )
	{
		// The no-argument Handler binds to the calling thread's Looper, so this must be called
		// from a thread that has one, such as the UI thread.
		final SyncHandler handler = new SyncHandler();
		
		Thread lthread = new Thread()
		{
			@Override
			public void run() 
			{
				Message lmsg = new Message();
				lmsg.what = SyncHandler.HTTP_MSG;

				lmsg.obj = NetUtil.HttpResquest(url);
				// Set before sending so the loader is in place when handleMessage runs.
				handler.http = http;
				handler.sendMessage(lmsg);
			}
		};
		lthread.start();
	}

}
