/*
 * Helpers for staging share content in a cache directory on external storage.
 */
package cn.jiguang.share.android.utils;

import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class FileUtils {
	/** SD 卡上的缓存目录，分享的文件复制到这里供微信读取 */
	public static String getSdCachePath() {
		// Creates jshare/cache under the external storage root when absent and returns its
		// absolute path either way.
		File dir = new File(Environment.getExternalStorageDirectory(), "jshare/cache");
		dir.mkdirs();
		return dir.getAbsolutePath();
	}

	public static boolean copyFile(String srcPath, String destDir, String destName) {
		// Overwrites any existing file of the same name in destDir. Any IOException, such as a
		// missing source, is logged and turned into false.
		try {
			Files.copy(new File(srcPath).toPath(), new File(destDir, destName).toPath(),
					StandardCopyOption.REPLACE_EXISTING);
			return true;
		} catch (IOException e) {
			Logger.w("FileUtils", "copy failed: " + e.getMessage());
			return false;
		}
	}
}
