/*
 * File helpers for external storage and local files. They check that the SD card is mounted with
 * at least 10 MB free, choose and create a storage directory, delete a file, and copy one file to
 * another. getDirectory uses the availability check to choose between a folder on external storage
 * and a private app directory.
 */
package com.zaldarex.homework.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.zaldarex.homework.HomeworkApp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

public class FileUtil {

	/** 判断SD卡是否可用 */
	public static boolean isSdCardMounted() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	/** 获取SD卡可用空间大小 */
	public static long getAvailableSize() {
		String path = Environment.getExternalStorageDirectory().getPath();
		StatFs status = new StatFs(path);
		long blockSize = status.getBlockSize();
		long availableBlocks = status.getAvailableBlocks();
		// Free space in whole megabytes, rounded down by integer division. Example: 5,000 free
		// blocks of 4096 bytes is 20,480,000 bytes, which becomes 20,000 KB and then 19 MB.
		return availableBlocks * blockSize / 1024 / 1024;
	}

	/** SD卡是否可用 */
	public static boolean isSdCardAvailable() {
		// A card that is mounted but has under 10 MB free counts as unavailable.
		return isSdCardMounted() && getAvailableSize() >= 10;
	}

	/** 获取固定路径 */
	public static String getDirectory(String name) {
		String dir = null;
		if (isSdCardAvailable()) {
			// With a usable card, the directory is a fixed root folder, plus a name subfolder when
			// name is non-empty.
			dir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ykw18/";
			if (!StringUtil.isEmpty(name)) {
				dir += name + "/";
			}
		} else {
			// Without a usable card, the app's private directory named name is used instead.
			dir = HomeworkApp.getInstance().getDir(name, Context.MODE_PRIVATE).getAbsolutePath()
					+ "/";
		}
		File path = new File(dir);
		// Creates any missing parent folders so callers can write files straight into the returned
		// path.
		if (!path.exists()) {
			path.mkdirs();
		}
		// The result always ends with "/", so callers can append a file name directly.
		return dir;
	}

	/**
	 * 根据文件绝对路径删除文件
	 * 
	 * @param filePath
	 *            文件绝对路径
	 */
	public static void deleteFile(String filePath) {
		File file = new File(filePath);
		if (file.exists()) {
			file.delete();
		}
	}

	/**
	 * 复制单个文件
	 * 
	 * @param sourceFile
	 *            String 原文件路径
	 * @param targetFile
	 *            String 复制后路径
	 */
	public static void copyFile(String sourceFile, String targetFile) {
		try {
			int bytesum = 0; // 已复制的总字节数
			// A missing source file returns silently without creating the target.
			if (new File(sourceFile).exists()) {
				int byteread = 0; // 读取的字节数
				InputStream in;
				in = new FileInputStream(sourceFile);
				FileOutputStream out = new FileOutputStream(targetFile);
				byte[] buffer = new byte[1024];
				// read can fill the buffer only partly, so each write uses byteread rather than
				// the buffer length.
				while ((byteread = in.read(buffer)) != -1) {
					bytesum += byteread;
					System.out.println(bytesum);
					out.write(buffer, 0, byteread);
				}
				in.close();
				out.flush(); 
				out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
