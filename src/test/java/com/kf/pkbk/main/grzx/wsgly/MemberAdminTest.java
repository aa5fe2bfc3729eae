/*
 * Drives the member screens of the admin menu through the real activities against the backend that
 * BackendCase provides. Each test logs in as zhanzhang in openTheAdminMenu and starts from the
 * admin menu it keeps in menu. Screens are chained by clicking a view and then taking the activity
 * that click started with next, so every step needs the previous screen's click first. post and
 * table reach the backend directly to seed members or blank their fields before a screen loads.
 * The tests rely on the seeded pair huiyuan and laohuiyuan, and on member lists that show the
 * newest member first and load 15 rows per page.
 */
package com.kf.pkbk.main.grzx.wsgly;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupMenu;

import com.kf.pkbk.BackendCase;
import com.kf.pkbk.R;
import com.kf.pkbk.main.MainActivity;
import com.kf.pkbk.main.grzx.SzActivity;
import com.kf.pkbk.main.grzx.WsglyActivity;
import com.kf.pkbk.user.DengluActivity;

import java.io.IOException;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

/** 会员管理 (list, search, detail, sleep/wake, delete, edit) and 添加会员, as the Beijing admin. */
public class MemberAdminTest extends BackendCase {

	/**
	 * Kept so the add-member test can open settings from the main screen, log out and log in as
	 * the new member.
	 */
	private MainActivity main;
	private WsglyActivity menu;

	@Before
	public void openTheAdminMenu() {
		main = login("zhanzhang", "admin123");
		menu = adminMenu(main);
	}

	/**
	 * Clicks hygl each time, so every call gives a fresh list loaded from page one; tests use this
	 * to see members seeded with post after an earlier load.
	 */
	private HyglActivity members() {
		menu.findViewById(R.id.hygl).performClick();
		return next(menu, HyglActivity.class);
	}

	/**
	 * The row index refers to the list's current contents, so it depends on the newest-first order
	 * and on any search in effect.
	 */
	private static HyxqActivity open(HyglActivity list, int row) {
		tapRow((ListView) list.findViewById(R.id.listView1), row);
		return next(list, HyxqActivity.class);
	}

