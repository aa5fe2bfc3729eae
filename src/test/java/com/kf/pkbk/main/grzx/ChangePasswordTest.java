/*
 * Tests XgmmActivity, the password form reached from 网上管理员, 会员信息 and 会员中心 → 账号修改. A change shows a
 * toast, closes the form and stores the new password in the "config" preferences. After that the
 * backend refuses the old password at login and accepts the new one. Wrong or empty input shows
 * its message, keeps the form open and leaves the stored password unchanged.
 */
package com.kf.pkbk.main.grzx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.EditText;

import com.kf.pkbk.BackendCase;
import com.kf.pkbk.R;
import com.kf.pkbk.main.MainActivity;
import com.kf.pkbk.main.grzx.hyzx.ZhxgActivity;
import com.kf.pkbk.user.DengluActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** 修改密码, from 网上管理员, 会员信息 and 会员中心 → 账号修改. */
public class ChangePasswordTest extends BackendCase {

	@Test
	public void theNewPasswordLogsInNextTimeAndTheOldOneNoLonger() {
		MainActivity main = centre("zhanzhang", "admin123", R.id.wsgly);
		WsglyActivity wsgly = next(main, WsglyActivity.class);
		wsgly.findViewById(R.id.xgmm).performClick();
		XgmmActivity xgmm = next(wsgly, XgmmActivity.class);
		submit(xgmm, "admin123", "zhan456", "zhan456");
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
		assertTrue(xgmm.isFinishing());
		// The stored copy is what DengluActivity wrote at login, so a change must update it too.
		assertEquals("zhan456", password(xgmm));

		main.findViewById(R.id.sz).performClick();
		SzActivity sz = next(main, SzActivity.class);
		sz.findViewById(R.id.tcbtn).performClick();
		// The login form shows again only if logging out removed the stored userid; otherwise
		// DengluActivity would skip straight to MainActivity.
		DengluActivity denglu = next(sz, DengluActivity.class);
		((EditText) denglu.findViewById(R.id.username)).setText("zhanzhang");
		((EditText) denglu.findViewById(R.id.password)).setText("admin123");
		denglu.findViewById(R.id.denglu).performClick();
		settle();
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(denglu).getNextStartedActivity());
		// login fails the test unless MainActivity opens, so this proves the new password works.
		login("zhanzhang", "zhan456");
	}

	@Test
	public void aWrongOldPasswordOrTheBackendsRefusalKeepsThePassword() {
		MainActivity main = centre("xinyonghu", "user123", R.id.hyxx);
		HyxxActivity hyxx = next(main, HyxxActivity.class);
		hyxx.findViewById(R.id.xgmm).performClick();
		XgmmActivity xgmm = next(hyxx, XgmmActivity.class);
		submit(xgmm, "user12", "abc", "abc");
		assertEquals("旧密码输入有误请重新输入！", ShadowToast.getTextOfLatestToast());
		// A single space is not empty, so it gets past the form's own empty check and draws a
		// different message than the empty field below.
		submit(xgmm, "user123", " ", " ");
		assertEquals("新密码不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(xgmm.isFinishing());
		assertEquals("user123", password(xgmm));
	}

	@Test
	public void anEmptyFieldOrADifferingConfirmationGetsTheFormsMessage() {
		MainActivity main = centre("huiyuan", "member123", R.id.hyzx);
		HyzxActivity hyzx = next(main, HyzxActivity.class);
		hyzx.findViewById(R.id.zhxg).performClick();
		ZhxgActivity zhxg = next(hyzx, ZhxgActivity.class);
		zhxg.findViewById(R.id.xiugaimima).performClick();
		XgmmActivity xgmm = next(zhxg, XgmmActivity.class);
		submit(xgmm, "", "abc", "abc");
		assertEquals("请输入旧密码！", ShadowToast.getTextOfLatestToast());
		submit(xgmm, "member123", "", "abc");
		assertEquals("请输入新密码！", ShadowToast.getTextOfLatestToast());
		submit(xgmm, "member123", "abc", "");
		assertEquals("请再次输入密码！", ShadowToast.getTextOfLatestToast());
		submit(xgmm, "member123", "abc", "abd");
		assertEquals("两次密码输入不一致，请重新输入！", ShadowToast.getTextOfLatestToast());
		// A differing confirmation clears both new-password fields so they must be typed again.
		assertEquals("", ((EditText) xgmm.findViewById(R.id.editText2)).getText().toString());
		assertEquals("", ((EditText) xgmm.findViewById(R.id.editText3)).getText().toString());
		assertFalse(xgmm.isFinishing());
		assertEquals("member123", password(xgmm));
	}

	/** Logs in, opens 个人中心 and taps the entry. */
	private MainActivity centre(String username, String password, int entry) {
		MainActivity main = login(username, password);
		main.findViewById(R.id.tab_grzx).performClick();
		settle();
		main.findViewById(entry).performClick();
		return main;
	}

	private void submit(XgmmActivity xgmm, String old, String neu, String again) {
		((EditText) xgmm.findViewById(R.id.editText1)).setText(old);
		((EditText) xgmm.findViewById(R.id.editText2)).setText(neu);
		((EditText) xgmm.findViewById(R.id.editText3)).setText(again);
		xgmm.findViewById(R.id.button1).performClick();
		// settle lets the change request, if the form sent one, be answered before the toast is
		// read.
		settle();
	}

	private String password(XgmmActivity xgmm) {
		return xgmm.getSharedPreferences("config", Context.MODE_PRIVATE).getString("password", null);
	}
}
