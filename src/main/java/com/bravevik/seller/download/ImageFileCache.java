/*
 * Stores bitmaps as PNG files in a fixed folder on external storage and reads them back by URL.
 * The constructor runs removeCache once, which trims the folder when the .cache files pass 10 MB
 * or free space falls under 10 MB. getImage refreshes the modification time of each hit, so the
 * trim removes the least recently read files first. saveBmpToSd checks for a null bitmap and for
 * free space, then hands off to writeToFile. Errors are printed and swallowed, so callers see null
 * or no effect.
 */
package com.bravevik.seller.download;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Comparator;

import com.bravevik.seller.utils.Utils;

/**
 * Disk cache of bitmaps on external storage. Each file is named after the digest of its whole URL
 * with the suffix .cache, and all size limits are in megabytes.
 */
public class ImageFileCache {

	private static final String CACHE_DIR = "olehui/cache";
	private static final String CACHE_SUFFIX = ".cache";
	/**
	 * Bytes per megabyte; the byte counts are compared against the megabyte limits through this
	 * value.
	 */
	private int MB = 1024 * 1024;

	/**
	 * Limit in megabytes: 10 × MB = 10,485,760 bytes of .cache files before a trim.
	 */
	private static final int CACHE_SIZE = 10;
	/**
	 * Free-space floor in megabytes, used both to trigger a trim and to refuse new writes.
	 */
	private static final int FREE_SD_SPACE_NEEDED_TO_CACHE = 10;

	public ImageFileCache() {
		// 清理文件缓存
		removeCache(getDirectory());
	}

	/**
	 * 从缓存中获取图片
	 */
	public Bitmap getImage(final String url) {
		final String path = getDirectory() + "/" + convertUrlToFileName(url);
		File file = new File(path);
		if (file.exists()) {
			try {
				Bitmap bmp = BitmapFactory.decodeFile(path);
				// A file that exists but does not decode is deleted, so later calls miss instead
				// of failing on it again.
				if (bmp == null) {
					file.delete();
				} else {
					// Marks the entry as recently used, so the oldest-first trim keeps it longer.
					updateFileTime(path);
					return bmp;
				}
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	// 获取缓存目录
	private String getDirectory() {
		String dir = getSDPath();
		Log.e("ImageFileCache", "dir ===== " + dir);
		return dir;
	}

	/**
	 * 将图片存入文件缓存
	 */
	public void writeToFile(String url, Bitmap bitmap) {
		try {
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
				String fileDirectory = getSDPath();
				Log.v("", "fileDirectory === " + fileDirectory);
				File path = new File(fileDirectory);
				if (!path.exists()) {
					path.mkdirs();
				}
				Log.v("", "path.exists() === " + path.exists());
				String fileName = convertUrlToFileName(url);
				File myCaptureFile = new File(fileDirectory + "/" + fileName);
				// An existing entry is never overwritten; only a new key writes a file.
				if (!myCaptureFile.exists()) {
					try {
						myCaptureFile.createNewFile();
						OutputStream outStream = new FileOutputStream(myCaptureFile);
						try {
							bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
							outStream.flush();
						} finally {
							outStream.close();
						}
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (OutOfMemoryError e) {
						e.printStackTrace();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取SD卡的相应路径用于数据的存储和获取
	 */
	public String getSDPath() {
		File sdcardDir = Environment.getExternalStorageDirectory();
		// Rebuilds the external storage path from its parent and name; for /mnt/sdcard this gives
		// /mnt/sdcard/olehui/cache.
		String path = sdcardDir.getParent() + "/" + sdcardDir.getName();
		return path + "/" + CACHE_DIR;
	}

	/**
	 * 将一个URL转化为一个文件名字
	 */
	private String convertUrlToFileName(String url) {
		// The whole URL is the key, and the suffix marks the file as the cache's own for removeCache.
		return Utils.encryption(url) + CACHE_SUFFIX;
	}

	/**
	 * 更新文件最后修改的时间
	 */
	public void updateFileTime(String path) {
		File file = new File(path);
		file.setLastModified(System.currentTimeMillis());
	}

	/**
	 * 计算存储目录下的文件大小， 当文件总大小大于规定的CACHE_SIZE(10M)或者sd卡可用空间小于FREE_SD_SPACE_NEEDED_TO_CACHE的规定(10M)
	 * 那么删除40%最近没有被使用的文件
	 */
	private boolean removeCache(String dirPath) {
		File dir = new File(dirPath);
		File[] files = dir.listFiles();
		// listFiles gives null when the folder is missing, so there is nothing to trim.
		if (files == null) {
			return true;
		}
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return false;
		}
		int dirSize = 0;
		for (int i = 0; i < files.length; i++) {
			// Only names containing .cache count toward the size.
			if (files[i].getName().contains(CACHE_SUFFIX)) {
				dirSize += files[i].length();
			}
		}
		if (dirSize > MB * CACHE_SIZE || FREE_SD_SPACE_NEEDED_TO_CACHE > freeSpaceOnSd()) {
			// Counts every file but deletes only .cache ones; with 10 files, (int)(4 + 1) = 5
			// oldest slots are checked.
			int removeFactor = (int) ((0.4 * files.length) + 1);
			Arrays.sort(files, new FileLastModifSort());
			for (int i = 0; i < removeFactor && i < files.length; i++) {
				if (files[i].getName().contains(CACHE_SUFFIX)) {
					files[i].delete();
				}
			}
		}
		// At exactly 10 MB free this returns false, although the trim above started only below 10.
		if (freeSpaceOnSd() <= FREE_SD_SPACE_NEEDED_TO_CACHE) {
			return false;
		}
		return true;
	}

	/**
	 * 将图片存入缓存流
	 */
	public void saveBmpToSd(Bitmap bitmap, String url) {
		if (bitmap == null) {
			return;
		}
		if (FREE_SD_SPACE_NEEDED_TO_CACHE > freeSpaceOnSd()) {
			return;
		}
		writeToFile(url, bitmap);
	}

	/**
	 * 计算sdcard上的剩余空间
	 */
	@SuppressWarnings("deprecation")
	private int freeSpaceOnSd() {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory()
				.getPath());
		// Uses doubles so the product cannot overflow int; 2,000,000 blocks × 4096 bytes =
		// 8,192,000,000 bytes, which truncates to 7812 MB.
		return (int) (((double) stat.getAvailableBlocks() * (double) stat
				.getBlockSize()) / MB);
	}

	/**
	 * 按文件最后修改时间排序
	 */
	private class FileLastModifSort implements Comparator<File> {
		/**
		 * Ascending by modification time, so the oldest file sorts first.
		 */
		public int compare(File arg0, File arg1) {
			if (arg0.lastModified() > arg1.lastModified()) {
				return 1;
			} else if (arg0.lastModified() == arg1.lastModified()) {
				return 0;
			} else {
				return -1;
			}
		}
	}

	/**
	 * 删除缓存文件
	 */
	public boolean deleteImage(final String url) {
		// Returns true only when the file existed and deleting it succeeded.
		final String path = getDirectory() + "/" + convertUrlToFileName(url);
		File file = new File(path);
		if (file.exists()) {
			return file.delete();
		} else {
			return false;
		}
	}

}
