/*
 * Holds fixed app paths under the external storage root, computed once at class load, plus helpers
 * to create a directory, delete a tree, check the mount state and test whether a file exists. The
 * name and path arguments of the helpers are appended directly to the storage root.
 */
package com.solbevio.code.util;

import android.os.Environment;

import java.io.File;

public class FileUtil {
	// 存放于sd卡上面的文件
	public static final String rootDir = Environment.getExternalStorageDirectory() + "/com.jibao.motherinfant/";  // sd卡app根目录
	public static final String iconDir = Environment.getExternalStorageDirectory() + "/com.jibao.motherinfant/icon/"; // 头像路径
	public static final String diaryDir = Environment.getExternalStorageDirectory() + "/com.jibao.motherinfant/diary/"; //日记路径
	public static final String shareDir = Environment.getExternalStorageDirectory() + "/com.jibao.motherinfant/share/"; //分享路径
	/**
	 * Same value as iconDir, so shotImagePath and tmpImagePath sit in the icon directory.
	 */
	public static final String iconDirCopy = Environment.getExternalStorageDirectory() + "/com.jibao.motherinfant/icon/";
	public static final String logDir = Environment.getExternalStorageDirectory() + "/com.jibao.motherinfant/log/"; //日志路径

	// 截图临时路径(保存本次截取的图片)
	public static final String shotImagePath = iconDirCopy + "shotimage.png";
	// 临时文件
	public static final String tmpImagePath = iconDirCopy + "tmp_image.jpg";

	/**
	 * 创建文件夹
	 * @param name
	 * @return
	 */
	public static String createExternalDir(String name) {
		// Stays empty when external storage is not mounted, so callers can tell that case apart.
		String dirPath = "";
		if (isExternalStorageMounted()) {
			// The name is concatenated without a separator, so it should begin with "/".
			File externalDir = new File(Environment
					.getExternalStorageDirectory()
					+ name);
			externalDir.mkdirs();
			dirPath = externalDir.getAbsolutePath();
		}
		return dirPath;
	}
	
	/**
	 * 递归删除文件夹
	 * @param file
	 */
	public static void deleteRecursively(File file) {
		// Only entries for which isFile is true are deleted. Directories are walked recursively
		// but the directory entries themselves are left in place.
		if (file.isFile()) {
			file.delete();
			return;
		}else if (file.isDirectory()) {
			File[] files = file.listFiles();
			// An empty or unlistable directory returns here without logging.
			if (files == null || files.length == 0) {
				return;
			}
			for(int i = 0; i < files.length; i++) {
				deleteRecursively(files[i]);
			}
		}
		LogUtil.log("FileUtil", "删除文件目录");
	}

	public static boolean isExternalStorageMounted() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * The path is relative to the storage root and should begin with "/".
	 */
	public static boolean externalFileExists(String path) {
		return new File(Environment.getExternalStorageDirectory().getAbsolutePath() + path).exists();
	}

}
