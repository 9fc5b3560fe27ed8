/*
 * Type 7 message that passes with file content within 10 MB or a non-empty extInfo of at most
 * 10,240 chars.
 */
package cn.jiguang.share.wechat.message;

import cn.jiguang.share.android.api.ErrorCodeEnum;

public class AppMessage extends BaseMessage {
	public String filePath;
	public byte[] fileData;
	public String extInfo;

	@Override
	public int type() {
		return 7;
	}

	@Override
	public ErrorCodeEnum check() {
		return result(isData(filePath, fileData) || isText(extInfo));
	}
}
