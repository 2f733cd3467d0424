/*
 * Groups static helpers: a network check, MD5 hashing of strings and files, an HTTP GET that
 * returns the body as text, SIM type detection, and a cached MAC address lookup. getSMSAdapter
 * reads the SIM subscriber ID and maps its prefix to an IAPWrapper.EPayType, which each wrapper's
 * isEtype checks before buying. getResultJsonValue sends gzip bodies to readGzipContent, which
 * then passes the unzipped bytes through inflateBytes. Hashing, HTTP and subscriber lookups catch
 * their own errors and return null, an empty string or the input instead of throwing.
 */
package com.lorbevik.bloodstroke.client;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.zip.GZIPInputStream;
import java.util.zip.Inflater;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

public class IAPUtil {
    private static Logger logger = Logger.createLogger(IAPUtil.class.getSimpleName());

	/**
	 * 方法描述：判断当前网络是否可用
	 * 
	 * @param context
	 *            上下文
	 * @return true:有网络 false:无网络
	 */
	public static boolean isNetworkConnected(Context context) {
		// A null context returns false without touching the system service;
		// isConnectedOrConnecting also counts a connection that is still being set up.
		boolean result = false;
		if (context != null) {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo ni = cm.getActiveNetworkInfo();
			if (ni != null && ni.isConnectedOrConnecting()) {
				result = true;
			}
		}

		return result;
	}

	/**
	 * 基于MD5算法加密字符串
	 */
	public static String encodeMD5String(String value) {
		return hashString(value, "MD5");
	}

