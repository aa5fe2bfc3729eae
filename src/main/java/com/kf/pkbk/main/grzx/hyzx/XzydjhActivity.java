/*
 * Lets the user pick a plan and resubmit their member profile with it. onCreate reads biaoshi,
 * userid and username from the config preferences, then send() loads the plan list into list and
 * send1() loads the profile into the string fields. Tapping button1 builds a PopupMenu from list,
 * shows the chosen name on the button and keeps its id in id3. Tapping yes posts every profile
 * field plus planid back to the server, and on returncode 0 it restarts HyzxActivity and closes
 * this screen.
 */
package com.kf.pkbk.main.grzx.hyzx;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.kf.pkbk.R;
import com.kf.pkbk.main.Entity.Enty;
import com.kf.pkbk.main.grzx.HyzxActivity;
import com.kf.pkbk.util.MyApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class XzydjhActivity extends Activity {
	private Button bt;
	private List<Enty> list;
	private ProgressDialog dialog;
	private Button yes;
	/**
	 * Holds the chosen plan id. It stays 0 until a menu item is picked, so in that case planid is
	 * sent as 0.
	 */
	private int id3;
	private String biaoshi;
	private String userid;
	private String username;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xzydjh);
		SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
		biaoshi = sp.getString("biaoshi", null);
		userid = sp.getString("userid", null);
		username = sp.getString("username", null);
		bt = (Button) findViewById(R.id.button1);
		yes = (Button) findViewById(R.id.yes);
		list = new ArrayList<Enty>();
		// send and send1 both go through the request queue and neither waits for the other. The
		// popup menu reflects only the plans that have arrived by the time button1 is tapped.
		send();// 发送请求
		bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {

				// The menu is rebuilt from the current list on every tap, so plans that arrive
				// after an earlier tap show up next time.
				PopupMenu pm = new PopupMenu(XzydjhActivity.this, v);
				int size = list.size();
				if (size > 0) {
					for (int i = 0; i < size; i++) {

						// Every item uses group 1 and order 1, and each item's id is the plan id,
						// which onMenuItemClick reads back into id3.
						pm.getMenu()
								.add(1, list.get(i).getId(), 1,
										list.get(i).getName());
					}
				}

				pm.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

					@Override
					public boolean onMenuItemClick(MenuItem item) {
						((Button) v).setText(item.getTitle());
						id3 = item.getItemId();

						return true;
					}
				});

				pm.show();
			}
		});
		send1();
		setListener();
	}

	/**
	 * These profile values are filled from send1's reply and sent back unchanged by the submit
	 * request. They stay null until that reply has been parsed.
	 */
	private String nickname;
	private String realname;
	private String memo;
	private String babyname;
	private String babybirth;
	private String mobile;
	private String email;

	private void send1() {
		// 获取用户信息
		String Url = "http://www.appserver.example/index.php?m=member&c=mindex&a=public_member_one";
		dialog = new ProgressDialog(XzydjhActivity.this);
		dialog.show();
		StringRequest mStringRequest = new StringRequest(Method.POST, Url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							// JSON nulls are turned into empty strings before parsing, e.g.
							// "memo":null, becomes "memo":"", so getString returns an empty value
							// and the submit later sends that field empty.
							String response1 = response.replaceAll(":null([,}])",
									":\"\"$1");
							Log.i("获取用户信息", response1);
							JSONObject object1 = new JSONObject(response1);
							// comment holds the profile object as a JSON string, so it is parsed a
							// second time.
							String comment = object1.getString("comment");
							JSONObject ob = new JSONObject(comment);
							sex = ob.getString("sex");
							address1 = ob.getString("address1");
							address2 = ob.getString("address2");
							region1 = ob.getString("region1");
							region2 = ob.getString("region2");
							ob.getString("mobile");
							nickname = ob.getString("nickname");
							realname = ob.getString("realname");
							memo = ob.getString("memo");
							babyname = ob.getString("babyname");
							babybirth = ob.getString("babybirth");
							mobile = ob.getString("mobile");
							email = ob.getString("email");

						} catch (Exception e) {
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {

						Toast.makeText(XzydjhActivity.this,
								R.string.wangluotishi, Toast.LENGTH_SHORT)
								.show();
					}
				}) {

			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();

				params.put("userid", userid);

				return params;
			}

		};
		MyApplication.requestQueue.add(mStringRequest);
		dialog.dismiss();
	}

	private void send() {
		String Url1 = "http://www.appserver.example/index.php?m=member&c=mindex&a=public_fenzhan_plan";
		StringRequest mStringRequest1 = new StringRequest(Method.POST, Url1,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {

						Log.i("获取的阅读计划", response);
						// 解析json串
						try {
							// Clearing first means a repeated call replaces the plan list instead
							// of adding duplicates.
							list.clear();
							JSONObject object = new JSONObject(response);
							String comment = object.getString("comment");
							JSONObject ob1 = new JSONObject(comment);
							String data = ob1.getString("data");
							JSONArray array = new JSONArray(data);
							int index = array.length();
							for (int i = 0; i <= index; i++) {
								JSONObject ob = array.getJSONObject(i);
								String name = ob.getString("name");
								int id = ob.getInt("id");
								Enty enty = new Enty();
								enty.setId(id);
								enty.setName(name);
								list.add(enty);
							}

						} catch (Exception e) {
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				}) {

			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("biaoshi", biaoshi);
				params.put("page", "1");
				// Asks for at most 15 plans, on page 1.
				params.put("pagesize", "15");
				return params;
			}

		};
		MyApplication.requestQueue.add(mStringRequest1);
	}

	private String sex;
	private String address1;
	private String address2;
	private String region2;
	private String region1;

	private void setListener() {
		yes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 提交完善资料
				String Url = "http://www.appserver.example/index.php?m=member&c=mindex&a=public_m_edit";
				dialog = new ProgressDialog(XzydjhActivity.this);
				dialog.show();
				StringRequest mStringRequest = new StringRequest(Method.POST,
						Url, new Response.Listener<String>() {

							@Override
							public void onResponse(String response) {

								Log.i("提交完善资料", response);
								try {
									JSONObject object = new JSONObject(response);
									object.getString("msg");
									String returncode = object
											.getString("returncode");
									// returncode arrives as a string and is parsed to an int. Only
									// 0 counts as success; any other value leaves the screen open
									// with no message.
									if (Integer.parseInt(returncode) == 0) {
										Toast.makeText(XzydjhActivity.this,
												"修改完成", Toast.LENGTH_SHORT)
												.show();
										// Calls finish on the HyzxActivity held in the static exit
										// field, then starts a new HyzxActivity and finishes this
										// screen, so the new instance takes its place.
										HyzxActivity.exit.finish();
										startActivity(new Intent(
												XzydjhActivity.this,
												HyzxActivity.class));
										finish();
									}

								} catch (Exception e) {
								}

							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {

								Toast.makeText(XzydjhActivity.this,
										R.string.wangluotishi,
										Toast.LENGTH_SHORT).show();
							}
						}) {

					protected Map<String, String> getParams() {
						Map<String, String> params = new HashMap<String, String>();

						// planid comes from id3 and the rest from the values loaded by send1. The
						// info[...] keys are bracketed form names, and mobile is sent both at the
						// top level and inside info.
						params.put("username", username);
						params.put("nickname", nickname);
						params.put("biaoshi", biaoshi);
						params.put("email", email);
						params.put("planid", id3 + "");
						params.put("userid", userid);
						params.put("mobile", mobile);
						params.put("info[babyname]", babyname);
						params.put("info[babybirth]", babybirth);
						params.put("info[realname]", realname);
						params.put("info[mobile]", mobile);
						params.put("info[region1]", region1);
						params.put("info[address1]", address1);
						params.put("info[region2]", region2);
						params.put("info[address2]", address2);
						params.put("info[sex]", sex);
						params.put("info[memo]", memo);

						return params;
					}

				};
				MyApplication.requestQueue.add(mStringRequest);
				dialog.dismiss();
			}
		});
	}

	public void doClick(View view) {
		// 获取view控件的 id
		int id = view.getId();
		// 判断view控件的id 执行不同的逻辑处理
		switch (id) {
		case R.id.fanhui:// back Activity
			finish();
			break;

		}
	}
}
