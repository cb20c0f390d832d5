/*
 * Emptiness checks that count a null array or collection as empty, the same as one of length zero.
 */
package com.mivaro.app.mwbops.biz.common.utils;

import java.util.Collection;

/**
 * 数组与集合工具类
 */
public class ArrayUtil {

	public static boolean isEmptyArray(Object[] array) {
		return null == array || array.length == 0;
	}

	public static boolean isEmptyArray(Collection<?> collection) {
		return null == collection || collection.isEmpty();
	}
}
