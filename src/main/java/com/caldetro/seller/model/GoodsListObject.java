/*
 * Pairs a Meta block with a list of GoodsObject entries held in response.
 */
package com.caldetro.seller.model;

import java.util.ArrayList;

public class GoodsListObject {

	public Meta meta;
	public ArrayList<GoodsObject> response;
}
