/*
 * Holds one goods item as public String fields, covering prices, stock, support flags, promotion
 * timing and an image reference. Getters return fields unchanged, and they cover only some fields.
 * The rest, such as start_time, end_time, sname, service_time, conversion, title and outage, are
 * read directly. Prices and quantities stay text, so any arithmetic needs parsing by the caller
 * first.
 */
package com.caldetro.seller.model;

import java.io.Serializable;

/**
 * Serializable because SaveGoodsObject, which is itself serialized, holds one of these. With no
 * serialVersionUID declared, the runtime derives one from the class shape, so adding or removing
 * fields changes it.
 */
public class GoodsObject implements Serializable {

	public String id;
	public String name;
	public String category_goods_id;
	public String discount_price;
	public String price;
	public String quantity;
	public String description;
	public String support_order;
	public String support_deliver;
	public String support_appointment;
	public String support_agent;
	public String seller_id;
	public String remark;
	public String del_flag;
	public String modify_time;
	public String create_time;
	/**
	 * del_flg is a field separate from del_flag; getDel_flag reads only del_flag.
	 */
	public String del_flg;
	public String goods_name;
	public String start_time;
	public String end_time;
	public String isPromotion;
	public String sname;
	public String img;
	public String service_time;
	public String conversion;
	public String title;
	public String outage;

	/**
	 * Each getter returns its field as stored, with no copying or defaulting, so null passes
	 * straight through.
	 */
	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getCategory_goods_id() {
		return category_goods_id;
	}

	public String getDiscount_price() {
		return discount_price;
	}

	public String getPrice() {
		return price;
	}

	public String getQuantity() {
		return quantity;
	}

	public String getDescription() {
		return description;
	}

	public String getSupport_order() {
		return support_order;
	}

	public String getSupport_deliver() {
		return support_deliver;
	}

	public String getSupport_appointment() {
		return support_appointment;
	}

	public String getSupport_agent() {
		return support_agent;
	}

	public String getSeller_id() {
		return seller_id;
	}

	public String getCreate_time() {
		return create_time;
	}

	public String getModify_time() {
		return modify_time;
	}

	public String getDel_flag() {
		return del_flag;
	}

	public String getImg() {
		return img;
	}

	public String getRemark() {
		return remark;
	}

	public String getIsPromotion() {
		return isPromotion;
	}

	public String getGoods_name() {
		return goods_name;
	}
}
