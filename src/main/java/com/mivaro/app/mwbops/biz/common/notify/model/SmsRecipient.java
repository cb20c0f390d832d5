/*
 * SMS recipient holding one phone number, set at construction with no setter.
 */
package com.mivaro.app.mwbops.biz.common.notify.model;

/**
 * 短信接收者
 */
public class SmsRecipient implements Recipient {

	private String phoneNum;

	public SmsRecipient(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public String getPhoneNum() {
		return phoneNum;
	}
}
