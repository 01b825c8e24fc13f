/*
 * Holds one address record as public String fields: contact details, a linked order id and a
 * delivery time, all kept as unparsed text.
 */
package com.caldetro.seller.model;

public class AddressObject {

	public String id;
	public String member_id;
	public String member_name;
	public String address;
	public String cell_no;
	public String name;
	public String order_id;
	public String content;
	public String del_flag;
	public String modify_time;
	public String create_time;
	public String is_step;
	public String note;
	public String remark;
	public String deliver_time;
}
