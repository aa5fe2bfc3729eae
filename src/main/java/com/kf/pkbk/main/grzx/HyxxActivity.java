/*
 * Member-info menu screen: it inflates its layout and routes taps on the back, complete-profile
 * and change-password rows either to finishing or to the matching screen.
 */
package com.kf.pkbk.main.grzx;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.kf.pkbk.R;
import com.kf.pkbk.main.grzx.hyxx.WsgrzlActivity;

//会员信息
public class HyxxActivity extends Activity {
	/**
	 * Holds the most recently created instance, set in onCreate, so code elsewhere can finish this
	 * screen.
	 */
	public static Activity exit;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		exit=this;
		setContentView(R.layout.activity_hyxx);
		
	}

	public void doClick(View view) {
		switch (view.getId()) {
		case R.id.fanhui://返回
			finish();
			break;
		case R.id.wsgrzl://完善个人资料
			Intent i1=new Intent(this,WsgrzlActivity.class);
			startActivity(i1);
			break;
		case R.id.xgmm://修改密码
			Intent i2=new Intent(this,XgmmActivity.class);
			startActivity(i2);
			
			break;
		default:
			break;
		}
	}
}
