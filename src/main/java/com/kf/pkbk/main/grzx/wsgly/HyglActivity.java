/*
 * Shows a branch's member list in a ListView, loaded by POST from the member endpoint with the
 * stored username and biaoshi, and filters it by card number. send() loads page 1 of the full
 * list, the search button loads page 1 for one card number, and the scroll listener appends the
 * next page. All three share index, sousuoci and the list that HyglAdapter renders. Clearing the
 * search box calls send() again, which resets the paging state, and tapping a row passes that
 * member's fields to HyxqActivity as extras.
 */
package com.kf.pkbk.main.grzx.wsgly;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.kf.pkbk.R;
import com.kf.pkbk.main.Entity.HuiYuanxq;
import com.kf.pkbk.util.MyApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分店  会员管理页面
 *
 */
public class HyglActivity extends Activity {

	/**
	 * Points at the latest instance, set in onCreate; nothing in this class clears it.
	 */
	public static Activity exit;

	private List<HuiYuanxq> list;
	private HyglAdapter adapter;
	private ListView listView;
	private Button sousuo;
	private EditText sousuokuang;
	private ProgressDialog dialog;
	/**
	 * Page number of the last request: reset to 1 by send() and by a search, and raised by one for
	 * each scroll-to-end load.
	 */
	private int index = 1;
	private String sousuoci;// 已发出的搜索词（卡号），分页时一并发送
	private String username;
	private String biaoshi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hygl);
		exit = this;
		list = new ArrayList<HuiYuanxq>();
		listView = (ListView) findViewById(R.id.listView1);
		sousuo = (Button) findViewById(R.id.button1);
		sousuokuang = (EditText) findViewById(R.id.editText1);
		// Registered here so that emptying the box after a search reloads the unfiltered list
		// through send().
		sousuokuang.addTextChangedListener(watcher);

		// 获取存储着用户登录信息的sp
		SharedPreferences sp = getSharedPreferences("config", Context.MODE_PRIVATE);
		// Both values are read once from the "config" preferences, and absent keys give null; they
		// are sent with the requests below.
		biaoshi = sp.getString("biaoshi", null);
		username = sp.getString("username", null);

		list = new ArrayList<HuiYuanxq>();
		// The adapter keeps this exact list object, so clear and add on list, followed by
		// notifyDataSetChanged, are what refresh the rows.
		adapter = new HyglAdapter(HyglActivity.this, R.layout.item_lv_huiyuanguanli, list);
		listView.setAdapter(adapter);

		// Loads page 1 before the listeners are attached, so the first scroll-to-end request asks
		// for page 2.
		send();
		setListener();

	}

	/**
	 * 文本改变监听器：搜索框清空时重新加载列表
	 */
	private TextWatcher watcher = new TextWatcher(){

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}
		@Override
		public void afterTextChanged(Editable s) {
			// afterTextChanged runs on every edit, so this reload happens each time the trimmed
			// text becomes empty, for example when the last character is deleted or only spaces
			// are left.
			if(sousuokuang.getText().toString().trim().length()==0){
				send();
			}
		}
	};
	/**
	 * 用于进入页面向服务器请求数据添加至列表中
	 */
	private void send() {
		// Resetting both fields means a later scroll load asks for page 2 of the full list,
		// without a cardno parameter.
		index = 1;
		sousuoci = null;
		final String Url = "http://api.example/index.php?m=fenzhan&c=mfenadmin&a=member";

		dialog = new ProgressDialog(HyglActivity.this);
		dialog.show();

		// Volley delivers these callbacks on the main thread, so list and adapter are only touched
		// from the UI thread.
		StringRequest mStringRequest = new StringRequest(Request.Method.POST, Url, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.i("会员管理", response + "");


						try {
							String data = null;
							// The list is emptied before parsing. If parsing fails, the catch
							// below discards the error, and the view keeps only the rows added
							// before the failing entry, or none.
							list.clear();
							JSONObject jb = new JSONObject(response);
							// The payload is nested: "comment" is read as a string and parsed into
							// an object, and that object's "data" is parsed again into the member
							// array.
							String comment = jb.getString("comment");
							JSONObject obj = new JSONObject(comment);
							data = obj.getString("data");
							JSONArray array = new JSONArray(data);
							int indexs = array.length();
							for (int i = 0; i < indexs; i++) {
								JSONObject ob = array.getJSONObject(i);
								int userid = ob.getInt("userid");
								String username = ob.getString("username");
								String cardno = ob.getString("cardno");
								Long regdate = ob.getLong("regdate");
								String lastdate = ob.getString("lastdate");
								String point = ob.getString("point");
								String nickname = ob.getString("nickname");
								String planid = ob.getString("planid");
								String overduedate = ob.getString("overduedate");
								HuiYuanxq hy = new HuiYuanxq();
								hy.setUserid(userid);
								hy.setUsername(username);
								hy.setCardno(cardno);
								hy.setLastdate(lastdate);
								hy.setPoint(point);
								hy.setNickname(nickname);
								hy.setPlanid(planid);
								hy.setRegdate(regdate);
								hy.setOverduedate(overduedate);
								list.add(hy);

								adapter.notifyDataSetChanged();

							}
						} catch (Exception e) {

						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(HyglActivity.this, R.string.wangluotishi, Toast.LENGTH_SHORT).show();
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("page", "" + index);
				map.put("username", username);
				map.put("biaoshi", biaoshi);
				map.put("action", "select");
				return map;
			}
		};
		MyApplication.requestQueue.add(mStringRequest);
		dialog.dismiss();
	}

	/**
	 * Handles clicks on the back view; any other id does nothing.
	 */
	public void doClick(View v) {
		switch (v.getId()) {
			case R.id.fanhui:
				this.finish();
				break;
			default:
				break;
		}
	}

	private void setListener() {
		sousuo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				final String s = sousuokuang.getText().toString().trim();

				// Only a non-blank trimmed query is sent; a blank one shows a toast and leaves the
				// list and paging state unchanged.
				if (s.equals("")) {
					Toast.makeText(HyglActivity.this, "请输入相关搜索内容！", Toast.LENGTH_SHORT).show();
				} else {

					// Stores the query so that scroll loads add it as cardno and continue this
					// search from page 2.
					index = 1;
					sousuoci = s;
					String Url = "http://api.example/index.php?m=fenzhan&c=mfenadmin&a=member";
					StringRequest mStringRequest = new StringRequest(Request.Method.POST, Url, new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							Log.i("搜索", response);
							try {
								String data = null;

								JSONObject jb = new JSONObject(response);
								String comment = jb.getString("comment");
								JSONObject obj = new JSONObject(comment);
								String total = obj.getString("total");
								data = obj.getString("data");
								Log.i("data", data);

								// With a total of 0 only the toast is shown, and the rows already
								// on screen stay.
								if (Integer.parseInt(total) == 0) {

									Toast.makeText(HyglActivity.this, "抱歉，没有查到相关内容！",
											Toast.LENGTH_SHORT).show();

								} else {

									dialog = new ProgressDialog(HyglActivity.this);
									dialog.show();
									try {
										list.clear();
										JSONArray array = new JSONArray(data);
										int indexs = array.length();
										for (int i = 0; i < indexs; i++) {
											JSONObject ob = array.getJSONObject(i);
											int userid = ob.getInt("userid");
											String username = ob.getString("username");
											String cardno = ob.getString("cardno");
											Long regdate = ob.getLong("regdate");
											String lastdate = ob.getString("lastdate");
											String point = ob.getString("point");
											String nickname = ob.getString("nickname");
											// Only search results read zentime; setZentime is
											// never called on rows loaded by send() or by paging.
											String zentime = ob.getString("zentime");
											String planid = ob.getString("planid");
											String overduedate = ob.getString("overduedate");
											HuiYuanxq hy = new HuiYuanxq();
											hy.setUserid(userid);
											hy.setZentime(zentime);
											hy.setUsername(username);
											hy.setCardno(cardno);
											hy.setLastdate(lastdate);
											hy.setPoint(point);
											hy.setNickname(nickname);
											hy.setPlanid(planid);
											hy.setRegdate(regdate);
											hy.setOverduedate(overduedate);
											list.add(hy);

											adapter.notifyDataSetChanged();

										}

									} catch (Exception e) {

									}
									dialog.dismiss();

								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							Toast.makeText(HyglActivity.this, R.string.wangluotishi, Toast.LENGTH_SHORT).show();
						}
					}) {
						@Override
						protected Map<String, String> getParams() {
							Map<String, String> map = new HashMap<String, String>();
							// The search always asks for page 1, with cardno and biaoshi but no
							// username; later pages come from the scroll listener.
							map.put("page", "1");
							map.put("biaoshi", biaoshi);
							map.put("action", "select");
							map.put("cardno", s);

							return map;
						}
					};
					MyApplication.requestQueue.add(mStringRequest);
					dialog.dismiss();
				}

			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override

			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// position indexes list directly, which matches the rows because the adapter
				// renders this same list object.
				String username = list.get(position).getUsername();
				String cardno = list.get(position).getCardno();
				Long regdate = list.get(position).getRegdate();
				String lastdate = list.get(position).getLastdate();
				String point = list.get(position).getPoint();
				String nickname = list.get(position).getNickname();
				String planid = list.get(position).getPlanid();
				String zentime = list.get(position).getZentime();
				int userid = list.get(position).getUserid();
				String overduedate = list.get(position).getOverduedate();
				Intent i = new Intent(HyglActivity.this, HyxqActivity.class);
				i.putExtra("username", username);
				i.putExtra("cardno", cardno);
				i.putExtra("regdate", regdate);
				i.putExtra("lastdate", lastdate);
				i.putExtra("point", point);
				i.putExtra("nickname", nickname);
				i.putExtra("planid", planid);
				i.putExtra("zentime", zentime);
				i.putExtra("overduedate", overduedate);
				i.putExtra("userid", userid);
				startActivity(i);
			}
		});

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			// Per-listener flag: it is set when the last row is visible and cleared only after a
			// page request, so it stays true if the user scrolls back up before stopping.
			boolean isLastRow = false;

			@Override
			public void onScroll(AbsListView view, int first, int count, int total) {
				// first + count == total means the last adapter row is on screen; for example,
				// rows 15 to 19 of 20 give 15 + 5 = 20. total > 0 keeps an empty list from
				// counting.
				if (first + count == total && total > 0) {
					isLastRow = true;
				}
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int state) {
				// Loading waits until scrolling stops at the end, so one fling triggers one
				// request.
				if (isLastRow && state == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					// index rises before the request and is never lowered on failure or on an
					// empty page, so each further scroll to the end asks for the next number.
					index = index + 1;

					final String Url = "http://api.example/index.php?m=fenzhan&c=mfenadmin&a=member";

					dialog = new ProgressDialog(HyglActivity.this);
					dialog.show();
					StringRequest mStringRequest = new StringRequest(Request.Method.POST, Url, new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							Log.i("会员管理分页加载", response + "");

							try {
								JSONObject jb = new JSONObject(response);
								String comment = jb.getString("comment");
								JSONObject obj = new JSONObject(comment);
								String data = obj.getString("data");
								JSONArray array = new JSONArray(data);
								int indexs = array.length();
								for (int i = 0; i < indexs; i++) {
									JSONObject ob = array.getJSONObject(i);
									int userid = ob.getInt("userid");
									String username = ob.getString("username");
									String cardno = ob.getString("cardno");
									Long regdate = ob.getLong("regdate");
									String lastdate = ob.getString("lastdate");
									String point = ob.getString("point");
									String nickname = ob.getString("nickname");
									String planid = ob.getString("planid");
									String overduedate = ob.getString("overduedate");
									HuiYuanxq hy = new HuiYuanxq();
									hy.setUserid(userid);
									hy.setUsername(username);
									hy.setCardno(cardno);
									hy.setLastdate(lastdate);
									hy.setPoint(point);
									hy.setNickname(nickname);
									hy.setPlanid(planid);
									hy.setRegdate(regdate);
									hy.setOverduedate(overduedate);
									// Rows are appended, not replaced, so pages accumulate in the
									// order they arrive.
									list.add(hy);
									adapter.notifyDataSetChanged();
								}

							} catch (Exception e) {

							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							Toast.makeText(HyglActivity.this, R.string.wangluotishi, Toast.LENGTH_SHORT).show();
						}
					}) {
						@Override
						protected Map<String, String> getParams() {
							Map<String, String> map = new HashMap<String, String>();
							map.put("page", "" + index);
							map.put("username", username);
							map.put("biaoshi", biaoshi);
							map.put("action", "select");
							// cardno is added only while a search is active, so paging continues
							// the current search; username is sent here too, unlike in the search
							// request.
							if (sousuoci != null) map.put("cardno", sousuoci);
							return map;
						}
					};
					MyApplication.requestQueue.add(mStringRequest);
					dialog.dismiss();
					isLastRow = false;
				}
			}
		});
	}
}
