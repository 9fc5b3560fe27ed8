/*
 * Type 5 message; webpageUrl must be non-empty and at most 10,240 characters.
 */
package cn.jiguang.share.wechat.message;

import cn.jiguang.share.android.api.ErrorCodeEnum;

public class WebpageMessage extends BaseMessage {
	public String webpageUrl;

	@Override
	public int type() {
		return 5;
	}

	@Override
	public ErrorCodeEnum check() {
		return result(isText(webpageUrl));
	}
}
