/*
 * Type 8 message, valid when emojiData or the file at emojiPath is present and within 10 MB.
 */
package cn.jiguang.share.wechat.message;

import cn.jiguang.share.android.api.ErrorCodeEnum;

public class EmojiMessage extends BaseMessage {
	public String emojiPath;
	public byte[] emojiData;

	@Override
	public int type() {
		return 8;
	}

	@Override
	public ErrorCodeEnum check() {
		return result(isData(emojiPath, emojiData));
	}
}
