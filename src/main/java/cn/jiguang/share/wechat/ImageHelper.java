/*
 * Turns images into JPEG byte arrays under a size cap for WeChat messages. Thumbnails are first
 * scaled so the longer side is at most 150 px, then compressed under the 32 KB cap. A missing path
 * or an undecodable file gives null.
 */
package cn.jiguang.share.wechat;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * 分享用的图片压缩与缩略图（微信限制缩略图 32 KB）
 */
class ImageHelper {
	private static final int THUMB_MAX_BYTES = 32 * 1024;
	private static final int THUMB_MAX_SIDE = 150;

	static byte[] compressImageFile(String path, int maxBytes) {
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		return bitmap == null ? null : compressBitmap(bitmap, maxBytes);
	}

	static byte[] buildThumbFromFile(String path) {
		if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
			return null;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		return bitmap == null ? null : buildThumbFromBitmap(bitmap);
	}

	static byte[] buildThumbFromBitmap(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// The scale is capped at 1, so small images are never enlarged. A 600x300 image gives
		// scale 0.25 and a 150x75 thumbnail, and Math.max(1, ...) keeps a thin side from rounding
		// to 0.
		float scale = Math.min(1f, (float) THUMB_MAX_SIDE / Math.max(width, height));
		Bitmap thumb = Bitmap.createScaledBitmap(bitmap,
				Math.max(1, Math.round(width * scale)),
				Math.max(1, Math.round(height * scale)), true);
		return compressBitmap(thumb, THUMB_MAX_BYTES);
	}

	/** JPEG，先降低质量，再逐次减半尺寸，直到不超过 maxBytes */
	static byte[] compressBitmap(Bitmap bitmap, int maxBytes) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Quality goes 90, 70, 50, 30, 10. When it would drop below 10, the bitmap is halved in
		// each dimension and quality restarts at 90. At 1x1 the loop stops with the quality-10
		// output, which can still exceed maxBytes.
		for (int quality = 90;; quality -= 20) {
			if (quality < 10) {
				if (bitmap.getWidth() <= 1 && bitmap.getHeight() <= 1) {
					break;
				}
				bitmap = Bitmap.createScaledBitmap(bitmap,
						Math.max(1, bitmap.getWidth() / 2),
						Math.max(1, bitmap.getHeight() / 2), true);
				quality = 90;
			}
			// reset discards the previous attempt, so size() measures only this encoding.
			out.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
			if (out.size() <= maxBytes) {
				break;
			}
		}
		return out.toByteArray();
	}

	/**
	 * Returns null instead of throwing when the file cannot be read.
	 */
	static byte[] readFileBytes(String path) {
		try {
			return Files.readAllBytes(new File(path).toPath());
		} catch (IOException e) {
			return null;
		}
	}
}
