/*
 * Takes a registered user who is not yet a member through the profile-completion form,
 * WsgrzlActivity. formWithStation logs in, reaches the form through the personal tab and
 * HyxxActivity, and fills province and station through two picker activities. choose feeds each
 * picker's result back into the form, because in the test the result is not delivered on its own.
 * The tests then pick district and plan through popups, submit, and check the toast, whether the
 * form stays open, and what the main screen and member centre show afterwards.
 */
package com.kf.pkbk.main.grzx.hyxx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.kf.pkbk.BackendCase;
import com.kf.pkbk.R;
import com.kf.pkbk.main.MainActivity;
import com.kf.pkbk.main.grzx.HyxxActivity;
import com.kf.pkbk.main.grzx.HyzxActivity;
import com.kf.pkbk.main.grzx.hyzx.WdjyjhActivity;
import com.kf.pkbk.main.hbsj.xzfz.FzxzActivity;
import com.kf.pkbk.main.hbsj.xzfz.XzfzActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** 会员信息 → 完善个人资料: a registered user picks a station, district and plan and becomes its member. */
public class CompleteProfileTest extends BackendCase {

	@Test
	public void aRegisteredUserBecomesAMemberOfTheStationPicked() {
		WsgrzlActivity form = formWithStation();
		// District option 1 is 海淀区. Plan option 0 gives the 月卡 plan that the toast names.
		pick(form, R.id.button3, 1);
		assertEquals("海淀区", ((Button) form.findViewById(R.id.button3)).getText().toString());
		pick(form, R.id.button5, 0);
		((EditText) form.findViewById(R.id.editText3)).setText("学院路1号");
		form.findViewById(R.id.queding).performClick();
		settle();
		// The welcome names both the station and the plan. With no plan picked, the toast ends
		// after 会员, as the third test shows.
		assertEquals("资料已完善，欢迎成为北京亚运村分站会员，已办理月卡借阅计划", ShadowToast.getTextOfLatestToast());

		MainActivity main = next(form, MainActivity.class);
		// Once the user is a member, the main screen shows the member-centre entry and hides the
		// member-information entry.
		assertEquals(View.VISIBLE, main.findViewById(R.id.hyzx).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.hyxx).getVisibility());
	}

	@Test
	public void withoutADistrictTheFormIsRefused() {
		WsgrzlActivity form = formWithStation();
		pick(form, R.id.button5, 0);
		form.findViewById(R.id.queding).performClick();
		settle();
		assertEquals("注册信息不完整，请认真填写！", ShadowToast.getTextOfLatestToast());
		assertFalse(form.isFinishing());
		// The refused submit must neither close the form nor start any screen.
		assertNull(shadowOf(form).getNextStartedActivity());

		// a district and plan picked, then the station picked again: they must be picked anew
		pick(form, R.id.button3, 1);
		pick(form, R.id.button5, 0);
		form.findViewById(R.id.button2).performClick();
		// Picking the station again resets the district to its placeholder 所在区. The earlier
		// district no longer counts, so the submit is refused again.
		choose(form, next(form, FzxzActivity.class), 1, 0);
		settle();
		assertEquals("所在区", ((Button) form.findViewById(R.id.button3)).getText().toString());
		form.findViewById(R.id.queding).performClick();
		settle();
		assertEquals("注册信息不完整，请认真填写！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(form).getNextStartedActivity());
	}

	@Test
	public void aMemberWithoutAPlanIsOfferedOneAndToldOnThePlanScreen() {
		WsgrzlActivity form = formWithStation();
		// Only a district is picked and the plan is left empty. The form accepts this, and the
		// user becomes a member without a plan.
		pick(form, R.id.button3, 0);
		form.findViewById(R.id.queding).performClick();
		settle();
		assertEquals("资料已完善，欢迎成为北京亚运村分站会员", ShadowToast.getTextOfLatestToast());

		MainActivity main = next(form, MainActivity.class);
		main.findViewById(R.id.hyzx).performClick();
		HyzxActivity hyzx = next(main, HyzxActivity.class);
		// Without a plan the renewal entry is shown, and the plan screen only shows a toast.
		assertEquals(View.VISIBLE, hyzx.findViewById(R.id.xzydjh).getVisibility());
		hyzx.findViewById(R.id.wdjyjh).performClick();
		next(hyzx, WdjyjhActivity.class);
		assertEquals("您还没有办理借阅计划", ShadowToast.getTextOfLatestToast());
	}

	/** Logs in the registered user and fills the form's province (北京) and station (its only one). */
	private static WsgrzlActivity formWithStation() {
		MainActivity main = login("xinyonghu", "user123");
		main.findViewById(R.id.tab_grzx).performClick();
		// Runs the main thread's pending tasks so the personal tab has switched before hyxx is
		// looked up.
		ShadowLooper.idleMainLooper();
		main.findViewById(R.id.hyxx).performClick();
		HyxxActivity hyxx = next(main, HyxxActivity.class);
		hyxx.findViewById(R.id.wsgrzl).performClick();
		WsgrzlActivity form = next(hyxx, WsgrzlActivity.class);

		form.findViewById(R.id.button1).performClick();
		// The province picker lists two rows and row 0 is 北京. The station picker for 北京 lists one
		// row.
		choose(form, next(form, XzfzActivity.class), 2, 0);
		assertEquals("北京", ((Button) form.findViewById(R.id.button1)).getText().toString());
		form.findViewById(R.id.button2).performClick();
		choose(form, next(form, FzxzActivity.class), 1, 0);
		settle();
		assertEquals("北京亚运村分站", ((Button) form.findViewById(R.id.button2)).getText().toString());
		return form;
	}

	/** Clicks a row of the picker's list and hands its result back to the form. */
	private static void choose(Activity form, Activity picker, int rows, int position) {
		ListView lv = (ListView) picker.findViewById(R.id.listView1);
		// The row count is checked before tapping, so a picker filled from the wrong list fails
		// here instead of at a later label check.
		assertEquals(rows, lv.getAdapter().getCount());
		tapRow(lv, position);
		// The picker's own start intent is passed as the request intent, so the result reaches the
		// form under the request that opened that picker.
		shadowOf(form).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}
}
