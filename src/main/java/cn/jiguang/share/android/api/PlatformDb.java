/*
 * Keeps one platform's token, user id and absolute expiry in a private SharedPreferences file
 * named jshare_ plus the platform name. The getters return null or 0 when nothing is stored.
 */
package cn.jiguang.share.android.api;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 平台的授权信息存储（token、用户 id、过期时间）
 */
public class PlatformDb {
	private final SharedPreferences prefs;

	public PlatformDb(Context context, String platformName) {
		prefs = context.getSharedPreferences("jshare_" + platformName,
				Context.MODE_PRIVATE);
	}

	public String getToken() {
		return prefs.getString("token", null);
	}

	public String getUserId() {
		return prefs.getString("userId", null);
	}

	public long getExpiresTime() {
		return prefs.getLong("expiresTime", 0);
	}

	/**
	 * expiresIn is in seconds and becomes an absolute millisecond time: 7200 gives now + 7,200,000
	 * ms. commit() writes synchronously before returning.
	 */
	public void putToken(String token, String userId, long expiresIn) {
		prefs.edit().putString("token", token).putString("userId", userId)
				.putLong("expiresTime", System.currentTimeMillis() + expiresIn * 1000)
				.commit();
	}
}
