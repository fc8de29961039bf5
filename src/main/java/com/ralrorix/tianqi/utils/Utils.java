/*
 * Static helpers for an Android app. They cover regex checks on passwords, identity numbers, digit
 * strings and web addresses, and a device identifier hashed from telephony values and the secure
 * Android ID, with each telephony read gated by a runtime permission check. They also parse URL
 * queries through a private splitter, and handle the clipboard, text colour, dp conversion, char
 * remapping and picture paths under external storage. No mutable state is shared, only constant
 * patterns and the permission array, so calls may come in any order; getMyUUID relies on getIMEI
 * and getSimSerialNumber, and both picture path builders rely on getFolderPath.
 */
package com.ralrorix.tianqi.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.ClipboardManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.widget.TextView;

import com.ralrorix.core.android.log.LogUtils;
import com.ralrorix.core.android.utils.StringUtils;

import java.io.File;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.conn.util.InetAddressUtils;

public class Utils {
	public static final String SdCardPath = "file://";
	private static final String TAG = "Utils";



	
	/**
	 * 密码长度6到19位
	 * @param password
	 */
	public static boolean validatePasswordLength(String password) {
		// True only for a non-empty string of 6 to 19 characters: length 5 fails the > 5 test and
		// length 20 fails the < 20 test.
		return StringUtils.isNotEmpty(password)&&password.length() > 5&&password.length() < 20?true:false;
	}
	// 身份证号
	private static final String validIdentityCard="^(\\d{14}|\\d{17})(\\d|[xX])$";
	// 数字
	private static final String validateNumber="^\\d+$";
	// 网站
	private static final String web_url = "^((https?|ftp)://)?([a-zA-Z0-9-\\_]+\\.)+[a-zA-Z0-9-\\_]*[a-zA-Z0-9](:\\d+)?(/\\S*)?$";
	
