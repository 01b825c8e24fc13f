/*
 * Serializable holder of one order as public String fields covering its state flags, payment,
 * delivery, member and seller details, ratings and push targets. It has no methods, so callers
 * read and write fields directly and parse any numbers themselves.
 */
package com.caldetro.seller.model;

import java.io.Serializable;

public class OrderObject implements Serializable {

	public String id;
	public String seller_id;
	public String member_id;
	public String is_order;
	public String conversion;
	public String appointmenttime;
	public String appointment_arrangement_id;
	public String modify_time;
	public String create_time;
	public String del_flag;
	public String guarantee_fee;
	public String is_appointment;
	public String deliver_address_id;
	public String deliver_fee;
	public String is_deliver;
	public String cell_no;
	/**
	 * order_id is distinct from orderid below; setting one leaves the other unchanged.
	 */
	public String order_id;
	public String paystate;
	public String remark;
	public String address;
	public String contactor_name;
	public String orderstate;
	public String payway;
	public String name;
	public String saddress;
	public String count;
	public String membername;
	public String membercellno;
	/**
	 * state1 to state5 are independent of states; nothing here keeps them in step.
	 */
	public String state1;
	public String state2;
	public String state3;
	public String state4;
	public String state5;
	public String states;
	public String phone_no;
	public String is_pay;
	public String receivingtime;
	public String notes;
	public String integral;
	/**
	 * note is a field separate from notes above, just as comment and comments are separate below.
	 */
	public String note;
	public String member_name;
	public String gname;

	/**
	 * Money values stay Strings, so callers must parse them and handle empty or null text before
	 * doing arithmetic.
	 */
	public String amount;
	public String paymoney;
	public String actualamount;

	public String orderid;

	public String mid;
	public String mname;
	public String rating_service;
	public String rating_distribution;
	public String rating_quality;
	public String rating_environment;
	public String detail_count;
	public String comments;
	public String logistics;

	// 退货申请理由
	public String returnreason;
	// 评价
	public String comment;

	public String sid;
	public String sname;
	public String avatar;
	public String phone;

	public String yue;
	//商家ID集合
	public String ids;
	//推送人Registration
	public String RegistrationId;
	//推送人Registration
	public String RegistrationIds;

}
