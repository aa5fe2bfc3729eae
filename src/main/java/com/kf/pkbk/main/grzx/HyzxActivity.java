/*
 * Member-center menu that decides whether to show the renew-reading-plan row. The row starts
 * hidden, and onCreate fires two POST requests through the shared Volley queue: one fetches the
 * member's expiry time and one fetches the plan's remaining count. Either reply alone can reveal
 * the row. Both requests send the userid stored in the "config" preferences, and any reply that
 * fails to parse leaves the row hidden.
 */
package com.kf.pkbk.main.grzx;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.kf.pkbk.R;
import com.kf.pkbk.main.grzx.hyzx.JfscActivity;
import com.kf.pkbk.main.grzx.hyzx.LsjydActivity;
import com.kf.pkbk.main.grzx.hyzx.WdjsjActivity;
import com.kf.pkbk.main.grzx.hyzx.WdjyjhActivity;
import com.kf.pkbk.main.grzx.hyzx.WdscjActivity;
import com.kf.pkbk.main.grzx.hyzx.WdspActivity;
import com.kf.pkbk.main.grzx.hyzx.XzydjhActivity;
import com.kf.pkbk.main.grzx.hyzx.ZhxgActivity;
import com.kf.pkbk.util.MyApplication;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

//会员中心
public class HyzxActivity extends Activity {
	/**
	 * Holds the latest created instance so code elsewhere can finish this screen.
	 */
	public static Activity exit;
	private LinearLayout ll1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hyzx);
		ll1=(LinearLayout) findViewById(R.id.xzydjh);
		// Stays hidden until send or send1 shows the member needs to renew; neither ever hides it
		// again.
		ll1.setVisibility(View.GONE);
		exit=this;
		// Both requests run at once, each with its own progress dialog. Since each can only make
		// the row visible, the order of the replies does not change the result.
		send();
		send1();
	}

	//判断借阅计划剩余次数
		private void send1() {
			SharedPreferences sp1=getSharedPreferences("config", MODE_PRIVATE);
			
			final String userid = sp1.getString("userid", null);
			final String Url="http://www.library-app.example/index.php?m=member&c=mindex&a=public_member_plan";
			final ProgressDialog dialog=new ProgressDialog(this);
			dialog.show();
			StringRequest mStringRequest = new StringRequest(Method.POST,Url,new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					dialog.dismiss();
					Log.i("我的借阅计划",response);
					boolean b=false;
					try {
						JSONObject object = new JSONObject(response);
						String code=object.getString("returncode");
						String msg=object.getString("msg");
						int a=Integer.parseInt(code);
						if(a==0){
							String comment=object.getString("comment");
							JSONObject object1=new JSONObject(comment);
							String scount=object1.getString("scount");
							int b1=Integer.parseInt(scount);
							if(b1<=0){
								b=true;
							}
							if(b){
								ll1.setVisibility(View.VISIBLE);
							}
						}
					} catch (Exception e) {
						
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					// A network failure only dismisses the dialog and shows a toast, so the row
					// stays hidden.
					dialog.dismiss();
					Toast.makeText(HyzxActivity.this, R.string.wangluotishi,
							Toast.LENGTH_SHORT).show();
				}
			}) {
				// Volley calls this to build the form body; if no userid was stored, the map holds
				// a null value for it.
				protected Map<String, String> getParams() {
					Map<String, String> map = new HashMap<String, String>();
					map.put("userid", userid);
					return map;
				}
			};
			MyApplication.requestQueue.add(mStringRequest);
		}
	
	
	//判断用户是不是过期用户
	private void send() {
		SharedPreferences sp1=getSharedPreferences("config", MODE_PRIVATE);
		
		final String userid = sp1.getString("userid", null);
		final String Url="http://www.library-app.example/index.php?m=member&c=mindex&a=public_member_one";
		final ProgressDialog dialog=new ProgressDialog(this);
		dialog.show();
		StringRequest mStringRequest = new StringRequest(Method.POST,Url,new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				dialog.dismiss();
				Log.i("会员资料", response);
				boolean b = false;
				try {
					JSONObject object = new JSONObject(response);
					String comment=object.getString("comment");
					JSONObject object1=new JSONObject(comment);
					String validtime=object1.getString("validtime");
					long i=Long.parseLong(validtime);
					String daoqi_time=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(i*1000L));
					
					String dangqian_time=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
					
					// Both times pass through the same pattern and are parsed back, which drops
					// milliseconds, so the comparison is to the whole second.
					DateFormat df=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					Calendar c1=Calendar.getInstance();
					Calendar c2=Calendar.getInstance();
					try {
						c1.setTime(df.parse(daoqi_time));
						c2.setTime(df.parse(dangqian_time));
					} catch (ParseException e) {
						
					}
					int result = c1.compareTo(c2);
					// compareTo is negative only when the expiry lies strictly before now, so an
					// expiry equal to the current second keeps the row hidden.
					if(result<0){
						b=true;
					}
					if(b){
						ll1.setVisibility(View.VISIBLE);
					}
				} catch (Exception e) {
					
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				dialog.dismiss();
				Toast.makeText(HyzxActivity.this, R.string.wangluotishi,
						Toast.LENGTH_SHORT).show();
			}
		}) {
			protected Map<String, String> getParams() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("userid", userid);
				return map;
			}
		};
		MyApplication.requestQueue.add(mStringRequest);
	}

	/**
	 * Each row id opens its screen on top of this one; unknown ids do nothing.
	 */
	public void doClick(View view) {
		switch (view.getId()) {
		case R.id.fanhui://返回
			finish();
			break;
		case R.id.wdjyjh://我的借阅计划
			Intent i1=new Intent(this,WdjyjhActivity.class);
			startActivity(i1);
			break;	
		case R.id.xzydjh://续办阅读计划
			Intent i11=new Intent(this,XzydjhActivity.class);
			startActivity(i11);
			break;	
		case R.id.wdjsj://我的借书架
			Intent i2=new Intent(this,WdjsjActivity.class);
			startActivity(i2);
			break;	
		case R.id.wdscj://我的书籍夹
			Intent i3=new Intent(this,WdscjActivity.class);
			startActivity(i3);
			break;	
		case R.id.lsjyd://历史借阅单
			Intent i4=new Intent(this,LsjydActivity.class);
			startActivity(i4);
			break;	
		case R.id.wdsp://我的视频
			Intent i5=new Intent(this,WdspActivity.class);
			startActivity(i5);
			break;	
		case R.id.jfsc://积分手册(充值记录)
			Intent i6=new Intent(this,JfscActivity.class);
			startActivity(i6);
			break;	
		case R.id.zhxg://修改阅读书种(账号修改)
			Intent i7=new Intent(this,ZhxgActivity.class);
			startActivity(i7);
			break;	
		default:
			break;
		}
	}
}
