/*
 * Settings screen: three rows get click listeners in code that open the update-check,
 * user-agreement and contact screens, while doClick handles the back button and logout.
 */
package com.kf.pkbk.main.grzx;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.kf.pkbk.R;
import com.kf.pkbk.main.MainActivity;
import com.kf.pkbk.main.grzx.sz.JcgxActivity;
import com.kf.pkbk.main.grzx.sz.LxwmActivity;
import com.kf.pkbk.main.grzx.sz.YhxyActivity;
import com.kf.pkbk.user.DengluActivity;

//设置
public class SzActivity extends Activity {
	private LinearLayout jcgx;//检查更新
	private LinearLayout yhxy;//用户协议
	private LinearLayout lxwm;//联系我们
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sz);
		// setView must run first, because setListener calls setOnClickListener on the fields it
		// fills.
		setView();
		setListener();
	}
	
	private void setView(){
		jcgx=(LinearLayout) findViewById(R.id.jcgx);
		yhxy = (LinearLayout) findViewById(R.id.yhxy);
		lxwm=(LinearLayout) findViewById(R.id.lxwm);
	}
	
	private void setListener(){
		jcgx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i=new Intent(SzActivity.this,JcgxActivity.class);
				startActivity(i);
			}
		});
		yhxy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i=new Intent(SzActivity.this,YhxyActivity.class);
				startActivity(i);
			}
		});
		lxwm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i=new Intent(SzActivity.this,LxwmActivity.class);
				startActivity(i);
			}
		});
	}
	
	public void doClick(View view) {
		switch (view.getId()) {
		case R.id.fanhui:
			finish();
			break;
		case R.id.tcbtn://退出按钮
			// Logout closes the main screen, removes the stored credentials, then opens the login
			// screen and closes this one.
			MainActivity.exit.finish();
			Intent i=new Intent(this,DengluActivity.class);
			SharedPreferences sp=getSharedPreferences("config",MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			// Passing null to putString removes the key, so these five entries are gone afterwards
			// rather than stored as null.
			editor.putString("username", null);
			editor.putString("password", null);
			editor.putString("userid", null);
			editor.putString("biaoshi", null);
			editor.putString("usertype", null);
			// commit writes synchronously before the login screen is started, so that screen never
			// reads the old values.
			editor.commit();
			startActivity(i);
			finish();
			break;
		default:
			break;
		}
	}
}
