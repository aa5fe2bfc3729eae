/*
 * Tests the 绘本世界 tab against the seed data. It covers a first page of 15 books and a scroll that
 * appends the next page. A member sees his station's books, and a user without a station sees all
 * of them. The search box is checked with its messages, its own paging and its delete mark. A
 * search reply arriving after the user switched tabs is ignored, and the tab keeps its filter when
 * the system recreates it.
 */
package com.kf.pkbk.main.fragment;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;

import com.kf.pkbk.BackendCase;
import com.kf.pkbk.R;
import com.kf.pkbk.main.MainActivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** 绘本世界 tab: the catalogue, its paging and its search. */
public class CatalogueTest extends BackendCase {

	private static List<String> search(MainActivity main, String keyword) {
		((EditText) main.findViewById(R.id.editText1)).setText(keyword);
		// Settles after typing, so anything the typing sent is answered before the icon is tapped.
		settle();
		main.findViewById(R.id.imageView1).performClick();
		settle();
		return titles((ListView) main.findViewById(R.id.hbsj_lv));
	}

	@Test
	public void aMemberSeesHisStationsFirstPageAndScrollingAppendsTheNext() {
		ListView lv = (ListView) login("huiyuan", "member123").findViewById(R.id.hbsj_lv);
		List<String> page1 = titles(lv);
		assertEquals(15, page1.size());
		assertEquals("会飞的纽扣", page1.get(0));
		assertEquals("小熊去上学", page1.get(14));

		scrollToEnd(lv);
		List<String> both = titles(lv);
		assertEquals(16, both.size());
		assertEquals(page1, both.subList(0, 15));
		assertEquals("小熊的月亮", both.get(15));
	}

	@Test
	public void aUserWithoutStationSeesEveryStationsBooks() {
		ListView lv = (ListView) login("xinyonghu", "user123").findViewById(R.id.hbsj_lv);
		assertEquals(15, lv.getAdapter().getCount());
		assertEquals("数星星的孩子", titles(lv).get(0));
		scrollToEnd(lv);
		assertEquals(18, lv.getAdapter().getCount());
	}

	@Test
	public void searchListsTheMatchesAndTheDeleteMarkBringsBackTheWholeList() {
		MainActivity main = login("huiyuan", "member123");
		ListView lv = (ListView) main.findViewById(R.id.hbsj_lv);
		scrollToEnd(lv);
		assertEquals("[小熊过生日, 小熊去上学, 小熊的月亮]", search(main, "小熊").toString());

		EditText box = (EditText) main.findViewById(R.id.editText1);
		long t = SystemClock.uptimeMillis();
		// The press lands 2 pixels inside the field's right edge, on its delete mark.
		box.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, box.getWidth() - 2, box.getHeight() / 2, 0));
		box.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, box.getWidth() - 2, box.getHeight() / 2, 0));
		settle();
		assertEquals("", box.getText().toString());
		// 15, not the 16 loaded before the search: clearing reloads the list from its first page.
		assertEquals(15, lv.getAdapter().getCount());
		scrollToEnd(lv);
		assertEquals("小熊的月亮", titles(lv).get(15));
	}

	@Test
	public void scrollingTheResultsOfASearchAsksForTheSearchsNextPage() {
		MainActivity main = login("huiyuan", "member123");
		assertEquals(3, search(main, "小熊").size());
		ListView lv = (ListView) main.findViewById(R.id.hbsj_lv);
		scrollToEnd(lv); // page 2 of the search, which is empty
		assertEquals("[小熊过生日, 小熊去上学, 小熊的月亮]", titles(lv).toString());
	}

	@Test
	public void aBlankBoxOrAKeywordWithoutMatchGetsItsMessage() {
		MainActivity main = login("huiyuan", "member123");
		// Two spaces count as blank: the message shows and the 15 loaded rows stay.
		assertEquals(15, search(main, "  ").size());
		assertEquals("请输入相关搜索内容！", ShadowToast.getTextOfLatestToast());

		assertEquals(0, search(main, "恐龙").size());
		assertEquals("抱歉，没有查到相关内容！", ShadowToast.getTextOfLatestToast());
		// A keyword without a match empties the list rather than keeping the earlier rows.
		assertEquals(0, ((ListView) main.findViewById(R.id.hbsj_lv)).getCount());
	}

	@Test
	public void aSearchThatAnswersAfterTheUserLeftTheTabIsDropped() {
		MainActivity main = login("huiyuan", "member123");
		searchAndLeave(main);
		main.findViewById(R.id.tab_hbsj).performClick();
		settle();
		// Every request from here fails, so each ends in its error listener.
		System.setProperty("http.proxyPort", "1"); // from here on nothing answers
		ShadowToast.reset();
		searchAndLeave(main);
		// Both the dropped search and the article tab's load fail; only the article tab, still
		// shown, may toast.
		assertEquals(1, ShadowToast.shownToastCount()); // the article tab's failure; none from the book tab
	}

	/** Searches 小熊 and opens the article tab before the reply is in. */
	private static void searchAndLeave(MainActivity main) {
		((EditText) main.findViewById(R.id.editText1)).setText("小熊");
		main.findViewById(R.id.imageView1).performClick();
		main.findViewById(R.id.tab_hshs).performClick();
		// Applies the tab switch at once, so the book tab is gone before settle lets the search
		// reply in.
		main.getSupportFragmentManager().executePendingTransactions();
		settle();
	}

	@Test
	public void theSystemRecreatesTheTabWithTheFilterItWasGiven() {
		login("huiyuan", "member123");
		// recreated lets the fragment load and then has the system rebuild the host, so the label
		// and the three titles must come from what the fragment kept across that rebuild.
		FragmentActivity a = HuishenghuiseTest.recreated(new huibenshijie(1, 0, "0-3岁", "11", "1", null, "bjyz", 0));
		assertEquals("0-3岁", text(a, R.id.yincangtv2));
		assertEquals("[你好，大海 Hello Sea, 冬天的雪人, 小熊过生日]", titles((ListView) a.findViewById(R.id.hbsj_lv)).toString());
	}
}
