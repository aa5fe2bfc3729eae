/*
 * Edits an existing member's record. onCreate fills the form from intent extras and converts the
 * waketime and regdate extras from epoch seconds to yyyy-MM-dd. send() loads the available reading
 * plans into list1 in the background. The plan button pops a menu built from list1 and stores the
 * chosen plan id in planid. The time button opens a date picker that overwrites its own text.
 * Pressing queding posts the edited fields with action edit; on returncode 0 it closes the member
 * list and detail screens and reopens a fresh list.
 */
package com.kf.pkbk.main.grzx.wsgly;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.kf.pkbk.R;
import com.kf.pkbk.main.Entity.Enty;
import com.kf.pkbk.util.MyApplication;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BjActivity extends Activity {
	private TextView yhm;
	private TextView email;
	private TextView zctime;
	private EditText jf;
	private EditText psd;
	private EditText hykh;
	private EditText plantime;
	private EditText plancishu;
	private ProgressDialog dialog;
	/**
	 * biaoshi, userid and planid come from the intent; planid is replaced when a menu item is
	 * picked and is sent back on save.
	 */
	private String biaoshi, planid, userid;
	private String username;
	private Button bt;// 阅读计划选择
	private Button time;// 唤醒时间
	private String point;
	private String cardno;
	/**
	 * The password received in the intent, kept so that saving can tell whether the field was
	 * edited.
	 */
	private String password;// 密码
	private List<Enty> list1;
	private String waketime;
	private String planname;
	private String zentime;
	private String zencount;
	private String emails;
	private String regdate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bj);
		list1 = new ArrayList<Enty>();
		setView();
		Intent intent = getIntent();
		biaoshi = intent.getStringExtra("biaoshi");
		userid = intent.getStringExtra("userid");
		password = intent.getStringExtra("password");
		cardno = intent.getStringExtra("cardno");
		waketime = intent.getStringExtra("waketime");
		point = intent.getStringExtra("point");
		planid = intent.getStringExtra("planid");
		planname = intent.getStringExtra("planname");
		waketime = intent.getStringExtra("waketime");
		// A null or one-character waketime falls back to today's date. Otherwise the value is read
		// as seconds since the epoch and multiplied by 1000, because Date expects milliseconds;
		// for example, "86400" becomes 86400000 ms.
		if (waketime == null || waketime.length() < 2) {
			time.setText(new SimpleDateFormat("yyyy-MM-dd")
					.format(new Date()));
		} else {
			// 将服务器传回来的时间戳生成指定格式字符串,然后设置到button上
			time.setText(new SimpleDateFormat("yyyy-MM-dd")
					.format(new java.sql.Date(Long.parseLong(waketime) * 1000L)));
		}
		zentime = intent.getStringExtra("zentime");
		zencount = intent.getStringExtra("zencount");
		username = intent.getStringExtra("username");
		emails = intent.getStringExtra("email");
		regdate = intent.getStringExtra("regdate");
		bt.setText(planname);
		yhm.setText(username);
		email.setText(emails);
		// regdate gets the same seconds-to-date conversion but only a null check; when it is
		// missing the label keeps its layout text.
		if(regdate!=null){
		zctime.setText(new SimpleDateFormat("yyyy-MM-dd")
				.format(new java.sql.Date(Long.parseLong(regdate) * 1000L)));
		}
		jf.setText(point);
		psd.setText(password);
		hykh.setText(cardno);
		plantime.setText(zentime);
		plancishu.setText(zencount);
		send();
		bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) { // 声明PopupMenu对象。
				PopupMenu pm = new PopupMenu(BjActivity.this, v);
				// Each menu item uses the plan's numeric id as its item id, so the click handler
				// can recover it through getItemId. If send() has not finished or has failed,
				// list1 is empty and the menu shows nothing.
				int size = list1.size();
				if (size > 0) {
					for (int i = 0; i < size; i++) {
						pm.getMenu()
								.add(1, list1.get(i).getId(), 1,
										list1.get(i).getName());
					}
				}
				pm.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem item) {
						((Button) v).setText(item.getTitle());
						planid = String.valueOf(item.getItemId());
						return true;
					}
				});
				pm.show();
			}
		});
	}

	// 发送网络请求获取阅读计划
	private void send() {

		String Url = "http://www.readingclub.example/index.php?m=member&c=mindex&a=public_fenzhan_plan";
		StringRequest mStringRequest = new StringRequest(Method.POST, Url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.i("获取的阅读计划", response);
						try {
							// Cleared first so that a repeated response replaces the plan list
							// rather than appending to it.
							list1.clear();
							JSONObject object = new JSONObject(response);
							String comment = object.getString("comment");
							JSONObject ob = new JSONObject(comment);
							String data = ob.getString("data");
							JSONArray array = new JSONArray(data);
							int index = array.length();
							for (int i = 0; i < index; i++) {
								JSONObject obbj = array.getJSONObject(i);
								String name = obbj.getString("name");
								int id = obbj.getInt("id");
								Enty enty = new Enty();
								enty.setId(id);
								enty.setName(name);
								list1.add(enty);
							}
						} catch (Exception e) {
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}

				}) {

			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("biaoshi", biaoshi);
				// Only the first page of up to 15 plans is requested, so the menu offers at most
				// that many.
				params.put("page", "1");
				params.put("pagesize", "15");
				return params;

			}
		};
		MyApplication.requestQueue.add(mStringRequest);
	}

	private void setView() {
		yhm = (TextView) findViewById(R.id.textView10);
		email = (TextView) findViewById(R.id.textView11);
		zctime = (TextView) findViewById(R.id.textView12);
		jf = (EditText) findViewById(R.id.jifen);
		psd = (EditText) findViewById(R.id.password);
		hykh = (EditText) findViewById(R.id.hykh);
		plantime = (EditText) findViewById(R.id.jhtime);
		plancishu = (EditText) findViewById(R.id.jhcs);
		bt = (Button) findViewById(R.id.button2);
		time = (Button) findViewById(R.id.button1);
	}

	public void doClick(View view) {
		switch (view.getId()) {
		case R.id.fanhui:
			finish();
			break;
		case R.id.queding:
			final String jifen = jf.getText().toString().trim();
			final String mima = psd.getText().toString().trim();
			final String huyuankahao = hykh.getText().toString().trim();

			final String jhtime = plantime.getText().toString().trim();
			final String jhcs = plancishu.getText().toString().trim();
			// Same endpoint that creating a member uses; the action parameter set below makes this
			// an edit.
			String Url = "http://www.readingclub.example/index.php?m=fenzhan&c=mfenadmin&a=member";
			final ProgressDialog dialoga = new ProgressDialog(this);
			dialoga.show();
			StringRequest mStringRequest = new StringRequest(Method.POST, Url,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							dialoga.dismiss();
							Log.i("编辑->确定", response);
							try {
								JSONObject object = new JSONObject(response);
								String msg = object.getString("msg");
								int code = object.getInt("returncode");
								Toast.makeText(BjActivity.this, msg,
										Toast.LENGTH_SHORT).show();
								if (code == 0) {
									// Both exit fields are read statically and must be non-null
									// here, so this path relies on the list and detail activities
									// having set them. A new HyglActivity is then started in place
									// of the closed one.
									HyglActivity.exit.finish();
									HyxqActivity.exit.finish();
									startActivity(new Intent(BjActivity.this,
											HyglActivity.class));
									finish();
								}
							} catch (Exception e) {
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							dialoga.dismiss();
							Toast.makeText(BjActivity.this,
									R.string.wangluotishi, Toast.LENGTH_SHORT)
									.show();
						}

					}) {

				@Override
				protected Map<String, String> getParams() {
					Map<String, String> params = new HashMap<String, String>();
					params.put("biaoshi", biaoshi);
					params.put("userid", userid);
					params.put("action", "edit");
					// The password is sent only when the typed value differs from the one the
					// screen was opened with.
					if (!mima.equals(password)) {
						params.put("password", mima);
					}
					params.put("cardno", huyuankahao);
					// The button text is sent as it stands: yyyy-MM-dd, set either by onCreate or
					// by the picker.
					params.put("waketime", time.getText().toString());
					params.put("point", jifen);
					params.put("planid", planid + "");
					params.put("zentime", jhtime);
					params.put("zencount", jhcs);
					return params;

				}
			};
			MyApplication.requestQueue.add(mStringRequest);
			break;

		case R.id.button1:
			Calendar c = Calendar.getInstance();
			int year = c.get(Calendar.YEAR);
			int monthOfYear = c.get(Calendar.MONTH);
			int dayOfMonth = c.get(Calendar.DAY_OF_MONTH);
			// The picker opens on today's date. DatePicker months are zero-based, hence
			// monthOfYear + 1, and get pads to two digits, so the fifth of March gives year-03-05.
			DatePickerDialog dialog = new DatePickerDialog(this,
					new DatePickerDialog.OnDateSetListener() {// 表示当用户选择了日期时调用!
						@Override
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							// 在button显示用户选择的日期
							String date = new StringBuilder()
									.append(year).append("-")
									.append(get(monthOfYear + 1)).append("-")
									.append(get(dayOfMonth)).toString();
							time.setText(date);
						}
					}, year, monthOfYear, dayOfMonth);
			// 在对话框显示前显示提示信息
			dialog.setTitle("选择时间");
			dialog.show();
			break;
		default:
			break;

		}
	}

	/**
	 * 判断日期时间值是否小于10
	 */
	public String get(int n) {
		// Pads single digits with a zero: 7 gives "07", while 12 stays "12".
		return n < 10 ? "0" + n : String.valueOf(n);
	}

}
