/*
 * Thin wrappers over android.util.Log; ee differs only by logging at error level with a [jshare]
 * prefix.
 */
package cn.jiguang.share.android.utils;

import android.util.Log;

public class Logger {
	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void w(String tag, String msg) {
		Log.w(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}

	/** 参数错误：总是打印，提示开发者 */
	public static void ee(String tag, String msg) {
		Log.e(tag, "[jshare] " + msg);
	}
}
