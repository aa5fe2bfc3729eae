/*
 * Checks that logging out from SzActivity wipes the saved login and returns the app to the login
 * form. The test logs in, opens the personal tab and the settings screen, taps the logout button,
 * then checks the preferences and which screens are finishing.
 */
package com.kf.pkbk.main.grzx;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.kf.pkbk.BackendCase;
import com.kf.pkbk.R;
import com.kf.pkbk.main.MainActivity;
import com.kf.pkbk.user.DengluActivity;

import org.junit.Test;

/** 设置 → 退出. */
public class LogoutTest extends BackendCase {

	@Test
	public void logOutForgetsTheLoginClosesTheMainScreenAndShowsTheLoginForm() {
		MainActivity main = login("zhanzhang", "admin123");
		main.findViewById(R.id.tab_grzx).performClick();
		settle();
		main.findViewById(R.id.sz).performClick();
		SzActivity sz = next(main, SzActivity.class);
		sz.findViewById(R.id.tcbtn).performClick();

		SharedPreferences sp = sz.getSharedPreferences("config", Context.MODE_PRIVATE);
		// Each of the five keys must be removed, not just emptied. The key is the assertion
		// message, so a failure names it.
		for (String key : new String[] {"username", "password", "userid", "biaoshi", "usertype"}) {
			assertFalse(key, sp.contains(key));
		}
		assertTrue(main.isFinishing());
		assertTrue(sz.isFinishing());
		// The login form is started from the settings screen, which finishes too, so the next
		// activity is taken from sz.
		DengluActivity denglu = next(sz, DengluActivity.class);
		assertFalse(denglu.isFinishing());
		assertNotNull(denglu.findViewById(R.id.username));
	}
}
