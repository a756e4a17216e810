/*
 * Holds one catalog's id and name together with its list of notice types.
 */
package com.zalneno.smw.model;

import java.io.Serializable;
import java.util.List;

public class NoticeCollectionItem implements Serializable{
	public String catalog_id;
	
	public String catalog_name;
	
	public List<NoticeTypeModel> resultList;
}
