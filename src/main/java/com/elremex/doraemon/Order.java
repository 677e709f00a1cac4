/*
 * Order id is the MD5 hex of "account-time-item" with time to the second, so calls within one
 * second repeat an id.
 */
package com.elremex.doraemon;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Order {	
	public static final String Create (String Account,String ItemID)
	{
		Date date=new Date();
		String Temp=Account+"-"+new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(date)+"-"+ItemID;
		return MD5Util.MD5(Temp);
	}
}
