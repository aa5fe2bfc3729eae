/*
 * Exercises a station administrator's import screens: the book catalogue HbdrActivity and the
 * article library WzdrActivity. Before each test the administrator logs in, and the fields keep
 * the main screen and the admin menu for the test to use. Both lists page on scroll and filter
 * through a text box. The tests count rows after each search, emptied box and scroll to fix which
 * term paging continues with. After an import the test switches main to the matching station tab
 * to find the imported item there.
 */
package com.kf.pkbk.main.grzx.wsgly;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;

import com.kf.pkbk.BackendCase;
import com.kf.pkbk.R;
import com.kf.pkbk.main.MainActivity;
import com.kf.pkbk.main.grzx.WsglyActivity;
import com.kf.pkbk.main.hshs.XxxxActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

/** 绘本导入 and 文章导入 into the Beijing station, and what its own tabs show afterwards. */
public class ImportAdminTest extends BackendCase {

	private MainActivity main;
	private WsglyActivity menu;

	@Before
	public void openTheAdminMenu() {
		main = login("zhanzhang", "admin123");
		// Both fields are set before every test, so each test starts from a fresh login and admin
		// menu.
		menu = adminMenu(main);
	}

	private static void search(View root, int box, int button, String text) {
		((EditText) root.findViewById(box)).setText(text);
		// Settles after typing as well as after clicking, because changing the box can start a
		// request of its own: emptying it reloads page one.
		settle();
		root.findViewById(button).performClick();
		settle();
	}

	/** Puts n more articles, 亲子共读1…n, into the stand-in's article library; no request of the app's adds to it. */
	@SuppressWarnings("unchecked")
	private void addLibraryArticles(int n) throws Exception {
		List<Map<String, Object>> articles = table("articles");
		for (int i = 1; i <= n; i++) {
			// Each copy is a shallow clone of the first article, so it carries all of that
			// article's columns, with only id and title replaced. The cast requires the table rows
			// to be HashMaps.
			Map<String, Object> a = (Map<String, Object>) ((HashMap<String, Object>) articles.get(0)).clone();
			// With n = 14 the copies get ids 101 to 114 and titles 亲子共读1 to 亲子共读14.
			a.put("id", 100L + i);
			a.put("title", "亲子共读" + i);
			articles.add(a);
		}
	}

	@Test
	public void aBookFoundByIsbnIsImportedIntoTheStationAndItsDetailOpens() {
		menu.findViewById(R.id.hbdr).performClick();
		HbdrActivity catalogue = next(menu, HbdrActivity.class);
		ListView lv = (ListView) catalogue.findViewById(R.id.listView1);
		// The first page has 15 books, and scrolling to the end loads the other 3.
		assertEquals(15, lv.getCount());
		scrollToEnd(lv);
		assertEquals(18, lv.getCount());

		search(catalogue.getWindow().getDecorView(), R.id.editText1, R.id.button1, "12345");
		assertEquals("抱歉，没有查到相关内容！", ShadowToast.getTextOfLatestToast());
		// A search with no match clears the list as well as showing the toast.
		assertEquals(0, lv.getCount());
		set(catalogue, R.id.editText1, "");
		settle();
		assertEquals(15, lv.getCount());
		// part of an ISBN: 9 books, and paging on adds none of the others
		search(catalogue.getWindow().getDecorView(), R.id.editText1, R.id.button1, "97875000001");
		// All 9 matches of the partial ISBN fit on the first page. Scrolling must not page on into
		// unfiltered books.
		assertEquals(9, lv.getCount());
		scrollToEnd(lv);
		assertEquals(9, lv.getCount());
		set(catalogue, R.id.editText1, "");
		settle();
		// Once the box is emptied, paging follows the unfiltered list again, so scrolling reaches
		// all 18.
		scrollToEnd(lv);
		assertEquals(18, lv.getCount());
		search(catalogue.getWindow().getDecorView(), R.id.editText1, R.id.button1, "9787500000172");
		assertEquals(asList("月亮船"), titles(lv));
		tapRow(lv, 0);
		HbxqActivity book = next(catalogue, HbxqActivity.class);
		assertEquals(asList("17", "月亮船", "9787500000172", "PK0017"), asList(text(book, R.id.textView3), text(book, R.id.textView5),
				text(book, R.id.textView7), text(book, R.id.textView9)));

		book.findViewById(R.id.button1).performClick();
		com.kf.pkbk.main.hbsj.HbxqActivity detail = next(book, com.kf.pkbk.main.hbsj.HbxqActivity.class);
		assertEquals("月亮船", text(detail, R.id.hbname));

		// Before the import, the station's own book tab finds nothing for this title.
		main.findViewById(R.id.tab_hbsj).performClick();
		settle();
		View tab = main.getWindow().getDecorView();
		search(tab, R.id.editText1, R.id.imageView1, "月亮船");
		assertEquals("抱歉，没有查到相关内容！", ShadowToast.getTextOfLatestToast());
		book.findViewById(R.id.daoru).performClick();
		settle();
		assertEquals("导入成功", ShadowToast.getTextOfLatestToast());
		// A successful import finishes the detail screen, and the same search on the station tab
		// now finds the book.
		assertTrue(book.isFinishing());
		search(tab, R.id.editText1, R.id.imageView1, "月亮船");
		assertEquals(asList("月亮船"), titles((ListView) tab.findViewById(R.id.hbsj_lv)));
	}

