/*
 * Type 6 message, valid when fileData or the file at filePath is present and at most 10 MB.
 */
package cn.jiguang.share.wechat.message;

import cn.jiguang.share.android.api.ErrorCodeEnum;

public class FileMessage extends BaseMessage {
	public String filePath;
	public byte[] fileData;

	@Override
	public int type() {
		return 6;
	}

	@Override
	public ErrorCodeEnum check() {
		return result(isData(filePath, fileData));
	}
}
