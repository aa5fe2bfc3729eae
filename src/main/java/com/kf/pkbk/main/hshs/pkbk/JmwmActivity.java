/*
 * Menu page for the franchise questions. It shows activity_jmwm and sends taps through doClick.
 * doClick either closes the page or starts one of eight detail pages with an explicit Intent. Each
 * detail page fetches its own text from the server, so this page keeps no state and only passes
 * control on.
 */
package com.kf.pkbk.main.hshs.pkbk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.kf.pkbk.R;
import com.kf.pkbk.main.hshs.pkbk.jmwm.CwzzActivity;
import com.kf.pkbk.main.hshs.pkbk.jmwm.CyysActivity;
import com.kf.pkbk.main.hshs.pkbk.jmwm.HblsActivity;
import com.kf.pkbk.main.hshs.pkbk.jmwm.JmbjActivity;
import com.kf.pkbk.main.hshs.pkbk.jmwm.JmlcActivity;
import com.kf.pkbk.main.hshs.pkbk.jmwm.JmtjActivity;
import com.kf.pkbk.main.hshs.pkbk.jmwm.JmysActivity;
import com.kf.pkbk.main.hshs.pkbk.jmwm.Lxwm_hshsActivity;

//加盟问题 页面
public class JmwmActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jmwm);
	
	
	}
	/**
	 * The tapped view's id picks the target, and any id not listed matches no case and does
	 * nothing. The back button calls finish(), which returns to the page that started this one.
	 */
	public void doClick(View v) {
		switch (v.getId()) {
		case R.id.fanhui://返回皮克部客业务页面
			this.finish();
			break;
		case R.id.button1://加盟流程
			// This Intent variable is declared in the first case and assigned again in the later
			// ones, because every case of a switch shares one scope.
			Intent intent = new Intent();
			intent.setClass(this, JmlcActivity.class);
			this.startActivity(intent);
			break;
		case R.id.button2://绘本历史
			intent = new Intent();
			intent.setClass(this, HblsActivity.class);
			this.startActivity(intent);
			break;
		case R.id.button3://加盟背景
			intent = new Intent();
			intent.setClass(this, JmbjActivity.class);
			this.startActivity(intent);
			break;
		case R.id.button4://创业优势
			intent = new Intent();
			intent.setClass(this, CyysActivity.class);
			this.startActivity(intent);
			break;
		case R.id.button5://加盟优势
			intent = new Intent();
			intent.setClass(this, JmysActivity.class);
			this.startActivity(intent);
			break;
		case R.id.button6://加盟条件
			intent = new Intent();
			intent.setClass(this, JmtjActivity.class);
			this.startActivity(intent);
			break;
		case R.id.button7://成为站长
			intent = new Intent();
			intent.setClass(this, CwzzActivity.class);
			this.startActivity(intent);
			break;
		case R.id.button8://联系我们
			intent = new Intent();
			intent.setClass(this, Lxwm_hshsActivity.class);
			this.startActivity(intent);
			break;
		}
	}

}
