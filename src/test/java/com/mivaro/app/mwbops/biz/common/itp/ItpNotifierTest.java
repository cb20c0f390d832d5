/*
 * End-to-end test of ItpNotifier.doNotify, taken from applicationContext.xml. System properties
 * point the SMTP port, the alarm notice URL and the ITP login and operate URLs at in-test servers
 * on ephemeral ports. The fake ITP page logs a user in after checking the form-encoded password,
 * then serves a week table of hours. The user "under" totals 5.5 hours and "full" totals 8; the
 * asserts expect one mail and one SMS, both to "under", and nothing for "full" or for the user
 * with the wrong password. A second test captures what ItpNotifier.main prints to stdout.
 */
package com.mivaro.app.mwbops.biz.common.itp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.mivaro.app.mwbops.biz.common.RecordingHttpServer;
import com.mivaro.app.mwbops.biz.common.enums.Week;
import com.mivaro.app.mwbops.biz.common.utils.DateUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.apache.commons.io.IOUtils;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * doNotify through the start's context, on a Thursday clock (surefire runs this class under
 * libfaketime), against an in-test ITP page, GreenMail and an in-test alarm center.
 */
public class ItpNotifierTest {

	/** ITP: users "under" (2 and 3.5 hours, the rest blank) and "full" (3.5 and 4.5), each with password "p&w+%", posted. */
	static class ItpPage implements HttpHandler {
		/**
		 * Holds the user name from the latest successful login, or null after a failed one. Each
		 * later request is answered for whoever holds it at that moment.
		 */
		private String loggedIn;

		@Override
		public void handle(HttpExchange exchange) throws IOException {
			String form = IOUtils.toString(exchange.getRequestBody(), "UTF-8");
			String html = "<html><body>no table</body></html>";
			int status = 200;
			if (exchange.getRequestURI().getPath().endsWith("/login")) {
				// The password "p&w+%" must arrive form-encoded as p%26w%2B%25, which checks that
				// the client encodes &, + and %. The user name is the word that follows
				// j_username=.
				loggedIn = form.contains("j_password=p%26w%2B%25") ? form.replaceAll(".*j_username=(\\w+).*", "$1") : null;
				// A wrong password gets 401.
				status = null == loggedIn ? 401 : 200;
			} else if (null != loggedIn) {
				// Seven day cells, of which only the first two hold hours.
				String[] hours = "under".equals(loggedIn) ? new String[] { "2", "3.5", "", "", "", "", "" } : new String[] { "3.5", "4.5", "", "", "", "", "" };
				// Both rows open with five filler cells. The seven cells after them carry the
				// dates in one row and, in the other, the hours inside an input's value after a
				// span.
				StringBuilder dates = new StringBuilder("<tr><td>1</td><td>2</td><td>3</td><td>4</td><td>5</td>");
				StringBuilder row = new StringBuilder("<tr><td>1</td><td>2</td><td>3</td><td>4</td><td>5</td>");
				for (int i = 0; i < 7; i++) {
					dates.append("<td>12-1").append(4 + i).append("</td>");
					row.append("<td><span>h</span><input value=\"").append(hours[i]).append("\"/></td>");
				}
				html = "<html><body><table id=\"contentTable\">" + dates + "</tr>" + row + "</tr></table></body></html>";
			}
			byte[] bytes = html.getBytes("UTF-8");
			exchange.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
			exchange.sendResponseHeaders(status, bytes.length);
			OutputStream out = exchange.getResponseBody();
			out.write(bytes);
			out.close();
		}
	}

	private static ItpUser user(String name, String password) {
		ItpUser user = new ItpUser();
		user.setUser(name);
		user.setPassword(password);
		user.setMailAddress(name + "@localhost");
		// The phone number ends with the name's length, so "under", with 5 letters, gives
		// 13900005, which is the number the SMS assert expects.
		user.setPhone("1390000" + name.length());
		return user;
	}

	@Test
	public void usersUnder8HoursGetMailAndSms() throws Exception {
		// Stops at once with a clear message if the JVM clock does not read Thursday.
		assertEquals("run under faketime on a Thursday", Week.THURSDAY, DateUtil.getWeek(new Date()));
		// Port 0 gives the SMTP server an ephemeral port, which is read back into mail.smtp.port.
		GreenMail greenMail = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		greenMail.start();
		RecordingHttpServer alarmCenter = new RecordingHttpServer();
		HttpServer itp = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		itp.createContext("/", new ItpPage());
		itp.start();
		String itpUrl = "http://127.0.0.1:" + itp.getAddress().getPort();
		// These are set before the context is created, so anything it resolves at startup sees the
		// in-test endpoints.
		System.setProperty("mail.smtp.port", String.valueOf(greenMail.getSmtp().getPort()));
		System.setProperty("alarm.notice.url", alarmCenter.url("/alarmNotice"));
		System.setProperty("itp.login.url", itpUrl + "/login");
		System.setProperty("itp.operate.url", itpUrl + "/operate");
		ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext("applicationContext.xml");
		try {
			ItpNotifier notifier = context.getBean(ItpNotifier.class);
			List<ItpUser> users = new ArrayList<ItpUser>();
			users.add(user("under", "p&w+%"));
			users.add(user("full", "p&w+%"));
			// The login for this user is refused with 401, and no mail or SMS is expected for it.
			users.add(user("wrong", "nope"));
			notifier.setItpUserList(users);
			notifier.doNotify();

			MimeMessage[] mails = greenMail.getReceivedMessages();
			assertEquals(1, mails.length);
			assertEquals("under@localhost", mails[0].getAllRecipients()[0].toString());
			// The mail is a multipart whose first part holds a related multipart, and the first
			// part of that is the text body.
			MimeMultipart related = (MimeMultipart) ((MimeMultipart) mails[0].getContent()).getBodyPart(0).getContent();
			String body = (String) related.getBodyPart(0).getContent();
			// The body must report 5 hours, show the 3.5 cell and carry the ITP operate URL.
			assertTrue(body, body.contains("工时为：5 小时") && body.contains("3.5") && body.contains(itpUrl + "/operate"));
			String sms = alarmCenter.take().body;
			assertTrue(sms, sms.contains("\"receiverPhone\":\"13900005\"") && sms.contains("工时为:5,"));
			// After the single SMS the queue must be empty.
			assertNull(alarmCenter.poll());
		} finally {
			// Every server is stopped in finally, so a failed assert does not leave ports open.
			context.close();
			itp.stop(0);
			alarmCenter.stop();
			greenMail.stop();
		}
	}

	@Test
	public void sampleSmsBody() throws Exception {
		PrintStream stdout = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Printing through UTF-8 with autoflush lets the captured bytes be decoded as UTF-8 below.
		// The original stdout is restored in finally.
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try {
			ItpNotifier.main(new String[0]);
		} finally {
			System.setOut(stdout);
		}
		assertTrue(printed.toString("UTF-8").contains("\"alarmReceiver\":\"10000001\",\"receiverPhone\":\"13000000000\""));
	}
}
