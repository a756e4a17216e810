/*
 * A RelativeLayout with no behavior of its own. Its three constructors only pass their arguments
 * on, so the class can be created from code, from XML, or with a default style.
 */
package com.zalneno.smw.emoji;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 聊天输入栏的根布局（chat_input_bar 中 id 为 chat_input_layout 的 RelativeLayout），
 * 由布局文件按类名创建。
 */
public class FaceRelativeLayout extends RelativeLayout {

	public FaceRelativeLayout(Context context) {
		super(context);
	}

	public FaceRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FaceRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
