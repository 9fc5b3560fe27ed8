/*
 * Reads the authorization code from WeChat's reply bundle; it is null when that extra is absent.
 */
package cn.jiguang.share.wechat.response;

import android.os.Bundle;

public class AuthResponse extends BaseResponse {
	public String code;

	public AuthResponse(Bundle bundle) {
		super(bundle);
		code = bundle.getString("_wxapi_sendauth_resp_token");
	}
}
