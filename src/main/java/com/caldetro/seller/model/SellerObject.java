/*
 * Holds one seller profile as public String fields: ratings, totals, contact and banking details,
 * location and status flags. Getter and setter pairs exist only for id, phone_no, notetag,
 * integral and amount. Both those accessors and direct field access touch the same fields, so
 * either path sees the other's writes. Numbers and coordinates stay text, so callers parse them.
 */
package com.caldetro.seller.model;

public class SellerObject {

	public String id;
	public String name;
	public String category_id;
	public String rating;
	public String rating_environment;
	public String rating_quality;
	public String rating_service;
	public String environment;
	public String quality;
	public String distribution;
	public String count;
	public String amount;
	public String phone_no;
	public String address;
	public String identity_card;
	public String business_license;
	public String seller_pic;
	public String a1;
	public String a2;
	public String a3;
	public String a4;
	public String a5;
	public String average_consume;
	public String service_time;
	public String support_channels;
	public String service;
	public String remark;
	public String create_time;
	public String modify_time;
	public String del_flag;
	public String states;
	public String password;
	public String notetag;
	public String bank_opening;
	public String bank_owner;
	public String bank_cardNo;
	public String alipay_name;
	public String alipay_account;
	public String detail;
	/**
	 * lat and lng are text, so an empty or malformed value only fails where a caller parses it.
	 */
	public String lat;
	public String lng;
	public String geo_position;
	public String integral;
	public String is_special;
	/**
	 * sumdd, sumls, sumwm and sumyy are separate fields; nothing here totals or derives them.
	 */
	public String sumdd;
	public String sumls;
	public String sumwm;
	public String sumyy;
	public String guarantee_percentage;
	public String cause;
	public String role;
	public String cityname;
	public String realamount;
	public String tag;
	public String ismap;

	/**
	 * Plain accessors that only read or assign the field, with no checks or conversion.
	 */
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPhone_no() {
		return phone_no;
	}

	public void setPhone_no(String phone_no) {
		this.phone_no = phone_no;
	}

	public String getNotetag() {
		return notetag;
	}

	public void setNotetag(String notetag) {
		this.notetag = notetag;
	}

	public String getIntegral() {
		return integral;
	}

	public void setIntegral(String integral) {
		this.integral = integral;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}
}
