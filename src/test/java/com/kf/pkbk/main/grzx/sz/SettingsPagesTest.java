/*
 * Checks the settings pages that show server content: the update page with its download, and the
 * agreement and contact pages, which load HTML into a WebView. settings reaches SzActivity through
 * the personal tab. page returns the data last passed to loadDataWithBaseURL, so each page is
 * compared with the exact HTML it loaded. The agreement is reached twice, from settings and from
 * the profile-completion form, and both must match one constant.
 */
package com.kf.pkbk.main.grzx.sz;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.kf.pkbk.BackendCase;
import com.kf.pkbk.R;
import com.kf.pkbk.main.MainActivity;
import com.kf.pkbk.main.grzx.HyxxActivity;
import com.kf.pkbk.main.grzx.SzActivity;
import com.kf.pkbk.main.grzx.hyxx.WsgrzlActivity;

import org.junit.Test;

/** 设置 → 检查更新, 用户协议 (also from 完善个人资料) and 联系我们. */
public class SettingsPagesTest extends BackendCase {
	/**
	 * Both routes to the agreement are compared with this one string, so they must load identical
	 * HTML.
	 */
	private static final String AGREEMENT = "<h3>用户协议</h3><p>1. 会员应按时归还所借绘本。</p><p>2. 绘本如有损坏，按押金规则处理。</p>";

	@Test
	public void checkForUpdateShowsTheNewestVersionAndOpensItsDownload() {
		SzActivity sz = settings(login("huiyuan", "member123"));
		sz.findViewById(R.id.jcgx).performClick();
		JcgxActivity jcgx = next(sz, JcgxActivity.class);
		assertEquals("最新版本号：Version1.2.0\t\t新增绘本分类浏览，修复若干问题", text(jcgx, R.id.textView2));
		View download = jcgx.findViewById(R.id.imageView1);
		assertEquals(View.VISIBLE, download.getVisibility());
		// The download icon hands the package address to an ACTION_VIEW intent instead of fetching
		// it in the app.
		download.performClick();
		Intent open = shadowOf(jcgx).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("http://www.app.example/uploadfile/pkbk-1.2.0.apk", open.getDataString());
	}

	@Test
	public void theAgreementAndTheContactPageShowTheirPages() {
		MainActivity main = login("xinyonghu", "user123");
		SzActivity sz = settings(main);
		sz.findViewById(R.id.yhxy).performClick();
		assertEquals(AGREEMENT, page(next(sz, YhxyActivity.class)));
		sz.findViewById(R.id.lxwm).performClick();
		assertEquals("<h3>联系我们</h3><p>客服电话：400-000-0000</p><p>邮箱：service@club.example</p>"
				+ "<p><img src=\"http://www.readingclub.example/uploadfile/purple.png\"/></p>", page(next(sz, LxwmActivity.class)));

		// main is reused here. Its personal tab was already opened by settings, and this user can
		// still complete a profile.
		main.findViewById(R.id.hyxx).performClick();
		HyxxActivity hyxx = next(main, HyxxActivity.class);
		hyxx.findViewById(R.id.wsgrzl).performClick();
		WsgrzlActivity wsgrzl = next(hyxx, WsgrzlActivity.class);
		wsgrzl.findViewById(R.id.xieyi).performClick();
		assertEquals(AGREEMENT, page(next(wsgrzl, YhxyActivity.class)));
	}

	/** Opens 个人中心 → 设置. */
	private SzActivity settings(MainActivity main) {
		main.findViewById(R.id.tab_grzx).performClick();
		settle();
		main.findViewById(R.id.sz).performClick();
		return next(main, SzActivity.class);
	}

	private String page(Activity screen) {
		return shadowOf((WebView) screen.findViewById(R.id.webView1)).getLastLoadDataWithBaseURL().data;
	}
}
