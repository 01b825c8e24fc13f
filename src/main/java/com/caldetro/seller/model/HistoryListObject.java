/*
 * Pairs a Meta block with a list of HistoryObject entries held in response.
 */
package com.caldetro.seller.model;

import java.util.ArrayList;

public class HistoryListObject {

	public Meta meta;
	public ArrayList<HistoryObject> response;
}
