/*
 * Pairs a Meta block with a list of ShopingObject entries held in response.
 */
package com.caldetro.seller.model;

import java.util.ArrayList;

public class ShopingListObject {

	public Meta meta;
	public ArrayList<ShopingObject> response;
}
