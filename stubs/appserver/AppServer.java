// Stand-in for the game's app server (a sign-in service, not rebuilt): a small HTTP server on
// loopback, started by the README's example and the tests, which point Constants.AppServerUrl at
// url(). It knows the accounts the host side registers, issues an access token for a known
// authorization code, and answers a known token with that user's info.
package appserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class AppServer {
	private final HttpServer server;
	private final Map<String, String[]> accountsByCode = new ConcurrentHashMap<>();
	private final Map<String, String[]> accountsByToken = new ConcurrentHashMap<>();

	public AppServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/get_token.php", exchange -> {
			String[] account = accountsByCode.remove(param(exchange, "code"));
			Map<String, Object> answer = new HashMap<>();
			if (account == null) {
				answer.put("error", "unknown authorization code");
			} else {
				String token = UUID.randomUUID().toString();
				accountsByToken.put(token, account);
				answer.put("access_token", token);
				answer.put("expires_in", 3600);
			}
			send(exchange, answer);
		});
		server.createContext("/get_user.php", exchange -> {
			String token = param(exchange, "access_token");
			String[] account = accountsByToken.get(token);
			Map<String, Object> answer = new HashMap<>();
			if (account == null) {
				answer.put("error", "unknown access token");
			} else {
				answer.put("id", account[0]);
				answer.put("dwName", account[1]);
				answer.put("loginSign", md5(account[0] + ":" + account[1] + ":" + token));
			}
			send(exchange, answer);
		});
		server.start();
	}

	/** The 360 login screen hands this authorization code to whoever signs in as this account. */
	public void register(String authorizationCode, String qihooUserId, String dwName) {
		accountsByCode.put(authorizationCode, new String[] { qihooUserId, dwName });
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	private static String param(HttpExchange exchange, String name) {
		String query = exchange.getRequestURI().getRawQuery();
		for (String pair : query == null ? new String[0] : query.split("&")) {
			String[] kv = pair.split("=", 2);
			if (kv[0].equals(name) && kv.length == 2) {
				return URLDecoder.decode(kv[1], StandardCharsets.UTF_8);
			}
		}
		return "";
	}

	private static void send(HttpExchange exchange, Map<String, Object> answer) throws IOException {
		byte[] body = new JSONObject(answer).toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, digest));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
