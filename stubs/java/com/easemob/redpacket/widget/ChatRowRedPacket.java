/* Stand-in for the red-packet UI kit of Easemob (not served): the chat row of a red packet
   message, a one-line label; messages carry no packet data in the stand-in chat SDK. */
package com.easemob.redpacket.widget;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;

public class ChatRowRedPacket extends EaseChatRow {

	public ChatRowRedPacket(Context context, EMMessage message, int position, BaseAdapter adapter) {
		super(context, message, position, adapter);
		TextView label = new TextView(context);
		label.setText("[红包]");
		addView(label);
	}
}
