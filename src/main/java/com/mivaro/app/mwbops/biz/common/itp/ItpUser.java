/*
 * Mutable bean for one ITP user whose working hours are checked: login name, password, mail
 * address and phone, each with a getter and setter and no validation.
 */
package com.mivaro.app.mwbops.biz.common.itp;

/**
 * 需要检测工时的ITP用户
 */
public class ItpUser {

	private String user;

	private String password;

	private String mailAddress;

	private String phone;

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getMailAddress() {
		return mailAddress;
	}

	public void setMailAddress(String mailAddress) {
		this.mailAddress = mailAddress;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
}