	public static String getFileMD5(File file) {
		// A directory or missing path returns null before any stream is opened; a read error also
		// returns null.
		if (!file.isFile()) {
			return null;
		}
		MessageDigest digest = null;
		FileInputStream in = null;
		byte buffer[] = new byte[1024];
		int len;
		try {
			digest = MessageDigest.getInstance("MD5");
			in = new FileInputStream(file);
			while ((len = in.read(buffer, 0, 1024)) != -1) {
				digest.update(buffer, 0, len);
			}
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		// Signum 1 keeps the value positive; %032x keeps leading zeros, so the result is always
		// 32 characters.
		BigInteger bigInt = new BigInteger(1, digest.digest());

		return String.format("%032x", bigInt);
	}

	/**
	 * 字符串加密
	 */
	private static String hashString(String value, String algorithm) {
		String result = null;
		try {
			// An unknown algorithm name throws, is caught below, and leaves result null; getBytes
			// uses the platform default charset, so the hash of non-ASCII text depends on it.
			MessageDigest md = MessageDigest.getInstance(algorithm);
			md.update(value.getBytes());
			byte[] digest = md.digest();
			if (digest == null || digest.length == 0)
				result = "";

			StringBuffer hexString = new StringBuffer();

			for (int i = 0; i < digest.length; i++) {
				// Masking turns a negative byte such as -1 into 255, and the zero pad keeps every
				// byte two digits, so 0x0A becomes "0a" and not "a".
				int unsignedByte = digest[i] & 0xFF;

				if (unsignedByte < 16)
					hexString.append("0");

				hexString.append(Integer.toHexString(unsignedByte));
			}
			result = hexString.toString();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}

	/**
	 * 方法描述：获取服务器返回结果中的json串
	 */
	public static String getResultJsonValue(String url) {
		// An empty url returns "" with no request made.
		String result = "";
		// A null url throws NullPointerException here, because this check sits outside the try.
		if (url.equals("")) {
			return result;
		}
		HttpGet request = new HttpGet(url);
		request.addHeader("Accept-Encoding", "gzip"); // 添加gzip
		// HttpParams对象保存了HTTP 请求的参数，这里实例化一个BasicHttpParams对象来存放这些参数

		BasicHttpParams httpParams = new BasicHttpParams();
		HttpProtocolParams.setContentCharset(httpParams, "UTF-8");
		HttpClient client = new DefaultHttpClient(httpParams);
		try {
			HttpResponse response = client.execute(request);

			// 判断请求是否成功
			if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
				HttpEntity entity = response.getEntity();
				Header header = entity.getContentEncoding();
				if (header == null) {
					result = EntityUtils.toString(entity, "UTF-8");
				} else if (header.getValue().contains("gzip")) {
					// This path decodes the bytes with the platform default charset, while the
					// uncompressed path above uses UTF-8.
					result = new String(readGzipContent(entity.getContent(),
							"UTF-8"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 读取压缩内容
	 */
	private static byte[] readGzipContent(InputStream in, String charset)
			throws IOException {
		GZIPInputStream gzipin = new GZIPInputStream(in);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		int len = 0;
		while ((len = gzipin.read(buf)) != -1) {
			bos.write(buf, 0, len);
		}
		buf = bos.toByteArray();
		bos.close();

		gzipin.close();
		in.close();
		// The gunzipped bytes also go through inflateBytes, so the caller receives whatever that
		// method returns.
		return inflateBytes(buf);
	}

	/**
	 * unzip，失败时返回原数据
	 */
	private static byte[] inflateBytes(byte[] data) {
		Inflater decompresser = new Inflater();
		// If inflate throws, returnval still holds the input, so the caller gets the original
		// bytes back.
		byte[] returnval = data;
		decompresser.reset();
		decompresser.setInput(data);
		ByteArrayOutputStream out = new ByteArrayOutputStream(data.length);
		try {
			byte[] buf = new byte[1024];
			while (!decompresser.finished()) {
				int i = decompresser.inflate(buf);
				out.write(buf, 0, i);
			}
			returnval = out.toByteArray();
		} catch (Exception ex) {
			ex.printStackTrace();

		} finally {
			try {
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		decompresser.end();
		return returnval;
	}

	private static String getSimSubscriberId(Activity activity) {
		String subscriberId = null;
		try {
			TelephonyManager telephonyManager = (TelephonyManager) activity
					.getSystemService(Context.TELEPHONY_SERVICE);
			// getSubscriberId gives null when no subscriber ID is available; a SecurityException
			// or any other failure is logged and also leaves null.
			subscriberId = telephonyManager.getSubscriberId();
		} catch (Exception ex) {
			logger.e(ex);
		}

		return subscriberId;
	}

	public static IAPWrapper.EPayType getSMSAdapter(Activity activity) {
		IAPWrapper.EPayType _eType = IAPWrapper.EPayType.ETypeNO;
		String subscriberId = getSimSubscriberId(activity);
		// Null means ETypeNO, and an ID that matches none of the prefixes below also stays
		// ETypeNO, so the wrappers treat it the same as having no SIM.
		if (subscriberId == null) {
			_eType = IAPWrapper.EPayType.ETypeNO;
		} else if (subscriberId.startsWith("46000")
				|| subscriberId.startsWith("46002") || subscriberId.startsWith("46007")) {
			_eType = IAPWrapper.EPayType.ETypeCMCC;// 计费方式为移动
		} else if (subscriberId.startsWith("46001") || subscriberId.startsWith("46006")) {
			_eType = IAPWrapper.EPayType.ETypeCUCC;// 计费方式为联通
		} else if (subscriberId.startsWith("46003") || subscriberId.startsWith("46005")) {
			_eType = IAPWrapper.EPayType.ETypeCTCC;// 计费方式为电信
		}
		return _eType;
	}

	/**
	 * method description：得到本机mac地址.
	 * 
	 * @return mac地址
	 */
	public static String getLocalMacAddress(Activity activity) {
		SharedPreferences sp = activity.getSharedPreferences("Mac",
				Context.MODE_PRIVATE);
		// A non-empty cached value skips the Wi-Fi lookup entirely and is returned as stored.
		String mac = sp.getString("MacIsLoaded", "");

		if (mac.equals("")) {
			WifiManager wifi = (WifiManager) activity
					.getSystemService(Context.WIFI_SERVICE);

			WifiInfo info = null;
			if (wifi != null && (info = wifi.getConnectionInfo()) != null) {
				mac = info.getMacAddress();
			} else {
				mac = "";
			}
			// When no address is available the method returns "no mac" without caching it, so the
			// next call queries Wi-Fi again.
			if (mac == null || mac.equals("")) {
				logger.e("no mac");
				mac = "no mac";
			} else {
				SharedPreferences.Editor editor = sp.edit();
				// Caches the address under "MacIsLoaded" in the "Mac" preferences, and later calls
				// return it without asking Wi-Fi.
				editor.putString("MacIsLoaded", mac);
				editor.commit();
			}
		}

		return mac;
	}
}
