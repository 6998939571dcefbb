// Stands in for the AndBase library's AbImageLoader (written from its callers): downloads on a worker thread,
// decodes at the asked size and sets the bitmap on the main thread; a failed load clears a view tagged with its url.
package com.ab.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.ab.cache.image.AbImageBaseCache;
import com.ab.util.AbFileUtil;
import com.ab.util.AbImageUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class AbImageLoader {

	private static AbImageLoader instance;

	private final Context mContext;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Executor mExecutor = Executors.newFixedThreadPool(3);

	private AbImageLoader(Context context) {
		mContext = context.getApplicationContext();
	}

	public static synchronized AbImageLoader getInstance(Context context) {
		if (instance == null) {
			instance = new AbImageLoader(context);
		}
		return instance;
	}

	public void display(ImageView imageView, String url) {
		display(imageView, url, -1, -1, false);
	}

	public void display(Context context, ImageView imageView, String url) {
		display(imageView, url, -1, -1, false);
	}

	public void display(ImageView imageView, String url, int width, int height) {
		display(imageView, url, width, height, false);
	}

	/**
	 * width/height 为 -1 时不限; round 为 true 时裁成圆形.
	 * 调用者给 imageView 设了 String 标签时,只有标签仍是这个 url 才设置图片(列表复用).
	 */
	public void display(final ImageView imageView, final String url, final int width, final int height, final boolean round) {
		Bitmap cached = AbImageBaseCache.getInstance().getBitmap(url);
		if (cached != null && (width <= 0 || cached.getWidth() >= width) && (height <= 0 || cached.getHeight() >= height)) {
			imageView.setImageBitmap(round ? AbImageUtil.toRoundBitmap(cached) : cached);
			return;
		}
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = load(url, width, height);
				if (bitmap != null) {
					AbImageBaseCache.getInstance().putBitmap(url, bitmap);
				}
				final Bitmap shown = bitmap == null ? null : round ? AbImageUtil.toRoundBitmap(bitmap) : bitmap;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						Object tag = imageView.getTag();
						if (shown != null && (!(tag instanceof String) || tag.equals(url))) {
							imageView.setImageBitmap(shown);
						} else if (shown == null && url.equals(tag)) {
							// 加载失败:清掉复用的行里上一项的图片
							imageView.setImageDrawable(null);
						}
					}
				});
			}
		});
	}

	/** 下载到临时文件再按大小解码 */
	private Bitmap load(String url, int width, int height) {
		File tmp = null;
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			tmp = File.createTempFile("abimg", null, mContext.getCacheDir());
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(tmp);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			out.close();
			in.close();
			return AbFileUtil.getBitmapFromSD(tmp, 1, width, height);
		} catch (Exception e) {
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
			if (tmp != null) {
				tmp.delete();
			}
		}
	}
}
