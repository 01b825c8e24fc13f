package com.bravevik.seller.download;

import android.view.View;

/**
 * 一个图片下载任务：图片地址、显示它的视图和回调
 */
public class DownloadImageMode {

	public String imgUrl;
	public View view;
	public DownloadImage.ImageCallback callback;

	public DownloadImageMode(String imgUrl, View view, DownloadImage.ImageCallback callback) {
		this.imgUrl = imgUrl;
		this.view = view;
		this.callback = callback;
	}
}
