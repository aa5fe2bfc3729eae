/*
 * Drives the member centre for two members: one whose plan is current, and one whose plan is used
 * up and expired. Each test logs in, opens HyzxActivity through memberCentre, and walks either to
 * the plan screen or to the renewal screen. The helpers open the plan screen, read a table row as
 * its label joined to its value, and format a date a given number of days from now. That lets the
 * plan dates be compared without fixing the clock.
 */
package com.kf.pkbk.main.grzx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.kf.pkbk.BackendCase;
import com.kf.pkbk.R;
import com.kf.pkbk.main.MainActivity;
import com.kf.pkbk.main.fragment.huibenshijie;
import com.kf.pkbk.main.grzx.hyzx.WdjyjhActivity;
import com.kf.pkbk.main.grzx.hyzx.XzydjhActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

/** 会员中心 and 我的借阅计划, and renewing a plan that is used up and expired. */
public class MemberCentreTest extends BackendCase {

	@Test
	public void aCurrentPlanShowsItsDatesAndRemainingBorrowingsAndLeadsToTheBooks() {
		HyzxActivity hyzx = memberCentre(login("huiyuan", "member123"));
		// The renewal entry stays hidden while the plan is current.
		assertEquals(View.GONE, hyzx.findViewById(R.id.xzydjh).getVisibility());

		WdjyjhActivity plan = plan(hyzx);
		assertEquals("计划名称：月卡借阅计划", row(plan, R.id.jhmc));
		assertEquals("开始时间：" + day(-10), row(plan, R.id.starttime));
		assertEquals("结束时间：" + day(20), row(plan, R.id.endtime));
		assertEquals("剩余次数：3次", row(plan, R.id.hkjy));
		assertEquals("已借次数：1次", row(plan, R.id.yuanjiay));

		plan.findViewById(R.id.button1).performClick();
		MainActivity main = next(plan, MainActivity.class);
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof huibenshijie);
	}

	@Test
	public void aUsedUpExpiredPlanIsRenewedWithOneOfTheStationsPlans() {
		HyzxActivity hyzx = memberCentre(login("laohuiyuan", "member123"));
		assertEquals(View.VISIBLE, hyzx.findViewById(R.id.xzydjh).getVisibility());
		hyzx.findViewById(R.id.xzydjh).performClick();
		XzydjhActivity renew = next(hyzx, XzydjhActivity.class);

		renew.findViewById(R.id.button1).performClick();
		PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
		// The renewal offers three plans. Index 1 is the seasonal plan, which later shows an end
		// date 90 days away and 12 remaining borrowings.
		assertEquals(3, menu.getMenu().size());
		assertEquals("季卡借阅计划", menu.getMenu().getItem(1).getTitle());
		// Clicking a shown popup item is not dispatched here, so the registered listener is called
		// directly with item 1.
		shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(1));
		renew.findViewById(R.id.yes).performClick();
		settle();
		assertEquals("修改完成", ShadowToast.getTextOfLatestToast());

		// After the renewal succeeds a fresh HyzxActivity opens. It must hide the renewal entry
		// now that the plan is current again.
		hyzx = next(renew, HyzxActivity.class);
		assertEquals(View.GONE, hyzx.findViewById(R.id.xzydjh).getVisibility());
		WdjyjhActivity plan = plan(hyzx);
		assertEquals("计划名称：季卡借阅计划", row(plan, R.id.jhmc));
		assertEquals("结束时间：" + day(90), row(plan, R.id.endtime));
		assertEquals("剩余次数：12次", row(plan, R.id.hkjy));
	}

	private static WdjyjhActivity plan(HyzxActivity hyzx) {
		hyzx.findViewById(R.id.wdjyjh).performClick();
		return next(hyzx, WdjyjhActivity.class);
	}

	/** The label and the value of the table row that holds the view. */
	private static String row(Activity a, int id) {
		ViewGroup row = (ViewGroup) a.findViewById(id).getParent();
		// getText returns a CharSequence, so the empty string in the middle is what makes + join
		// the two as Strings. Label and value meet with nothing between them, as in 计划名称：月卡借阅计划.
		return ((TextView) row.getChildAt(0)).getText() + "" + ((TextView) row.getChildAt(1)).getText();
	}

	private static String day(int fromToday) {
		// The L suffix makes the product a long. For 90 days it is 7,776,000,000 ms, which is
		// beyond the int range.
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + fromToday * 86400000L));
	}
}
