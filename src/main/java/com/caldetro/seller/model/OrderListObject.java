/*
 * Pairs a Meta block with a list of OrderObject entries held in response.
 */
package com.caldetro.seller.model;

import java.util.ArrayList;

public class OrderListObject {

	public Meta meta;
	public ArrayList<OrderObject> response;
}
