/*
 * Reads the error code and message common to every reply bundle. A missing errcode reads as 0 and
 * a missing errstr as null. getData returns a new empty map on each call.
 */
package cn.jiguang.share.wechat.response;

import android.os.Bundle;

import java.util.HashMap;

/**
 * 微信返回的结果
 */
public class BaseResponse {
	public int errCode;
	public String errStr;

	public BaseResponse(Bundle bundle) {
		errCode = bundle.getInt("_wxapi_baseresp_errcode");
		errStr = bundle.getString("_wxapi_baseresp_errstr");
	}

	public HashMap<String, Object> getData() {
		return new HashMap<String, Object>();
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "{errCode=" + errCode
				+ ", errStr=" + errStr + "}";
	}
}
