/*
 * Serializable holder of one record with money, paymoney, yue and payway fields plus order and
 * member ids, all kept as text.
 */
package com.caldetro.seller.model;

import java.io.Serializable;

public class HistoryObject implements Serializable {

	public String id;
	public String orderid;
	public String types;
	public String reason;
	public String money;
	public String member_id;
	public String seller_id;
	public String cell_no;
	public String create_time;
	public String states;
	public String yue;
	public String paymoney;
	public String payway;
}
