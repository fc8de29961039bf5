/*
 * Turns byte counts into display text: getByteString picks B, whole KB, or MB with two decimals
 * using only integer arithmetic, while getMbSize and getKBSize return unitless values rounded by
 * DecimalFormat.
 */
package com.ralrorix.core.android.utils;

import java.text.DecimalFormat;

public class FileSizeFormat {
	private static String byteUnit = "B";
	private static String kbUnit = "KB";
	private static String mbUnit = "MB";

	public static String getByteString(long size) {
		String showString = "0";
		// The loop body runs once, so each break jumps straight to the return.
		do {
			if (size < 1024) {
				// 当小于1024只是直接转换显示
				showString = String.valueOf(size) + byteUnit;
				break;
			}
			size = size / 1024;
			if (size < 1024) {
				// 当大于1024小于1024*1024时，只保留整数KB大小
				showString = String.valueOf(size) + kbUnit;
				break;
			}
			// 当大于1024*1024时，保留MB为浮点数，小数点后两位
			size = size * 100;
			size = size / 1024;
			long prex = size / 100;
			long surplus = size % 100;
			showString = prex + "." + (surplus < 10 ? "0" : "")
					+ String.valueOf(surplus) + mbUnit;
		} while (false);

		return showString;
	}  
	 
	 /**
	  * 格式化单位
	  * @param size
	  * @return
	  */
	 public static String getMbSize(long size){
	  double mbSize=(double)size/1048576.0;
	  DecimalFormat df   = new DecimalFormat("0.00");
	  return df.format(mbSize);
	  
	 }
	 
	 public static String getKBSize(long size) {  
		  double kbsize=(double)size/1024.0;
		  
		  DecimalFormat df   = new DecimalFormat("0.00");
		  return df.format(kbsize);
		 }

}
