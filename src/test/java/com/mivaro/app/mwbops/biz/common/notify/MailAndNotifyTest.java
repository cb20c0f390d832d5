/*
 * Runs mail sending and notification through the Spring context from applicationContext.xml, with
 * GreenMail as the SMTP server and a RecordingHttpServer as the alarm-notice endpoint. The SMTP
 * port and the notice URL are set as system properties before the context is built, so the context
 * sees the test servers. The context, GreenMail and the HTTP server are shared by every test, and
 * the mailboxes are emptied before each test, so message indexes and counts refer only to that
 * test's mails. The tests cover sending by mail id, unknown ids, send failures, concurrent sends,
 * SendMailManager's handler order, the scheduled ITP check and fireNotify's mail and SMS output.
 */
package com.mivaro.app.mwbops.biz.common.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.mivaro.app.mwbops.biz.common.RecordingHttpServer;
import com.mivaro.app.mwbops.biz.common.itp.ItpNotifier;
import com.mivaro.app.mwbops.biz.common.notify.model.MailRecipient;
import com.mivaro.app.mwbops.biz.common.notify.model.NotifyTarget;
import com.mivaro.app.mwbops.biz.common.notify.model.SmsRecipient;
import com.mivaro.app.mwbops.biz.common.service.mail.AbstractSendMailHandler;
import com.mivaro.app.mwbops.biz.common.service.mail.SendMailManager;
import com.mivaro.app.mwbops.biz.common.service.mail.SimpleSendMailHandler;
import com.mivaro.app.mwbops.biz.common.service.mail.support.MailBuilder;
import com.mivaro.app.mwbops.biz.common.service.mail.support.VelocityMailBuilder;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.TreeSet;

import javax.mail.internet.MimeMessage;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.mail.MailSendException;
import org.springframework.scheduling.config.CronTask;
import org.springframework.scheduling.support.ScheduledMethodRunnable;
import org.springframework.scheduling.config.ScheduledTaskRegistrar;

/**
 * Through the start's context, with GreenMail for SMTP and an in-test alarm center.
 */
public class MailAndNotifyTest {

	private static GreenMail greenMail;
	private static RecordingHttpServer alarmCenter;
	private static ClassPathXmlApplicationContext context;

	@BeforeClass
	public static void startContext() throws Exception {
		// Port 0 lets the operating system choose a free port; the chosen port is read back from
		// getSmtp() below.
		greenMail = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		greenMail.start();
		alarmCenter = new RecordingHttpServer();
		System.setProperty("mail.smtp.port", String.valueOf(greenMail.getSmtp().getPort()));
		System.setProperty("alarm.notice.url", alarmCenter.url("/monitor-alarmcenter/alarmService/alarmNotice"));
		context = new ClassPathXmlApplicationContext("applicationContext.xml");
	}

	@AfterClass
	public static void stopContext() {
		context.close();
		alarmCenter.stop();
		greenMail.stop();
		// Clearing the properties keeps later test classes in the same JVM from inheriting this
		// class's port and URL.
		System.clearProperty("mail.smtp.port");
		System.clearProperty("alarm.notice.url");
	}

	@Before
	public void clearMails() throws Exception {
		greenMail.purgeEmailFromAllMailboxes();
	}

	/**
	 * Every test sends this one attribute; its value "cluster-7" is the text later looked for in
	 * mail bodies and in the alarm notice.
	 */
	private static Map<String, Object> alarm() {
		return Collections.<String, Object> singletonMap(NotifyConstants.SMS_ALARM_CLUSTER_NAME, "cluster-7");
	}

	@Test
	public void mailByIdFromItsTemplate() throws Exception {
		SimpleSendMailHandler handler = context.getBean(SimpleSendMailHandler.class);
		// The message is read right after the call returns, with no wait, so this test relies on
		// sendMail delivering before it returns.
		handler.sendMail("alarm_mail", new String[] { "ops@localhost" }, alarm());

		MimeMessage mail = greenMail.getReceivedMessages()[0];
		assertEquals("监控告警", mail.getSubject());
		assertEquals("ops@localhost", mail.getAllRecipients()[0].toString());
		assertTrue(GreenMailUtil.getBody(mail).contains("cluster-7"));
	}

	@Test
	public void startSchedulesTheItpCheck() {
		// Only the first registered cron task is checked. Its six-field expression "0 0 17 * * *"
		// means second 0, minute 0, hour 17: once a day at 17:00:00.
		CronTask task = context.getBean(ScheduledTaskRegistrar.class).getCronTaskList().get(0);
		assertEquals("0 0 17 * * *", task.getExpression());
		ScheduledMethodRunnable runnable = (ScheduledMethodRunnable) task.getRunnable();
		assertSame(context.getBean(ItpNotifier.class), runnable.getTarget());
		assertEquals("doNotify", runnable.getMethod().getName());
	}

	@Test
	public void unknownMailIdSendsNothing() throws Exception {
		// An unknown id must neither throw nor send, so the mailbox stays empty.
		context.getBean(SimpleSendMailHandler.class).sendMail("no_such_mail", new String[] { "ops@localhost" }, alarm());
		assertEquals(0, greenMail.getReceivedMessages().length);
	}

