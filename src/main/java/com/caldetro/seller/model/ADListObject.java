/*
 * Holds one reply of the ad list: its Meta header and the AdObject rows, which getResponse
 * returns.
 */
package com.caldetro.seller.model;

import java.util.ArrayList;

/**
 * Pairs a Meta header with the list of ad rows.
 */
public class ADListObject {

	public Meta meta;
	public ArrayList<AdObject> response;

	public ArrayList<AdObject> getResponse() {
		return response;
	}
}
