/*
 * Holds the event names for mail and SMS alarms and the attribute keys for SMS alarm values; each
 * key's string is used exactly as written.
 */
package com.mivaro.app.mwbops.biz.common.notify;

/**
 * notify 通知的常量类
 */
public final class NotifyConstants {
	
	public static final String EVENT_NAME_ALARM_MAIL = "alarm_mail";
	public static final String EVENT_NAME_ALARM_SMS = "alarm_sms";
	
	
	public static final String SMS_ALARM_CLUSTER_NAME = "clusterName";
	public static final String SMS_ALARM_STAFF = "staff";
	public static final String SMS_ALARM_IP = "alarmIp";
	public static final String SMS_ALARM_CONTENT = "alramContent";
	public static final String SMS_ALARM_TIME = "alramTime";
	public static final String SMS_ALARM_ITEM = "alarmItem"; 
	public static final String SMS_ALARM_DATA = "alarmData";
	
	
}
