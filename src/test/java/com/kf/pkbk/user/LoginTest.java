/*
 * Logs in against the backend and checks three things: what the app keeps in the config
 * preferences, that a stored login skips the form, and that a wrong password or an unreachable
 * server leaves the form open with its message. The submit helper builds a fresh form for every
 * attempt.
 */
package com.kf.pkbk.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.kf.pkbk.BackendCase;
import com.kf.pkbk.R;
import com.kf.pkbk.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** 登录: the login form, the stored login, and the refusals (an empty field: DengluActivityTest). */
public class LoginTest extends BackendCase {

	@Test
	public void aMemberLogsInAndIsLetStraightInNextTime() {
		MainActivity main = login("huiyuan", "member123");
		SharedPreferences sp = main.getSharedPreferences("config", Context.MODE_PRIVATE);
		// These are the userid, usertype and biaoshi that the backend's login reply carries for
		// this member, read back as strings.
		assertEquals("21", sp.getString("userid", null));
		assertEquals("3", sp.getString("usertype", null));
		assertEquals("bjyz", sp.getString("biaoshi", null));

		// With the login stored, a new form finishes itself at once and opens MainActivity.
		DengluActivity again = Robolectric.buildActivity(DengluActivity.class).setup().get();
		assertTrue(again.isFinishing());
		next(again, MainActivity.class);
	}

	@Test
	public void aWrongPasswordOrNoServerKeepsTheFormWithTheirMessages() {
		DengluActivity denglu = submit("huiyuan", "member12");
		// The toast shows the backend's own message for a password mismatch.
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(denglu).getNextStartedActivity());

		// Once the backend is stopped the login request cannot connect. The failed attempt stores
		// nothing, so no userid is found in the preferences afterwards.
		backend.stop();
		denglu = submit("huiyuan", "member123");
		assertEquals("网络连接失败，请检查网络", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(denglu).getNextStartedActivity());
		assertNull(denglu.getSharedPreferences("config", Context.MODE_PRIVATE).getString("userid", null));
	}

	private DengluActivity submit(String username, String password) {
		DengluActivity denglu = Robolectric.buildActivity(DengluActivity.class).setup().get();
		((EditText) denglu.findViewById(R.id.username)).setText(username);
		((EditText) denglu.findViewById(R.id.password)).setText(password);
		denglu.findViewById(R.id.denglu).performClick();
		settle();
		return denglu;
	}
}
