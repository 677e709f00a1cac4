/*
 * Hashes a string with MD5 and returns the 16-byte digest as 32 uppercase hex characters, or null
 * if hashing throws; encoding uses the platform default charset, so the result depends on it.
 */
package com.elremex.doraemon;

import java.security.MessageDigest;

public class MD5Util {
	
	public static final String MD5(String s)
	{
		char hexDigits[] = {'0','1','2','3','4','5','6','7','8','9','A','B','C','D','E','F'};
		try {
			byte[] strTemp = s.getBytes();
			MessageDigest mdTemp = MessageDigest.getInstance("MD5");
			mdTemp.update(strTemp);
			byte[] md = mdTemp.digest();
			int j = md.length;
			char str[] = new char[j*2];
			int k = 0;
			for (int i = 0; i < j; i++)
			{
				byte byte0 = md[i];
				// The mask is needed because the byte is sign-extended: 0xAB is -85, shifts to
				// 0x0FFFFFFA, and & 0xf leaves 0xA.
				str[k++] = hexDigits[byte0 >>> 4 & 0xf];
				str[k++] = hexDigits[byte0 & 0xf];
			}
			return new String(str);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}
	
	public static void main ( String[] args )
	{
		System.out.println(MD5("20121221"));
		System.out.println(MD5("\ufffd\ufffd\ufffd\ufffd"));
	}

}
