package com.zalneno.smw.model;

/**
 * Many fields are marked as stored empty and unused. Only id, title, content, alertlevel,
 * subTopicId and publishTime carry meaning.
 */
public class NoticeItem {
	public String id;
	
	public String title;
	
	public String content;
	
	public String pic; //存空，不用
	
	public String alertlevel; //1：红牌预警，0：无
	
	public String alerttype; //存空，不用
	
	public String orgname;    //发布单位，存空，不用。
	
	public String topname;    //主题名称，存空，不用
	
	public String msgtype;    //存空，不用
	
	public String subTopicId; //预警ID
	
	public int notintime;   //事前咨询  0：no, 1:yes  //存空，不用
	
	public int intime;    //事中报告     0：no, 1:yes  //存空，不用
	
	public String organizationId;    //单位ID  数据库里存的是false    ，不用
	
	public String publishTime; // 发布日期

	public int umappreciate;    //是否点赞  数据库里面存的是false，不用

	public int appreciate;    //点赞数  数据库里面存的是false，不用
	
	public String idSou;
}
