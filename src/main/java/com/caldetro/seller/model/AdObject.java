/*
 * Plain data holder for one ad entry; every field is a public String, so numbers and flags stay
 * text.
 */
package com.caldetro.seller.model;

public class AdObject {

	public String id;
	public String name;
	public String pic;
	public String type;
	public String states;
	public String ordernum;
	public String createtime;
	public String isactive;
	public String AD1;
	public String AD2;
	public String AD3;
	public String AD4;
	public String url;
	public String MAD;
}
