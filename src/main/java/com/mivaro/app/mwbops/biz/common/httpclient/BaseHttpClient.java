/*
 * Runs a prepared commons-httpclient method through one client on a pooled connection manager and
 * turns the reply into a ResultHolder. initStrategies creates the client and, if none was set, a
 * DefaultResultResolver. executeRequest then executes the method and requires status 200. It asks
 * checkResponse for a holder, lets that holder read the body, and releases the connection
 * afterwards. Subclasses reach the shared logger through getLogger.
 */
package com.mivaro.app.mwbops.biz.common.httpclient;

import com.mivaro.app.mwbops.biz.common.httpclient.exception.HttpClientException;
import com.mivaro.app.mwbops.biz.common.httpclient.resolver.DefaultResultResolver;
import com.mivaro.app.mwbops.biz.common.httpclient.resolver.ResultResolver;
import com.mivaro.app.mwbops.biz.common.httpclient.result.ResultHolder;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.MultiThreadedHttpConnectionManager;
import org.apache.commons.httpclient.params.HttpConnectionManagerParams;
import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * HttpClient封装类</br>
 * 1、完成Httpclient的初始化</br>
 * 2、完成Httpclient的请求调用</br>
 * 
 */
public class BaseHttpClient{
	/** httpclient对象 */
	private HttpClient httpClient;
	
	/** 默认连接超时间10s */
	private static final int CONNECTION_TIMEOUT = 10 * 1000;
	
	/** 默认读取数据超时间10s */
	private static final int SO_TIMEOUT = 10 * 1000;
	
	/** 默认一个HOST的最大连接数为20 */
	private static final int MAX_CONNECTION_PER_HOST = 20;
	

	/** 最大总连接数为40 */
	private static final int MAX_TOTAL_CONNECTIONS = 40;

	/** 结果处理 */
	private ResultResolver resultResolver;

	/** 日志组件 */
	private static final Logger logger = LoggerFactory
			.getLogger(BaseHttpClient.class);

	/**
	 * Must run before executeRequest, which needs the client. Each part is built only when unset,
	 * so a resolver given earlier through setResultResolver is kept.
	 */
	public void initStrategies() {
		initHttpClient();
		initResultResolver();
	}

	private void initHttpClient() {
		if (null == httpClient) {
			// The pooled multithreaded manager lets one client serve concurrent callers, here up
			// to 20 connections per host and 40 in total, with 10-second connect and read
			// timeouts.
			MultiThreadedHttpConnectionManager multiThreadedHttpConnectionManager = new MultiThreadedHttpConnectionManager();
			HttpConnectionManagerParams params = multiThreadedHttpConnectionManager
					.getParams();
			params.setDefaultMaxConnectionsPerHost(MAX_CONNECTION_PER_HOST);
			params.setMaxTotalConnections(MAX_TOTAL_CONNECTIONS);
			params.setConnectionTimeout(CONNECTION_TIMEOUT);
			params.setSoTimeout(SO_TIMEOUT);
			httpClient = new HttpClient(
					multiThreadedHttpConnectionManager);
		}
	}
	
	protected static Logger getLogger(){
		return logger;
	}

	private void initResultResolver() {
		if (null == resultResolver) {
			resultResolver = new DefaultResultResolver();
		}
	}

	public void setResultResolver(ResultResolver resultResolver) {
		this.resultResolver = resultResolver;
	}
	
	/**
	 * 检查返回参数
	 * @param httpMethod
	 * @param charSet
	 * @return
	 */
	protected ResultHolder checkResponse(HttpMethod httpMethod,String charSet){
		if(null != resultResolver){
			return resultResolver.resolveResponse(httpMethod,charSet);
		}
		return null;
	}
	public ResultHolder executeRequest(HttpMethod method,String charSet) throws HttpClientException{
		try {
			InputStream is = null;
			int statusCode = -1;
			int tried = 0;
			// An exception from executeMethod is wrapped and thrown at once, so the loop repeats
			// only while a call returns -1, up to three calls.
			while (statusCode == -1 && tried < 3) {
				try {
					tried++;
					statusCode = httpClient.executeMethod(method);
				} catch (Exception e) {
					throw new HttpClientException(method.getQueryString()
							+ " A recoverable exception occurred, retrying.  " + e.getMessage(), e);
				}
			}
			if(method == null) {
				throw new HttpClientException("Host not find,connect error");
			}
			ResultHolder resultHolder = null;
			// Any status but 200 becomes an exception carrying the query string and code, and the
			// body is left unread.
			if(method.getStatusCode() != HttpStatus.SC_OK){
				throw new HttpClientException(method.getQueryString()+" Connect StatusCode = "+method.getStatusCode());
			}else{
				try {
					resultHolder = checkResponse(method,charSet);
					if(resultHolder == null){
						throw new HttpClientException(method.getQueryString()+" can not find reponse resolver");
					}
					is = method.getResponseBodyAsStream();
					// The holder from the resolver reads the raw body stream, which the finally
					// below closes even when reading fails.
					resultHolder.read(is);
					logger.info(method.getQueryString()+" return content:"+resultHolder.toString());
				} catch (IOException e) {
					throw new HttpClientException(method.getQueryString()+" parse result error!", e);
				} finally{
					IOUtils.closeQuietly(is);
				}
			}
			return resultHolder;
		} finally {
			// Releasing in the outer finally hands the connection back to the pool on every path,
			// including thrown exceptions.
			method.releaseConnection();
		}
	}
}