	/**
	 * 15位或18位身份证号
	 * @param identityCard
	 * @return
	 */
	public static boolean isValidIdentityCard(String identityCard) {
		// The pattern is 14 or 17 digits followed by one digit or x/X, so only 15- or 18-character
		// strings pass and no check digit is computed; the pattern is compiled on every call and a
		// null argument throws from matcher().
		Pattern pattern = Pattern.compile(validIdentityCard);
		Matcher matcher = pattern.matcher(identityCard);
		if (matcher.matches()) {
			return true;
		} else {
			return false;
		}
	}
	/**
	 * 验证数字
	 * @param number
	 * @return
	 */
	public static boolean isValidNumber(String number) {
		// Requires at least one digit and nothing else, so "", "-1" and "1.5" all return false.
		Pattern pattern = Pattern.compile(validateNumber);
		Matcher matcher = pattern.matcher(number);
		if (matcher.matches()) {
			return true;
		} else {
			return false;
		}
	}
	/**
	 * 验证网站
	 * @param webUrl
	 * @return
	 */
	public static boolean isWebUrl(String webUrl) {
		// Accepts an optional http, https or ftp scheme, at least one dot-terminated label, a last
		// label ending in a letter or digit, an optional :port and an optional path without
		// whitespace; "example.com:8080/a" passes, while "localhost" fails because it has no dot.
		Pattern pattern = Pattern.compile(web_url);
		Matcher matcher = pattern.matcher(webUrl);
		if (matcher.matches()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Single-entry list holding the runtime permission that getSimSerialNumber and getIMEI check
	 * before reading telephony values.
	 */
	private static String[] PERMISSION = {
			Manifest.permission.READ_PHONE_STATE,
	};

	public static String getMyUUID(Context mContext){
		final TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);

		// Concatenating with "" turns a null result into the text "null", so the hashCode calls
		// below never receive null.
		final String tmDevice = "" + getIMEI(mContext);
		final String tmSerial = "" + getSimSerialNumber(mContext);
		final String androidId = ""
				+ android.provider.Settings.Secure.getString(mContext.getContentResolver(),
				android.provider.Settings.Secure.ANDROID_ID);

		// Most significant half comes from the ANDROID_ID hash and least significant from the IMEI
		// hash shifted into the upper 32 bits, OR-ed with the SIM serial hash in the lower 32 bits,
		// so the same three inputs always yield the same UUID string.
		UUID deviceUuid = new UUID(androidId.hashCode(),
				((long) tmDevice.hashCode() << 32) | (tmSerial.hashCode() & 0xffffffffL));
		String deviceId = deviceUuid.toString();

		LogUtils.d("debug","uuid="+deviceId);
		return deviceId;
	}

	/**
	 * Returns the SIM serial when the permission is held, otherwise ""; any exception from the
	 * telephony call is caught and the empty default is returned.
	 */
	public static String getSimSerialNumber(Context context){
		String s = "";
		try{
			if (!islacksOfPermission(context, PERMISSION[0])) {
				TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				 s = tm.getSimSerialNumber();
			}
		}catch (Exception e){
			// 忽略异常，返回已有值
		}

		return  s;
	}

	/**
	 * Uses the same permission gate as getSimSerialNumber, but has no catch, so an exception from
	 * getDeviceId propagates to the caller.
	 */
	public static String getIMEI(Context context){
		String s = "";
		if (!islacksOfPermission(context, PERMISSION[0])) {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			s = tm.getDeviceId();
		}
		return s;
	}

	/**
	 * Returns true only on API 23 and above when the permission is denied; older releases grant
	 * permissions at install time, so there it always returns false.
	 */
	private static boolean islacksOfPermission(Context mContext,  String permission) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (ContextCompat.checkSelfPermission(mContext, permission) ==
					PackageManager.PERMISSION_DENIED) {
				return true;
			}
		}
		return false;
	}

	public static Date getDateTime(final long millisecond) {
		// Treats the argument as seconds since the epoch: 1500000000 becomes 1500000000000 ms. The
		// long product overflows for inputs beyond about 9.2e15.
		return new Date(millisecond * 1000);
	}
	 

	@SuppressLint("NewApi")
	public static void clipboardManager(String text,Context context){
		// Nothing is copied when StringUtils reports the text empty. Before Honeycomb the legacy
		// text clipboard receives the trimmed text; later releases store the untrimmed text as a
		// plain-text clip with no label.
		if(!StringUtils.isEmpty(text)){
			if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
			    ClipboardManager cmb = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
			    cmb.setText(text.trim());
			}
			else{
			    android.content.ClipboardManager clipboardManager = (android.content.ClipboardManager) context
			            .getSystemService(Context.CLIPBOARD_SERVICE);

			    clipboardManager.setPrimaryClip(ClipData.newPlainText(null, text));
			    if (clipboardManager.hasPrimaryClip()) {
			        clipboardManager.getPrimaryClip().getItemAt(0).getText();
			    }
			}
		}
		
	 
	}
	
	public static int dp2px(int dp, Context activity){ 
		// Multiplies dp by the display density and truncates toward zero: 10 dp at density 1.5
		// gives 15, and 3 dp at 1.33 gives 3 because 3.99 is cut down.
		return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, activity.getResources().getDisplayMetrics()); 
	}
	
	/**
	 * Rewrites chars in a copy of the input: 12288 becomes a space (32), and each char from 65281
	 * to 65374 is lowered by 65248, so 65313 becomes 65 ('A'); all other chars are kept.
	 */
	public static String ToDBC(String input) {
		char[] c = input.toCharArray();
	    for (int i = 0; i < c.length; i++) {
	      if (c[i] == 12288) {
	        c[i] = (char) 32;
	        continue;
	      }
	      if (c[i] > 65280 && c[i] < 65375)
	         c[i] = (char) (c[i] - 65248);
	    }
	    return new String(c);
	 }
	
	/**
	 * 最终URL的判断
	 * @param url
	 * @return
	 */
	public static boolean lastUrlCheck(String url){
		// Any string starting with "http" passes, which includes every "https" URL, unless it
		// starts with the one excluded prefix; a null url throws.
		return  (url.startsWith("http")||url.startsWith("https"))&&!url.startsWith("http://wpa.qq.com/");
	}




	/**
	 * 解析URL中的查询参数（整个URL先转为小写）
	 * @param URL
	 * @return
	 */
	public static Map<String, String> getUrlParam(String URL) {	
		// Keys and values come from the lowercased query and are split on '&' then '='. For
		// example "A=1&b&c=3=4" yields a=1, b="" and c=3, with text after a second '=' dropped. A
		// later duplicate key overwrites an earlier one, nothing is URL-decoded, and an empty map
		// is returned when there is no query.
		Map<String, String> mapRequest = new HashMap<String, String>();
		String strUrlParam = truncateUrlPage(URL);
		if(strUrlParam == null){
			return mapRequest;
		}
		String[] arrSplit = null;	
		arrSplit = strUrlParam.split("[&]");
		for(String strSplit : arrSplit){
			String[] arrSplitEqual = null;		
			arrSplitEqual = strSplit.split("[=]");		
			if(arrSplitEqual.length > 1){
				mapRequest.put(arrSplitEqual[0], arrSplitEqual[1]);
			}else{
				// A bare key such as "b" maps to "", while an empty segment, such as the one
				// between "&&", is skipped.
				if(!"".equals(arrSplitEqual[0])){
					mapRequest.put(arrSplitEqual[0], "");		
				}
			}
		}	
		return mapRequest;
	}
	
	
	/**
	 * Returns the text between the first and second '?' of the trimmed, lowercased URL. It returns
	 * null when there is no '?', nothing follows it, or the URL is a single character; for example
	 * "x?a=1?b=2" gives "a=1".
	 */
	private static String truncateUrlPage(String strURL){
		String strAllParam = null;
		String[] arrSplit = null;
		strURL = strURL.trim().toLowerCase();
		arrSplit = strURL.split("[?]");
		if(strURL.length() > 1){
			if(arrSplit.length > 1){
				if(arrSplit[1] != null){
					strAllParam = arrSplit[1];
				}
			}
		}
		return strAllParam;
	}


	/**
	 * 根据包名判断是否安装
	 * @param packageName
	 * @return
	 */
	public static boolean isInstallByread(String packageName) {
		// Infers installation only from whether a directory named after the package exists under
		// /data/data.
		return new File("/data/data/" + packageName).exists();
	}
	
	/**
	 * 更改部分文本颜色
	 * @param textView
	 * @param textColor
	 * @param start
	 * @param end
	 */
	public static void changeTextViewColor(Activity activity,TextView textView,int textColor,int start,int end){

		if(textView != null){
			// Copies the current text into a spannable and colours the chars from start up to, but
			// not including, end. textColor is a colour resource id resolved through the activity,
			// and a null textView leaves nothing changed.
			SpannableString ss = new SpannableString(textView.getText());
			ForegroundColorSpan color = new ForegroundColorSpan(activity.getResources().getColor(textColor));
			ss.setSpan(color, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			textView.setText(ss);
		}
	}
	

	
	public static String doubleTrans(double d) {
	    // Whole values lose their decimal part, so 3.0 gives "3" while 3.5 gives "3.5"; NaN fails
	    // the test and prints as "NaN".
	    if (Math.round(d)-d ==0) {
	      return String.valueOf((long)d);
	    }
	    return String.valueOf(d);
	 }
	
	
	/**
	 * 获取ip地址
	 * @return
	 */
	public static String  getLocalIpAddress() {

        String ip;
        try {
            List<NetworkInterface> en = Collections.list(NetworkInterface.getNetworkInterfaces());
             for(NetworkInterface ni : en){
            	 List<InetAddress> in = Collections.list(ni.getInetAddresses());

            	 for(InetAddress ipn : in){
            		 if(!ipn.isLoopbackAddress()){
            			 ip = ipn.getHostAddress();
            			 if(InetAddressUtils.isIPv4Address(ip))
            				 return ip;
            		 }
            	 }
             }
        } catch (SocketException ex) {
        	LogUtils.d(TAG, ex.getMessage());
        }
         return "0.0.0.0";
    }




	/**
	 * Needs a Utils instance, unlike getPictureFilePath, but builds the same <external
	 * storage>/image/<current millis>.jpg form, so two calls in the same millisecond return the
	 * same path.
	 */
	public String getNewPictureFilePath(){
		StringBuffer sb=new StringBuffer();
		sb.append(getFolderPath("image")).append("/");
		sb.append(System.currentTimeMillis()).append(".jpg");
		return sb.toString();
	}


	public static String getFolderPath(String folder){
		// mkdir creates only the last path element, and the path is returned whether or not it now
		// exists.
		String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + folder;
		File file = new File(path);
		if (!file.exists()) {
			file.mkdir();
		}
		return path;
	}

	public static String getPictureFilePath() {
		StringBuffer sb = new StringBuffer();
		sb.append(Utils.getFolderPath("image")).append("/");
		sb.append(System.currentTimeMillis()).append(".jpg");
		LogUtils.d(TAG, "path : " + sb.toString());
		return sb.toString();
	}
}
