/*
 * Isolates the API 16 call View.postOnAnimation, which runs the action on the next animation
 * frame.
 */
package com.zalneno.smw.ui.camera.zoom;

import android.annotation.TargetApi;
import android.view.View;

@TargetApi(16)
public class SDK16 {
	public static void postOnAnimation(View view, Runnable action) {
		view.postOnAnimation(action);
	}
}
