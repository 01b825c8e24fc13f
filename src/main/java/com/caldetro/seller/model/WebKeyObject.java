/*
 * Holds one set of client identifiers and service keys as public String fields, one per client
 * kind and service. It has no logic, so the values stay plain text.
 */
package com.caldetro.seller.model;

public class WebKeyObject {

	public String id;
	public String iphone_id;
	public String android_id;
	public String master_secret_u;
	public String master_secret_s;
	public String jpush_user;
	public String jpush_seller;
	public String baiduyun;
	public String baiduandr_user;
	public String baiduandr_seller;
	public String baiduios_user;
	public String baiduios_seller;
	public String geotable_id;
	public String zfb_mek;
	public String zfb_key;
	public String erweim;
}