	@Test
	public void theAdminFindsAMemberByCardEditsHimSeesTheChangeOnReturnAndAnEmptiedBoxShowsPageOne() throws IOException {
		HyglActivity list = members();
		assertEquals(asList("huiyuan", "laohuiyuan"), titles((ListView) list.findViewById(R.id.listView1)));
		// Searching with the box empty only shows a toast.
		tap(list, R.id.button1);
		assertEquals("请输入相关搜索内容！", ShadowToast.getTextOfLatestToast());
		set(list, R.id.editText1, "9999");
		tap(list, R.id.button1);
		assertEquals("抱歉，没有查到相关内容！", ShadowToast.getTextOfLatestToast());
		set(list, R.id.editText1, "0022");
		tap(list, R.id.button1);
		assertEquals(asList("laohuiyuan"), titles((ListView) list.findViewById(R.id.listView1)));

		HyxqActivity member = open(list, 0);
		assertEquals(asList("laohuiyuan", "BJYZ0022", "小宇", "月卡借阅计划", "30", "0"), asList(text(member, R.id.yhName),
				text(member, R.id.hykh), text(member, R.id.bbyhName), text(member, R.id.jsjh), text(member, R.id.jf), text(member, R.id.sycs)));

		member.findViewById(R.id.bianji).performClick();
		BjActivity edit = next(member, BjActivity.class);
		assertEquals("member123", text(edit, R.id.password));
		set(edit, R.id.jifen, "130");
		set(edit, R.id.hykh, "BJYZ0222");
		set(edit, R.id.password, "newpass");
		// button1 opens a date picker; its months count from zero, so month 0 in updateDate is
		// January and the button later reads 2030-01-15.
		edit.findViewById(R.id.button1).performClick();
		DatePickerDialog wake = (DatePickerDialog) ShadowDialog.getLatestDialog();
		wake.updateDate(2030, 0, 15);
		wake.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals("2030-01-15", text(edit, R.id.button1));
		edit.findViewById(R.id.button2).performClick();
		PopupMenu plans = ShadowPopupMenu.getLatestPopupMenu();
		// getItem(1) is the second entry of the plan popup.
		MenuItem quarter = plans.getMenu().getItem(1);
		assertEquals("季卡借阅计划", quarter.getTitle());
		shadowOf(plans).getOnMenuItemClickListener().onMenuItemClick(quarter);
		tap(edit, R.id.queding);
		assertEquals("会员资料已保存", ShadowToast.getTextOfLatestToast());

		// Saving starts a new list, where the points column shows huiyuan's 500 above laohuiyuan's
		// new 130, so laohuiyuan is row 1.
		list = next(edit, HyglActivity.class);
		assertEquals(asList("500", "130"), column((ListView) list.findViewById(R.id.listView1), R.id.tvzuozhe));
		member = open(list, 1);
		// sycs reads 12 with 季卡借阅计划, where it read 0 with the old plan.
		assertEquals(asList("BJYZ0222", "季卡借阅计划", "130", "12"), asList(text(member, R.id.hykh), text(member, R.id.jsjh),
				text(member, R.id.jf), text(member, R.id.sycs)));
		// midnight at the station, so a day earlier on a device west of it
		assertTrue(text(member, R.id.starttime), text(member, R.id.starttime).matches("2030/01/1[45]"));
		// Reopening the editor shows the saved password, so the change reached the backend and was
		// not only kept in the form.
		member.findViewById(R.id.bianji).performClick();
		assertEquals("newpass", text(next(member, BjActivity.class), R.id.password));

		// member30 to member43 are fourteen members, making 16 in all, one more than a page; after
		// scrolling, the two oldest members, the seeded ones, sit at 14 and 15.
		for (int i = 30; i < 44; i++)
			post("m=fenzhan&c=mfenadmin&a=member", "action", "add", "biaoshi", "bjyz", "username", "member" + i, "password", "pw");
		list = members();
		ListView lv = (ListView) list.findViewById(R.id.listView1);
		scrollToEnd(lv);
		assertEquals(asList("huiyuan", "laohuiyuan"), titles(lv).subList(14, 16));
		set(list, R.id.editText1, "0222");
		tap(list, R.id.button1);
		assertEquals(asList("laohuiyuan"), titles(lv));
		set(list, R.id.editText1, "");
		settle();
		assertEquals(15, lv.getCount());

		// BJYZ00 finds all but laohuiyuan (BJYZ0222): its second page is its own, and the emptied box pages all members again
		post("m=fenzhan&c=mfenadmin&a=member", "action", "add", "biaoshi", "bjyz", "username", "member44", "password", "pw");
		list = members();
		lv = (ListView) list.findViewById(R.id.listView1);
		scrollToEnd(lv);
		assertEquals(17, lv.getCount());
		set(list, R.id.editText1, "BJYZ00");
		tap(list, R.id.button1);
		// 15 of the 16 matches come on the first page; scrolling adds huiyuan as the 16th, at
		// index 15.
		assertEquals(15, lv.getCount());
		scrollToEnd(lv);
		assertEquals(asList("huiyuan"), titles(lv).subList(15, lv.getCount()));
		set(list, R.id.editText1, "");
		settle();
		scrollToEnd(lv);
		// Page one's 15 rows plus a second page of 2 give 17, with the two seeded members last.
		assertEquals(asList("huiyuan", "laohuiyuan"), titles(lv).subList(15, lv.getCount()));
	}

	/** Empties the member's fields in the stand-in's store, which no request does, as the club's server sends a member who has none. */
	private void blank(int userid, String... keys) throws ReflectiveOperationException {
		for (Map<String, Object> u : table("members"))
			if (u.get("userid").toString().equals("" + userid))
				for (String key : keys)
					u.put(key, "");
	}

	@Test
	public void aMemberWithoutWakeAndExpiryTimesStillShowsHisPlanAndCount() throws ReflectiveOperationException {
		blank(22, "waketime", "validtime");
		// Row 1 is laohuiyuan, the older of the two seeded members, whose row blank(22) emptied.
		HyxqActivity member = open(members(), 1);
		assertEquals(asList("laohuiyuan", "月卡借阅计划", "0", "", ""), asList(text(member, R.id.yhName), text(member, R.id.jsjh),
				text(member, R.id.sycs), text(member, R.id.starttime), text(member, R.id.dqtime)));
	}

