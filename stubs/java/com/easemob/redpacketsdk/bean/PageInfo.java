/* Stand-in for Easemob's red-packet SDK (not served): the paging of a record list in a red-packet
   server reply. */
package com.easemob.redpacketsdk.bean;

public class PageInfo {

	/** index of the first record of this page */
	public int offset;

	/** number of records asked for */
	public int length;

	/** number of records in all */
	public int total;
}
