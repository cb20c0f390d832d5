/*
 * Mail recipient holding one address, set at construction and with no setter.
 */
package com.mivaro.app.mwbops.biz.common.notify.model;

/**
 * 邮件接收者
 */
public class MailRecipient implements Recipient {

	private String recipientAddr;

	public MailRecipient(String recipientAddr) {
		this.recipientAddr = recipientAddr;
	}

	public String getRecipientAddr() {
		return recipientAddr;
	}
}
