// Stand-in for the monitor alarm center and the Monitor partner's signed gateway, which cannot be
// had here. Written from this module's calls, JDK only. Run: java stubs/AlarmCenter.java 18081 [md5key]
//  - POST /monitor-alarmcenter/alarmService/alarmNotice: the JSON alarm notice (GenericHttpClient.main,
//    ItpNotifier, SendSmsHandler); prints and logs one line per notice to alarm-notices.log.
//  - any other POST path: the signed gateway; checks an MD5 sign with the key, answers text/xml.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AlarmCenter {
	static final String NOTICE_PATH = "/monitor-alarmcenter/alarmService/alarmNotice";
	static String md5Key;

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 18081;
		md5Key = args.length > 1 ? args[1] : null;
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", AlarmCenter::handle);
		server.start();
		System.out.println("alarm center on http://127.0.0.1:" + port + NOTICE_PATH);
	}

	static void handle(HttpExchange ex) throws IOException {
		try {
			if (!"POST".equals(ex.getRequestMethod())) {
				answer(ex, 405, "text/html; charset=UTF-8", "POST only");
			} else if (NOTICE_PATH.equals(ex.getRequestURI().getPath())) {
				notice(ex);
			} else {
				gateway(ex);
			}
		} catch (Exception e) {
			e.printStackTrace();
			answer(ex, 500, "text/html; charset=UTF-8", String.valueOf(e));
		}
	}

	static Charset charset(String contentType) {
		Matcher m = Pattern.compile("charset=([\\w-]+)", Pattern.CASE_INSENSITIVE).matcher(contentType == null ? "" : contentType);
		return m.find() ? Charset.forName(m.group(1)) : StandardCharsets.UTF_8;
	}

	static void notice(HttpExchange ex) throws IOException {
		String body = new String(ex.getRequestBody().readAllBytes(), charset(ex.getRequestHeaders().getFirst("Content-Type")));
		Map<String, String> json = new TreeMap<>();
		Matcher m = Pattern.compile("\"(\\w+)\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(body);
		while (m.find()) {
			json.put(m.group(1), m.group(2).replace("\\n", "\n").replace("\\\"", "\"").replace("\\\\", "\\"));
		}
		String phone = json.get("receiverPhone");
		if (phone == null || phone.isEmpty()) {
			answer(ex, 400, "text/html; charset=UTF-8", "receiverPhone is required");
			return;
		}
		String line = "notice receiver=" + json.get("alarmReceiver") + " phone=" + phone + " content=" + json.get("alarmContent");
		System.out.println(line);
		try (FileWriter log = new FileWriter("alarm-notices.log", StandardCharsets.UTF_8, true)) {
			log.write(line + System.lineSeparator());
		}
		answer(ex, 200, "text/html; charset=UTF-8", "OK");
	}

	static void gateway(HttpExchange ex) throws Exception {
		String contentType = ex.getRequestHeaders().getFirst("Content-Type");
		Charset cs = charset(contentType);
		byte[] raw = ex.getRequestBody().readAllBytes();
		Map<String, String> params = new TreeMap<>();
		Map<String, Integer> files = new TreeMap<>();
		if (contentType != null && contentType.startsWith("multipart/")) {
			String boundary = "--" + contentType.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
			String body = new String(raw, StandardCharsets.ISO_8859_1);
			for (String part : body.split(Pattern.quote(boundary))) {
				int split = part.indexOf("\r\n\r\n");
				Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
				if (split < 0 || !name.find()) {
					continue;
				}
				String head = part.substring(0, split);
				byte[] value = part.substring(split + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
				if (head.contains("filename=")) {
					files.put(name.group(1), value.length);
				} else {
					params.put(name.group(1), new String(value, charset(head.contains("charset=") ? head : contentType)));
				}
			}
		} else {
			for (String pair : new String(raw, StandardCharsets.ISO_8859_1).split("&")) {
				if (!pair.isEmpty()) {
					String[] kv = pair.split("=", 2);
					params.put(URLDecoder.decode(kv[0], cs), kv.length > 1 ? URLDecoder.decode(kv[1], cs) : "");
				}
			}
		}
		System.out.println("gateway " + ex.getRequestURI() + " params=" + params + " files=" + files);
		String error = null;
		if ("MD5".equals(params.get("sign_type"))) {
			StringBuilder toSign = new StringBuilder();
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (!e.getKey().equals("sign") && !e.getKey().equals("sign_type")) {
					toSign.append(toSign.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
				}
			}
			byte[] digest = MessageDigest.getInstance("MD5").digest((toSign + (md5Key == null ? "" : md5Key)).getBytes(cs));
			if (!String.format("%032x", new BigInteger(1, digest)).equals(params.get("sign"))) {
				error = "ILLEGAL_SIGN";
			}
		}
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><result>");
		if (error == null) {
			xml.append("<is_success>T</is_success><response><trade>");
			for (Map.Entry<String, String> e : params.entrySet()) {
				xml.append('<').append(e.getKey()).append('>').append(escape(e.getValue())).append("</").append(e.getKey()).append('>');
			}
			xml.append("</trade></response>");
		} else {
			xml.append("<is_success>F</is_success><error>").append(error).append("</error>");
		}
		answer(ex, 200, "text/xml; charset=UTF-8", xml.append("</result>").toString());
	}

	static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	static void answer(HttpExchange ex, int status, String contentType, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", contentType);
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}
}
