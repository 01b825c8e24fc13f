/*
 * Holds one item using a subset of GoodsObject's field names plus oldprice and webprivacys. Unlike
 * GoodsObject it is neither Serializable nor equipped with getters.
 */
package com.caldetro.seller.model;

public class ShopingObject {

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
	public String goods_name;
	public String isPromotion;
	public String img;
	public String oldprice;
	public String webprivacys;
}
