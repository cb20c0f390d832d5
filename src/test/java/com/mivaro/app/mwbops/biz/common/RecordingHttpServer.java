package com.mivaro.app.mwbops.biz.common;

import static org.junit.Assert.assertNotNull;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.IOUtils;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * In-test HTTP peer on 127.0.0.1: records each request and gives a set answer.
 */
public class RecordingHttpServer implements HttpHandler {

	public static class Request {
		public final String uri;
		public final String contentType;
		public final String body;

		Request(String uri, String contentType, String body) {
			this.uri = uri;
			this.contentType = contentType;
			this.body = body;
		}
	}

	private final HttpServer server;
	private final BlockingQueue<Request> requests = new LinkedBlockingQueue<Request>();
	/**
	 * The test thread writes these while the server's dispatch thread reads them, so they are
	 * volatile.
	 */
	private volatile int status = 200;
	private volatile String contentType = "text/html; charset=UTF-8";
	private volatile String answer = "OK";

	public RecordingHttpServer() throws IOException {
		// Port 0 lets the system pick a free port, which url reads back. A backlog of 0 means the
		// system default.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this);
		server.start();
	}

	public String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	public void answer(int status, String contentType, String answer) {
		this.status = status;
		this.contentType = contentType;
		this.answer = answer;
	}

	public Request take() throws InterruptedException {
		// take waits up to 20 seconds and fails the test if no request arrives; poll returns null
		// at once.
		Request request = requests.poll(20, TimeUnit.SECONDS);
		assertNotNull("no request arrived", request);
		return request;
	}

	public Request poll() {
		return requests.poll();
	}

	public void stop() {
		server.stop(0);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		// The request is queued before the reply is sent, so it is already recorded by the time
		// the client sees a response.
		requests.add(new Request(exchange.getRequestURI().toString(), type, IOUtils.toString(exchange.getRequestBody(), "UTF-8")));
		byte[] bytes = answer.getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", contentType);
		// The length is the UTF-8 byte count, not the character count, so non-ASCII answers are
		// sent complete.
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
