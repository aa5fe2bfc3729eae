/*
 * Brand menu page. It shows activity_pikebuke, and doClick either closes it to go back or opens
 * one of six brand detail pages. It holds no fields, and every tap builds a new explicit Intent
 * for the chosen page.
 */
package com.kf.pkbk.main.hshs.pkbk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.kf.pkbk.R;
import com.kf.pkbk.main.hshs.pkbk.pikebuke.HyqyActivity;
import com.kf.pkbk.main.hshs.pkbk.pikebuke.JyjzActivity;
import com.kf.pkbk.main.hshs.pkbk.pikebuke.PkbkJjActivity;
import com.kf.pkbk.main.hshs.pkbk.pikebuke.PkbkYsActivity;
import com.kf.pkbk.main.hshs.pkbk.pikebuke.QtsxActivity;
import com.kf.pkbk.main.hshs.pkbk.pikebuke.YdfyActivity;

//皮克部客页面
public class PikebukeActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pikebuke);		
	
	}
	/**
	 * Dispatches on the tapped view's id. fanhui finishes this page, button1 to button6 each start
	 * their page on top of it, and any other id is ignored.
	 */
	public void doClick(View v) {
		switch (v.getId()) {
		case R.id.fanhui://返回皮克部客业务页面
			this.finish();
			break;
		case R.id.button1://品牌简介					
			// Declared here and assigned again in the later cases, since the cases of a switch
			// share one scope.
			Intent intent = new Intent();
			intent.setClass(this, PkbkJjActivity.class);
			this.startActivity(intent);
			break;
		case R.id.button2://品牌理念					
			intent = new Intent();
			intent.setClass(this, PkbkYsActivity.class);
			this.startActivity(intent);
			break;
		case R.id.button3: //经营见证				
			intent = new Intent();
			intent.setClass(this, JyjzActivity.class);
			this.startActivity(intent);

			break;
		case R.id.button4://运动风云					
			intent = new Intent();
			intent.setClass(this, YdfyActivity.class);
			this.startActivity(intent);

			break;
		case R.id.button5://会员权益					
			intent = new Intent();
			intent.setClass(this, HyqyActivity.class);
			this.startActivity(intent);

			break;
		case R.id.button6://其他事项					
			intent = new Intent();
			intent.setClass(this, QtsxActivity.class);
			this.startActivity(intent);
			
			break;
		}
	}

}
