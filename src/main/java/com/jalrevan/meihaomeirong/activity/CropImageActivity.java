/*
 * Shows the image named by the "PATH" extra so the user can rotate and crop it. decode loads it
 * downsampled into the bitmap field, and each rotate replaces that field with a turned copy. crop
 * cuts the centred square from whatever the field holds, writes it as a JPEG to the cache
 * directory, and returns the new path under the same "PATH" key with RESULT_OK. Cancel returns
 * RESULT_CANCELED with no data.
 */
package com.jalrevan.meihaomeirong.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.ab.util.AbToastUtil;
import com.jalrevan.meihaomeirong.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 裁剪图片：可旋转，确定后裁成居中的正方形，保存后返回路径
 *
 */
public class CropImageActivity extends Activity implements View.OnClickListener {

	private ImageView imageView;
	private Bitmap bitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.crop_image);
		imageView = (ImageView) findViewById(R.id.crop_image);
		findViewById(R.id.rotateLeft).setOnClickListener(this);
		findViewById(R.id.rotateRight).setOnClickListener(this);
		findViewById(R.id.okBtn).setOnClickListener(this);
		findViewById(R.id.cancelBtn).setOnClickListener(this);

		bitmap = decode(getIntent().getStringExtra("PATH"));
		imageView.setImageBitmap(bitmap);
	}

	/**
	 * 读取图片，过大时按2的倍数缩小
	 */
	private Bitmap decode(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// This first pass only fills outWidth and outHeight; no pixels are decoded.
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// Doubles the sample until the longer side fits within 1280: for 4000x3000, 4000/2=2000 is
		// still too large but 4000/4=1000 fits, so sample is 4.
		while (Math.max(options.outWidth, options.outHeight) / sample > 1280) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	private void rotate(float degrees) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		// Rotating by 90 or -90 swaps width and height, and the result becomes the bitmap that
		// crop uses.
		bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		imageView.setImageBitmap(bitmap);
	}

	private void crop() {
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		// Takes a centred square from the shorter side: 1200x800 gives size 800 at offsets (200,
		// 0).
		Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - size) / 2, (bitmap.getHeight() - size) / 2, size, size);
		// A millisecond timestamp keeps file names distinct between crops.
		File file = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			square.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (IOException e) {
			// If writing fails, the activity stays open and returns nothing.
			AbToastUtil.showToast(this, "图片保存失败");
			return;
		}
		Intent intent = new Intent();
		intent.putExtra("PATH", file.getPath());
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rotateLeft:
			rotate(-90);
			break;
		case R.id.rotateRight:
			rotate(90);
			break;
		case R.id.okBtn:
			crop();
			break;
		case R.id.cancelBtn:
			setResult(RESULT_CANCELED);
			finish();
			break;
		default:
			break;
		}
	}
}
