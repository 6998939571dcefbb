/*
 * Reads and writes whole strings as UTF-8 files, named by the caller, in the app's private files
 * folder, which is reached through the MyApplication instance. read returns null for a missing
 * file.
 */
package com.jalrevan.meihaomeirong.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;

import android.content.Context;

import com.jalrevan.meihaomeirong.global.MyApplication;

/**
 * 工具类: 服务器数据的离线文件、dp转换
 */
public class Utils {

	public static Context getContext() {
		return MyApplication.getInstance();
	}

	/**
	 * 读取离线保存的数据, 没有时返回null
	 */
	public static String read(String name) throws IOException {
		File file = new File(getContext().getFilesDir(), name);
		if (!file.exists()) {
			return null;
		}
		FileInputStream in = new FileInputStream(file);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			// Collects all bytes before decoding, so a multi-byte character split across 4096-byte
			// chunks still decodes correctly.
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}

	/**
	 * 保存数据到文件, 以便离线时使用
	 */
	public static void write(String name, String content) throws FileNotFoundException {
		try {
			// FileOutputStream replaces any existing file. Only the encoding exception is caught,
			// so a missing folder surfaces as FileNotFoundException.
			PrintStream out = new PrintStream(new FileOutputStream(new File(getContext().getFilesDir(), name)), false, "UTF-8");
			out.print(content);
			out.close();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	public static int dip2px(Context context, float dpValue) {
		// Same rounding as the global Utils.dip2px, but with the density of the given context.
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
