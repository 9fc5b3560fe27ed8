/*
 * Base for WeChat message objects. Each subclass supplies its type code and a check built from the
 * shared helpers below, and result() turns any failure into INVALID_MESSAGE.
 */
package cn.jiguang.share.wechat.message;

import android.text.TextUtils;

import cn.jiguang.share.android.api.ErrorCodeEnum;

import java.io.File;

/**
 * 分享到微信的消息对象
 */
public abstract class BaseMessage {
	/**
	 * The text limit counts chars (10,240) and the data limit counts bytes (10,485,760).
	 */
	static final int TEXT_MAX_LENGTH = 10 * 1024;
	static final int DATA_MAX_BYTES = 10 * 1024 * 1024;

	/** 微信消息对象的类型 */
	public abstract int type();

	/** ErrorCodeEnum.OK，或不符合微信限制时的错误 */
	public abstract ErrorCodeEnum check();

	static ErrorCodeEnum result(boolean valid) {
		return valid ? ErrorCodeEnum.OK : ErrorCodeEnum.INVALID_MESSAGE;
	}

	static boolean isText(String text) {
		return !TextUtils.isEmpty(text) && text.length() <= TEXT_MAX_LENGTH;
	}

	/** 内容在 data 中，或在 path 指向的文件中，且不超过 10 MB */
	static boolean isData(String path, byte[] data) {
		// Non-empty in-memory data takes precedence over path. An empty array falls through to the
		// file check.
		if (data != null && data.length > 0) {
			return data.length <= DATA_MAX_BYTES;
		}
		return !TextUtils.isEmpty(path) && new File(path).isFile()
				&& new File(path).length() <= DATA_MAX_BYTES;
	}
}
