/*
 * Pairs a Meta block with a list of AddressObject entries held in response.
 */
package com.caldetro.seller.model;

import java.util.ArrayList;

public class AddressListObject {

	public Meta meta;
	public ArrayList<AddressObject> response;
}
