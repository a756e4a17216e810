/*
 * ResUtil turns a resource name and type into an id at run time. The test compares its answers
 * with the generated R constants. An unknown name gives 0 instead of throwing.
 */
package com.zalneno.smw.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import gov.syderia.BeiJingServU.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResUtilTest {

	@Test
	public void namesResolveToTheAppsResources() {
		Context context = RuntimeEnvironment.getApplication();
		ResUtil res = ResUtil.getResofR(context);
		assertEquals(R.layout.city_list_item, res.getLayout("city_list_item"));
		assertEquals(R.drawable.ic_launcher, res.getDrawable("ic_launcher"));
		assertEquals(R.string.captcheString, res.getString("captcheString"));
		assertEquals(0, res.getLayout("no_such_layout"));
	}
}
