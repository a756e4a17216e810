/*
 * Minimal BaseProxy subclass: its constructor only stores the context, and its initialize does
 * nothing.
 */
package com.zalneno.smw.proxy.newProxy;

import android.content.Context;

public class AccessTicketProxy extends BaseProxy {

	protected AccessTicketProxy(Context context) {
		super(context);
	}

	@Override
	protected void initialize() {
		
	}

}
