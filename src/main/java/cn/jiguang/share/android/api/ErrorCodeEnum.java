/*
 * Result codes, each a number plus an English description, reported to PlatActionListener.onError
 * through AbsPlatform.notifyError. OK (0) is what message checks return when content passes, and
 * failures use 40001 to 40012.
 */
package cn.jiguang.share.android.api;

public enum ErrorCodeEnum {
	OK(0, "ok"),
	COMMON_ERROR(40001, "common error"),
	AUTH_FAIL(40002, "authorize failed"),
	SHARE_FAIL(40003, "share failed"),
	MISS_APPID(40004, "appId is missing"),
	MISS_APPSECRET(40005, "appSecret is missing"),
	MISS_SHARE_PARAMS(40006, "share params are missing"),
	INVALID_MEDIATYPE(40007, "share type is not supported"),
	FILE_NOT_EXIST(40008, "file does not exist"),
	PIC_SIZE_OUT_LIMIT(40009, "image is over 10 MB"),
	FILE_SIZE_OUT_LIMIT(40010, "file is over 10 MB"),
	INVALID_MESSAGE(40011, "message content is missing or too large"),
	MESSAGE_OUT_LIMIT(40012, "title, description or thumb is too large");

	private final int code;
	private final String desc;

	ErrorCodeEnum(int code, String desc) {
		this.code = code;
		this.desc = desc;
	}

	public int getCode() {
		return code;
	}

	public String getDesc() {
		return desc;
	}
}
