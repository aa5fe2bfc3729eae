/*
 * Form that creates a borrowing plan on the server. Two popup buttons take their choices from menu
 * resources and show the chosen title as their own text. The confirm button turns those two texts
 * into numeric codes stored in fields, then posts them with the trimmed text of every input field
 * and the saved "biaoshi" value. A reply with returncode 0 closes the screen; any reply shows its
 * message.
 */
package com.kf.pkbk.main.grzx.wsgly;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.PopupMenu.OnMenuItemClickListener;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.kf.pkbk.R;
import com.kf.pkbk.util.MyApplication;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class XzjyjhActivity extends Activity {

	private Button bt2, queding;
	private Button bt3;
	private ProgressDialog dialog;
	private EditText jhmc, scjg, hyjg, yj, jycs, benshu, yxq, zgsbshuci,
			xzjhsjf, beizhu;
	private String time, plan;
	/**
	 * Codes sent as plan[week] and plan[type]; they are fields so that getParams, which runs later
	 * on Volley's side, can read them.
	 */
	private String peisongtime, peisongplan;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xzjyjh);

		setView();
		setListener();
	}

	private void setView() {
		jhmc = (EditText) findViewById(R.id.editText1);
		scjg = (EditText) findViewById(R.id.editText4);
		hyjg = (EditText) findViewById(R.id.editText5);
		yj = (EditText) findViewById(R.id.editText6);
		jycs = (EditText) findViewById(R.id.editText7);
		benshu = (EditText) findViewById(R.id.editText8);
		yxq = (EditText) findViewById(R.id.editText9);
		zgsbshuci = (EditText) findViewById(R.id.editText10);
		xzjhsjf = (EditText) findViewById(R.id.editText11);
		beizhu = (EditText) findViewById(R.id.textView14);
		queding = (Button) findViewById(R.id.queding);
		bt2 = (Button) findViewById(R.id.button2);
		bt3 = (Button) findViewById(R.id.button3);
	}

	private void setListener() {
		bt3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				PopupMenu pm = new PopupMenu(XzjyjhActivity.this, v);

				// Picking an item only changes the button text; the confirm handler later reads
				// that text to get the weekday.
				getMenuInflater().inflate(R.menu.xiala1, pm.getMenu());
				pm.setOnMenuItemClickListener(new OnMenuItemClickListener() {

					@Override
					public boolean onMenuItemClick(MenuItem item) {

						((Button) v).setText(item.getTitle());

						return true;
					}
				});
				pm.show();
			}
		});
		// 配送计划
		bt2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				PopupMenu pm = new PopupMenu(XzjyjhActivity.this, v);

				getMenuInflater().inflate(R.menu.xialajihua, pm.getMenu());
				pm.setOnMenuItemClickListener(new OnMenuItemClickListener() {

					@Override
					public boolean onMenuItemClick(MenuItem item) {

						((Button) v).setText(item.getTitle());

						return true;
					}
				});
				pm.show();
			}
		});

		queding.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The choices are read back from the button labels, so the mapping below depends
				// on the menu titles matching these strings exactly.
				time = bt3.getText().toString();
				plan = bt2.getText().toString();
				Log.i("time", time);
				Log.i("plan", plan);
				//判断星期几
				peisongtime = "1";
				if (time.equals("星期一")) {
					peisongtime = "1";
				}else if (time.equals("星期二")) {
					peisongtime = "2";
				}else if (time.equals("星期三")) {
					peisongtime = "3";
				}else if (time.equals("星期四")) {
					peisongtime = "4";
				}else if (time.equals("星期五")) {
					peisongtime = "5";
				}else if (time.equals("星期六")) {
					peisongtime = "6";
				}else if (time.equals("星期日")) {
					peisongtime = "7";
				}
				
				//判断计划选择
				peisongplan = "0";
				if (plan.equals("普通会员配送计划")) {
					peisongplan = "0";
				}else if (plan.equals("幼儿园配送计划")) {
					peisongplan = "1";
				}
				Log.i("peisongplan", peisongplan);
				Log.i("peisongtime", peisongtime);
				
				
				SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
				// Final so the anonymous request below can use it; null when nothing was saved
				// under "biaoshi".
				final String biaoshi = sp.getString("biaoshi", null);
				String Url = "http://www.bookclub.example/index.php?m=fenzhan&c=mfenadmin&a=public_plan";
				dialog = new ProgressDialog(XzjyjhActivity.this);
				dialog.show();
				StringRequest mStringRequest = new StringRequest(Method.POST,
						Url, new Listener<String>() {

							@Override
							public void onResponse(String response) {
								Log.i("借阅计划-->确定", response);
								
								try 
								{
									JSONObject object = new JSONObject(response);
									int returncode = object.getInt("returncode");
									String msg = object.getString("msg");
									Toast.makeText(XzjyjhActivity.this, msg, Toast.LENGTH_SHORT).show();
									// Any returncode other than 0 keeps the form open so the user
									// can change it and confirm again; a reply that cannot be
									// parsed is ignored.
									if (returncode == 0) 
									{
										finish();
									}
								} catch (Exception e) {
								}

							}
						}, new ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								Toast.makeText(XzjyjhActivity.this,
										R.string.wangluotishi,
										Toast.LENGTH_SHORT).show();
							}
						}) {
					@Override
					protected Map<String, String> getParams() {
						Map<String, String> params = new HashMap<String, String>();
						params.put("biaoshi", biaoshi);
						params.put("action", "add");
						params.put("plan[week]", peisongtime);
						params.put("plan[name]", jhmc.getText().toString().trim());
						params.put("plan[type]", peisongplan);
						params.put("plan[y_price]", scjg.getText().toString().trim());
						params.put("plan[m_price]", hyjg.getText().toString().trim());
						params.put("plan[y_money]", yj.getText().toString().trim());
						params.put("plan[jiec]", jycs.getText().toString().trim());
						params.put("plan[jieb]", benshu.getText().toString().trim());
						params.put("plan[gui]", zgsbshuci.getText().toString().trim());
						// plan[yeyid] is always "0" and plan[listorder] always "23"; neither comes
						// from the form.
						params.put("plan[yeyid]", "0");
						params.put("plan[validday]", yxq.getText().toString().trim());
						params.put("plan[memo]", beizhu.getText().toString().trim());
						params.put("plan[plan_point]", xzjhsjf.getText().toString().trim());
						params.put("plan[listorder]", "23");
						return params;

					}

				};
				MyApplication.requestQueue.add(mStringRequest);
				// The dialog closes as soon as the request is queued, so it is gone before the
				// reply arrives.
				dialog.dismiss();
				
				
				
			}
		});
	}

	public void doClick(View view) {
		switch (view.getId()) {
		case R.id.fanhui:
			finish();
			break;
		default:
			break;
		}
	}

}