	@Test
	public void anArticleFoundInTheLibraryIsImportedUnderAStationCategoryAndOpens() {
		menu.findViewById(R.id.wzdr).performClick();
		WzdrActivity library = next(menu, WzdrActivity.class);
		// The library shows 12 articles before any search.
		assertEquals(12, titles((ListView) library.findViewById(R.id.listView1)).size());
		search(library.getWindow().getDecorView(), R.id.editText1, R.id.button1, "没有这篇");
		assertEquals("抱歉，没有查到相关内容！", ShadowToast.getTextOfLatestToast());
		assertEquals(0, ((ListView) library.findViewById(R.id.listView1)).getCount());
		search(library.getWindow().getDecorView(), R.id.editText1, R.id.button1, "赏析");
		assertEquals(asList("《小熊的月亮》赏析"), titles((ListView) library.findViewById(R.id.listView1)));
		tapRow((ListView) library.findViewById(R.id.listView1), 0);
		WzxqActivity article = next(library, WzxqActivity.class);
		assertEquals(asList("3", "《小熊的月亮》赏析", "绘本赏析"), asList(text(article, R.id.textView3), text(article, R.id.textView5),
				text(article, R.id.textView7)));

		article.findViewById(R.id.fangwen).performClick();
		XxxxActivity page = next(article, XxxxActivity.class);
		assertEquals("《小熊的月亮》赏析", text(page, R.id.title));
		assertTrue(shadowOf((WebView) page.findViewById(R.id.webView1)).getLastLoadDataWithBaseURL().data.contains("大面积的蓝色"));

		article.findViewById(R.id.button1).performClick();
		PopupMenu cats = ShadowPopupMenu.getLatestPopupMenu();
		// The station offers 5 categories, and item 1 is 分站动态. Its listener is called directly
		// with that item.
		assertEquals(5, cats.getMenu().size());
		MenuItem news = cats.getMenu().getItem(1);
		assertEquals("分站动态", news.getTitle());
		shadowOf(cats).getOnMenuItemClickListener().onMenuItemClick(news);
		article.findViewById(R.id.daoru).performClick();
		settle();
		assertEquals("导入成功", ShadowToast.getTextOfLatestToast());
		assertTrue(article.isFinishing());

		main.findViewById(R.id.tab_hshs).performClick();
		settle();
		List<String> station = titles((ListView) main.findViewById(R.id.hshs_lv));
		// The station tab lists 5 articles, and the imported one comes first.
		assertEquals(5, station.size());
		assertEquals("《小熊的月亮》赏析", station.get(0));
	}

	@Test
	public void theArticleLibraryPagesOnAfterASearchWithItsTermAndAfterAnEmptiedBoxFromPageOne() throws Exception {
		// 14 added to the library's 12 make 26, more than one page of 15.
		addLibraryArticles(14);
		menu.findViewById(R.id.wzdr).performClick();
		WzdrActivity library = next(menu, WzdrActivity.class);
		ListView lv = (ListView) library.findViewById(R.id.listView1);
		assertEquals(15, lv.getCount());
		search(library.getWindow().getDecorView(), R.id.editText1, R.id.button1, "共读");
		// The search shows 11 rows at first. Scrolling pages on with the same term and reaches all
		// 14 copies, with no other article mixed in.
		assertEquals(11, lv.getCount());
		scrollToEnd(lv);
		List<String> found = titles(lv);
		assertEquals(found.toString(), 14, found.size());
		for (String title : found)
			assertTrue(title, title.startsWith("亲子共读"));
		set(library, R.id.editText1, "");
		settle();
		// Emptying the box returns to page one of the full library, 15 rows, and scrolling then
		// loads all 26.
		assertEquals(15, lv.getCount());
		scrollToEnd(lv);
		assertEquals(26, lv.getCount());
	}
}
