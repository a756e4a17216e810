/* Stand-in for Easemob's red-packet SDK (not served): one red packet, or one row of a packet's
   detail or of a record list, as the helpers read it from the red-packet server's replies. */
package com.easemob.redpacketsdk.bean;

public class RedPacketInfo {

	public String redPacketId;
	public String redPacketType;
	public String redPacketGreeting;
	/** the amount of this packet or row, as the server's text */
	public String redPacketAmount;
	/** 红包状态 */
	public int status;
	/** 0: head of a detail or record list, 1: one row */
	public int itemType;

	public String fromUserId;
	public String fromNickName;
	public String fromAvatarUrl;
	public String toUserId;
	public String toNickName;
	public String toAvatarUrl;
	public String toGroupId;

	public int totalCount;
	public int takenCount;
	/** number of packets where the user got the largest share */
	public int bestCount;
	public String totalMoney;
	public String takenMoney;
	public String myAmount;
	public String timeLength;
	public String date;
	/** true when this row got the largest share of the packet */
	public boolean isBest;
	public String moneyMessage;

	/** ad packets */
	public String ownerName;
	public String bannerURL1st;
	public String bannerURL2nd;
	public String bannerURL3rd;
	public String landingPage;
	public String logoURL;
	public String adBgColor;
	public String shareMsg;
	public String shareUrl;
	public String campaignCode;
}
