/*
 * Empties the fixed formats folder on external storage file by file, then removes the folder;
 * File.delete removes only empty folders.
 */
package com.jalrevan.meihaomeirong.selectpic;

import java.io.File;

import android.os.Environment;

public class FileUtils {

	private static final String SDPATH = Environment.getExternalStorageDirectory() + "/formats/";

	/**
	 * 删除头像裁剪后存放的临时文件夹
	 */
	public static void deleteDir() {
		File dir = new File(SDPATH);
		if (dir.isDirectory()) {
			for (File file : dir.listFiles()) {
				file.delete();
			}
			dir.delete();
		}
	}
}
