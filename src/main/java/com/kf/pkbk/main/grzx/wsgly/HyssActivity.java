/*
 * Loads a paged list of HuiYuanxq records by POST from one endpoint, shows them through a
 * HyglAdapter and hands the tapped record back to a new KsxdActivity. onCreate reads biaoshi and
 * username from the "config" preferences, binds the shared list to the adapter and loads the first
 * page through send(). Stopping a scroll at the bottom requests the next page and appends it,
 * while the search button resets paging to page 1, remembers the card number in sousuoci and
 * replaces the list with the matches. All three request paths parse the same nested shape: a
 * "comment" string holding an object whose "data" string is a JSON array of records.
 */
package com.kf.pkbk.main.grzx.wsgly;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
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

public class HyssActivity extends Activity {
	/**
	 * Read once from preferences and null when the key is absent; every request sends it as a form
	 * parameter.
	 */
	private String biaoshi;
	private String username;
	/**
	 * Page number sent to the server; starts at 1, is raised before each bottom-of-list load and
	 * is set back to 1 by a search.
	 */
	private int index = 1;
	private String sousuoci;// 已发出的搜索词（卡号），分页时一并发送
	private ListView listView;
	/**
	 * Backing data owned by this activity and shared with the adapter, so every load mutates it in
	 * place rather than replacing it.
	 */
	private List<HuiYuanxq> list;
	private HyglAdapter adapter;
	private EditText sousuokuang;
	/**
	 * Reassigned for each request, so it only ever refers to the most recently created dialog.
	 */
	private ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hyss);
		SharedPreferences sp = getSharedPreferences("config",
				Context.MODE_PRIVATE);
		biaoshi = sp.getString("biaoshi", null);
		username = sp.getString("username", null);
		list = new ArrayList<HuiYuanxq>();
		listView = (ListView) findViewById(R.id.listView1);
		sousuokuang = (EditText) findViewById(R.id.editText1);
		int resource = R.layout.item_lv_ddgl;
		// Rows are inflated from item_lv_ddgl and read directly from list.
		adapter = new HyglAdapter(this, resource, list);
		listView.setAdapter(adapter);
		// The first page is requested before the listeners are attached; its response arrives
		// asynchronously, so taps and scrolls are handled against whatever list holds at that
		// moment.
		send();
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// position indexes list directly because the adapter displays list in the same
				// order.
				String bs = list.get(position).getBiaoshi();
				Log.i("biaoshi", bs);
				int userid = list.get(position).getUserid();
				String username = list.get(position).getUsername();
				String mobile = list.get(position).getMobile();
				// Finishes the activity held in KsxdActivity.exit, then starts a new KsxdActivity
				// carrying the chosen record's userid, username, biaoshi and mobile under keys
				// ending in 11, together with a fixed "hyss" value, and finally closes this
				// screen.
				KsxdActivity.exit.finish();
				Intent i1 = new Intent(HyssActivity.this, KsxdActivity.class);
				i1.putExtra("hyss", 34);
				i1.putExtra("userid11", userid);
				i1.putExtra("username11", username);
				i1.putExtra("biaoshi11", bs);
				i1.putExtra("mobile11", mobile);
				startActivity(i1);
				finish();
			}

		});
		listView.setOnScrollListener(new OnScrollListener() {
			// Set by onScroll when the last row becomes visible and consumed by
			// onScrollStateChanged, which clears it after queuing a load so that one stop at the
			// bottom queues one page.
			boolean isLastRow;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// For example, with 20 rows loaded, the first visible row at 14 and 6 rows
				// visible, 14 + 6 == 20 sets isLastRow; when scrolling then goes idle, index goes
				// from 1 to 2 and page 2 is requested.
				if (isLastRow && scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
					// index is raised before the request is sent, and nothing on this path lowers
					// it again, so a failed or empty page still moves the counter forward.
					index++;
					String Url = "http://www.shop.example/index.php?m=fenzhan&c=mfenadmin&a=member";
					dialog = new ProgressDialog(HyssActivity.this);
					dialog.show();
					StringRequest mStringRequest = new StringRequest(
							Request.Method.POST, Url,
							new Response.Listener<String>() {

								@Override
								public void onResponse(String response) {
									Log.i("会员管理分页加载", response + "");
									JSONObject jsonObject = null;
									// A body that is not JSON is dropped silently and leaves the
									// current rows untouched.
									try {
										jsonObject = new JSONObject(response);
									} catch (Exception e) {
										return;
									}
									// Unlike send(), this path appends to list. Any missing key or
									// wrong type stops the loop, but records added before the bad
									// one stay in the list.
									try {
										String comment = jsonObject
												.getString("comment");
										JSONObject obj = new JSONObject(
												comment);
										String data = obj
												.getString("data");
										JSONArray array = new JSONArray(data);
										int indexs = array.length();
										for (int i = 0; i < indexs; i++) {
											JSONObject ob = array
													.getJSONObject(i);
											int userid = ob.getInt("userid");
											String username = ob
													.getString("username");
											String cardno = ob
													.getString("cardno");
											Long regdate = ob
													.getLong("regdate");
											String lastdate = ob
													.getString("lastdate");
											String point = ob.getString("point");
											String nickname = ob
													.getString("nickname");
											String zentime = ob
													.getString("zentime");
											String planid = ob
													.getString("planid");
											String overduedate = ob
													.getString("overduedate");
											String biaoshi = ob
													.getString("biaoshi");
											String mobile = ob
													.getString("mobile");
											HuiYuanxq hy = new HuiYuanxq();
											hy.setUserid(userid);
											hy.setBiaoshi(biaoshi);
											hy.setMobile(mobile);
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
											// The adapter is notified after every single record so
											// that rows appear as they are added.
											adapter.notifyDataSetChanged();
										}
									} catch (Exception e) {
									}

								}
							}, new Response.ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError error) {
									Toast.makeText(HyssActivity.this,
											R.string.wangluotishi,
											Toast.LENGTH_SHORT).show();
								}
							}) {
						@Override
						protected Map<String, String> getParams()
								throws AuthFailureError {
							Map<String, String> params = new HashMap<String, String>();
							// page is taken from index, and cardno is added only after a search
							// has set sousuoci, so scrolling continues through the search results
							// instead of the full list.
							params.put("page", index + "");
							params.put("username", username);
							params.put("biaoshi", biaoshi);
							params.put("action", "select");
							if (sousuoci != null) params.put("cardno", sousuoci);
							return params;
						}
					};
					MyApplication.requestQueue.add(mStringRequest);
					dialog.dismiss();
					isLastRow = false;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// totalItemCount > 0 keeps an empty list from counting as being at its last row;
				// this method only ever sets the flag and never clears it.
				if (firstVisibleItem + visibleItemCount == totalItemCount
						&& totalItemCount > 0) {
					isLastRow = true;
				}
			}

		});
	}

	/**
	 * Requests page index (1 when called from onCreate) without a card number and replaces the
	 * contents of list with the result.
	 */
	private void send() {
		String Url = "http://www.shop.example/index.php?m=fenzhan&c=mfenadmin&a=member";
		dialog = new ProgressDialog(HyssActivity.this);
		dialog.show();
		StringRequest mStringRequest = new StringRequest(Request.Method.POST,
				Url, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.i("会员管理", response + "");
						JSONObject jsonObject = null;
						try {
							// The list is cleared before parsing, so even a response that fails to
							// parse leaves it empty.
							list.clear();
							jsonObject = new JSONObject(response);
						} catch (Exception e) {
							return;
						}
						try {
							String comment = jsonObject.getString("comment");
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
								String zentime = ob.getString("zentime");
								String planid = ob.getString("planid");
								String overduedate = ob.getString("overduedate");
								String biaoshi = ob.getString("biaoshi");
								String mobile = ob.getString("mobile");
								HuiYuanxq hy = new HuiYuanxq();
								hy.setUserid(userid);
								hy.setBiaoshi(biaoshi);
								hy.setMobile(mobile);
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
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(HyssActivity.this, R.string.wangluotishi,
								Toast.LENGTH_SHORT).show();
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("page", index + "");
				params.put("username", username);
				params.put("biaoshi", biaoshi);
				params.put("action", "select");
				return params;
			}
		};
		MyApplication.requestQueue.add(mStringRequest);
		dialog.dismiss();
	}

	/**
	 * Dispatches clicks by view id: fanhui closes the screen and button1 runs a card-number
	 * search.
	 */
	public void doClick(View v) {
		switch (v.getId()) {
		case R.id.fanhui:
			finish();
			break;
		case R.id.button1:
			final String s = sousuokuang.getText().toString().trim();
			// Input is trimmed first, so blank or whitespace-only text only shows a prompt, and
			// index and sousuoci keep their old values.
			if (s.equals("")) {
				Toast.makeText(HyssActivity.this, "请输入相关搜索内容！", Toast.LENGTH_SHORT)
						.show();
			} else {
				// Paging is reset and the search term is stored before the request is sent, so a
				// later scroll to the bottom asks for page 2 of the same search.
				index = 1;
				sousuoci = s;
				String Url = "http://www.shop.example/index.php?m=fenzhan&c=mfenadmin&a=member";
				StringRequest mStringRequest = new StringRequest(
						Request.Method.POST, Url,
						new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {
								Log.i("搜索", response);
								try {
									JSONObject jb = new JSONObject(response);
									String comment = jb.getString("comment");
									JSONObject obj = new JSONObject(comment);
									String total = obj.getString("total");
									String data = obj.getString("data");
									Log.i("data", data + "");
									// When total is 0 a toast is shown and the previous rows stay
									// on screen; list is cleared only when there are matches to
									// replace them.
									if (Integer.parseInt(total) == 0) {
										Toast.makeText(HyssActivity.this,
												"抱歉，没有查到相关内容！",
												Toast.LENGTH_SHORT).show();
									} else {
										dialog = new ProgressDialog(
												HyssActivity.this);
										dialog.show();
										try {
											list.clear();
											JSONArray array = new JSONArray(
													data);
											int indexs = array.length();
											for (int i = 0; i < indexs; i++) {
												JSONObject ob = array
														.getJSONObject(i);
												int userid = ob
														.getInt("userid");
												String username = ob
														.getString("username");
												String cardno = ob
														.getString("cardno");
												Long regdate = ob
														.getLong("regdate");
												String lastdate = ob
														.getString("lastdate");
												String point = ob
														.getString("point");
												String nickname = ob
														.getString("nickname");
												String zentime = ob
														.getString("zentime");
												String planid = ob
														.getString("planid");
												String overduedate = ob
														.getString("overduedate");
												String biaoshi = ob
														.getString("biaoshi");
												String mobile = ob
														.getString("mobile");
												HuiYuanxq hy = new HuiYuanxq();
												hy.setUserid(userid);
												hy.setBiaoshi(biaoshi);
												hy.setMobile(mobile);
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
								Toast.makeText(HyssActivity.this,
										R.string.wangluotishi,
										Toast.LENGTH_SHORT).show();
							}
						}) {
					@Override
					protected Map<String, String> getParams()
							throws AuthFailureError {
						Map<String, String> params = new HashMap<String, String>();
						// The page is always "1", and cardno comes from the local s, which equals
						// sousuoci at the moment it was set. Unlike the paging requests, no
						// username parameter is sent.
						params.put("page", "1");
						params.put("biaoshi", biaoshi);
						params.put("action", "select");
						params.put("cardno", s);
						return params;
					}
				};
				MyApplication.requestQueue.add(mStringRequest);
			}
			break;
		default:
			break;
		}
	}
}
