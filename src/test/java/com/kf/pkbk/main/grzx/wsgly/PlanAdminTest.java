package com.kf.pkbk.main.grzx.wsgly;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;

import com.kf.pkbk.BackendCase;
import com.kf.pkbk.R;
import com.kf.pkbk.main.grzx.WsglyActivity;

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

	private static void set(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	@Test
	public void anAdminOfAnotherStationEditsAndDeletesHisOwnPlans() {
		admin("shzhanzhang");
		JyjhActivity plans = plans();
		assertEquals(asList("年卡借阅计划", "体验借阅计划"), titles((ListView) plans.findViewById(R.id.listView1)));

		ListView lv = (ListView) plans.findViewById(R.id.listView1);
		tapRow(lv, 0);
		JyjhxqActivity plan = next(plans, JyjhxqActivity.class);
		assertEquals("1500", ((EditText) plan.findViewById(R.id.editText4)).getText().toString());
		assertEquals("星期六", text(plan, R.id.button3));
		set(plan, R.id.editText1, "年卡计划（新）");
		plan.findViewById(R.id.queding).performClick();
		settle();
		assertEquals("借阅计划已保存", ShadowToast.getTextOfLatestToast());
		plans = next(plan, JyjhActivity.class);
		assertEquals(asList("年卡计划（新）", "体验借阅计划"), titles((ListView) plans.findViewById(R.id.listView1)));

		lv = (ListView) plans.findViewById(R.id.listView1);
		longTapRow(lv, 1);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals("借阅计划已删除", ShadowToast.getTextOfLatestToast());
		assertEquals(asList("年卡计划（新）"), titles((ListView) plans.findViewById(R.id.listView1)));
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
		assertEquals(asList("月卡借阅计划", "季卡借阅计划", "幼儿园集体计划", "周卡借阅计划"), titles((ListView) plans().findViewById(R.id.listView1)));
	}
}
