/*
 * Covers 选择分站 on the article tab. Xzfz_hshsActivity lists provinces under a header row that shows
 * the located province, Fzxz_hshsActivity lists a province's stations, and Fz_hshsActivity lists a
 * station's articles. The location comes from the baidu.location.addr system property. picker
 * idles the main looper for LOCATING_MILLIS so that the location, or its failure, is in before a
 * test reads the header. Because the header is row 0 of the province ListView, province positions
 * start at 1, and the provinces helper takes header rows off when counting.
 */
package com.kf.pkbk.main.hshs.xzfz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.baidu.location.LocationClient;
import com.kf.pkbk.BackendCase;
import com.kf.pkbk.R;
import com.kf.pkbk.main.MainActivity;
import com.kf.pkbk.main.fragment.HuishenghuiseTest;
import com.kf.pkbk.main.hshs.XxxxActivity;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class StationArticlesTest extends BackendCase {
	/**
	 * The main screen of the current test. It is set by picker or by the test itself and is
	 * checked to be finishing after a switch.
	 */
	private MainActivity main;

	/**
	 * Only the first test sets the address, and the other tests expect locating to fail without
	 * it, so the property is removed after every test.
	 */
	@After
	public void clearLocation() {
		System.clearProperty("baidu.location.addr");
	}

	@Test
	public void theLocatedProvinceLeadsToItsStationsArticlesAndSwitchingBackClosesThePickers() throws Exception {
		HuishenghuiseTest.importLibraryIntoBjyz(backend.port());
		System.setProperty("baidu.location.addr", "北京市朝阳区安立路");
		Xzfz_hshsActivity xz = picker("huiyuan");
		// The two leading spaces are part of the header text.
		assertEquals("  GPS:北京", text(xz, R.id.textView1));
		assertEquals(2, provinces(xz));
		// Tapping the header opens the stations of the located province, which has one here.
		header(xz).performClick();
		Fzxz_hshsActivity fx = next(xz, Fzxz_hshsActivity.class);
		ListView stations = (ListView) fx.findViewById(R.id.listView1);
		assertEquals(1, stations.getCount());

		stations.performItemClick(stations.getChildAt(0), 0, 0);
		Fz_hshsActivity fz = next(fx, Fz_hshsActivity.class);
		assertEquals("北京亚运村分站", text(fz, R.id.textView1));
		ListView articles = (ListView) fz.findViewById(R.id.fz_lv);
		assertEquals(15, articles.getCount());
		scrollToEnd(articles);
		// A page holds 15 articles, the backend's default page size for a station's articles, and
		// scrolling to the end loads the sixteenth.
		assertEquals(16, articles.getCount());
		// getChildAt counts only the rows on screen, so the first visible position is subtracted
		// to reach the row at adapter position 15.
		articles.performItemClick(articles.getChildAt(15 - articles.getFirstVisiblePosition()), 15, 15);
		assertEquals("站长说：为什么要坚持亲子共读", text(next(fz, XxxxActivity.class), R.id.title));

		fz.findViewById(R.id.qiehuan).performClick();
		// qiehuan must finish main and all three picker screens, not only the screen it is pressed
		// on.
		assertTrue("a screen stays open", main.isFinishing() && xz.isFinishing() && fx.isFinishing() && fz.isFinishing());
		assertEquals(15, ((ListView) next(fz, MainActivity.class).findViewById(R.id.hshs_lv)).getCount());
	}

	@Test
	public void withoutALocationTheHeaderSaysSoAndLeadsNowhere() {
		Xzfz_hshsActivity xz = picker("huiyuan");
		assertEquals("自动定位失败", ShadowToast.getTextOfLatestToast());
		// Without the address property locating fails, and both a toast and the header text say
		// so.
		assertEquals("  GPS:  未能获取到当前位置信息", text(xz, R.id.textView1));
		header(xz).performClick();
		// With no location, a tap on the header starts no screen.
		assertNull(shadowOf(xz).getNextStartedActivity());
	}

	@Test
	public void beforeTheLocationIsInATapOnTheHeaderDoesNothingAndLeavingEndsLocating() {
		main = login("huiyuan", "member123");
		main.findViewById(R.id.tab_hshs).performClick();
		settle();
		main.findViewById(R.id.xzfz).performClick();
		// The controller is kept so the test can pause, stop and destroy the picker itself. picker
		// is not used here because it idles through the whole locating time.
		ActivityController<Xzfz_hshsActivity> c = Robolectric.buildActivity(Xzfz_hshsActivity.class,
				shadowOf(main).getNextStartedActivity()).setup();
		settle();
		ListView lv = (ListView) c.get().findViewById(R.id.listView1);
		// The touch point is the middle of the header row, which is the top of the ListView.
		float x = lv.getWidth() / 2f, y = header(c.get()).getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		// A down and an up 50 ms apart at one point make a tap, which the ListView turns into a
		// click on its header. The 500 ms idle lets that click run without running the clock
		// through LOCATING_MILLIS.
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertNull(shadowOf(c.get()).getNextStartedActivity());

		// Cleared so that only toasts shown after the screen is destroyed are counted.
		ShadowToast.reset();
		c.pause().stop().destroy();
		// Running the clock through the full locating time after destroy must show no toast, not
		// even 自动定位失败. This shows that locating ended when the screen left.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(LocationClient.LOCATING_MILLIS));
		assertEquals(0, ShadowToast.shownToastCount());
	}

	@Test
	public void theProvinceSearchFiltersAndAnEmptyOrUnmatchedSearchGetsItsMessage() {
		Xzfz_hshsActivity xz = picker("shhuiyuan");
		EditText box = (EditText) xz.findViewById(R.id.editText1);
		xz.findViewById(R.id.button1).performClick();
		assertEquals("请输入省份或城市！", ShadowToast.getTextOfLatestToast());
		box.setText("广东");
		xz.findViewById(R.id.button1).performClick();
		assertEquals("没有搜到相关位置", ShadowToast.getTextOfLatestToast());
		// An unmatched search empties the list apart from the header.
		assertEquals(0, provinces(xz));
		box.setText("");
		// Clearing the box alone, with no button press, brings both provinces back.
		settle();
		assertEquals(2, provinces(xz));

		box.setText("上");
		xz.findViewById(R.id.button1).performClick();
		assertEquals(1, provinces(xz));
		ListView lv = (ListView) xz.findViewById(R.id.listView1);
		// Position 0 is the header, so position 1 is the only province left, 上海.
		lv.performItemClick(lv.getChildAt(1), 1, 0);
		Fzxz_hshsActivity fx = next(xz, Fzxz_hshsActivity.class);
		assertEquals("上海浦东分站", text(((ListView) fx.findViewById(R.id.listView1)).getChildAt(0), R.id.tvname));
	}

	@Test
	public void theStationSearchFindsByNameAndSaysWhenNoneMatches() {
		Xzfz_hshsActivity xz = picker("huiyuan");
		ListView provinces = (ListView) xz.findViewById(R.id.listView1);
		// Position 1 is the first province after the header, 北京, whose one station is 北京亚运村分站.
		provinces.performItemClick(provinces.getChildAt(1), 1, 0);
		Fzxz_hshsActivity fx = next(xz, Fzxz_hshsActivity.class);
		ListView stations = (ListView) fx.findViewById(R.id.listView1);
		// The empty-box message here differs from the one on the province screen.
		fx.findViewById(R.id.button1).performClick();
		assertEquals("请输入要查询的相关内容！", ShadowToast.getTextOfLatestToast());
		((EditText) fx.findViewById(R.id.editText1)).setText("浦东");
		fx.findViewById(R.id.button1).performClick();
		settle();
		assertEquals("没有相关分站！", ShadowToast.getTextOfLatestToast());
		// A station search with no match keeps the row that was already listed.
		assertEquals(1, stations.getCount());
		((EditText) fx.findViewById(R.id.editText1)).setText("亚运");
		fx.findViewById(R.id.button1).performClick();
		settle();
		assertEquals(1, stations.getCount());
		assertEquals("北京亚运村分站", text(stations.getChildAt(0), R.id.tvname));
	}

	@Test
	public void zongzhanOpensTheArticleTabOnTheTotalStationsArticles() {
		Xzfz_hshsActivity xz = picker("huiyuan");
		xz.findViewById(R.id.button2).performClick();
		assertTrue(main.isFinishing() && xz.isFinishing());
		ListView lv = (ListView) next(xz, MainActivity.class).findViewById(R.id.hshs_lv);
		assertEquals(12, lv.getCount());
		assertEquals("四季故事系列导读", text(lv.getChildAt(0), R.id.tvname));
	}

	/** Logs in, opens the article tab and taps 选择分站. */
	private Xzfz_hshsActivity picker(String user) {
		main = login(user, "member123");
		main.findViewById(R.id.tab_hshs).performClick();
		settle();
		main.findViewById(R.id.xzfz).performClick();
		Xzfz_hshsActivity xz = next(main, Xzfz_hshsActivity.class);
		// Idles through the locating time so that the header holds either the location or the
		// failure text when the test starts asserting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(LocationClient.LOCATING_MILLIS));
		return xz;
	}

	private static View header(Xzfz_hshsActivity xz) {
		// textView1 sits inside the header row, so its parent is the row view that takes the tap.
		return (View) xz.findViewById(R.id.textView1).getParent();
	}

	private static int provinces(Xzfz_hshsActivity xz) {
		ListView lv = (ListView) xz.findViewById(R.id.listView1);
		// getCount includes header rows, so they are taken off to leave the provinces alone.
		return lv.getCount() - lv.getHeaderViewsCount();
	}
}
