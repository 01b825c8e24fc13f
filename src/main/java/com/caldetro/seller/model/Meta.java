/*
 * Carries the msg field of a reply header, read through getMsg.
 */
package com.caldetro.seller.model;

/**
 * The header of every reply: msg is "OK" when the call succeeded.
 */
public class Meta {

	public String msg;

	public String getMsg() {
		return msg;
	}
}
