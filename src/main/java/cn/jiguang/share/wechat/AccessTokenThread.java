/*
 * Runs the exchange of an authorization code for a token on its own thread. It makes one GET to
 * the OAuth endpoint, saves the token, openid and expires_in to the platform's PlatformDb, and
 * then gives the listener the whole JSON as a map.
 */
package cn.jiguang.share.wechat;

import org.json.JSONObject;

import cn.jiguang.share.android.api.AbsPlatform;
import cn.jiguang.share.android.api.ErrorCodeEnum;

/**
 * 用授权返回的 code 换取 access_token，并存入平台的授权信息
 */
class AccessTokenThread extends Thread {
	private final WechatHelper helper;
	private final String code;

	AccessTokenThread(WechatHelper helper, String code) {
		this.helper = helper;
		this.code = code;
	}

	@Override
	public void run() {
		AbsPlatform platform = helper.platform;
		try {
			JSONObject json = WechatApi.get(helper, "/sns/oauth2/access_token",
					"appid", helper.appId, "secret", helper.appSecret,
					"code", code, "grant_type", "authorization_code");
			// null means WechatApi.get has already reported the API errcode to the listener, so
			// returning here avoids a second callback.
			if (json == null) {
				return;
			}
			platform.getDb().putToken(json.getString("access_token"),
					json.getString("openid"), json.getLong("expires_in"));
			platform.notifyComplete(helper.action, WechatApi.toMap(json));
		} catch (Exception e) {
			platform.notifyError(helper.action, ErrorCodeEnum.AUTH_FAIL,
					String.valueOf(e));
		}
	}
}
