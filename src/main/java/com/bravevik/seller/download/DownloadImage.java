package com.bravevik.seller.download;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片下载：addTask 排队，doTask 在后台线程先查文件缓存再下载，结果回到主线程
 */
public class DownloadImage {

	private static final Handler handler = new Handler(Looper.getMainLooper());
	private final ExecutorService executor = Executors.newFixedThreadPool(2);
	private final ArrayList<DownloadImageMode> tasks = new ArrayList<DownloadImageMode>();
	private ImageFileCache fileCache;

	public interface ImageCallback {
		void imageLoaded(Bitmap imageBitmap, String imageUrl);

		void imageLoaded(Bitmap imageBitmap, DownloadImageMode callBackTag);
	}

	public void addTask(String url, View view, ImageCallback callback) {
		synchronized (tasks) {
			tasks.add(new DownloadImageMode(url, view, callback));
		}
	}

	public void doTask() {
		synchronized (tasks) {
			for (final DownloadImageMode mode : tasks) {
				executor.execute(new Runnable() {
					@Override
					public void run() {
						final Bitmap bitmap = load(mode.imgUrl);
						handler.post(new Runnable() {
							@Override
							public void run() {
								mode.callback.imageLoaded(bitmap, mode.imgUrl);
							}
						});
					}
				});
			}
			tasks.clear();
		}
	}

	private Bitmap load(String url) {
		synchronized (this) {
			if (fileCache == null) {
				fileCache = new ImageFileCache();
			}
		}
		Bitmap bitmap = fileCache.getImage(url);
		if (bitmap != null) {
			return bitmap;
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			InputStream in = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(in);
			in.close();
			fileCache.saveBmpToSd(bitmap, url);
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
