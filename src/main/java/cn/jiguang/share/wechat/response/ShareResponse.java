/*
 * Share reply that carries only the common errCode and errStr.
 */
package cn.jiguang.share.wechat.response;

import android.os.Bundle;

public class ShareResponse extends BaseResponse {
	public ShareResponse(Bundle bundle) {
		super(bundle);
	}
}
