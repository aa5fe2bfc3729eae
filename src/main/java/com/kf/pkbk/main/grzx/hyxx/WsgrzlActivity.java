/*
 * Collects and submits a member's profile: a recommender's username, two addresses with their
 * regions, a child's name and birth date, sex, phone, contact name, email, and a city and branch.
 * A city is picked first through bt1; it sets s_id and clears every later choice. The branch from
 * bt2 then sets bs and starts two POSTs that refill list (areas) and list1 (plans). The popup
 * menus on bt3, bt4 and bt5 read those lists and store the chosen ids in id1, id2 and id3. doClick
 * sends everything in one POST and, on returncode 0, saves the branch marker and restarts the main
 * screen.
 */
package com.kf.pkbk.main.grzx.hyxx;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.PopupMenu.OnMenuItemClickListener;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.kf.pkbk.R;
import com.kf.pkbk.main.Entity.Enty;
import com.kf.pkbk.main.MainActivity;
import com.kf.pkbk.main.grzx.HyxxActivity;
import com.kf.pkbk.main.grzx.sz.YhxyActivity;
import com.kf.pkbk.main.hbsj.xzfz.FzxzActivity;
import com.kf.pkbk.main.hbsj.xzfz.XzfzActivity;
import com.kf.pkbk.util.MyApplication;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class WsgrzlActivity extends Activity {
	/**
	 * Shown while the profile submit request is queued.
	 */
	private ProgressDialog dialog;
	private Button babybrith1, bt1, bt2, bt3, bt4, bt5, bt6;
	private EditText babyname1, emails, phone1, lxr, tjryhm, address11, address22;
	private TextView yhm;
	/**
	 * s_id comes from the city picker and fz_id from the branch picker; id1, id2 and id3 hold menu
	 * item ids, which are the Enty ids, and 0 means nothing has been chosen yet.
	 */
	private int s_id, fz_id, id1, id2, id3;
	/**
	 * bs is the branch's "biaoshi" value; the area request, the plan request and the submit all
	 * send it.
	 */
	private String bs, userid, username;
	/**
	 * list feeds the bt3 and bt4 region menus and list1 feeds the bt5 plan menu; both are filled
	 * asynchronously by the responses in onActivityResult.
	 */
	private List<Enty> list, list1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wsgrzl);
		list = new ArrayList<Enty>();
		list1 = new ArrayList<Enty>();
		// userid and username are null if the config preferences have no such key; both are later
		// sent with the submit.
		SharedPreferences sp = this.getSharedPreferences("config",
				Context.MODE_PRIVATE);
		userid = sp.getString("userid", null);
		username = sp.getString("username", null);

		// Views must be bound before setListener attaches handlers to them and before yhm is
		// written below.
		setView();
		setListener();
		yhm.setText(username);
	}

	/**
	 * babybrith1 is a Button under the editText6 id; doClick's editText6 case opens the date
	 * picker for it.
	 */
	private void setView() {// 初始化控件

		tjryhm = (EditText) findViewById(R.id.editText2);
		address11 = (EditText) findViewById(R.id.editText3);
		address22 = (EditText) findViewById(R.id.editText4);
		babyname1 = (EditText) findViewById(R.id.editText5);
		babybrith1 = (Button) findViewById(R.id.editText6);// 日期
		phone1 = (EditText) findViewById(R.id.editText8);
		lxr = (EditText) findViewById(R.id.editText7);
		emails = (EditText) findViewById(R.id.editText1);
		yhm = (TextView) findViewById(R.id.textView4);

		bt1 = (Button) findViewById(R.id.button1);
		bt2 = (Button) findViewById(R.id.button2);
		bt3 = (Button) findViewById(R.id.button3);
		bt4 = (Button) findViewById(R.id.button4);
		bt5 = (Button) findViewById(R.id.button5);
		bt6 = (Button) findViewById(R.id.button6);

	}

	private void setListener() {
		// The menu is rebuilt on every tap, so it shows whatever list holds at that moment; before
		// a branch is chosen, or before the area response arrives, it has no items.
		bt3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				PopupMenu pm = new PopupMenu(WsgrzlActivity.this, v);

				int size = list.size();
				if (size > 0) {
					for (int i = 0; i < size; i++) {
						// Using the Enty id as the menu item id lets the click handler read the
						// area id straight from getItemId, e.g. an area with id 5 sets id1 to 5.
						pm.getMenu().add(1, list.get(i).getId(), 1,
								list.get(i).getName());
					}
				}

				pm.setOnMenuItemClickListener(new OnMenuItemClickListener() {
					public boolean onMenuItemClick(MenuItem item) {
						((Button) v).setText(item.getTitle());
						id1 = item.getItemId();
						return true;
					}
				});
				pm.show();
			}
		});

		// Same area list as bt3, but the choice goes to id2 and is sent as the second address's
		// region.
		bt4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				PopupMenu pm = new PopupMenu(WsgrzlActivity.this, v);

				int size = list.size();
				if (size > 0) {
					for (int i = 0; i < size; i++) {
						pm.getMenu().add(1, list.get(i).getId(), 1,
								list.get(i).getName());
					}
				}

				pm.setOnMenuItemClickListener(new OnMenuItemClickListener() {
					public boolean onMenuItemClick(MenuItem item) {
						((Button) v).setText(item.getTitle());
						id2 = item.getItemId();
						return true;
					}
				});
				pm.show();
			}
		});
		// Plan menu built from list1, filled by the plan request.
		bt5.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				PopupMenu pm = new PopupMenu(WsgrzlActivity.this, v);
				int size = list1.size();
				if (size > 0) {
					for (int i = 0; i < size; i++) {
						pm.getMenu().add(1, list1.get(i).getId(), 1,
								list1.get(i).getName());
					}
				}
				pm.setOnMenuItemClickListener(new OnMenuItemClickListener() {
					public boolean onMenuItemClick(MenuItem item) {
						((Button) v).setText(item.getTitle());

						id3 = item.getItemId();
						// The chosen plan id is also written to config as a string under "id3",
						// e.g. 12 is stored as "12".
						SharedPreferences sp = WsgrzlActivity.this
								.getSharedPreferences("config",
										Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = sp.edit();
						editor.putString("id3", id3 + "");
						editor.commit();
						return true;
					}
				});
				pm.show();
			}
		});
		// Sex options come from a menu resource; only the button's text is kept, and doClick sends
		// it as info[sex].
		bt6.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				PopupMenu pm = new PopupMenu(WsgrzlActivity.this, v);

				getMenuInflater().inflate(R.menu.xialanannv, pm.getMenu());// 加载菜单
				pm.setOnMenuItemClickListener(new OnMenuItemClickListener() {
					public boolean onMenuItemClick(MenuItem item) {
						((Button) v).setText(item.getTitle());
						return true;
					}
				});
				pm.show();
			}
		});

		// Opens the city picker; its result returns through onActivityResult with request 100 and
		// result 200.
		bt1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(WsgrzlActivity.this,
						XzfzActivity.class);
				intent.putExtra("in", 1);
				startActivityForResult(intent, 100);
			}
		});

		// Passes the current s_id, which is 0 if no city has been chosen yet; the result returns
		// with request 300 and result 400.
		bt2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(WsgrzlActivity.this,
						FzxzActivity.class);
				intent.putExtra("in", 111);
				intent.putExtra("s_id", s_id);
				startActivityForResult(intent, 300);
			}
		});

	}

	/**
	 * data is only read when both the request code and the result code match, so a cancelled
	 * picker changes nothing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A new city clears the branch text, the region labels, the plan and all three ids, and
		// empties both lists so areas and plans from an earlier branch can no longer be picked.
		if (requestCode == 100 && resultCode == 200) {
			String city = data.getStringExtra("city");
			s_id = data.getIntExtra("s_id", 0);
			bt1.setText(city);
			bt2.setText("");
			bt3.setText("所在区");
			bt4.setText("所在区");
			bt5.setText("");
			id1 = id2 = id3 = 0;
			list.clear();
			list1.clear();
		}
		// A new branch resets the region and plan choices and then requests fresh areas and plans
		// for bs; the menus fill only once those responses arrive.
		if (requestCode == 300 && resultCode == 400) {
			String fenzhan = data.getStringExtra("fenzhan");
			bs = data.getStringExtra("biaoshi");
			fz_id = data.getIntExtra("fz_id", 0);
			bt2.setText(fenzhan);
			bt3.setText("所在区");
			bt4.setText("所在区");
			bt5.setText("");
			id1 = id2 = id3 = 0;

			// 所在区===================================================
			String Url1 = "http://www.service.example/index.php?m=fenzhan&c=mfenadmin&a=openarea";
			StringRequest mStringRequest = new StringRequest(Method.POST, Url1,
					new Listener<String>() {
						@Override
						public void onResponse(String response) {
							Log.i("获取的区域", response);
							try {
								// The list is cleared only when a response arrives; if parsing
								// fails partway, the entries added before the failing element
								// stay.
								list.clear();
								JSONObject ob = new JSONObject(response);
								// Expected shape: an object whose "data" holds an array of objects
								// with "area" and "id"; getString yields the array's text, which
								// is parsed again.
								String data = ob.getString("data");
								JSONArray arr = new JSONArray(data);
								int size = arr.length();
								for (int i = 0; i < size; i++) {
									JSONObject objs = arr.getJSONObject(i);// 遍历的json对象
									String qy = objs.getString("area");
									int id = objs.getInt("id");

									Enty stuInfo = new Enty();
									stuInfo.setId(id);
									stuInfo.setName(qy);
									list.add(stuInfo);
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
					Map<String, String> map = new HashMap<String, String>();
					map.put("do", "select");
					map.put("biaoshi", bs);
					map.put("page", "1");
					return map;
				}
			};

			MyApplication.requestQueue.add(mStringRequest);
			// 阅读计划===================================================
			String Url = "http://www.service.example/index.php?m=member&c=mindex&a=public_fenzhan_plan";
			StringRequest mStringRequest1 = new StringRequest(Method.POST, Url,
					new Listener<String>() {
						@Override
						public void onResponse(String response) {
							Log.i("获取的阅读计划", response);
							try {
								list1.clear();
								JSONObject ob1 = new JSONObject(response);
								// Plans are nested one level deeper: "comment" holds an object
								// whose "data" is an array of objects with "name" and "id".
								String comment = ob1.getString("comment");

								JSONObject ob = new JSONObject(comment);
								String data = ob.getString("data");
								JSONArray arr = new JSONArray(data);
								int size = arr.length();
								for (int i = 0; i < size; i++) {
									JSONObject objs = arr.getJSONObject(i);// 遍历的json对象
									String name = objs.getString("name");
									int id = objs.getInt("id");

									Enty stuInfo = new Enty();
									stuInfo.setId(id);
									stuInfo.setName(name);

									list1.add(stuInfo);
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
					// Requests page 1 with a page size of 15 plans.
					Map<String, String> map = new HashMap<String, String>();
					map.put("biaoshi", bs);
					map.put("page", "1");
					map.put("pagesize", "15");
					return map;
				}
			};
			MyApplication.requestQueue.add(mStringRequest1);
		}
	}

	/**
	 * Routes taps by view id: the confirm button submits, the back button closes, editText6 picks
	 * the birth date, and xieyi opens the agreement screen.
	 */
	public void doClick(View v) {
		switch (v.getId()) {
		case R.id.queding:// 确定提交=====完善个人资料
			final String tuijian = tjryhm.getText().toString().trim(); // 推荐人用户名
			final String xxdz1 = address11.getText().toString().trim();// 地址
			final String xxdz2 = address22.getText().toString().trim();// 地址
			final String bbname = babyname1.getText().toString().trim();// 宝贝的姓名

			final String bbbrith = babybrith1.getText().toString().trim();// 宝贝出生日期
			final String xb = bt6.getText().toString();
			final String dianhua = phone1.getText().toString().trim(); // 电话号
			final String lianxiren = lxr.getText().toString().trim();
			final String em = emails.getText().toString().trim();// 邮箱
			// Only the first address region is checked; after any reset id1 is 0, so the toast
			// shows and no request is sent.
			if (id1 < 2) {
				Toast.makeText(WsgrzlActivity.this, "注册信息不完整，请认真填写！",
						Toast.LENGTH_SHORT).show();
				break;
			}

			String Url = "http://www.service.example/index.php?m=member&c=mindex&a=public_m_edit";
			dialog = new ProgressDialog(this);// 创建progressDialog
			dialog.show();
			StringRequest mStringRequest = new StringRequest(Method.POST, Url,
					new Listener<String>() {
						@Override
						public void onResponse(String response) {
							Log.i("提交完善资料", response);
							try {
								JSONObject ob = new JSONObject(response);
								String msg = ob.getString("msg");
								String returncode = ob
										.getString("returncode");
								Toast.makeText(WsgrzlActivity.this, msg,
										Toast.LENGTH_SHORT).show();
								// A non-numeric returncode throws and is caught, so the toast with
								// msg is still shown but nothing else happens.
								if (Integer.parseInt(returncode) == 0) {
									SharedPreferences sp = WsgrzlActivity.this
											.getSharedPreferences("config",
													Context.MODE_PRIVATE);
									SharedPreferences.Editor editor = sp.edit();
									// Saves the branch marker and sets usertype to "3" so later
									// reads of config see the completed profile.
									editor.putString("biaoshi", bs);
									editor.putString("usertype", "3");
									editor.commit();

									// Finishes the MainActivity instance held in the static exit
									// field and starts a new one carrying the wanshan extra, then
									// closes this screen and the HyxxActivity held in its own exit
									// field.
									MainActivity.exit.finish();
									Intent intent = new Intent(
											WsgrzlActivity.this,
											MainActivity.class);
									intent.putExtra("wanshan", 714);
									startActivity(intent);
									finish();
									HyxxActivity.exit.finish();
								}
							} catch (Exception e) {

							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							Toast.makeText(WsgrzlActivity.this,
									R.string.wangluotishi, Toast.LENGTH_SHORT)
									.show();
						}
					}) {
				@Override
				protected Map<String, String> getParams() {
					// Ids are sent as strings, so unselected ones go out as "0"; areaid carries
					// the city id s_id, and the phone number is sent both as mobile and as
					// info[mobile].
					Map<String, String> map = new HashMap<String, String>();
					map.put("recommend_uname", tuijian);
					map.put("username", username);
					map.put("biaoshi", bs);
					map.put("email", em);
					map.put("planid", id3 + "");
					map.put("userid", userid);
					map.put("areaid", s_id + "");
					map.put("mobile", dianhua);
					map.put("info[babyname]", bbname);
					map.put("info[babybirth]", bbbrith);
					map.put("info[realname]", lianxiren);
					map.put("info[mobile]", dianhua);
					map.put("info[region1]", id1 + "");
					map.put("info[address1]", xxdz1);
					map.put("info[region2]", id2 + "");
					map.put("info[address2]", xxdz2);
					map.put("info[sex]", xb);
					map.put("info[memo]", "备注");
					return map;
				}
			};
			MyApplication.requestQueue.add(mStringRequest);
			dialog.dismiss();
			break;

		case R.id.fanhui:
			finish();
			break;

		case R.id.editText6:// 日期选择
			// The picker opens on today's date.
			Calendar c = Calendar.getInstance();
			int year = c.get(Calendar.YEAR);
			int monthOfYear = c.get(Calendar.MONTH);
			int dayOfMonth = c.get(Calendar.DAY_OF_MONTH);

			DatePickerDialog dialog = new DatePickerDialog(this,
					new OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							// DatePicker months are zero-based, so 1 is added; month index 2 and
							// day 5 give "03" and "05", forming yyyy-MM-dd.
							String date = year + "-"
									+ get(monthOfYear + 1) + "-"
									+ get(dayOfMonth);
							babybrith1.setText(date);
						}
					}, year, monthOfYear, dayOfMonth);
			dialog.setTitle("宝贝出生日期");
			dialog.show();
			break;

		case R.id.xieyi:
			Intent intent = new Intent(this, YhxyActivity.class);
			startActivity(intent);
			break;

		}

	}

	/**
	 * Zero-pads to two digits for the date text: 7 becomes "07" and 11 stays "11".
	 */
	public String get(int s) {
		String sh = "";
		if (s < 10) {
			sh = "0" + s;
		} else {
			sh = String.valueOf(s);
		}
		return sh;
	}
}
