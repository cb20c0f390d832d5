/*
 * Seven weekday constants, declared from Sunday through Saturday.
 */
package com.mivaro.app.mwbops.biz.common.enums;

/**
 * 星期，顺序与Calendar.DAY_OF_WEEK一致（从周日开始）
 */
public enum Week {
	SUNDAY, MONDAY, TUESDAY, WEDNESDAY, THURSDAY, FRIDAY, SATURDAY
}
