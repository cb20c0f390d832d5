/*
 * Base for notification handlers that receive NotifyEvents from the EventBus singleton. Each
 * instance registers itself when it is constructed. Subclasses implement sendMail(NotifyEvent) and
 * sendSms(NotifyEvent), and they can call the public helpers, which turn recipient lists into
 * address arrays and pass them to the injected mail and SMS handlers.
 */
package com.mivaro.app.mwbops.biz.common.notify;

import com.mivaro.app.mwbops.biz.common.event.EventBus;
import com.mivaro.app.mwbops.biz.common.notify.model.MailRecipient;
import com.mivaro.app.mwbops.biz.common.notify.model.Recipient;
import com.mivaro.app.mwbops.biz.common.notify.model.SmsRecipient;
import com.mivaro.app.mwbops.biz.common.notify.sms.SendSmsHandler;
import com.mivaro.app.mwbops.biz.common.service.mail.SimpleSendMailHandler;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public abstract class AbstractNotifyHandler {

	private static final Logger logger = LoggerFactory
			.getLogger(AbstractNotifyHandler.class);

	@Autowired
	private SimpleSendMailHandler simpleSendMailHandler;
	
	@Autowired
	private SendSmsHandler sendSmsHandler;

	/**
	 * Registration happens in the base constructor, which runs before subclass fields are
	 * initialised and before the autowired handlers are injected.
	 */
	public AbstractNotifyHandler() {
		EventBus.getInstance().register(this);
	}

	/**
	 * 发送邮件
	 * 
	 * @param mailId
	 * @param recipients
	 * @param context
	 */
	public void sendMail(String mailId, List<Recipient> recipients, Map context) {
		// A null or empty recipient list sends nothing.
		if (recipients == null || recipients.size() < 1)
			return;
		String[] addrs = new String[recipients.size()];
		for (int i = 0; i < recipients.size(); i++) {
			// Each recipient must be a MailRecipient, or the cast throws before any mail goes out.
			addrs[i] = ((MailRecipient) recipients.get(i)).getRecipientAddr();
		}
		simpleSendMailHandler.sendMail(mailId, addrs, context);
		logger.info("Mail has sent! {mailId:" + mailId + ", context:" + context);
	}

	/**
	 * 发送短信
	 * 
	 * @param smsId
	 * @param recipients
	 * @param context
	 */
	public void sendSms(String smsId, List<Recipient> recipients, Map<String, Object> context) {
		// The list must be non-null and each entry must be an SmsRecipient, or the code throws
		// before anything is sent.
		String[] addrs = new String[recipients.size()];
		for (int i = 0; i < recipients.size(); i++) {
			addrs[i] = ((SmsRecipient)recipients.get(i)).getPhoneNum();
		}
		sendSmsHandler.sendSms(smsId, addrs, context);
		logger.info("Sms has sent! {smsId:" + smsId + ", context:" + context);
	}

	protected abstract void sendMail(NotifyEvent event);

	protected abstract void sendSms(NotifyEvent event);
}
