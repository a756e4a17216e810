/* Stand-in for Hyphenate's EaseUI kit (not served): one row of the chat message list, showing one
   message. */
package com.hyphenate.easeui.widget.chatrow;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.hyphenate.chat.EMMessage;

public abstract class EaseChatRow extends LinearLayout {

	protected final Context context;
	protected EMMessage message;
	protected int position;
	protected final BaseAdapter adapter;

	public EaseChatRow(Context context, EMMessage message, int position, BaseAdapter adapter) {
		super(context);
		this.context = context;
		this.message = message;
		this.position = position;
		this.adapter = adapter;
	}
}
