/*
 * Hosts the three main tabs and swaps one fragment at a time into R.id.container. onCreate builds
 * all three fragments up front, passing intent extras and the saved biaoshi to huibenshijie and
 * zongzhan to Huishenghuise, and then picks the opening tab from the extras. show() is the only
 * path that changes the visible tab: it recolours the tab labels and replaces the container
 * content, and it skips the work when the fragment is already current. The static exit field lets
 * other activities finish the running instance.
 */
package com.kf.pkbk.main;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.kf.pkbk.R;
import com.kf.pkbk.main.fragment.Huishenghuise;
import com.kf.pkbk.main.fragment.gerenzhongxin;
import com.kf.pkbk.main.fragment.huibenshijie;

/**
 * 主界面：绘本世界 / 绘声绘色 / 个人中心 三个页签
 */
public class MainActivity extends FragmentActivity {
	/**
	 * Set to each new instance in onCreate; XzfzActivity calls exit.finish() before starting a
	 * fresh MainActivity.
	 */
	public static Activity exit;
	/**
	 * current stays null until the first show, so the first call always commits a transaction; the
	 * three tab fragments are created once and kept for the life of the activity.
	 */
	private Fragment hbsj, hshs, grzx, current;
	private TextView tab1, tab2, tab3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 页签碎片每次都按 intent 重新创建，所以不交给父类恢复旧状态
		super.onCreate(null);
		setContentView(R.layout.activity_main);
		exit = this;
		tab1 = (TextView) findViewById(R.id.tab_hbsj);
		tab2 = (TextView) findViewById(R.id.tab_hshs);
		tab3 = (TextView) findViewById(R.id.tab_grzx);

		Intent i = getIntent();
		SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
		// Every int extra defaults to 0 when absent, so an intent with no extras falls through to
		// the first tab.
		int zongzhan = i.getIntExtra("zongzhan", 0);
		hbsj = new huibenshijie(i.getIntExtra("fenzhan", 0), i.getIntExtra(
				"fz_hbfl", 0), i.getStringExtra("value"),
				i.getStringExtra("valueid"), i.getStringExtra("prop_id"),
				i.getStringExtra("biaoshi"), sp.getString("biaoshi", ""),
				zongzhan);
		hshs = new Huishenghuise(zongzhan);
		grzx = new gerenzhongxin();

		// The checks run in order: qiehuan equal to 6 or zongzhan equal to 85 opens the second
		// tab, otherwise wanshan equal to 714 opens the third, and anything else opens the first.
		// For example, XzfzActivity sends zongzhan 58, which matches none of them, so the first
		// tab opens.
		if (i.getIntExtra("qiehuan", 0) == 6 || zongzhan == 85) {
			show(tab2, hshs);
		} else if (i.getIntExtra("wanshan", 0) == 714) {
			show(tab3, grzx);
		} else {
			show(tab1, hbsj);
		}
	}

	private void show(TextView tab, Fragment fragment) {
		// 已在显示的页签不再替换
		if (fragment == current) {
			return;
		}
		// Set before the transaction so a repeated click on the same tab returns early.
		current = fragment;
		tab1.setTextColor(Color.DKGRAY);
		tab2.setTextColor(Color.DKGRAY);
		tab3.setTextColor(Color.DKGRAY);
		// The selected label turns orange (0xFF6600) and the other two stay dark grey, after all
		// three were reset just above.
		tab.setTextColor(Color.rgb(0xFF, 0x66, 0x00));
		// replace removes whatever fragment is in the container; switching back later re-adds the
		// same kept instance rather than a new one.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.container, fragment).commit();
	}

	/**
	 * Maps each tab view's id to its fragment; clicks from any other view do nothing.
	 */
	public void doClick(View view) {
		switch (view.getId()) {
		case R.id.tab_hbsj:
			show(tab1, hbsj);
			break;
		case R.id.tab_hshs:
			show(tab2, hshs);
			break;
		case R.id.tab_grzx:
			show(tab3, grzx);
			break;
		default:
			break;
		}
	}
}
