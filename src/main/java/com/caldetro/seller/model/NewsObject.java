/*
 * Serializable holder of one news item: id, seller id, title, content and creation time as
 * Strings.
 */
package com.caldetro.seller.model;

import java.io.Serializable;

public class NewsObject implements Serializable {

	public String id;
	public String seller_id;
	public String title;
	public String content;
	public String create_time;
}