	@Test
	public void detailsThatFailToLoadSaySoAndTheEditorStillOpens() {
		HyglActivity list = members();
		// The list has already loaded, so stopping the backend makes only the detail request fail.
		backend.stop();
		HyxqActivity member = open(list, 0);
		assertEquals(member.getString(R.string.wangluotishi), ShadowToast.getTextOfLatestToast());
		member.findViewById(R.id.bianji).performClick();
		// next succeeding shows the editor starts even though no detail was loaded.
		next(member, BjActivity.class);
	}

	@Test
	public void sleepAndWakeToggleAndAreKept() {
		HyglActivity list = members();
		HyxqActivity member = open(list, 0);
		assertEquals("休眠", text(member, R.id.xiumian));
		tap(member, R.id.xiumian);
		assertEquals("会员已休眠，借阅计划暂停", ShadowToast.getTextOfLatestToast());
		assertEquals("唤醒", text(member, R.id.xiumian));

		// Reopening from the same list loads the state from the backend again, so 唤醒 here shows
		// the sleep was saved; the third open below does the same for the wake.
		member = open(list, 0);
		assertEquals("唤醒", text(member, R.id.xiumian));
		tap(member, R.id.xiumian);
		assertEquals("会员已唤醒，有效期已顺延", ShadowToast.getTextOfLatestToast());
		assertEquals("休眠", text(member, R.id.xiumian));
		assertEquals("休眠", text(open(list, 0), R.id.xiumian));
	}

	@Test
	public void deleteRemovesTheMemberOnlyAfterTheConfirmation() {
		HyxqActivity member = open(members(), 1);
		member.findViewById(R.id.delete).performClick();
		// Cancelling first, so the positive click that follows is the one expected to delete, and
		// the final list shows that only one member is gone.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		settle();
		member.findViewById(R.id.delete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals("会员已删除", ShadowToast.getTextOfLatestToast());
		// After the delete the detail starts a fresh list, in which only huiyuan remains.
		assertEquals(asList("huiyuan"), titles((ListView) next(member, HyglActivity.class).findViewById(R.id.listView1)));
	}

	@Test
	public void anAddedMemberCanLogInWhileDifferingPasswordsAndATakenNameAreRefused() {
		menu.findViewById(R.id.cjhy).performClick();
		CjhyActivity add = next(menu, CjhyActivity.class);
		set(add, R.id.editText1, "xiaoming");
		set(add, R.id.editText2, "pw2024");
		set(add, R.id.editText3, "pw2025");
		// Differing passwords are refused in the form, and the first password box is cleared.
		tap(add, R.id.tijiao);
		assertEquals("两次密码输入不一致，请重新输入！", ShadowToast.getTextOfLatestToast());
		assertEquals("", text(add, R.id.editText2));

		set(add, R.id.editText1, "huiyuan");
		set(add, R.id.editText2, "pw2024");
		set(add, R.id.editText3, "pw2024");
		// performClick rather than tap, so the progress dialog can be caught while the request is
		// still pending; settle then lets the answer arrive and close it.
		add.findViewById(R.id.tijiao).performClick();
		ProgressDialog wait = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(wait.isShowing());
		settle();
		assertFalse(wait.isShowing());
		assertEquals("用户名已存在", ShadowToast.getTextOfLatestToast());

		set(add, R.id.editText1, "xiaoming");
		tap(add, R.id.tijiao);
		assertEquals("添加会员成功，卡号BJYZ0024", ShadowToast.getTextOfLatestToast());
		assertTrue(add.isFinishing());

		// Logs out through settings, then logs in as the new member; a visible hyzx entry on the
		// personal tab shows that the login worked.
		main.findViewById(R.id.sz).performClick();
		SzActivity settings = next(main, SzActivity.class);
		settings.findViewById(R.id.tcbtn).performClick();
		next(settings, DengluActivity.class);
		MainActivity mine = login("xiaoming", "pw2024");
		mine.findViewById(R.id.tab_grzx).performClick();
		settle();
		assertEquals(View.VISIBLE, mine.findViewById(R.id.hyzx).getVisibility());
	}
}