	@Test(expected = MailSendException.class)
	public void failedMailIsReportedToTheCaller() {
		// "ops@@localhost" is not a valid address, so the send fails, and the test requires the
		// MailSendException to reach the caller instead of being swallowed.
		context.getBean(SimpleSendMailHandler.class).sendMail("alarm_mail", new String[] { "ops@@localhost" }, alarm());
	}

	/** Reads its recipients only after a pause, so that a second send comes in between. */
	static class SlowMailBuilder extends VelocityMailBuilder {
		@Override
		public String getToAddress() {
			try {
				// The 500 ms pause is longer than the 200 ms the test waits before its second
				// send, so the second call always starts while the first is still inside
				// getToAddress.
				Thread.sleep(500);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
			return super.getToAddress();
		}
	}

	@Test
	public void concurrentSendsKeepTheirOwnRecipients() throws Exception {
		SlowMailBuilder slow = new SlowMailBuilder();
		slow.setId("slow_mail");
		slow.setFrom("mwbops@localhost");
		slow.setSubject("slow");
		slow.setTemplate("alarm_mail.vm");
		MailBuilder.register(slow);
		final SimpleSendMailHandler handler = context.getBean(SimpleSendMailHandler.class);
		Thread first = new Thread() {
			public void run() {
				handler.sendMail("slow_mail", new String[] { "first@localhost" }, alarm());
			}
		};
		first.start();
		// Timeline: the first send starts at 0 ms and reads its recipients at about 500 ms, while
		// the second send starts at about 200 ms. If the recipient of the later call leaked into
		// the earlier one, both mails would go to second@localhost.
		Thread.sleep(200);
		handler.sendMail("slow_mail", new String[] { "second@localhost" }, alarm());
		first.join();

		// The TreeSet sorts the addresses, so the assertion does not depend on which mail arrived
		// first, and a duplicate address would leave only one entry.
		TreeSet<String> to = new TreeSet<String>();
		for (MimeMessage mail : greenMail.getReceivedMessages()) {
			to.add(mail.getAllRecipients()[0].toString());
		}
		assertEquals("[first@localhost, second@localhost]", to.toString());
	}

	/** A caller's mail handler. */
	static class AlarmMailHandler extends AbstractSendMailHandler {
		private final String to;

		AlarmMailHandler(String to) {
			this.to = to;
		}

		public String getMailId() {
			return "alarm_mail";
		}

		protected String[] getToAddress() {
			return new String[] { to };
		}

		public Map getMailAttrs() {
			return alarm();
		}
	}

	@Test
	public void managerRunsItsHandlersInOrder() throws Exception {
		for (String to : Arrays.asList("first@localhost", "second@localhost")) {
			AlarmMailHandler handler = new AlarmMailHandler(to);
			// The handler is created with new rather than by the context, so autowireBean is what
			// gives it the context's beans.
			context.getAutowireCapableBeanFactory().autowireBean(handler);
			SendMailManager.register(handler);
		}
		new SendMailManager().invoke();

		MimeMessage[] mails = greenMail.getReceivedMessages();
		// The exact count and the indexes rely on SendMailManager sending synchronously, in
		// registration order, and sending nothing for other registered handlers.
		assertEquals(2, mails.length);
		assertEquals("first@localhost", mails[0].getAllRecipients()[0].toString());
		assertEquals("second@localhost", mails[1].getAllRecipients()[0].toString());
	}

	@Test
	public void fireNotifyGivesAlarmMailAndSms() throws Exception {
		NotifyTarget mail = new NotifyTarget("alarm_mail", NotifyConstants.EVENT_NAME_ALARM_MAIL);
		mail.getRecipients().add(new MailRecipient("staff@localhost"));
		mail.getAttributes().putAll(alarm());
		NotifyTarget sms = new NotifyTarget("alarm_sms", NotifyConstants.EVENT_NAME_ALARM_SMS);
		sms.getRecipients().add(new SmsRecipient("13900000000"));
		sms.getAttributes().putAll(alarm());
		sms.getAttributes().put(NotifyConstants.SMS_ALARM_CONTENT, "disk \"full\"");
		context.getBean(NotifyService.class).fireNotify(Arrays.asList(mail, sms));

		String notice = alarmCenter.take().body;
		assertTrue(notice, notice.contains("\"receiverPhone\":\"13900000000\""));
		assertTrue(notice, notice.contains("[cluster-7]") && notice.contains("disk \\\"full\\\""));
		// Unlike the direct sends above, the mail here is waited for, for up to 20000 ms, so the
		// test does not assume it had arrived when fireNotify returned.
		assertTrue(greenMail.waitForIncomingEmail(20000, 1));
		MimeMessage received = greenMail.getReceivedMessages()[0];
		assertEquals("staff@localhost", received.getAllRecipients()[0].toString());
		assertTrue(GreenMailUtil.getBody(received).contains("cluster-7"));
	}
}
