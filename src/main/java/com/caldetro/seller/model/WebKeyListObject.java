/*
 * Pairs a Meta block with a list of WebKeyObject entries held in response.
 */
package com.caldetro.seller.model;

import java.util.ArrayList;

public class WebKeyListObject {

	public Meta meta;
	public ArrayList<WebKeyObject> response;
}
