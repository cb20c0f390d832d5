/*
 * String helpers that pass through to commons-lang StringUtils, plus a converter from camel case
 * to lowercase with underscores.
 */
package com.mivaro.app.mwbops.biz.common.utils;

import org.apache.commons.lang.StringUtils;

/**
 * 字符串工具类
 */
public class StringUtil {

	public static boolean isBlank(String str) {
		return StringUtils.isBlank(str);
	}

	public static boolean isEmpty(String str) {
		return StringUtils.isEmpty(str);
	}

	/**
	 * 忽略大小写比较，两者都为null时相等
	 */
	public static boolean isEqualsIgnoreCase(String str1, String str2) {
		return StringUtils.equalsIgnoreCase(str1, str2);
	}

	/**
	 * 转换为小写下划线风格，如inputCharset ==> input_charset；已是下划线风格的名字不变
	 */
	public static String toLowerCaseWithUnderscores(String str) {
		if (isEmpty(str)) {
			return str;
		}
		StringBuilder sb = new StringBuilder(str.length() + 4);
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			// An underscore goes in only before an uppercase letter whose predecessor is a
			// lowercase letter or a digit. So "a1B" gives "a1_b", "URLName" gives "urlname"
			// because a run of capitals adds none, and "_X" gives "_x".
			if (Character.isUpperCase(c) && i > 0 && Character.isLetterOrDigit(str.charAt(i - 1))
					&& !Character.isUpperCase(str.charAt(i - 1))) {
				sb.append('_');
			}
			sb.append(Character.toLowerCase(c));
		}
		return sb.toString();
	}
}
