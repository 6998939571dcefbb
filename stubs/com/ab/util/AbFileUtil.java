// Stands in for the AndBase library's AbFileUtil (written from its callers).
package com.ab.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;

public class AbFileUtil {

	/** 图片保存目录,没有存储卡时返回 "" */
	public static String getImageDownloadDir(Context context) {
		File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		if (dir == null) {
			return "";
		}
		dir.mkdirs();
		return dir.getPath();
	}

	/**
	 * 从文件读图片,按 width x height 缩小(保持比例,-1 表示不限),失败返回 null.
	 * type 在原库里选择裁剪/缩放/原图,这里调用者只用缩放(1).
	 */
	public static Bitmap getBitmapFromSD(File file, int type, int width, int height) {
		String path = file.getPath();
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		if (opts.outWidth <= 0 || opts.outHeight <= 0) {
			return null;
		}
		int sample = 1;
		while ((width > 0 || height > 0) && (width <= 0 || opts.outWidth / (sample * 2) >= width)
				&& (height <= 0 || opts.outHeight / (sample * 2) >= height)) {
			sample *= 2;
		}
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
		if (bitmap == null) {
			return null;
		}
		float scale = 1f;
		if (width > 0) {
			scale = Math.min(scale, (float) width / bitmap.getWidth());
		}
		if (height > 0) {
			scale = Math.min(scale, (float) height / bitmap.getHeight());
		}
		if (scale < 1f) {
			bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
					Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
		}
		return bitmap;
	}
}
