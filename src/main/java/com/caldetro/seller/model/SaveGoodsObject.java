package com.caldetro.seller.model;

import android.graphics.Bitmap;

import java.io.Serializable;

public class SaveGoodsObject implements Serializable {

	/**
	 * Changing this value makes previously serialized instances unreadable.
	 */
	private static final long serialVersionUID = 1L;
	// 商品详情数据
	public GoodsObject friend;
	// 商品图片数据（Bitmap 不能序列化，不随对象传递）
	public transient Bitmap avatar;
	/**
	 * Starts at 0 for every new instance.
	 */
	public int flag = 0;

	/**
	 * Stores both references exactly as passed.
	 */
	public SaveGoodsObject(GoodsObject friend, Bitmap avatar) {
		super();
		this.friend = friend;
		this.avatar = avatar;
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof SaveGoodsObject) {
			SaveGoodsObject mTemp = (SaveGoodsObject) o;
			if (mTemp != null && mTemp.friend != null && this.friend != null) {
				return this.friend.id != null && this.friend.id.equals(mTemp.friend.id);
			}
		}
		return super.equals(o);
	}

}
