/*
 * String helpers: a null-or-empty test, date formatting, pulling a millisecond timestamp out of a
 * wrapped text value, and a lowercase hex MD5 digest.
 */
package com.zaldarex.homework.util;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;

public class StringUtil {

	/** 字符串是否为空 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/** 格式化时间 */
	public static String formatDate(Date date, String pattern) {
		// A new SimpleDateFormat on each call uses the default locale and time zone.
		return new SimpleDateFormat(pattern).format(date);
	}

	/** 格式化时间戳 */
	public static String formatTimestamp(String timeText, String patten) {
		// Takes the digits between "(" and "+" as epoch milliseconds and drops the offset:
		// "x(1000+0800)" gives "1000", which is 1000 ms. Input without both characters throws.
		String time = timeText.substring(timeText.indexOf("(") + 1, timeText.indexOf("+"));
		return formatDate(new Date(Long.valueOf(time)), patten);
	}
	
	/** MD5加密 */
	public static String md5(String content){
		// getBytes uses the platform default charset, so non-ASCII text hashes by that encoding.
		byte[] btInput = content.getBytes();

		// 用来将字节转换成 16 进制表示的字符
		char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

		String hex = null;
		try {
			// 获得MD5摘要算法的 MessageDigest 对象
			MessageDigest mdInst = MessageDigest.getInstance("MD5");
			// 使用指定的字节更新摘要
			mdInst.update(btInput);

			// 获得密文
			byte[] md = mdInst.digest();

			// 把密文转换成十六进制的字符串形式
			int j = md.length;
			// An MD5 digest is 16 bytes, so the hex string is 32 characters.
			char strData[] = new char[j * 2];
			int k = 0;
			for (int i = 0; i < j; i++) {
				byte byte0 = md[i];
				// The byte is sign-extended to an int, so the mask is needed: byte 0xAB (-85)
				// shifted right 4 is 0x0FFFFFFA, and masking gives 0xA. The next line takes 0xB,
				// giving "ab".
				strData[k++] = hexDigits[byte0 >>> 4 & 0xf];
				strData[k++] = hexDigits[byte0 & 0xf];
			}

			hex = new String(strData);
		} catch (Exception e) {
		}

		// Stays null if MD5 is unavailable, since the exception is swallowed.
		return hex;
	}

}
