/*
 * Type 3 message; either musicUrl or url alone passes if it is non-empty and at most 10,240 chars.
 */
package cn.jiguang.share.wechat.message;

import cn.jiguang.share.android.api.ErrorCodeEnum;

public class MusicMessage extends BaseMessage {
	public String url;
	public String musicUrl;

	@Override
	public int type() {
		return 3;
	}

	@Override
	public ErrorCodeEnum check() {
		return result(isText(musicUrl) || isText(url));
	}
}
