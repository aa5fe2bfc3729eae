/*
 * Entry page for this business section. doClick either finishes the page or opens the brand menu
 * (PikebukeActivity) or the franchise-question menu (JmwmActivity), and those menus lead on to the
 * detail pages.
 */
package com.kf.pkbk.main.hshs.pkbk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.kf.pkbk.R;

//皮克部客业务
public class PkbkActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pkbp);

	}

	/**
	 * A view id that matches no case leaves the page as it is.
	 */
	public void doClick(View v) {
		switch (v.getId()) {
		case R.id.fanhui://返回到业务页面
			this.finish();
			break;
		case R.id.button1://跳到皮克部客页面
			Intent intent = new Intent();
			intent.setClass(this, PikebukeActivity.class);
			this.startActivity(intent);
			break;
		case R.id.button2://跳到加盟问答页面
			intent = new Intent();
			intent.setClass(this, JmwmActivity.class);
			this.startActivity(intent);
			break;			
		}
	}
}
