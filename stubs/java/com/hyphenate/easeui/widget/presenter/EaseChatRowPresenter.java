/* Stand-in for Hyphenate's EaseUI kit (not served): makes the row that shows one kind of chat
   message; subclasses say which row. */
package com.hyphenate.easeui.widget.presenter;

import android.content.Context;
import android.widget.BaseAdapter;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;

public abstract class EaseChatRowPresenter {

	/** Called by the message list for a message routed to this presenter. */
	public EaseChatRow createChatRow(Context cxt, EMMessage message, int position, BaseAdapter adapter) {
		return onCreateChatRow(cxt, message, position, adapter);
	}

	protected abstract EaseChatRow onCreateChatRow(Context cxt, EMMessage message, int position, BaseAdapter adapter);
}
