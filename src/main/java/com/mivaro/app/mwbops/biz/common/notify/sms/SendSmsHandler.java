/*
 * Sends an alarm SMS by rendering a Velocity template into text and posting one JSON body per
 * phone number to the configured alarm notice URL. sendSms escapes the text for a JSON string,
 * fills it and the phone into the body template, and calls post, which builds a new HTTP client
 * for each request.
 */
package com.mivaro.app.mwbops.biz.common.notify.sms;

import com.mivaro.app.mwbops.biz.common.httpclient.GenericHttpClient;
import com.mivaro.app.mwbops.biz.common.httpclient.constants.HttpClientConstants;
import com.mivaro.app.mwbops.biz.common.httpclient.resolver.DefaultRequestResolver;
import com.mivaro.app.mwbops.biz.common.service.mail.support.SimpleVelocityMailService;

import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 短信发送：以smsId命名的Velocity模板（smsId + ".vm"）生成短信内容，
 * 每个手机号向告警中心的alarmNotice地址发送一条告警通知
 */
public class SendSmsHandler {
	private static final Logger logger = LoggerFactory.getLogger(SendSmsHandler.class);
	/**
	 * %phone% appears twice and both are replaced; %content% is replaced once, by plain text
	 * substitution.
	 */
	private static final String SMS_BODY = "{\"alarmSource\":\"monitor\",\"alarmContent\":\"%content%\",\"sendway\":\"phone\",\"alarmReceiver\":\"%phone%\",\"receiverPhone\":\"%phone%\",\"receiverMail\":\"\"}";

	@Resource(name = "simpleVelocityMailService")
	private SimpleVelocityMailService simpleVelocityMailService;

	private String alarmNoticeUrl;

	public void sendSms(String smsId, String[] phones, Map context) {
		String content = simpleVelocityMailService.getText(smsId + ".vm", context).trim();
		// Escapes for a JSON string literal in one pass: backslash and quote gain a backslash, CR
		// is dropped and LF becomes \n; e.g. a"b, newline, c turns into a\"b\nc.
		content = StringUtils.replaceEach(content, new String[] { "\\", "\"", "\r", "\n" }, new String[] { "\\\\", "\\\"", "", "\\n" });
		// A failure for one phone is logged and does not stop the others.
		for (String phone : phones) {
			try {
				// The phone is filled in before the content, so a literal %phone% inside the
				// rendered text stays unchanged.
				post(StringUtils.replace(SMS_BODY, "%phone%", phone).replace("%content%", content));
				logger.info("send sms succeed! where phone:" + phone);
			} catch (Exception e) {
				logger.error("send sms error! where phone:" + phone, e);
			}
		}
	}

	private void post(final String body) {
		GenericHttpClient httpClient = new GenericHttpClient();
		httpClient.setRequestResolver(new DefaultRequestResolver() {
			@Override
			public void resolveHttpMethod(HttpMethod method, String charSet) {
				method.addRequestHeader(HttpClientConstants.KEY_CONTENT_TYPE, "text/html; charset=" + charSet);
				((PostMethod) method).setRequestBody(body);
			}

			@Override
			public String resolveRequestUrl(String url, String charSet) {
				return url;
			}
		});
		httpClient.initStrategies();
		httpClient.executeRequest(null, alarmNoticeUrl, HttpClientConstants.VALUE_DEFAULT_ENCODING);
	}

	public void setAlarmNoticeUrl(String alarmNoticeUrl) {
		this.alarmNoticeUrl = alarmNoticeUrl;
	}
}
