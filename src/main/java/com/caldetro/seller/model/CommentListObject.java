/*
 * Pairs a Meta block with a list of CommentObject entries held in response.
 */
package com.caldetro.seller.model;

import java.util.ArrayList;

public class CommentListObject {

	public Meta meta;
	public ArrayList<CommentObject> response;
}
