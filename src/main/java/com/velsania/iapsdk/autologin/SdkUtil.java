/*
 * Shared helpers for login and payment: query strings, encoded SharedPreferences access, carrier
 * detection, pay-code config decoding and an order-log upload. The upload posts a temporary copy
 * of the log and lets UploadCallback clear the log on success. The static uploading flag, reset
 * through ResetCallback, stops a second upload from starting while one is pending.
 */
package com.velsania.iapsdk.autologin;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.velsania.InnerSDK;
import com.velsania.WinAdsSDK;
import com.velsania.codec.ConfigCodec;
import com.velsania.utils.DeviceInfo;
import com.velsania.utils.HttpRequest;
import com.velsania.utils.NetworkUtils;
import com.velsania.utils.StringUtils;
import com.velsania.utils.AppInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.channels.FileChannel;
import java.util.HashMap;
import java.util.Map;

public final class SdkUtil {

	public static String logTag = "SDKUtil";
    /**
     * Holds the first subscriber id read, cut to 15 characters. Later getOperatorType calls reuse
     * it, and the telephony service is queried again only while it is empty.
     */
    private static String cachedImsi = "";
	/**
	 * 0 when idle, 1 from the start of an upload until its Finishable runs.
	 */
	static int uploading = 0;

    /**
     * Joins entries as &key=value in HashMap order with no escaping, so callers must escape
     * values. For {a=1} it returns "&a=1", leading ampersand included.
     */
    public static String buildQueryString(HashMap<String, String> paramMap) {
		String paramText = "";
		for (Map.Entry<String, String> entry : paramMap.entrySet()) {
			paramText = paramText + "&" + entry.getKey() + "=" + entry.getValue();
		}
		return paramText;
	}

	/**
	 * The default is encoded before lookup so that decoding gives it back when the key is absent.
	 * Values written by saveSecurePref are stored encoded.
	 */
	public static String getSecurePref(String key, String defVal, Context context, String data) {
		defVal = ConfigCodec.encode(defVal);
		String val = context.getSharedPreferences(data, Context.MODE_PRIVATE).getString(key, defVal);
		return ConfigCodec.decode(val);
	}

	public static void saveSecurePref(String key, String val, Context context, String data) {
		// An empty key or value is ignored, so an earlier stored value is kept.
		if (StringUtils.isEmpty(key) || StringUtils.isEmpty(val)) {
			return;
		}
		val = ConfigCodec.encode(val);
		context.getSharedPreferences(data, Context.MODE_PRIVATE).edit()
				.putString(key, val)
				.commit();
	}


	/**
	 * Returns 1 or 2 for the first prefix group (MobileBase meta-data gives 2, any other non-empty
	 * value 1), 3 and 4 for the other two groups, -2 when no SIM is ready and no network, and -1
	 * otherwise. A stored m_PaymentSDK setting replaces the result when WinAdsSDK.operatorList
	 * contains it.
	 */
	public static int getOperatorType(Activity activity) {
		boolean simReady = false;
		TelephonyManager iTelephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		switch (iTelephonyManager.getSimState()) {
			case TelephonyManager.SIM_STATE_ABSENT:
				break;
			case TelephonyManager.SIM_STATE_UNKNOWN:
				break;
			case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
				break;
			case TelephonyManager.SIM_STATE_PIN_REQUIRED:
				break;
			case TelephonyManager.SIM_STATE_PUK_REQUIRED:
				break;
			case TelephonyManager.SIM_STATE_READY:
				simReady = true;
				break;
		}
		int operatorType = -1;
		do {
			if (!simReady) {
				operatorType = -2;
				if (NetworkUtils.isNetworkAvailable()) {
					operatorType = -1;
				}
				break;
			}
			String operator = "";
			if (!TextUtils.isEmpty(cachedImsi)) {
				operator = cachedImsi;
			} else {
				operator = iTelephonyManager.getSubscriberId();
				if (TextUtils.isEmpty(operator)) {
					operator = "";
				}
				// Ids longer than 15 characters are cut, so only the first 15 are cached and
				// matched.
				if (operator.length() > 15) {
					operator = operator.substring(0, 15);
				}
				cachedImsi = operator;
			}
			if (TextUtils.isEmpty(operator)) {
				operatorType = -1;
				break;
			}
			if (operator.startsWith("46000") || operator.startsWith("46002") || operator.startsWith("46007")) {
				operator = AppInfo.readMetaData(activity, "mobileOperator");
				if (!TextUtils.isEmpty(operator)) {
					if ("MobileMM".equals(operator)) {
						operatorType = 1;
					} else if ("MobileBase".equals(operator)) {
						operatorType = 2;
					} else {
						operatorType = 1;
					}
				} else {
					operatorType = -1;
				}
				break;
			}
			if (operator.startsWith("46001") || operator.startsWith("46006")) {
                operatorType = 3;
				break;
			}
			if (operator.startsWith("46003") || operator.startsWith("46011") || operator.startsWith("46005")) {
                operatorType = 4;
				break;
			}
			operatorType = -1;
		} while (false);
        int setting = -1;
        try {
            // A missing or unparsable setting stays -1, which is returned only if operatorList
            // contains -1.
            setting = Integer.parseInt(getSecurePref("m_PaymentSDK", "-1", activity, "m_payOperatorSetting"));
        } catch (NumberFormatException e) {}
        if (!WinAdsSDK.operatorList.contains(setting)) {
			return operatorType;
		} else {
			return setting;
		}
	}

