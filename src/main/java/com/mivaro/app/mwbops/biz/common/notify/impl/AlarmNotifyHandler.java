/*
 * Subscribes two overrides by event name: the alarm mail event sends mail and the alarm SMS event
 * sends an SMS, both passing the event's target id, recipients and attributes to the base class
 * helpers.
 */
package com.mivaro.app.mwbops.biz.common.notify.impl;

import com.mivaro.app.mwbops.biz.common.event.annotation.Subscribe;
import com.mivaro.app.mwbops.biz.common.notify.AbstractNotifyHandler;
import com.mivaro.app.mwbops.biz.common.notify.NotifyConstants;
import com.mivaro.app.mwbops.biz.common.notify.NotifyEvent;

/**
 * 告警通知处理：alarm_mail事件发邮件，alarm_sms事件发短信，以事件的目标id为邮件或短信id
 */
public class AlarmNotifyHandler extends AbstractNotifyHandler {

	@Override
	@Subscribe(eventName = NotifyConstants.EVENT_NAME_ALARM_MAIL)
	protected void sendMail(NotifyEvent event) {
		sendMail(event.getTargetId(), event.getRecipients(), event.getAttributes());
	}

	@Override
	@Subscribe(eventName = NotifyConstants.EVENT_NAME_ALARM_SMS)
	protected void sendSms(NotifyEvent event) {
		sendSms(event.getTargetId(), event.getRecipients(), event.getAttributes());
	}
}
