package com.kf.pkbk.main.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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

public class HuishenghuiseTest extends BackendCase {

	@Test
	public void theStationsArticlesShowWithTheirIconsAppendANextPageOnScrollAndOpenInDetail() throws Exception {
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

		String date = text(lv.getAdapter().getView(14, null, lv), R.id.date).substring(0, 10).replace('/', '-');
		lv.performItemClick(lv.getChildAt(14 - lv.getFirstVisiblePosition()), 14, 14);
		XxxxActivity detail = next(main, XxxxActivity.class);
		assertEquals("亚运村分站周末故事会", text(detail, R.id.title));
		assertEquals(date, text(detail, R.id.date));
		String page = shadowOf((WebView) detail.findViewById(R.id.webView1)).getLastLoadDataWithBaseURL().data;
		assertTrue(page, page.startsWith("<p>欢迎小朋友们来听故事。</p>"));
		assertTrue(page, page.contains("src=\"http://www.picturebooks.example/uploadfile/orange.png\""));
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
			assertTrue(new String(c.getInputStream().readAllBytes(), "UTF-8").contains("\"returncode\":0"));
		}
	}

	private static void assertRow(ListView lv, int position, String title, String catname, int icon) {
		View row = lv.getAdapter().getView(position, null, lv);
		assertEquals(title, text(row, R.id.tvname));
		assertEquals(catname, text(row, R.id.tvzuozhe));
		assertEquals(icon, shadowOf(((ImageView) row.findViewById(R.id.picture)).getDrawable()).getCreatedFromResId());
	}
}
