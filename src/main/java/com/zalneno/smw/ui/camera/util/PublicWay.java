/*
 * Holds a static, mutable list of activities that any code in the app can reach.
 */
package com.zalneno.smw.ui.camera.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class PublicWay {
	public static List<Activity> activityList = new ArrayList<Activity>();

}
