/*
 * Each callback gets the platform and the action code that AuthorizeHelper recorded before the
 * operation started.
 */
package cn.jiguang.share.android.api;

import java.util.HashMap;

/**
 * 授权、分享、获取用户信息的结果回调，由应用设置到平台上
 */
public interface PlatActionListener {
	void onComplete(AbsPlatform platform, int action, HashMap<String, Object> data);

	void onError(AbsPlatform platform, int action, int errorCode, String message);

	void onCancel(AbsPlatform platform, int action);
}
