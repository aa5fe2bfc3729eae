/*
 * Drives the plan list, the plan editor and the new-plan form from the admin menu, logging in as
 * the station admin that each test names. The plans shown are those of that admin's station:
 * shpd's for shzhanzhang, and another set for zhanzhang. Plans are seeded with post before the
 * list opens. The list shows 15 plans per page and starts again from page one after a save or a
 * delete.
 */
package com.kf.pkbk.main.grzx.wsgly;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;

import com.kf.pkbk.BackendCase;
import com.kf.pkbk.R;
import com.kf.pkbk.main.grzx.WsglyActivity;

import java.io.IOException;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** 借阅计划 and 新增借阅计划, from the admin menu of the personal tab. */
public class PlanAdminTest extends BackendCase {

	private WsglyActivity menu;

	private void admin(String username) {
		menu = adminMenu(login(username, "admin123"));
	}

	private JyjhActivity plans() {
		menu.findViewById(R.id.jyjh).performClick();
		return next(menu, JyjhActivity.class);
	}

	@Test
	public void anAdminOfAnotherStationEditsAndDeletesHisOwnPlansAndPagesOnFromPageOneAfterwards() throws IOException {
		// Fifteen shpd plans with plan[listorder] 9 are listed after the two existing shpd plans,
		// so page one ends before 计划14.
		for (int i = 1; i <= 15; i++)
			post("m=fenzhan&c=mfenadmin&a=public_plan", "action", "add", "biaoshi", "shpd", "plan[name]", "计划" + i, "plan[listorder]", "9");
		admin("shzhanzhang");
		JyjhActivity plans = plans();
		ListView lv = (ListView) plans.findViewById(R.id.listView1);
		assertEquals(15, lv.getCount());
		assertEquals(asList("年卡借阅计划", "体验借阅计划", "计划1"), titles(lv).subList(0, 3));

		tapRow(lv, 0);
		JyjhxqActivity plan = next(plans, JyjhxqActivity.class);
		assertEquals("1500", ((EditText) plan.findViewById(R.id.editText4)).getText().toString());
		assertEquals("星期六", text(plan, R.id.button3));
		set(plan, R.id.editText1, "年卡计划（新）");
		plan.findViewById(R.id.queding).performClick();
		settle();
		assertEquals("借阅计划已保存", ShadowToast.getTextOfLatestToast());
		plans = next(plan, JyjhActivity.class);
		lv = (ListView) plans.findViewById(R.id.listView1);
		assertEquals(asList("年卡计划（新）", "体验借阅计划"), titles(lv).subList(0, 2));
		scrollToEnd(lv);
		// The 2 existing plans plus the 15 added give 17 once the second page loads.
		assertEquals(17, lv.getCount());

		// Row 1 is 体验借阅计划.
		longTapRow(lv, 1);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals("借阅计划已删除", ShadowToast.getTextOfLatestToast());
		// After the delete the list starts again from page one: 16 plans remain, so the second
		// page adds 计划14 and 计划15 at 14 and 15.
		assertEquals(asList("年卡计划（新）", "计划1"), titles(lv).subList(0, 2));
		scrollToEnd(lv);
		assertEquals(asList("计划14", "计划15"), titles(lv).subList(14, lv.getCount()));
	}

	@Test
	public void deletingTheLastPlanEmptiesTheList() {
		admin("shzhanzhang");
		ListView lv = (ListView) plans().findViewById(R.id.listView1);
		// shpd starts with two plans; each pass deletes row 0 and expects 1 and then 0 rows, so
		// the last delete must leave an empty list and not the old rows.
		for (int left = 1; left >= 0; left--) {
			longTapRow(lv, 0);
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			settle();
			assertEquals(left, lv.getCount());
		}
	}

	@Test
	public void aNewPlanShowsInThePlansAndOneWithoutANameGetsTheBackendsMessage() {
		admin("zhanzhang");
		menu.findViewById(R.id.xzjyjh).performClick();
		XzjyjhActivity form = next(menu, XzjyjhActivity.class);
		set(form, R.id.editText4, "60");
		form.findViewById(R.id.queding).performClick();
		settle();
		assertEquals("请填写计划名称", ShadowToast.getTextOfLatestToast());
		assertFalse(form.isFinishing());

		set(form, R.id.editText1, "周卡借阅计划");
		set(form, R.id.editText7, "1");
		form.findViewById(R.id.queding).performClick();
		settle();
		assertEquals("借阅计划已添加", ShadowToast.getTextOfLatestToast());
		assertTrue(form.isFinishing());
		// The new plan appears after zhanzhang's three existing plans.
		assertEquals(asList("月卡借阅计划", "季卡借阅计划", "幼儿园集体计划", "周卡借阅计划"), titles((ListView) plans().findViewById(R.id.listView1)));
	}
}
