/*
 * Mail definition configured as a Spring bean: id, sender, semicolon-separated recipients,
 * subject, Velocity template name, charset and default template attributes, all set through
 * setters.
 */
package com.mivaro.app.mwbops.biz.common.service.mail.support;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 以Velocity模板为正文的邮件，作为Spring bean配置，初始化后按id注册
 */
public class VelocityMailBuilder extends MailBuilder {

	private String id;

	private String from;

	/**
	 * 收件人，多个以";"分隔
	 */
	private String toAddress;

	private String subject;

	/**
	 * 模板名，相对于velocityConfigurer的模板路径
	 */
	private String template;

	/**
	 * UTF-8 unless configured otherwise.
	 */
	private String charset = "UTF-8";

	/**
	 * 调用者没有给出属性时用于填充模板的属性
	 */
	private Map attributes = new HashMap();

	@Override
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getToAddress() {
		return toAddress;
	}

	public void setToAddress(String toAddress) {
		this.toAddress = toAddress;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getTemplate() {
		return template;
	}

	public void setTemplate(String template) {
		this.template = template;
	}

	public String getCharset() {
		return charset;
	}

	public void setCharset(String charset) {
		this.charset = charset;
	}

	public Map getAttributes() {
		return attributes;
	}

	public void setAttributes(Map attributes) {
		// Replaces the whole map, so passing null replaces the empty default map.
		this.attributes = attributes;
	}

	/**
	 * @return 发送时刻
	 */
	public Date getSentDate() {
		// Creates a new Date on every call, so each read gives the current time rather than a
		// stored value.
		return new Date();
	}
}
