/*
 * Holds one integral entry as public String fields, with its source, amount and states kept as
 * text.
 */
package com.caldetro.seller.model;

public class IntegralObject {

	public String id;
	public String seller_id;
	public String source;
	public String integral;
	public String amount;
	public String remark;
	public String states;
	public String del_flag;
	public String createtime;
}
