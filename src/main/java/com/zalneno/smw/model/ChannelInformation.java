/*
 * Holds the display settings for one channel tab: title, name, search and button switches, and the
 * evaluation image and link. It sorts by tabOrder, so a list of tabs can be put into display
 * order.
 */
package com.zalneno.smw.model;

public class ChannelInformation implements Comparable<ChannelInformation> {
	
	 public int tabOrder;
	 
	 public int tabCode;
	 
	 public int search;
	 
	 public int type;
	 
	 public String tabTitle;   //筛选项的title名称
	 
	 public String tabName; // 标签的名字
	 
	 public String h5Url;
	 
	 public boolean showSearch;
	 
	 public boolean showMore; //是否显示顶部的+号按钮
	 
	 public boolean showLeftButton = false;  //1) 左边的Navigation（返回按钮）,默认不显示返回按钮
	 
	 public boolean showNavigation;

	 public boolean showEvaluation;    //是否显示虚拟评测
	 
	 public String evaluationImg; //虚拟评测的button图片
	 
	 public String evaluationUrl;   //虚拟评测的链接
	 
	 public String image1;   //替换搜索框中的内容图片
	 
	 public String image2;   //替换搜索框中的提示语
	 
	 public String searchDes;   //论坛服务在搜索中添加的内容
	 
	 /**
	  * Prints the title, the name and the search, more and evaluation settings only; tabOrder,
	  * tabCode, type and h5Url are left out.
	  */
	 public String toString() {
		 return "[tabTitle="+tabTitle+", tabName="+tabName+", showSearch="+showSearch+", showMore="+showMore+", showEvaluation="+showEvaluation+", evaluationImg="+evaluationImg+", evaluationUrl="+evaluationUrl+"]";
	 }
	 
	/**
	 * Subtracts the two orders, so tabOrder 2 sorts before tabOrder 5 (2 - 5 = -3); equal orders
	 * give 0.
	 */
	@Override
	public int compareTo(ChannelInformation another) {
		return this.tabOrder - another.tabOrder;
	}

}
