/*
 * Holds one review as public String fields: an overall rating, four separate ratings, the comment
 * text, reviewer details and order flags. Ratings and amounts stay text, so callers must parse
 * them.
 */
package com.caldetro.seller.model;

public class CommentObject {

	public String id;
	public String seller_id;
	public String member_id;
	public String rating;
	public String comment;
	public String remark;
	public String del_flag;
	public String modify_time;
	public String create_time;
	public String is_order;
	public String is_appointment;
	public String is_deliver;
	public String is_pay;
	public String amount;
	public String orderid;
	public String avatar;
	public String name;
	public String order_id;
	public String rating_environment;
	public String rating_service;
	public String rating_distribution;
	public String rating_quality;
}
