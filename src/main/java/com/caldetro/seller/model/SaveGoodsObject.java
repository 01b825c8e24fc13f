/*
 * Wraps a GoodsObject with its Bitmap and an int flag. Two wrappers are equal when both hold goods
 * with the same non-null id.
 */
package com.caldetro.seller.model;

import android.graphics.Bitmap;

import java.io.Serializable;

public class SaveGoodsObject implements Serializable {

	private static final long serialVersionUID = 1L;
	// 商品详情数据
	public GoodsObject goods;
	// 商品图片数据（Bitmap 不能序列化，不随对象传递）
	public transient Bitmap avatar;
	/**
	 * Starts at 0 unless set after construction.
	 */
	public int flag = 0;

	public SaveGoodsObject(GoodsObject goods, Bitmap avatar) {
		super();
		this.goods = goods;
		this.avatar = avatar;
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof SaveGoodsObject) {
			SaveGoodsObject mTemp = (SaveGoodsObject) o;
			if (mTemp != null && mTemp.goods != null && this.goods != null) {
				// Goods ids "7" and "7" give true, but a null id on this side gives false.
				return this.goods.id != null && this.goods.id.equals(mTemp.goods.id);
			}
		}
		// Without goods on both sides, equality falls back to identity.
		return super.equals(o);
	}

}
