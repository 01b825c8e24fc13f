/*
 * Pairs a Meta block with a list of OrderNumObject entries held in response.
 */
package com.caldetro.seller.model;

import java.util.ArrayList;

public class OrderNumListObject {

	public Meta meta;
	public ArrayList<OrderNumObject> response;
}
