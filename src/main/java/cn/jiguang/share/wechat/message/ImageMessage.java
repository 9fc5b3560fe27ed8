/*
 * Type 2 message, valid when imageData or the file at imagePath is present and at most 10 MB.
 */
package cn.jiguang.share.wechat.message;

import cn.jiguang.share.android.api.ErrorCodeEnum;

public class ImageMessage extends BaseMessage {
	public String imagePath;
	public byte[] imageData;

	@Override
	public int type() {
		return 2;
	}

	@Override
	public ErrorCodeEnum check() {
		return result(isData(imagePath, imageData));
	}
}
