/*
 * Stand-in for WeChat's web API, the sign-in service behind authorization (not available here).
 * A small HTTP server on 127.0.0.1 at a free port: /sns/oauth2/access_token issues a token and openid
 * for an auth code that authorize() handed out, /sns/userinfo answers for a token it issued with the
 * profile that authorize() was given, and anything else gets an errcode JSON.
 */
package wechatapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class WechatApiStub implements AutoCloseable {
	private final HttpServer server;
	private final Map<String, String> nicknameByCode = new ConcurrentHashMap<>();
	private final Map<String, JSONObject> profileByToken = new ConcurrentHashMap<>();

	public WechatApiStub() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/sns/oauth2/access_token", exchange -> {
			Map<String, String> query = query(exchange);
			String nickname = nicknameByCode.remove(String.valueOf(query.get("code")));
			if (nickname == null || query.get("appid") == null || query.get("secret") == null
					|| !"authorization_code".equals(query.get("grant_type"))) {
				reply(exchange, json("errcode", 40029, "errmsg", "invalid code"));
				return;
			}
			String token = UUID.randomUUID().toString();
			String openId = "o" + UUID.randomUUID().toString().replace("-", "");
			profileByToken.put(token, json("openid", openId, "nickname", nickname));
			reply(exchange, json("access_token", token, "openid", openId, "expires_in", 7200));
		});
		server.createContext("/sns/userinfo", exchange -> {
			Map<String, String> query = query(exchange);
			JSONObject profile = profileByToken.get(String.valueOf(query.get("access_token")));
			if (profile == null || !profile.optString("openid").equals(query.get("openid"))) {
				reply(exchange, json("errcode", 40001, "errmsg", "invalid credential"));
			} else {
				reply(exchange, profile);
			}
		});
		server.start();
	}

	/** The user agrees in WeChat: returns the auth code that the app gets back. */
	public String authorize(String nickname) {
		String code = UUID.randomUUID().toString();
		nicknameByCode.put(code, nickname);
		return code;
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@Override
	public void close() {
		server.stop(0);
	}

	private static Map<String, String> query(HttpExchange exchange) {
		Map<String, String> query = new HashMap<>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			String[] kv = pair.split("=", 2);
			query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
		}
		return query;
	}

	private static JSONObject json(Object... keyValues) {
		try {
			JSONObject json = new JSONObject();
			for (int i = 0; i < keyValues.length; i += 2) {
				json.put((String) keyValues[i], keyValues[i + 1]);
			}
			return json;
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	private static void reply(HttpExchange exchange, JSONObject body) throws IOException {
		byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
