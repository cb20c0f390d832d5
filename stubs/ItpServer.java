// Stand-in for the ITP work-hours site, which cannot be had here; it does ITP's part as
// ItpNotifier uses it, JDK only. Run: java stubs/ItpServer.java 18082 stubs/itp-users.txt
//  - /itp/j_spring_security_check, form POST of j_password and j_username: a right pair starts a
//    session (cookie)
//  - /itp/operate: for a logged-in user, table contentTable with this week's dates in the first
//    row and the user's hours in the last row, from column 5 on; without a session, no table.
// Users file: one user a line, "name password mon tue wed thu fri sat sun", "-" for a blank day.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class ItpServer {
	static final Map<String, String[]> users = new HashMap<>();
	static final Map<String, String> sessions = new ConcurrentHashMap<>();

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 18082;
		for (String line : Files.readAllLines(Paths.get(args.length > 1 ? args[1] : "stubs/itp-users.txt"))) {
			String[] fields = line.trim().split("\\s+");
			if (fields.length == 9 && !line.startsWith("#")) {
				users.put(fields[0], fields);
			}
		}
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/itp/j_spring_security_check", ItpServer::login);
		server.createContext("/itp/operate", ItpServer::operate);
		server.start();
		System.out.println("ITP on http://127.0.0.1:" + port + "/itp/operate with users " + users.keySet());
	}

	static void login(HttpExchange ex) throws IOException {
		Map<String, String> query = new HashMap<>();
		String raw = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : raw.isEmpty() ? new String[0] : raw.split("&")) {
			String[] kv = pair.split("=", 2);
			query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
		}
		String[] user = users.get(query.get("j_username"));
		if (user == null || !user[1].equals(query.get("j_password"))) {
			System.out.println("login refused: " + query.get("j_username"));
			ex.getResponseHeaders().add("Set-Cookie", "ITPSESSION=; Max-Age=0; Path=/");
			answer(ex, 401, "<html><body>login failed</body></html>");
			return;
		}
		String session = UUID.randomUUID().toString();
		sessions.put(session, user[0]);
		ex.getResponseHeaders().add("Set-Cookie", "ITPSESSION=" + session + "; Path=/");
		System.out.println("login: " + user[0]);
		answer(ex, 200, "<html><body>welcome " + user[0] + "</body></html>");
	}

	static void operate(HttpExchange ex) throws IOException {
		String cookie = String.valueOf(ex.getRequestHeaders().getFirst("Cookie"));
		String session = cookie.replaceAll(".*ITPSESSION=([^;]*).*", "$1");
		String name = sessions.get(session);
		if (name == null) {
			answer(ex, 200, "<html><body>please log in</body></html>");
			return;
		}
		String[] user = users.get(name);
		LocalDate monday = LocalDate.now().with(DayOfWeek.MONDAY);
		StringBuilder dates = new StringBuilder("<tr><th>project</th><th>task</th><th>role</th><th>type</th><th>note</th>");
		StringBuilder hours = new StringBuilder("<tr><td>p</td><td>t</td><td>r</td><td>y</td><td>n</td>");
		for (int i = 0; i < 7; i++) {
			dates.append("<th>").append(monday.plusDays(i)).append("</th>");
			String value = "-".equals(user[2 + i]) ? "" : user[2 + i];
			hours.append("<td><span>h</span><input type=\"text\" value=\"").append(value).append("\"/></td>");
		}
		answer(ex, 200, "<html><body><table id=\"contentTable\">" + dates + "</tr>" + hours + "</tr></table></body></html>");
	}

	static void answer(HttpExchange ex, int status, String html) throws IOException {
		byte[] bytes = html.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}
}
