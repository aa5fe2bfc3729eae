/*
 * Shows the signed-in member's borrowing plan and membership dates. It sends two independent POST
 * requests on creation, each carrying the userid saved in the "config" preferences. send() fills
 * the plan name, prices, deposit, borrow counts, validity and points, while send1() fills the
 * registration, start and end dates from epoch-second timestamps. Both Volley callbacks write into
 * the TextViews bound by setView(), so those views must be bound before either request is queued.
 * doClick handles the back button and a button that reopens MainActivity with an extra.
 */
package com.kf.pkbk.main.grzx.hyzx;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.kf.pkbk.R;
import com.kf.pkbk.main.MainActivity;
import com.kf.pkbk.main.grzx.HyzxActivity;
import com.kf.pkbk.util.MyApplication;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 我的借阅计划
 */
public class WdjyjhActivity extends Activity {
	/**
	 * Bound once in setView(); the response handlers only change their text.
	 */
	private TextView jhmc,yuanj,yhj,yaj,benci,jycishu,yxq,jf,
			 nxzdydjh,zcsj,kssj,jssj,dqmckj,yjy,hkyjy;
	/**
	 * validday is assigned from send()'s response and zentime from send1()'s response.
	 */
	private String validday,waketime, zentime;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wdjyjh);
		// Must run before the requests so the response handlers find bound views rather than null
		// fields.
		setView();
		// The two requests are independent and may finish in either order; each shows and
		// dismisses its own ProgressDialog.
		send();
		send1();
	}

	/**
	 * Loads the member profile; the dates it reads arrive as Unix timestamps in seconds.
	 */
	private void send1() {
		
		SharedPreferences sp = getSharedPreferences("config",MODE_PRIVATE);
		// Null when no userid was saved under "config".
		final String userid = sp.getString("userid", null);
		String Url = "http://www.bookshop.example/index.php?m=member&c=mindex&a=public_member_one";
		final ProgressDialog dialog = new ProgressDialog(this);
		dialog.show();
		StringRequest mStringRequest = new StringRequest(Method.POST, Url,
				new Listener<String>() {
					
					@Override
					public void onResponse(String response) {
						dialog.dismiss();
						Log.i("会员资料", response);
						try {
							// The "comment" value is itself JSON text, so it is read as a string
							// and parsed a second time.
							JSONObject o = new JSONObject(response);
								String comment = o.getString("comment");
								JSONObject ob=new JSONObject(comment);
								
								String regdate = ob.getString("regdate");
								String waketime1 = ob.getString("waketime");
								zentime=ob.getString("zentime");
								
								String scount = ob.getString("scount");
								String validtime = ob.getString("validtime");
								
								// Multiplying by 1000 turns the server's seconds into the
								// milliseconds Date expects, e.g. "1000" becomes 1000000 ms;
								// non-numeric text throws and is caught below.
								zcsj.setText(new SimpleDateFormat("yyyy-MM-dd").format(new Date(Long.parseLong(regdate)*1000)));
								kssj.setText(new SimpleDateFormat("yyyy-MM-dd").format(new Date(Long.parseLong(waketime1)*1000)));
								jssj.setText(new SimpleDateFormat("yyyy-MM-dd").format(new Date(Long.parseLong(validtime)*1000)));
								
									
							
						} catch (Exception e) {

						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						dialog.dismiss();
						Toast.makeText(WdjyjhActivity.this, R.string.wangluotishi,
								Toast.LENGTH_SHORT).show();
					}
				}) {
			// Volley calls this to build the POST form body; userid is the final local captured
			// from the enclosing method.
			protected Map<String, String> getParams() {
				Map<String, String> param = new HashMap<String, String>();
				param.put("userid", userid);
				return param;
			}
		};
		// Runs asynchronously on the shared application queue; both listeners dismiss the dialog
		// when it completes.
		MyApplication.requestQueue.add(mStringRequest);
	
		
	}

	//初始化UI 控件
	private void setView() {
		jhmc = (TextView) findViewById(R.id.jhmc);
		yuanj = (TextView) findViewById(R.id.yuanjia);
		yhj = (TextView) findViewById(R.id.youhuijia);
		yaj = (TextView) findViewById(R.id.yajin);
		benci = (TextView) findViewById(R.id.benci);
		jycishu= (TextView) findViewById(R.id.jieyuecishu);
		yxq = (TextView) findViewById(R.id.youxiaoqi);
		jf = (TextView) findViewById(R.id.jifen);
		zcsj = (TextView) findViewById(R.id.zcsj);
		
		nxzdydjh = (TextView) findViewById(R.id.ydjh);
		kssj = (TextView) findViewById(R.id.starttime);
		jssj = (TextView) findViewById(R.id.endtime);
		dqmckj = (TextView)findViewById(R.id.dqmckj);
		yjy = (TextView) findViewById(R.id.yuanjiay);
		hkyjy = (TextView) findViewById(R.id.hkjy);
		
	}

	/**
	 * Loads the member's plan; only a returncode of 0 fills the views, and 12 shows the server's
	 * message.
	 */
	private void send() {
		SharedPreferences sp = getSharedPreferences("config",MODE_PRIVATE);
		final String userid = sp.getString("userid", null);
		String Url = "http://www.bookshop.example/index.php?m=member&c=mindex&a=public_member_plan";
		final ProgressDialog dialog = new ProgressDialog(this);
		dialog.show();
		StringRequest mStringRequest = new StringRequest(Method.POST, Url,
				new Listener<String>() {
					
					@Override
					public void onResponse(String response) {
						dialog.dismiss();
						Log.i("我的借阅计划", response);
						try {
							JSONObject o = new JSONObject(response);
							// Read as a string and parsed below; a non-numeric code throws
							// NumberFormatException, is caught, and leaves every view unchanged.
							String returncode = o.getString("returncode");
							String msg = o.getString("msg");
							// Any code other than 12 or 0 produces no visible change.
							if (Integer.parseInt(returncode)==12) {
								Toast.makeText(WdjyjhActivity.this, msg, Toast.LENGTH_SHORT).show();
							}
							if (Integer.parseInt(returncode) == 0) {
								String comment = o.getString("comment");
								JSONObject ob=new JSONObject(comment);
								
								// Every key is read before any view is set, so a single missing
								// key throws JSONException and no view is updated.
								String id = ob.getString("id");
								String name = ob.getString("name");
								String biaoshi = ob.getString("biaoshi");
								String type = ob.getString("type");
								String y_price = ob.getString("y_price");
								String m_price = ob.getString("m_price");
								String y_money = ob.getString("y_money");
								String jiec = ob.getString("jiec");
								String jieb = ob.getString("jieb");
								String gui = ob.getString("gui");
								String yeyid = ob.getString("yeyid");
								validday= ob.getString("validday");//有效期
								String inputtime = ob.getString("inputtime");
								String week = ob.getString("week");
								String jcount = ob.getString("jcount");
								String scount = ob.getString("scount");
								String memo = ob.getString("memo");
								String plan_point = ob.getString("plan_point");
								String listorder = ob.getString("listorder");
								
								jhmc.setText(name);
								yuanj.setText(y_price);
								yhj.setText(m_price);
								yaj.setText(y_money);
								benci.setText(jieb);
								jycishu.setText(jiec);
								yxq.setText(validday);
								jf.setText(plan_point);
								nxzdydjh.setText(name);
								// Shows jieb with the 本 suffix, e.g. "3" becomes "3本".
								dqmckj.setText(jieb+"本");
								
								// Subtraction runs before concatenation: jiec "10" and scount "3"
								// give 10-3=7, then "7次"; non-integer text throws after the views
								// above have already been set.
								yjy.setText(Integer.parseInt(jiec)-Integer.parseInt(scount)+"次");
								hkyjy.setText(scount+"次");
								
							}
						} catch (Exception e) {

						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						dialog.dismiss();
						Toast.makeText(WdjyjhActivity.this, R.string.wangluotishi,
								Toast.LENGTH_SHORT).show();
					}
				}) {
			protected Map<String, String> getParams() {
				Map<String, String> param = new HashMap<String, String>();
				param.put("userid", userid);
				return param;
			}
		};
		MyApplication.requestQueue.add(mStringRequest);
		
		
	}

	/**
	 * Click handler for the back button and the start-borrowing button.
	 */
	public void doClick(View v) {
		switch (v.getId()) {
		case R.id.fanhui:
			finish();
			break;
		case R.id.button1://现在开始借阅
			Intent i =new Intent(this,MainActivity.class);
			// Finishes the activities held in MainActivity.exit and HyzxActivity.exit, then starts
			// a fresh MainActivity with "qianwangjieyue" set to 8 and closes this screen.
			MainActivity.exit.finish();
			HyzxActivity.exit.finish();
			i.putExtra("qianwangjieyue", 8);
			startActivity(i);
			finish();
			break;
		}
	}
}
