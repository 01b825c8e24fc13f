/*
 * Pairs a Meta block with a list of NewsObject entries held in response.
 */
package com.caldetro.seller.model;

import java.util.ArrayList;

public class NewsListObject {

	public Meta meta;
	public ArrayList<NewsObject> response;
}
