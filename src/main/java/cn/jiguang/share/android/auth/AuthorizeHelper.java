/*
 * Template for platform helpers. Each public entry point first stores its ACTION code in action
 * and then calls the subclass hook, so any callback fired during or after the hook reports which
 * operation it belongs to.
 */
package cn.jiguang.share.android.auth;

import cn.jiguang.share.android.api.AbsPlatform;
import cn.jiguang.share.android.api.ShareParams;

/**
 * 平台操作的基类：授权、获取用户信息、分享的入口
 */
public abstract class AuthorizeHelper {
	public static final int ACTION_AUTHORIZING = 1;
	public static final int ACTION_USER_INFO = 8;
	public static final int ACTION_SHARE = 9;

	/**
	 * Static, so one lock object is shared by every helper instance and subclass.
	 */
	protected static final Object lock = new Object();

	public AbsPlatform platform;
	public int action;

	protected abstract void authInternal(String type);

	protected abstract void getUserInfoInternal();

	protected abstract void shareInternal(ShareParams shareParams);

	protected abstract boolean checkShareParams(ShareParams shareParams);

	public void authorize(String type) {
		action = ACTION_AUTHORIZING;
		authInternal(type);
	}

	public void getUserInfo() {
		action = ACTION_USER_INFO;
		getUserInfoInternal();
	}

	/**
	 * When checkShareParams returns false nothing more happens here, so any error callback for bad
	 * params has to come from the check itself.
	 */
	public void share(ShareParams shareParams) {
		action = ACTION_SHARE;
		if (checkShareParams(shareParams)) {
			shareInternal(shareParams);
		}
	}
}
