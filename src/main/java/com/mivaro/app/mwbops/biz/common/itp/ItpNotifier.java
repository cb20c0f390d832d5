/*
 * Checks each configured user's weekly hours on a time-tracking site and warns users with less
 * than eight hours. doNotify() runs only on a Thursday or when DateUtil reports the last day of
 * the month. For each ItpUser, the inner HtmlUnitHelper logs in with a form POST, opens the
 * operate page, reads the contentTable grid and sums the hours into an ItpResultVO. A total under
 * 8 sends a mail through SimpleSendMailHandler and then an SMS through the static
 * GenericHttpClient, whose request resolver is replaced for every message. The helper's single
 * WebClient is shared across users, so show() resets its windows and cookies after every call.
 */
package com.mivaro.app.mwbops.biz.common.itp;

import com.gargoylesoftware.htmlunit.BrowserVersion;
import com.gargoylesoftware.htmlunit.FailingHttpStatusCodeException;
import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.WebRequest;
import com.gargoylesoftware.htmlunit.html.HtmlPage;
import com.gargoylesoftware.htmlunit.html.HtmlTable;
import com.gargoylesoftware.htmlunit.html.HtmlTableCell;
import com.gargoylesoftware.htmlunit.util.NameValuePair;
import com.mivaro.app.mwbops.biz.common.enums.Week;
import com.mivaro.app.mwbops.biz.common.httpclient.GenericHttpClient;
import com.mivaro.app.mwbops.biz.common.httpclient.constants.HttpClientConstants;
import com.mivaro.app.mwbops.biz.common.httpclient.resolver.DefaultRequestResolver;
import com.mivaro.app.mwbops.biz.common.service.mail.SimpleSendMailHandler;
import com.mivaro.app.mwbops.biz.common.utils.ArrayUtil;
import com.mivaro.app.mwbops.biz.common.utils.DateUtil;
import com.mivaro.app.mwbops.biz.common.utils.StringUtil;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ItpNotifier {
	private SimpleSendMailHandler simpleSendMailHandler;
	private static final Logger logger = LoggerFactory.getLogger(ItpNotifier.class);
	/**
	 * Template id handed to the mail handler; the template receives the result under the key
	 * itpResultVO.
	 */
	private static final String MAIL_ID = "itp_mail";
	
	private String itpLoginUrl;
	private String itpOperateUrl;
	
	private List<ItpUser> itpUserList;
	
	/**
	 * Created along with the notifier, so one browser client serves every user in every run of
	 * doNotify().
	 */
	private HtmlUnitHelper helper = new HtmlUnitHelper();
	
	/**
	 * Static, so every ItpNotifier instance shares this client and the resolver that smsAlarm()
	 * set last.
	 */
	private static GenericHttpClient httpClient = new GenericHttpClient();
	private static final String DEFAULT_CHARSET = "utf-8";
	private static final String SMS_GATE_URL = "http://monitor.internal.example/monitor-alarmcenter/alarmService/alarmNotice";
	/**
	 * JSON request body for the SMS gateway; getSmsBody() fills in %id%, %phone% and %content%.
	 */
	private static final String SMS_BODY = "{\"alarmSource\":\"monitor\",\"alarmContent\":\"%content%\",\"sendway\":\"phone\",\"alarmReceiver\":\"%id%\",\"receiverPhone\":\"%phone%\",\"receiverMail\":\"\"}";
	/**
	 * Message text; %placeholder% becomes the user's whole-hour total.
	 */
	private static final String SMS_CONTENT = "截止目前,您本周的工时为:%placeholder%,请确认ITP是否需要填写";
	
	/**
	 * Defaults to the built-in gateway address; setSmsGateUrl() overrides it.
	 */
	private String smsGateUrl = SMS_GATE_URL;

	public void setSmsGateUrl(String smsGateUrl) {
		this.smsGateUrl = smsGateUrl;
	}

	public void setSimpleSendMailHandler(SimpleSendMailHandler simpleSendMailHandler) {
		this.simpleSendMailHandler = simpleSendMailHandler;
	}
	
	/**
	 * 执行工时检测逻辑：如果当前日期是周四或月末，检测工时是否小于8小时，如果是发邮件和短信通知
	 */
	public void doNotify(){
		logger.info("itp schedule task start!");
		// A null or empty user list, or a day that is neither Thursday nor month end, ends the run
		// before the closing log line.
		if(ArrayUtil.isEmptyArray(itpUserList) || !needExecute()){
			return;
		}
		
		ItpResultVO vo ;
		for(ItpUser itpUser : itpUserList){
			// The result is null when login, page loading or the table check fails; such users get
			// no alarm.
			vo = helper.show(itpUser.getUser(), itpUser.getPassword());
			if(null != vo){
				// The link goes into the mail context together with the result.
				vo.setLink(itpOperateUrl);
			}
			if(needAlarm(vo)){
				// Mail goes first, and each channel catches its own errors, so a failed mail still
				// lets the SMS go out.
				mailAlarm(itpUser, vo);
				smsAlarm(itpUser, vo);
			}
		}
		logger.info("itp schedule task end!");
	}
	
	/**
	 * 邮件通知
	 * @param itpUser
	 * @param vo
	 */
	private void mailAlarm(final ItpUser itpUser, final ItpResultVO vo){
		logger.info("send mail to:" + itpUser.getUser());
		String[] toAddressList = new String[1];
		toAddressList[0] = itpUser.getMailAddress();
		
		try{
			// The anonymous HashMap subclass holds one entry, which binds the result for the
			// template.
			simpleSendMailHandler.sendMail(MAIL_ID, toAddressList, new HashMap<String, ItpResultVO>(){{
				put("itpResultVO", vo);
			}});
			logger.info("send mail succeed! where user:" + itpUser.getUser());
		}catch(Exception e){
			logger.error("send mail error! where user:" + itpUser.getUser(), e);
		}
	}
	
	/**
	 * 短信通知
	 * @param itpUser
	 * @param vo
	 */
	private void smsAlarm(final ItpUser itpUser, final ItpResultVO vo){
		logger.info("send sms to:" + itpUser.getUser());
		// The resolver captures this user and this result; because the client is static, the
		// request is built by whichever resolver was set last.
		httpClient.setRequestResolver(new DefaultRequestResolver(){

			@Override
			public void resolveHttpMethod(HttpMethod method, String charSet) {
				// The header is added to every method, but the JSON body is attached only when the
				// client builds a POST.
				method.addRequestHeader(HttpClientConstants.KEY_CONTENT_TYPE, "text/html; charset=" + charSet);
				if(method instanceof PostMethod)
				{
					PostMethod postMethod = (PostMethod)method;
					// vo is non-null here because needAlarm() has already turned away null
					// results.
					String requestBody = getSmsBody(itpUser.getUser(), itpUser.getPhone(), getSmsContent(vo.getTotalHours() + ""));
					postMethod.setRequestBody(requestBody);
				}
			}

			@Override
			public String resolveRequestUrl(String url, String charSet) {
				return url;
			}
		});
		httpClient.initStrategies();
		try {
			httpClient.executeRequest(null, smsGateUrl, DEFAULT_CHARSET);
			// The 10-second pause follows only a successful send; an exception skips it, and an
			// interrupt during the pause is logged as a send error.
			logger.info("send sms succeed! where user:" + itpUser.getUser());
			//每条短信发送后等待10秒
			Thread.sleep(10000);
		} catch (Exception e) {
			logger.error("send sms error! where user:" + itpUser.getUser(), e);
		}
	}
	
	private static String getSmsContent(String workHours){
		return SMS_CONTENT.replaceAll("%placeholder%", workHours);
	}
	
	private static String getSmsBody(String id, String phone, String content){
		// As in main(): id 10000001, phone 13000000000 and content test give a body with those
		// three values as alarmReceiver, receiverPhone and alarmContent, and an empty
		// receiverMail.
		return SMS_BODY.replaceAll("%id%", id).replaceAll("%phone%", phone).replaceAll("%content%", content);
	}
	
	private boolean needExecute(){
		Date currentDate = new Date();
		Week currentWeek = DateUtil.getWeek(currentDate);
		boolean isLastDayOfMonth = DateUtil.isLastDayOfMonth(currentDate);
		
		// Either condition alone is enough to run the check.
		return Week.THURSDAY.equals(currentWeek) || isLastDayOfMonth;
	}
	
	private boolean needAlarm(ItpResultVO vo){
		// This compares the truncated total, so 7.9 summed hours counts as 7 and alarms, while
		// exactly 8 does not.
		return null != vo && vo.getTotalHours() < 8;
	}
	
	/*
	 * ---------------------------------get/set method-------------------------------------
	 */
	
	public List<ItpUser> getItpUserList() {
		return itpUserList;
	}

	public String getItpLoginUrl() {
		return itpLoginUrl;
	}

	public void setItpLoginUrl(String itpLoginUrl) {
		this.itpLoginUrl = itpLoginUrl;
	}

	public String getItpOperateUrl() {
		return itpOperateUrl;
	}

	public void setItpOperateUrl(String itpOperateUrl) {
		this.itpOperateUrl = itpOperateUrl;
	}

	public void setItpUserList(List<ItpUser> itpUserList) {
		this.itpUserList = itpUserList;
	}
	
	/**
	 * 读取itp工时辅助类
	 */
	private class HtmlUnitHelper{
		/**
		 * One client is reused for every user; windows are closed and cookies cleared after each user
		 * in show().
		 */
		private WebClient webClient;

		private HtmlUnitHelper() {
			// CSS and JavaScript are turned off, so pages are fetched as plain HTML and no scripts
			// run.
			webClient = new WebClient(BrowserVersion.INTERNET_EXPLORER_9);
			webClient.getOptions().setCssEnabled(false);
			webClient.getOptions().setJavaScriptEnabled(false);
		}
		
		private static final String KEY_USER = "j_username";
		private static final String KEY_PASSWORD = "j_password";
		/**
		 * Element id of the grid that holds dates in its first row and hour inputs in its last
		 * row.
		 */
		private static final String KEY_TABLE_ID = "contentTable";
		
		private void closeWindows(){
			if(null != webClient){
				webClient.closeAllWindows();
				// Clearing cookies keeps the next user's login from reusing the previous user's
				// session.
				webClient.getCookieManager().clearCookies();
			}
		}
		
		/**
		 * 返回item工时信息
		 * @param user
		 * @param password
		 * @return
		 */
		public ItpResultVO show(String user, String password){
			try{
				return doShow(user, password);
			}catch(Exception e){
				logger.error(e.getMessage(), e);
			}finally{
				// Runs on success and on failure, so the shared client is reset before the next
				// user.
				closeWindows();
			}
			// Reached only after an exception, which has already been logged.
			return null;
		}
		
		private ItpResultVO doShow(String user, String password) throws FailingHttpStatusCodeException, MalformedURLException, IOException{
			// The credentials go as an encoded form body, not in the URL.
			WebRequest loginRequest = new WebRequest(new URL(itpLoginUrl), com.gargoylesoftware.htmlunit.HttpMethod.POST);
			loginRequest.setCharset(DEFAULT_CHARSET);
			loginRequest.setRequestParameters(Arrays.asList(new NameValuePair(KEY_PASSWORD, password), new NameValuePair(KEY_USER, user)));
			//登陆
			webClient.getPage(loginRequest);
			//打开ITP首页
			HtmlPage itpPage = webClient.getPage(itpOperateUrl);
			//选择功能表格
			HtmlTable tableDom = (HtmlTable) itpPage.getElementById(KEY_TABLE_ID);
			// The table needs a header row and an input row; with exactly two rows, row 0 gives
			// the dates and row 1 gives the hours.
			if(!validTable(tableDom)){
				logger.error("ContentTable is invalid!");
				return null;
			}
			ItpResultVO vo = new ItpResultVO();
			//抽取日期
			vo.setDateList(fetchDateList(tableDom));
			//抽取各个日期的工时
			String[] hoursList = fetchManHoursList(tableDom);
			vo.setHoursList(hoursList);
			//汇总总工时
			vo.setTotalHours(calTotalHours(hoursList));
			return vo;
		}
		
		private boolean validTable(HtmlTable tableDom){
			return null != tableDom && tableDom.getRowCount() >= 2;
		}
		
		private String[] fetchDateList(HtmlTable tableDom){
			// Columns 5 through 11 hold the seven days; cells before column 5 are not read.
			int startIndex = 5;
			int weekDays = 7;
			String[] dateRes = new String[weekDays];
			for(int i = 0 ;  i < weekDays ; i++ ){
				String dateStr = tableDom.getCellAt(0, startIndex + i).asText();
				// A blank cell leaves null at that day's index, so the array always has seven
				// slots.
				if(!StringUtil.isBlank(dateStr)){
					dateRes[i] = dateStr;
				}
			}
			return dateRes;
		}
		
		private String[] fetchManHoursList(HtmlTable tableDom){
			//获取需要输入工时所在行索引
			int rowCount = tableDom.getRowCount();
			int startIndex = 5;
			int weekDays = 7;
			String[] hoursRes = new String[weekDays];
			
			for(int i = 0 ;  i < weekDays ; i++ ){
				// Hours come from the last row; a cell without a child element makes this lookup
				// throw, and show() then returns null.
				HtmlTableCell cell = tableDom.getCellAt(rowCount - 1, startIndex + i);
				String hoursStr = cell.getLastElementChild().getAttribute("value");
				// Blank values stay null in the array.
				if(!StringUtil.isBlank(hoursStr)){
					hoursRes[i] = hoursStr;
				}
			}
			return hoursRes;
		}
		
		private int calTotalHours(String[] hoursList){
			if(ArrayUtil.isEmptyArray(hoursList)){
				return 0;
			}
			
			float totalHours = 0;
			for(String hours : hoursList){
				try{
					// Null or non-numeric entries throw, are logged and are skipped, adding
					// nothing; for example 3.5, null and 4 sum to 7.5, which is returned as 7.
					totalHours += Float.parseFloat(hours);
				}catch(Exception e){
					logger.error("parser error where hours:" + hours);
				}
			}
			// Cut to whole hours once, after the sum.
			return (int) totalHours;
		}
	}
	
	/**
	 * Prints a sample SMS body built from fixed test values.
	 */
	public static void main(String[] args) {
		System.out.println(getSmsBody("10000001", "13000000000", "test"));
	}
}
