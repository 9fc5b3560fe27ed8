/*
 * Fetches the profile for a token and openid on its own thread and passes the whole JSON to
 * onComplete as a map. API errcodes are reported inside WechatApi.get, and any other failure as
 * COMMON_ERROR.
 */
package cn.jiguang.share.wechat;

import org.json.JSONObject;

import cn.jiguang.share.android.api.AbsPlatform;
import cn.jiguang.share.android.api.ErrorCodeEnum;

/**
 * 用 access_token 和 openid 获取微信用户信息
 */
class UserInfoThread extends Thread {
	private final WechatHelper helper;
	private final String token;
	private final String openId;

	UserInfoThread(WechatHelper helper, String token, String openId) {
		this.helper = helper;
		this.token = token;
		this.openId = openId;
	}

	@Override
	public void run() {
		AbsPlatform platform = helper.platform;
		try {
			JSONObject json = WechatApi.get(helper, "/sns/userinfo",
					"access_token", token, "openid", openId);
			// WechatApi.get has already reported this error.
			if (json == null) {
				return;
			}
			platform.notifyComplete(helper.action, WechatApi.toMap(json));
		} catch (Exception e) {
			platform.notifyError(helper.action, ErrorCodeEnum.COMMON_ERROR,
					String.valueOf(e));
		}
	}
}
