/*
 * Administrator menu screen: it only inflates its layout and routes taps through doClick. Back
 * closes the screen, and each other row id opens one management screen such as plans, members,
 * orders or imports.
 */
package com.kf.pkbk.main.grzx;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.kf.pkbk.R;
import com.kf.pkbk.main.grzx.wsgly.CjhyActivity;
import com.kf.pkbk.main.grzx.wsgly.DdglActivity;
import com.kf.pkbk.main.grzx.wsgly.HbdrActivity;
import com.kf.pkbk.main.grzx.wsgly.HyglActivity;
import com.kf.pkbk.main.grzx.wsgly.JyjhActivity;
import com.kf.pkbk.main.grzx.wsgly.KsxdActivity;
import com.kf.pkbk.main.grzx.wsgly.WzdrActivity;
import com.kf.pkbk.main.grzx.wsgly.XzjyjhActivity;

//网上管理员
public class WsglyActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wsgly);
	}

	/**
	 * Public with a single View parameter, the shape a layout's onClick attribute binds to; ids
	 * not listed fall to default and do nothing.
	 */
	public void doClick(View view) {
		switch (view.getId()) {
		case R.id.fanhui:
			finish();
			break;
		case R.id.jyjh://借阅计划
			Intent i=new Intent(this,JyjhActivity.class);
			startActivity(i);
			break;
		case R.id.hygl://会员管理
			Intent i1=new Intent(this,HyglActivity.class);
			startActivity(i1);
			break;
		// Opens the same password-change screen used from the member-info menu.
		case R.id.xgmm://修改密码
			Intent i2=new Intent(this,XgmmActivity.class);
			startActivity(i2);
			break;
		case R.id.cjhy://添加会员
			Intent i3=new Intent(this,CjhyActivity.class);
			startActivity(i3);
			break;
		case R.id.hbdr://汇报导入
			Intent i4=new Intent(this,HbdrActivity.class);
			startActivity(i4);
			break;
		case R.id.wzdr://文字导入
			Intent i5=new Intent(this,WzdrActivity.class);
			startActivity(i5);
			break;
		case R.id.xzjyjh://新增借阅计划
			Intent i6=new Intent(this,XzjyjhActivity.class);
			startActivity(i6);
			break;
		case R.id.ddgl://订单管理
			Intent i7=new Intent(this,DdglActivity.class);
			startActivity(i7);
			break;
		case R.id.ksxd://快速下单
			Intent i8=new Intent(this,KsxdActivity.class);
			startActivity(i8);
			break;
		default:
			break;
		}
	}
}