	/**
	 * Reads the stream to its end in 1 KB chunks, closes it, and returns the ConfigCodec-decoded
	 * text, or an empty string on any failure. Bytes are decoded with the platform default
	 * charset.
	 */
	public static String readDecodedStream(InputStream inputStream) {
		ByteArrayOutputStream output = null;
		try {
			output = new ByteArrayOutputStream();
			int length = -1;
			byte[] data = new byte[1024];//建立字节数组作为内存缓冲区
			while ((length = inputStream.read(data)) != -1) {
				output.write(data, 0, length);//把输入流里的数据以字节的形式输出到内存缓冲区
			}
			byte[] resultByte = output.toByteArray();//将内存缓冲区的数据全部文换成字节数组
			output.close();
			inputStream.close();
			return ConfigCodec.decode(new String(resultByte));
		} catch (Exception e) {
            e.printStackTrace();
		} finally {
			try {
				if (output != null) {
					output.close();
				}
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return "";
	}

	/**
	 * The config is parsed on a new thread, so the pay-code maps are filled later and may still be
	 * empty when this returns.
	 */
	public static void startStreamReader(InputStream inputStream) {
		new Thread(new ConfigReaderTask(inputStream)).start();
	}

	/**
	 * Sends the whole order log in one POST. It returns at once if an upload is pending or
	 * InnerSDK.orderLogFile is unset, and an empty log only resets the flag.
	 */
	public static void uploadOrderLogs(Context context) {
		if (uploading != 0 || InnerSDK.orderLogFile == null) {
			return;
		}
		uploading = 1;
		File orderFile = InnerSDK.orderLogFile;
		Finishable callback = new ResetCallback();
		if (orderFile != null && orderFile.length() > 0L) {
            // The upload reads from a copy, so the log itself can keep growing while the request
            // is pending.
            final File tempFile = copyToTempFile(orderFile);
            FileInputStream is = null;
            try {
				is = new FileInputStream(tempFile);
                // If the copy could not be made, opening it throws and the catch below resets the
                // flag.
                byte[] buffer = new byte[(int) tempFile.length()];
                is.read(buffer);
                String content = new String(buffer);

                HashMap<String, String> paramMap = new HashMap<String, String>();
                String s = getSecurePref("s", "", context, "config");
                try {
                    // The log is URL-encoded here because buildQueryString does not encode values.
                    content = URLEncoder.encode(content, "UTF-8");
                } catch (UnsupportedEncodingException ex) {
                }
                paramMap.put("s", s.replace("+", "%2B"));
                paramMap.put("logs", content);
                new HttpRequest("https://api.sdk-service.example/index.php?r=order/batchadd&nogame=1", buildQueryString(paramMap),
                        "POST", new UploadCallback(orderFile, tempFile, callback)).execute();
            } catch (Exception e) {
                // Any failure before the request is sent clears the flag and deletes the copy,
                // leaving the order log for the next attempt.
                callback.onFinished();
                tempFile.delete();
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException ed) {
                        ed.printStackTrace();
                    }
                }
            }
        } else {
            callback.onFinished();
        }
	}

	/**
	 * Truncates the file to empty by opening a non-appending FileWriter; errors while opening are
	 * ignored.
	 */
	public static void clearFile(File file) {
		FileWriter fw = null;
		try {
			fw = new FileWriter(file);
			fw.append("");
		} catch (IOException e) {
		} finally {
			if (fw != null) {
				try {
					fw.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 通过文件流通道复制到同目录下的临时文件
	 */
	private static File copyToTempFile(File file) {
		File tmpFile = new File(file.getParentFile().getAbsolutePath(), "tempOrder.log");
		FileChannel srcChannel = null;
		FileChannel desChannel = null;
		FileInputStream is = null;
		FileOutputStream os = null;
		try {
            if (tmpFile.exists()) {
                tmpFile.delete();
            }
            tmpFile.createNewFile();
			is = new FileInputStream(file);
			os = new FileOutputStream(tmpFile);
			srcChannel = is.getChannel();
			desChannel = os.getChannel();
			srcChannel.transferTo(0, srcChannel.size(), desChannel);
		} catch (IOException e) {
			// a missing temp file ends the upload, and the order log is kept for the next one
			tmpFile.delete();
		} finally {
			try {
				if (is != null) {
					is.close();
				}
				if (srcChannel != null) {
					srcChannel.close();
				}
				if (os != null) {
					os.close();
				}
				if (desChannel != null) {
					desChannel.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return tmpFile;
	}

	/**
	 * Builds "<channel prefix>_<device id>". With device id "D", channel "abc_7" gives "abc_D",
	 * channel "abc" also gives "abc_D", and a null channel id gives an empty string.
	 */
	public static String getAppChannelKey(Context context) {
		String appId = AppInfo.getChannelId(context);
        String deviceId = DeviceInfo.getDeviceId(context);
		if (null != appId) {
			if (appId.contains("_")) {
				appId = appId.substring(0, appId.indexOf("_")) + "_" + deviceId;
			} else {
				appId = appId + "_" + deviceId;
			}
		} else {
			appId = "";
		}
		return appId;
	}
}
