/*
 * Stores profiles through AccountsDbAdapter and checks that the active account is the one stored
 * last, including when an existing user id is stored again.
 */
package com.zalneno.smw.dbadapter;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.zalneno.smw.model.UserModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Accounts go through the AccountsProvider into the app's database; the last one stored is active. */
@RunWith(RobolectricTestRunner.class)
public class AccountsDbAdapterTest {

	private static UserModel user(String id, String nickname) {
		UserModel model = new UserModel();
		model.setmUserid(id);
		model.setmNickname(nickname);
		return model;
	}

	@Test
	public void lastStoredAccountIsTheActiveOne() {
		Context context = RuntimeEnvironment.getApplication();
		AccountsDbAdapter accounts = AccountsDbAdapter.getInstance(context);
		accounts.insertOrUpdateProfile(context, user("u1", "甲"));
		accounts.insertOrUpdateProfile(context, user("u2", "乙"));
		// u2 was stored after u1, so u2 is active.
		assertEquals("u2", accounts.getActiveAccount().getmUserid());
		// Storing u1 again with a new nickname updates it and makes it active once more. So the
		// active nickname becomes "丙".
		accounts.insertOrUpdateProfile(context, user("u1", "丙"));
		assertEquals("丙", accounts.getActiveAccount().getmNickname());
	}
}
