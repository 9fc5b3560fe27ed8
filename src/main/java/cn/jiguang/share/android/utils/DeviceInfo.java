/*
 * Eagerly created process-wide singleton that reports whether external storage is currently
 * mounted.
 */
package cn.jiguang.share.android.utils;

import android.os.Environment;

public class DeviceInfo {
	private static final DeviceInfo instance = new DeviceInfo();

	public static DeviceInfo getInstance() {
		return instance;
	}

	/** SD 卡是否已挂载 */
	public boolean getSdcardState() {
		return Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState());
	}
}
