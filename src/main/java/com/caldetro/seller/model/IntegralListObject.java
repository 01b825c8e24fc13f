/*
 * Pairs a Meta block with a list of IntegralObject entries held in response.
 */
package com.caldetro.seller.model;

import java.util.ArrayList;

public class IntegralListObject {

	public Meta meta;
	public ArrayList<IntegralObject> response;
}
