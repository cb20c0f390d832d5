/*
 * Checks arguments: it throws IllegalArgumentException with a fixed message when the condition is
 * false.
 */
package com.mivaro.app.mwbops.biz.common.utils;

/**
 * 断言工具类
 */
public class Assert {

	/**
	 * @throws IllegalArgumentException 条件不成立时
	 */
	public static void assertTrue(boolean expression) {
		if (!expression) {
			throw new IllegalArgumentException("[Assertion failed] - this expression must be true");
		}
	}
}
