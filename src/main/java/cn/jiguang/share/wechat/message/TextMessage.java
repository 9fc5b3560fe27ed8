/*
 * Type 1 message, valid only for non-empty text of at most 10,240 chars.
 */
package cn.jiguang.share.wechat.message;

import cn.jiguang.share.android.api.ErrorCodeEnum;

public class TextMessage extends BaseMessage {
	public String text;

	@Override
	public int type() {
		return 1;
	}

	@Override
	public ErrorCodeEnum check() {
		return result(isText(text));
	}
}
