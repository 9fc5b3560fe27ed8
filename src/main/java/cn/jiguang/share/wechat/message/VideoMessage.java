/*
 * Type 4 message whose only content, videoUrl, must be non-empty and at most 10,240 chars.
 */
package cn.jiguang.share.wechat.message;

import cn.jiguang.share.android.api.ErrorCodeEnum;

public class VideoMessage extends BaseMessage {
	public String videoUrl;

	@Override
	public int type() {
		return 4;
	}

	@Override
	public ErrorCodeEnum check() {
		return result(isText(videoUrl));
	}
}
