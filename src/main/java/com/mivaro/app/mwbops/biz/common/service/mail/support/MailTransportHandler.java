/*
 * Callback that changes the mail builder before send builds the message.
 */
package com.mivaro.app.mwbops.biz.common.service.mail.support;

public interface MailTransportHandler {
	/**
	 * 邮件预处理回调
	 */
	public void prepareMessage(VelocityMailBuilder builder);
}
