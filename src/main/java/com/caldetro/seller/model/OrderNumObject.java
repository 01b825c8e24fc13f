/*
 * Serializable holder of eleven String fields named after order states, several of them paired
 * with variants ending in 1; all values are text.
 */
package com.caldetro.seller.model;

import java.io.Serializable;

public class OrderNumObject implements Serializable {

	public String is_order;
	public String is_deliver;
	public String is_appointment;
	public String is_withdraw;
	public String is_order1;
	public String is_deliver1;
	public String is_appointment1;
	public String is_withdraw1;
	public String is_pay;
	public String is_pay1;
	public String is_return;
}
