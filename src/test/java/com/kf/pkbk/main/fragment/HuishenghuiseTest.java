/*
 * Tests the 绘声绘色 article tab. After the library import gives the station 16 articles, the first
 * page shows 15 rows with title, category and that category's icon, and a scroll appends the 16th.
 * A tapped row opens XxxxActivity with the same title, date and decoded body. Leaving and
 * returning reloads page one. A failing load after the user left is ignored, and a recreated
 * fragment still shows its station's list.
 */
package com.kf.pkbk.main.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import com.kf.pkbk.BackendCase;
import com.kf.pkbk.R;
import com.kf.pkbk.main.MainActivity;
import com.kf.pkbk.main.hshs.XxxxActivity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class HuishenghuiseTest extends BackendCase {

	@Test
	public void theStationsArticlesShowWithTheirIconsAppendANextPageOnScrollAndOpenInDetail() throws Exception {
		// Runs before the tab is first opened, so its first load already counts the imported
		// articles.
		importLibraryIntoBjyz(backend.port());
		MainActivity main = login("huiyuan", "member123");
		main.findViewById(R.id.tab_hshs).performClick();
		settle();
		ListView lv = (ListView) main.findViewById(R.id.hshs_lv);
		assertEquals(15, lv.getCount());
		assertRow(lv, 0, "四季故事系列导读", "绘本赏析", R.drawable.hbxs);
		assertRow(lv, 12, "送书上门时间调整", "为您服务", R.drawable.wnfw);

		scrollToEnd(lv);
		assertEquals(16, lv.getCount());
		assertRow(lv, 15, "站长说：为什么要坚持亲子共读", "站长讲坛", R.drawable.zzjt);

		// Read before the tap from a freshly built row; its first ten characters, with slashes
		// turned into dashes, must equal the detail screen's date.
		String date = text(lv.getAdapter().getView(14, null, lv), R.id.date).substring(0, 10).replace('/', '-');
		// Passes the child the list really shows for position 14, which is on screen because
		// scrollToEnd left the list at its end.
		lv.performItemClick(lv.getChildAt(14 - lv.getFirstVisiblePosition()), 14, 14);
		XxxxActivity detail = next(main, XxxxActivity.class);
		assertEquals("亚运村分站周末故事会", text(detail, R.id.title));
		assertEquals(date, text(detail, R.id.date));
		String page = shadowOf((WebView) detail.findViewById(R.id.webView1)).getLastLoadDataWithBaseURL().data;
		assertTrue(page, page.startsWith("<p>欢迎小朋友们来听故事。</p>"));
		assertTrue(page, page.contains("src=\"http://www.picturebooks.example/uploadfile/orange.png\""));

		main.findViewById(R.id.tab_hbsj).performClick();
		settle();
		main.findViewById(R.id.tab_hshs).performClick();
		settle();
		lv = (ListView) main.findViewById(R.id.hshs_lv);
		assertEquals(15, lv.getCount());
		// Page two is asked for again, so the paging position did not survive leaving the tab.
		scrollToEnd(lv); // page 2 again
		assertEquals(16, lv.getCount());
	}

	@Test
	public void aLoadThatFailsAfterTheUserLeftTheTabIsDropped() {
		MainActivity main = login("huiyuan", "member123");
		System.setProperty("http.proxyPort", "1"); // from here on nothing answers
		ShadowToast.reset();
		main.findViewById(R.id.tab_hshs).performClick();
		// Each switch is applied at once, so the article tab is left before settle lets its
		// failing load finish.
		main.getSupportFragmentManager().executePendingTransactions();
		main.findViewById(R.id.tab_hbsj).performClick();
		main.getSupportFragmentManager().executePendingTransactions();
		settle();
		assertEquals(1, ShadowToast.shownToastCount()); // the book tab's failure; none from the article tab
	}

	@Test
	public void theSystemRecreatesTheTabForTheStationItWasGiven() {
		login("huiyuan", "member123");
		ListView lv = (ListView) recreated(new Huishenghuise(85)).findViewById(R.id.hshs_lv);
		// 12 rows, fewer than a page, so this station's whole list fits on page one.
		assertEquals(12, lv.getCount());
		assertEquals("四季故事系列导读", titles(lv).get(0));
	}

	/** Shows the fragment in a FragmentActivity that the system then recreates, as after a rotation. */
	public static FragmentActivity recreated(Fragment fragment) {
		ActivityController<FragmentActivity> c = Robolectric.buildActivity(FragmentActivity.class).setup();
		c.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		settle();
		// recreate destroys and rebuilds the activity as a rotation would; the framework restores
		// the fragment, and settle lets its new load answer.
		c.recreate();
		settle();
		return c.get();
	}

	/** Brings bjyz to 16 articles (a page and one more) through the admin's article import. */
	public static void importLibraryIntoBjyz(int port) throws Exception {
		for (int id = 1; id <= 12; id++) {
			HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port
					+ "/index.php?m=fenzhan&c=mfenadmin&a=newslib").openConnection();
			c.setDoOutput(true);
			try (OutputStream out = c.getOutputStream()) {
				out.write(("action=import&biaoshi=bjyz&id=" + id).getBytes("UTF-8"));
			}
			// Each import is a separate POST, and each reply must hold returncode 0.
			assertTrue(new String(c.getInputStream().readAllBytes(), "UTF-8").contains("\"returncode\":0"));
		}
	}

	private static void assertRow(ListView lv, int position, String title, String catname, int icon) {
		View row = lv.getAdapter().getView(position, null, lv);
		assertEquals(title, text(row, R.id.tvname));
		assertEquals(catname, text(row, R.id.tvzuozhe));
		// getCreatedFromResId tells which drawable resource the row's icon was loaded from.
		assertEquals(icon, shadowOf(((ImageView) row.findViewById(R.id.picture)).getDrawable()).getCreatedFromResId());
	}
}
