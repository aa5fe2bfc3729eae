/*
 * Opens the book detail HbxqActivity from each screen that links to it: the catalogue tab, a
 * history order, my reviews and the admin's import preview. Each test checks the fields or reviews
 * shown, along with 收藏 and 我要点评. centre walks from the personal tab through a centre screen to one
 * of its buttons, so a favourite or review made on one screen can be checked on another. The
 * review test drives the detail through its own ActivityController, so it can stop the detail and
 * resume it and see the reviews reload on return.
 */
package com.kf.pkbk.main.hbsj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.kf.pkbk.BackendCase;
import com.kf.pkbk.R;
import com.kf.pkbk.main.MainActivity;
import com.kf.pkbk.main.grzx.HyzxActivity;
import com.kf.pkbk.main.grzx.WsglyActivity;
import com.kf.pkbk.main.grzx.hyzx.LsjydActivity;
import com.kf.pkbk.main.grzx.hyzx.LsjydxqActivity;
import com.kf.pkbk.main.grzx.hyzx.WdscjActivity;
import com.kf.pkbk.main.grzx.hyzx.WdspActivity;
import com.kf.pkbk.main.grzx.wsgly.HbdrActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The book detail from its callers (a station's list: StationTest), 收藏 and 我要点评. */
public class BookDetailTest extends BackendCase {

	/** 个人中心 → the entry at entry (会员中心 or 网上管理员) → the button at button. */
	private static <T extends Activity> T centre(MainActivity main, int entry, Class<? extends Activity> centre, int button, Class<T> cls) {
		main.findViewById(R.id.tab_grzx).performClick();
		settle();
		main.findViewById(entry).performClick();
		Activity c = next(main, centre);
		c.findViewById(button).performClick();
		return next(c, cls);
	}

	@Test
	public void fromTheCatalogueItShowsTheBookAndCollectingPutsItInMyFavourites() {
		MainActivity main = login("huiyuan", "member123");
		// Row 0 of the catalogue is 会飞的纽扣, which has no reviews yet.
		tapRow((ListView) main.findViewById(R.id.hbsj_lv), 0);
		HbxqActivity xq = next(main, HbxqActivity.class);
		assertEquals("会飞的纽扣", text(xq, R.id.hbname));
		assertEquals("[德] 汉斯·穆勒 著", text(xq, R.id.zuozhe));
		assertEquals("翻译 : 陈一一", text(xq, R.id.yizhe));
		assertEquals("ISBN : 9787500000165", text(xq, R.id.isbn));
		assertEquals(0, ((ListView) xq.findViewById(R.id.listView1)).getAdapter().getCount());

		xq.findViewById(R.id.shoucang).performClick();
		settle();
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		// The collected book is added last to the member's favourites.
		WdscjActivity fav = centre(main, R.id.hyzx, HyzxActivity.class, R.id.wdscj, WdscjActivity.class);
		assertEquals("[春天的种子, 生气的小火龙, 会飞的纽扣]", titles((ListView) fav.findViewById(R.id.listView1)).toString());
	}

	@Test
	public void fromAHistoryOrderItShowsThatBookWithItsReviews() {
		LsjydActivity orders = centre(login("huiyuan", "member123"), R.id.hyzx, HyzxActivity.class, R.id.lsjyd, LsjydActivity.class);
		tapRow((ListView) orders.findViewById(R.id.listView1), 1); // order 1: books 1 and 3
		LsjydxqActivity order = next(orders, LsjydxqActivity.class);
		tapRow((ListView) order.findViewById(R.id.listView1), 0);
		HbxqActivity xq = next(order, HbxqActivity.class);
		assertEquals("小熊的月亮", text(xq, R.id.hbname));
		assertEquals("[孩子每天睡前都要读一遍，很喜欢小熊。]", column((ListView) xq.findViewById(R.id.listView1), R.id.neirong).toString());
		assertEquals("[huiyuan]", column((ListView) xq.findViewById(R.id.listView1), R.id.yh).toString());
	}

	@Test
	public void fromMyReviewsItShowsTheReviewedBook() {
		WdspActivity mine = centre(login("huiyuan", "member123"), R.id.hyzx, HyzxActivity.class, R.id.wdsp, WdspActivity.class);
		tapRow((ListView) mine.findViewById(R.id.listView1), 0);
		assertEquals("小熊的月亮", text(next(mine, HbxqActivity.class), R.id.hbname));
	}

	@Test
	public void fromTheAdminsImportPreviewItShowsThatBook() {
		HbdrActivity hbdr = centre(login("zhanzhang", "admin123"), R.id.wsgly, WsglyActivity.class, R.id.hbdr, HbdrActivity.class);
		tapRow((ListView) hbdr.findViewById(R.id.listView1), 1);
		// Two classes share the name HbxqActivity: the import preview in wsgly, whose button1
		// opens the catalogue's detail of the same book.
		com.kf.pkbk.main.grzx.wsgly.HbxqActivity preview = next(hbdr, com.kf.pkbk.main.grzx.wsgly.HbxqActivity.class);
		preview.findViewById(R.id.button1).performClick();
		HbxqActivity xq = next(preview, HbxqActivity.class);
		assertEquals("月亮船", text(xq, R.id.hbname));
		assertEquals("ISBN : 9787500000172", text(xq, R.id.isbn));
	}

	@Test
	public void aReviewShowsUnderTheBookAndInMyReviews() {
		MainActivity main = login("huiyuan", "member123");
		tapRow((ListView) main.findViewById(R.id.hbsj_lv), 0);
		// Takes the intent that the catalogue row started and builds the detail from it with a
		// controller, instead of using next, so the test can pause, stop and later resume that
		// same activity.
		Intent intent = shadowOf(main).getNextStartedActivity();
		ActivityController<HbxqActivity> c = Robolectric.buildActivity(HbxqActivity.class, intent).setup();
		settle();
		c.get().findViewById(R.id.dianping).performClick();
		WydpActivity wydp = next(c.get(), WydpActivity.class);
		// The detail is stopped while the review form is in front, as when one activity covers
		// another.
		c.pause().stop();
		((EditText) wydp.findViewById(R.id.editText1)).setText("纽扣飞走了，孩子笑个不停。");
		wydp.findViewById(R.id.tijiao).performClick();
		settle();
		assertEquals("点评成功", ShadowToast.getTextOfLatestToast());
		assertTrue(wydp.isFinishing());

		// Restarting and resuming the detail must reload its reviews, so the new review shows
		// without reopening the book.
		c.restart().start().resume();
		settle();
		assertEquals("[纽扣飞走了，孩子笑个不停。]", column((ListView) c.get().findViewById(R.id.listView1), R.id.neirong).toString());
		WdspActivity mine = centre(main, R.id.hyzx, HyzxActivity.class, R.id.wdsp, WdspActivity.class);
		// The new review's book comes first in my reviews, before the older 小熊的月亮.
		assertEquals("[会飞的纽扣, 小熊的月亮]", titles((ListView) mine.findViewById(R.id.listView1)).toString());
	}

	@Test
	public void anEmptyReviewIsRefusedWithTheBackendsMessage() {
		MainActivity main = login("huiyuan", "member123");
		tapRow((ListView) main.findViewById(R.id.hbsj_lv), 0);
		HbxqActivity xq = next(main, HbxqActivity.class);
		xq.findViewById(R.id.dianping).performClick();
		WydpActivity wydp = next(xq, WydpActivity.class);
		// Submitting an empty review gets the backend's message and keeps the form open.
		wydp.findViewById(R.id.tijiao).performClick();
		settle();
		assertEquals("请填写点评内容", ShadowToast.getTextOfLatestToast());
		assertFalse(wydp.isFinishing());
	}
}
