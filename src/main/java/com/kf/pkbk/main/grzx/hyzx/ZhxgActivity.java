/*
 * Loads the signed-in member's profile from the server, shows it in editable widgets and posts the
 * edited values back. onCreate reads userid and biaoshi from the "config" preferences, queues the
 * area-list request in send(), then queues the profile request, whose response fills the widgets
 * and the area ids id1/id2. The two area buttons build their menus from list and overwrite id1/id2
 * when a choice is made, and the confirm button sends the current widget text plus those ids. A
 * returncode of 0 from the edit request closes the screen; doClick handles back, the birth-date
 * picker and the password screen.
 */
package com.kf.pkbk.main.grzx.hyzx;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.kf.pkbk.R;
import com.kf.pkbk.main.Entity.Enty;
import com.kf.pkbk.main.grzx.XgmmActivity;
import com.kf.pkbk.util.MyApplication;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ZhxgActivity extends Activity {
	/**
	 * bt1 holds the chosen sex as its text, which is sent as info[sex]; bt2 and bt4 show area
	 * names whose ids are kept in id1 and id2.
	 */
	private Button bt1, bt2, bt4, bt;
	private Button bbrq;
	/**
	 * Area ids for region1 and region2; they stay 0 until the profile loads or a menu choice is
	 * made, and are sent as text on confirm.
	 */
	private int id1, id2;
	private String id3;
	private TextView yhm, yxdz;
	private EditText phone, lxr, addre1, addre2, bbxm;
	/**
	 * memo is never shown on screen; it is kept from the profile response so the edit request can
	 * post it back as it was loaded.
	 */
	private String memo, mobile;
	
	/**
	 * Area entries (id and name) filled by send() and read by both region menus and by the profile
	 * lookup that turns stored ids into names.
	 */
	private List<Enty> list;
	private ProgressDialog dialog;

	/**
	 * Both come from the "config" preferences and are null if that key was never stored; they are
	 * passed as request parameters.
	 */
	private String userid, biaoshi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_zhxg);

		// Must exist before send() is called, because the area response clears and refills this
		// same list.
		list = new ArrayList<Enty>();

		// 获取userid
		SharedPreferences sp = this.getSharedPreferences("config",
				Context.MODE_PRIVATE);

		userid = sp.getString("userid", null);
		// 标识
		biaoshi = sp.getString("biaoshi", null);
		// 地区
		id3 = sp.getString("id3", null);

		// 获取控件
		bt1 = (Button) this.findViewById(R.id.button1);
		bt2 = (Button) this.findViewById(R.id.button2);
		bt4 = (Button) this.findViewById(R.id.button4);
		yhm = (TextView) this.findViewById(R.id.textView3);
		yxdz = (TextView) this.findViewById(R.id.textView5);
		bbxm = (EditText) findViewById(R.id.editText1);
		// A Button holding the birth date as text; doClick fills it from a date picker in
		// year-MM-DD form.
		bbrq = (Button) findViewById(R.id.editText2);
		addre2 = (EditText) findViewById(R.id.editText5);
		addre1 = (EditText) findViewById(R.id.editText4);
		lxr = (EditText) this.findViewById(R.id.editText6);
		phone = (EditText) this.findViewById(R.id.editText7);

		// The area request is queued before the profile request, but the two responses are handled
		// independently as each arrives.
		send();

		String Url;
		// 获取用户信息
		Url = "http://www.shop.example/index.php?m=member&c=mindex&a=public_member_one";

		dialog = new ProgressDialog(ZhxgActivity.this);
		dialog.show();
		StringRequest mStringRequest = new StringRequest(
				com.android.volley.Request.Method.POST, Url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							Log.i("原来", response);
							// Rewrites JSON nulls to empty strings so getString returns "" instead
							// of the text null, e.g. {"memo":null,"sex":"m"} becomes
							// {"memo":"","sex":"m"}.
							response = response.replaceAll(":null([,}])", ":\"\"$1");
							Log.i("获取用户信息", response);
							JSONObject data = new JSONObject(response);
							// The profile is nested as a JSON string under "comment", so it is
							// parsed a second time.
							String comment = data.getString("comment");

							JSONObject ob = new JSONObject(comment);
							String sex = ob.getString("sex");
							String address1 = ob.getString("address1");
							String address2 = ob.getString("address2");
							String phones = ob.getString("mobile");
							String realname = ob.getString("realname");
							memo = ob.getString("memo");
							String babyname = ob.getString("babyname");

							String username = ob.getString("username");
							String babybirth = ob.getString("babybirth");
							mobile = ob.getString("mobile");
							String email = ob.getString("email");

							yhm.setText(username);

							phone.setText(phones);
							bt1.setText(sex);
							bbxm.setText(babyname);
							addre1.setText(address1);
							bbrq.setText(babybirth);
							lxr.setText(realname);
							yxdz.setText(email);
							addre2.setText(address2);

							// getInt throws if a region is missing or not numeric; the catch then
							// shows the network toast while the text fields set above keep their
							// values.
							final int region1 = ob.getInt("region1");
							final int region2 = ob.getInt("region2");

							// Names are matched against whatever list holds at this moment; with
							// no match the button keeps its text, but id1/id2 below still take the
							// loaded ids.
							ZhxgActivity.this.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									for (int i = 0; i < list.size(); i++) {
										if (list.get(i).getId() == region1) {
											bt2.setText(list.get(i).getName());
										}
										if (list.get(i).getId() == region2) {
											bt4.setText(list.get(i).getName());
										}
									}
								}
							});

							id1 = region1;
							id2 = region2;

						} catch (Exception e) {
							// Any parse failure in the profile response is reported with the same
							// message as a network error.
							Toast.makeText(ZhxgActivity.this, R.string.wangluotishi, Toast.LENGTH_SHORT).show();
						}

					}
				}, new Response.ErrorListener() {
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(ZhxgActivity.this, R.string.wangluotishi, Toast.LENGTH_SHORT).show();
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("userid", userid);

				return params;
			}

		};
		MyApplication.requestQueue.add(mStringRequest);
		dialog.dismiss();

		// 性别选择
		bt1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				PopupMenu pm = new PopupMenu(ZhxgActivity.this, v);
				MenuInflater inflater = ZhxgActivity.this.getMenuInflater();
				// The chosen menu title becomes the button text, which is what confirm later sends
				// as the sex value.
				inflater.inflate(R.menu.xialanannv, pm.getMenu());
				pm.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

					@Override
					public boolean onMenuItemClick(MenuItem item) {
						((Button) v).setText(item.getTitle());
						return true;
					}
				});
				pm.show();
			}
		});

		// 地区二选择
		bt2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				PopupMenu pm = new PopupMenu(ZhxgActivity.this, v);
				// 获取通过网络获得的数组集合的大小
				int size = list.size();
				if (size > 0) {
					for (int i = 0; i < size; i++) {
						// Each item's id is the area id, so the click handler can read the id
						// straight from getItemId; an empty list gives an empty menu.
						pm.getMenu()
								.add(1, list.get(i).getId(), 1,
										list.get(i).getName());
					}
				}

				pm.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

					@Override
					public boolean onMenuItemClick(MenuItem item) {
						((Button) v).setText(item.getTitle());

						// 获取ID
						id1 = item.getItemId();
						return true;
					}
				});
				pm.show();
			}
		});// 第二个地区按钮

		// 地区四选择
		bt4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				PopupMenu pm = new PopupMenu(ZhxgActivity.this, v);
				// 获取通过网络获得的数组集合的大小
				int size = list.size();
				if (size > 0) {
					for (int i = 0; i < size; i++) {
						pm.getMenu()
								.add(1, list.get(i).getId(), 1,
										list.get(i).getName());
					}
				}

				pm.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

					@Override
					public boolean onMenuItemClick(MenuItem item) {
						((Button) v).setText(item.getTitle());
						// 获取ID
						id2 = item.getItemId();
						return true;
					}
				});
				pm.show();
			}
		});// 第四个地区按钮

		// 点击确定的响应事件
		bt = (Button) this.findViewById(R.id.queding);
		bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String Url;
				// 提交用户信息修改
				Url = "http://www.shop.example/index.php?m=member&c=mindex&a=public_m_edit";

				dialog = new ProgressDialog(ZhxgActivity.this);
				dialog.show();
				StringRequest mStringRequest = new StringRequest(
						com.android.volley.Request.Method.POST, Url,
						new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {
								Log.i("账号修改->确定", response);

								JSONObject ob = null;
								try {
									ob = new JSONObject(response);
									String msg = ob.getString("msg");
									String returncode = ob
											.getString("returncode");
									Toast.makeText(ZhxgActivity.this, msg,
											Toast.LENGTH_SHORT).show();

									// Only returncode 0 closes the screen; the message toast is
									// shown first, and a non-numeric code throws into the empty
									// catch, leaving the screen open.
									int flag = Integer.parseInt(returncode);
									if (flag == 0) {
										ZhxgActivity.this.finish();

									}

								} catch (Exception e) {
								}

							}
						}, new Response.ErrorListener() {
							public void onErrorResponse(VolleyError error) {
								Toast.makeText(ZhxgActivity.this, R.string.wangluotishi, Toast.LENGTH_SHORT).show();
							}
						}) {
					@Override
					protected Map<String, String> getParams() {
						Map<String, String> params = new HashMap<String, String>();
						// These values are read when Volley sends the request, so they reflect the
						// widget text and ids at that time.
						params.put("username", yhm.getText().toString());
						params.put("biaoshi", biaoshi);
						params.put("email", yxdz.getText().toString());
						params.put("userid", userid);
						// The phone field is sent twice, as top-level mobile and as info[mobile].
						params.put("mobile", phone.getText().toString().trim());

						params.put("info[babyname]", bbxm.getText().toString()
								.trim());
						params.put("info[babybirth]", bbrq.getText().toString()
								.trim());
						params.put("info[realname]", lxr.getText().toString()
								.trim());
						params.put("info[mobile]", phone.getText().toString()
								.trim());
						// Sent as the plain number, e.g. "0" when neither the profile nor a menu
						// pick set it.
						params.put("info[region1]", id1 + "");
						params.put("info[address1]", addre1.getText().toString()
								.trim());
						params.put("info[region2]", id2 + "");
						params.put("info[address2]", addre2.getText().toString()
								.trim());
						params.put("info[sex]", bt1.getText().toString().trim());
						params.put("info[memo]", memo);
						return params;
					}
				};
				MyApplication.requestQueue.add(mStringRequest);
				dialog.dismiss();
			}
		});

	}

	/*************************** 方法 ************************************/

	// 把地区的名称、id存入某集合
	private void send() {
		String Url1 = "http://www.shop.example/index.php?m=fenzhan&c=mfenadmin&a=openarea";
		StringRequest mStringRequest1 = new StringRequest(
				com.android.volley.Request.Method.POST, Url1,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.i("获取的区域", response);
						JSONObject object = null;
						// Clearing first means a repeated area response replaces the entries
						// rather than adding duplicates.
						list.clear();
						
						try {
							object = new JSONObject(response);
							String data = object.getString("data");
							JSONArray jsonArray = new JSONArray(data);
							int size = jsonArray.length();
							for (int i = 0; i <= size; i++) {
								JSONObject ob = jsonArray.getJSONObject(i);
								String qy = ob.getString("area");
								int id = ob.getInt("id");
								Enty enty = new Enty();
								enty.setId(id);
								enty.setName(qy);
								list.add(enty);
							}
							
							
						} catch (Exception e) {
						}

					}
				}, new Response.ErrorListener() {
					public void onErrorResponse(VolleyError error) {

					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();

				// Only page 1 of the area list is requested, filtered by the stored biaoshi.
				params.put("do", "select");
				params.put("biaoshi", biaoshi);
				params.put("page", "1");

				return params;
			}

		};
		MyApplication.requestQueue.add(mStringRequest1);

	}

	// 点击事件：返回、日期选择、修改密码
	public void doClick(View view) {
		Intent intent;
		// Dispatches on the id of the clicked view.
		switch (view.getId()) {
		case R.id.fanhui:
			this.finish();
			break;
		case R.id.editText2:
			// 日期设置

			Log.i("草", "caca");
			Calendar c = Calendar.getInstance();
			int year = c.get(Calendar.YEAR);
			// Calendar.MONTH is zero-based, the same as DatePickerDialog expects, so the picker
			// opens on today.
			int monthOfYear = c.get(Calendar.MONTH);
			int dayOfMonth = c.get(Calendar.DAY_OF_MONTH);
			DatePickerDialog dialog = new DatePickerDialog(
					ZhxgActivity.this,
					new DatePickerDialog.OnDateSetListener() {

						@Override
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							// The picker's month is zero-based, so 1 is added before padding;
							// month index 2 and day 5 give year-03-05.
							String date = year + "-"
									+ get(monthOfYear + 1) + "-"
									+ get(dayOfMonth);
							bbrq.setText(date);
						}
					}, year, monthOfYear, dayOfMonth);
			dialog.setTitle("宝贝出生日期");
			dialog.show();
			break;

		// 修改密码
		case R.id.xiugaimima:
			intent = new Intent(this, XgmmActivity.class);
			startActivity(intent);
			break;
		default:
			break;

		}
	}

	// 月、日不足两位时补0
	public String get(int n) {
		// Pads single digits to two: get(3) returns "03", get(12) returns "12".
		return n < 10 ? ("0" + n) : String.valueOf(n);
	}
}
