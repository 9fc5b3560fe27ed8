/*
 * Wraps one BaseMessage with the envelope fields that WxMessageSerializer writes under _wxobject_
 * keys. validate covers only this envelope; the message has its own check.
 */
package cn.jiguang.share.wechat.message;

import cn.jiguang.share.android.api.ErrorCodeEnum;

import java.nio.charset.StandardCharsets;

/**
 * 微信的媒体消息：消息对象加标题、描述、缩略图
 */
public class WxMessageBuilder {
	public final BaseMessage message;
	public String title;
	public String description;
	public int sdkVersion;
	public byte[] thumbData;

	public WxMessageBuilder(BaseMessage message) {
		this.message = message;
	}

	/** 标题不超过 512 字节，描述不超过 1 KB，缩略图不超过 32 KB */
	public ErrorCodeEnum validate() {
		// Limits count UTF-8 bytes, so 200 Chinese characters (600 bytes) exceed the title limit.
		// && binds tighter than ||, so each field is tested on its own, and null fields pass.
		if (title != null && title.getBytes(StandardCharsets.UTF_8).length > 512
				|| description != null
				&& description.getBytes(StandardCharsets.UTF_8).length > 1024
				|| thumbData != null && thumbData.length > 32 * 1024) {
			return ErrorCodeEnum.MESSAGE_OUT_LIMIT;
		}
		return ErrorCodeEnum.OK;
	}
}
