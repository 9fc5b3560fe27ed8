/*
 * Builds a GET URL from the base, a path and name/value pairs, reads the whole response body as a
 * JSON object, and treats a reply that carries errcode as a failure reported through the helper's
 * platform.
 */
package cn.jiguang.share.wechat;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;

/**
 * 微信 Web API 的请求；地址由系统属性 wechat.api.base 设置
 */
class WechatApi {
	/** 请求微信 API；API 返回 errcode 时把它通知给 helper 的平台并返回 null */
	static JSONObject get(WechatHelper helper, String path, String... params)
			throws IOException, JSONException {
		StringBuilder url = new StringBuilder(System.getProperty(
				"wechat.api.base", "https://api.weixin.qq.com")).append(path);
		// params alternate name and value, and only values are URL-encoded. ("code", "a b")
		// appends ?code=a+b. An odd count throws ArrayIndexOutOfBoundsException at params[i + 1].
		for (int i = 0; i < params.length; i += 2) {
			url.append(i == 0 ? '?' : '&').append(params[i]).append('=')
					.append(URLEncoder.encode(params[i + 1], "UTF-8"));
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(
				url.toString()).openConnection();
		JSONObject json;
		// HttpURLConnection.getInputStream throws IOException for an HTTP status of 400 or above,
		// and it reaches the caller. The connection is disconnected either way.
		try (InputStream in = connection.getInputStream()) {
			json = new JSONObject(new String(in.readAllBytes(),
					StandardCharsets.UTF_8));
		} finally {
			connection.disconnect();
		}
		if (json.has("errcode")) {
			helper.platform.notifyError(helper.action, json.optInt("errcode"),
					json.optString("errmsg"));
			return null;
		}
		return json;
	}

	/**
	 * Copies top-level keys only; nested objects and arrays stay as JSONObject or JSONArray values
	 * in the map.
	 */
	static HashMap<String, Object> toMap(JSONObject json) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		for (Iterator<String> keys = json.keys(); keys.hasNext();) {
			String key = keys.next();
			map.put(key, json.opt(key));
		}
		return map;
	}
}
