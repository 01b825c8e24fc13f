/*
 * Pairs a Meta block with a list of SellerObject entries held in response.
 */
package com.caldetro.seller.model;

import java.util.ArrayList;

public class SellerListObject {

	public Meta meta;
	public ArrayList<SellerObject> response;
}
