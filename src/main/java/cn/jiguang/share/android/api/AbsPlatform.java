/*
 * Base for a share platform: it holds the context, a PlatformDb named after the subclass's
 * getName(), and one listener. Every notify method forwards to that listener and drops the event
 * while none is set. Auth counts as valid only while the stored token is non-empty and its expiry
 * is still in the future.
 */
package cn.jiguang.share.android.api;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;

/**
 * 平台基类：持有上下文、授权信息存储和回调监听
 */
public abstract class AbsPlatform {
	private final Context context;
	private final PlatformDb db;
	private PlatActionListener listener;

	protected AbsPlatform(Context context) {
		this.context = context;
		// getName() is abstract and called from the constructor, so a subclass's getName must not
		// rely on its own instance fields, which are not yet assigned at this point.
		this.db = new PlatformDb(context, getName());
	}

	public abstract String getName();

	public abstract int getVcode();

	public Context getContext() {
		return context;
	}

	public PlatformDb getDb() {
		return db;
	}

	public void setPlatActionListener(PlatActionListener listener) {
		this.listener = listener;
	}

	public boolean isAuthValid() {
		return !TextUtils.isEmpty(db.getToken())
				&& db.getExpiresTime() > System.currentTimeMillis();
	}

	public void notifyComplete(int action, HashMap<String, Object> data) {
		if (listener != null) {
			listener.onComplete(this, action, data);
		}
	}

	public void notifyCancel(int action) {
		if (listener != null) {
			listener.onCancel(this, action);
		}
	}

	/**
	 * Both ErrorCodeEnum overloads lead to the int version. This one reports the enum's own
	 * description, and the next one replaces it with the caller's message.
	 */
	public void notifyError(int action, ErrorCodeEnum error) {
		notifyError(action, error.getCode(), error.getDesc());
	}

	public void notifyError(int action, ErrorCodeEnum error, String message) {
		notifyError(action, error.getCode(), message);
	}

	public void notifyError(int action, int errorCode, String message) {
		if (listener != null) {
			listener.onError(this, action, errorCode, message);
		}
	}
}
