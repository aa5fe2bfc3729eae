/*
 * Checks that the brand page (PikebukeActivity) and the join page (JmwmActivity), both reached
 * from PkbkActivity on the article tab, open one WebView page per menu button, each headed by its
 * own category.
 */
package com.kf.pkbk.main.hshs.pkbk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.kf.pkbk.BackendCase;
import com.kf.pkbk.R;
import com.kf.pkbk.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class BrandPagesTest extends BackendCase {
	/**
	 * These are the menu buttons in screen order. assertPages pairs BUTTONS[i] with headings[i],
	 * so one menu can check at most eight headings.
	 */
	private static final int[] BUTTONS = {R.id.button1, R.id.button2, R.id.button3, R.id.button4,
			R.id.button5, R.id.button6, R.id.button7, R.id.button8};

	@Test
	public void eachBrandAndJoinPageShowsItsOwnCategory() throws Exception {
		MainActivity main = login("xinyonghu", "user123");
		main.findViewById(R.id.tab_hshs).performClick();
		settle();
		main.findViewById(R.id.pkbk).performClick();
		PkbkActivity pkbk = next(main, PkbkActivity.class);

		pkbk.findViewById(R.id.button1).performClick();
		assertPages(next(pkbk, PikebukeActivity.class), "品牌简介", "品牌理念", "借阅价值", "运动风云", "会员权益", "其他事项");
		pkbk.findViewById(R.id.button2).performClick();
		assertPages(next(pkbk, JmwmActivity.class), "加盟流程", "绘本历史", "加盟背景", "创业优势", "加盟优势", "加盟条件",
				"成为站长", "加盟热线");
	}

	/** Taps each button of the menu in turn; the page it opens shows the category's heading in its WebView. */
	@SuppressWarnings("unchecked")
	private static void assertPages(Activity menu, String... headings) throws Exception {
		for (int i = 0; i < headings.length; i++) {
			menu.findViewById(BUTTONS[i]).performClick();
			Intent intent = shadowOf(menu).getNextStartedActivity();
			// The page is built from the class named in the started intent, so the test need not
			// know which activity each button opens.
			Activity page = Robolectric.buildActivity(
					(Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
			settle();
			// ShadowWebView records the last loadDataWithBaseURL call. Its data must begin with
			// the heading inside an h3, and on failure the message names the page class and the
			// HTML.
			String html = shadowOf((WebView) page.findViewById(R.id.webView1)).getLastLoadDataWithBaseURL().data;
			assertTrue(page.getClass().getSimpleName() + ": " + html, html.startsWith("<h3>" + headings[i] + "</h3>"));
		}
	}
}
