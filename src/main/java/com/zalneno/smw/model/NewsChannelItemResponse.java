/*
 * Holds a list of NewsChannelItem entries in its body field.
 */
package com.zalneno.smw.model;

import java.util.List;

public class NewsChannelItemResponse {
	public List<NewsChannelItem> body;
}
