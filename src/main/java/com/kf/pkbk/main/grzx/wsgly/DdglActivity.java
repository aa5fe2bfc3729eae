/*
 * Shows a paged list of orders from one order endpoint and lets the user open, delete, search and
 * page through them. onCreate picks the first load from the launching intent: with extra "halo"
 * equal to 11 it calls sends(), which filters by the "dingdan" extra, and otherwise send(), which
 * asks for the unfiltered list. Every loader posts to the same URL with action "select" and
 * pagesize 11, parses the nested comment and data JSON into DingDan rows, and writes them into the
 * one list the adapter shows. The fields index and sousuoci are shared state: send(), sends() and
 * a search reset the page to 1, while the scroll listener raises it and reuses the current
 * keywords.
 */
package com.kf.pkbk.main.grzx.wsgly;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.kf.pkbk.R;
import com.kf.pkbk.main.Entity.DingDan;
import com.kf.pkbk.util.MyApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every handler below either replaces or appends to list and then calls
 * adapter.notifyDataSetChanged so the ListView redraws from it.
 */
public class DdglActivity extends Activity{
	private ListView listView;
	/**
	 * Backing list handed to DdglAdapter in onCreate; reloads empty it with clear() and it is
	 * never reassigned afterwards, so the adapter and every loader work on the same object.
	 */
	private List<DingDan> list;
	/**
	 * 1-based page number sent as "page"; every full reload and every search set it to 1, and each
	 * load at the bottom of the list raises it by one.
	 */
	private int index = 1;
	/**
	 * Both are read once from the "config" preferences in onCreate and are null when the
	 * preference is absent; biaoshi goes into every request.
	 */
	private String biaoshi, userid;
	/**
	 * Shared by all loaders; each load overwrites it with a new ProgressDialog, and the search
	 * handler dismisses whichever one it holds.
	 */
	private ProgressDialog dialog;
	private DdglAdapter adapter;
	private EditText sousuokuang;
	/**
	 * ss holds the "halo" intent extra, 0 when absent; only the value 11 switches loading to the
	 * filtered sends() form.
	 */
	private int hyxq, ss;
	/**
	 * Keyword taken from the "dingdan" intent extra and sent only when ss is 11; it is null when
	 * the extra is missing.
	 */
	private String sousuoid;
	// The search last sent: the scroll pages it until send() or sends() reloads the list
	private String sousuoci;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ddgl);
		// Created before the adapter so that the adapter and the loaders share one list.
		list = new ArrayList<DingDan>();
		SharedPreferences sp = this.getSharedPreferences("config", MODE_PRIVATE);
		userid = sp.getString("userid", null);
		biaoshi = sp.getString("biaoshi", null);
		listView = (ListView) findViewById(R.id.listView1);
		sousuokuang = (EditText) findViewById(R.id.editText1);
		// Registered before the first load; from then on, emptying the field re-runs the same
		// initial load.
		sousuokuang.addTextChangedListener(watcher);
		adapter = new DdglAdapter(this, R.layout.item_lv_ddgl, list);
		listView.setAdapter(adapter);
		setListener();
		Intent ii = getIntent();
		sousuoid = ii.getStringExtra("dingdan");
		ss = ii.getIntExtra("halo", 0);
		// Example: launched with halo 11 and dingdan "A1", the first request carries keywords A1
		// and an empty status; any other halo value loads without keywords.
		if(ss==11) {
			sends();
		}else {
			send();
		}
	}
	/**
	 * Reloads page 1 filtered by sousuoid. Resetting index and clearing sousuoci first makes the
	 * later scroll loads continue this filtered list instead of an earlier typed search. The
	 * response replaces the whole list rather than appending to it.
	 */
	private void sends() {
		index = 1;
		sousuoci = null;
		String Url = "http://www.bookshop.example/index.php?m=fenzhan&c=mfenadmin&a=order";
		dialog = new ProgressDialog(this);
		dialog.show();
		StringRequest mStringRequest = new StringRequest(Method.POST, Url, 
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.i("halo", response);
						try{
							JSONObject object;
							// Cleared before the JSON is read, so a reply that fails to parse
							// leaves the list empty, and a row that fails part way ends the loop
							// with the earlier rows kept.
							list.clear();
							try {
								object = new JSONObject(response);
								try {
									// The payload is nested: "comment" holds a JSON string whose
									// "data" field is another JSON string with the array of
									// orders, so each level is parsed from text again.
									String comment = object.getString("comment");
									JSONObject obj = new JSONObject(comment);
									String data = obj.getString("data");
									JSONArray array = new JSONArray(data);
									// This local index is the row count and shadows the page field
									// of the same name inside this listener.
									int index = array.length();
										for (int i = 0; i < index; i++) {
											JSONObject ob = array.getJSONObject(i);
											String id = ob.getString("id");
											String userid = ob.getString("userid");
											String planid = ob.getString("planid");
											String orderstr = ob.getString("orderstr");
											String biaoshi_dd = ob.getString("biaoshi");
											String status = ob.getString("status");
											String city = ob.getString("city");
											String region = ob.getString("region");
											String address = ob.getString("address");
											String week = ob.getString("week");
											String people = ob.getString("people");
											String mobile = ob.getString("mobile");
											String amount = ob.getString("amount");
											String memo = ob.getString("memo");
											String username = ob.getString("username");
											String adminmemo = ob.getString("adminmemo");
											String lastoptime = ob.getString("lastoptime");
											// getString and getLong throw JSONException for a
											// missing key or a non-numeric inputtime, and that
											// exception leaves the loop through the catch blocks
											// below.
											Long inputtime = ob.getLong("inputtime");
											String is_js = ob.getString("is_js");
											
											String zhuangtai = null;
											// Status codes 0 to 4 map to the display labels below;
											// any other number leaves the status null, and a
											// non-numeric status throws NumberFormatException,
											// which the enclosing catch swallows, ending the loop.
											if (Integer.parseInt(status) == 0) {
												zhuangtai = "绘本在库";
											} else if (Integer.parseInt(status) == 1) {
												zhuangtai = "等待配送";
											} else if (Integer.parseInt(status) == 2) {
												zhuangtai = "正在配送";
											} else if (Integer.parseInt(status) == 3) {
												zhuangtai = "正在阅读";
											} else if (Integer.parseInt(status) == 4) {
												zhuangtai = "已经归还";
											}
											DingDan dd = new DingDan();
											dd.setId(id);
											dd.setUserid(userid);
											dd.setPlanid(planid);
											dd.setUsername(username);
											dd.setOrderstr(orderstr);
											dd.setBiaoshi(biaoshi_dd);
											dd.setStatus(zhuangtai);
											dd.setCity(city);
											dd.setRegion(region);
											dd.setAddress(address);
											dd.setWeek(week);
											dd.setPeople(people);
											dd.setMobile(mobile);
											dd.setAmount(amount);
											dd.setMemo(memo);
											dd.setAdminmemo(adminmemo);
											dd.setLastoptime(lastoptime);
											dd.setInputtime(inputtime);
											dd.setIs_js(is_js);
											list.add(dd);
											adapter.notifyDataSetChanged();
										}
								} catch (Exception e) {
									
								}
							} catch (Exception e) {
								
							}
							
						}catch (Exception e) {
							
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Only a toast is shown on a network or HTTP failure; the list keeps what
						// it held, since it is cleared only inside onResponse.
						Toast.makeText(DdglActivity.this, R.string.wangluotishi, Toast.LENGTH_SHORT).show();
					}
				}) {
					@Override
					protected Map<String, String> getParams() {
						Map<String, String> params = new HashMap<String, String>();
		                params.put("action","select");
		                params.put("page",index+"");
		                params.put("pagesize","11");
		                // The empty status and the keywords entry are what set this request apart
		                // from the one send() makes.
		                params.put("status","");
		                params.put("biaoshi",biaoshi);
		                params.put("keywords",sousuoid);
		                return params;
					}
			};
			// Queued on the app-wide Volley queue; the callbacks run later on the main thread,
			// after this method has returned.
			MyApplication.requestQueue.add(mStringRequest);
			dialog.dismiss();
	}
	/**
	 * Reloads page 1 with no keyword or status filter and drops any typed search from later
	 * paging. Parsing is the same as in sends(); only the request parameters differ.
	 */
	private void send() {
		index = 1;
		sousuoci = null;
		String Url = "http://www.bookshop.example/index.php?m=fenzhan&c=mfenadmin&a=order";
		dialog = new ProgressDialog(this);
		dialog.show();
		StringRequest mStringRequest = new StringRequest(Method.POST, Url, 
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.i("订单管理", response);
						try{
							JSONObject object;
							list.clear();
							try {
								object = new JSONObject(response);
								try {
									String comment = object.getString("comment");
									JSONObject obj = new JSONObject(comment);
									String data = obj.getString("data");
									JSONArray array = new JSONArray(data);
									int index = array.length();
										for (int i = 0; i < index; i++) {
											JSONObject ob = array.getJSONObject(i);
											String id = ob.getString("id");
											String userid = ob.getString("userid");
											String planid = ob.getString("planid");
											String orderstr = ob.getString("orderstr");
											String biaoshi_dd = ob.getString("biaoshi");
											String status = ob.getString("status");
											String city = ob.getString("city");
											String region = ob.getString("region");
											String address = ob.getString("address");
											String week = ob.getString("week");
											String people = ob.getString("people");
											String mobile = ob.getString("mobile");
											String amount = ob.getString("amount");
											String memo = ob.getString("memo");
											String username = ob.getString("username");
											String adminmemo = ob.getString("adminmemo");
											String lastoptime = ob.getString("lastoptime");
											Long inputtime = ob.getLong("inputtime");
											String is_js = ob.getString("is_js");
											
											String zhuangtai = null;
											if (Integer.parseInt(status) == 0) {
												zhuangtai = "绘本在库";
											} else if (Integer.parseInt(status) == 1) {
												zhuangtai = "等待配送";
											} else if (Integer.parseInt(status) == 2) {
												zhuangtai = "正在配送";
											} else if (Integer.parseInt(status) == 3) {
												zhuangtai = "正在阅读";
											} else if (Integer.parseInt(status) == 4) {
												zhuangtai = "已经归还";
											}
											DingDan dd = new DingDan();
											dd.setId(id);
											dd.setUserid(userid);
											dd.setPlanid(planid);
											dd.setUsername(username);
											dd.setOrderstr(orderstr);
											dd.setBiaoshi(biaoshi_dd);
											dd.setStatus(zhuangtai);
											dd.setCity(city);
											dd.setRegion(region);
											dd.setAddress(address);
											dd.setWeek(week);
											dd.setPeople(people);
											dd.setMobile(mobile);
											dd.setAmount(amount);
											dd.setMemo(memo);
											dd.setAdminmemo(adminmemo);
											dd.setLastoptime(lastoptime);
											dd.setInputtime(inputtime);
											dd.setIs_js(is_js);
											list.add(dd);
											adapter.notifyDataSetChanged();
										}
								} catch (Exception e) {
									
								}
							} catch (Exception e) {
								
							}
							
						}catch (Exception e) {
							
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(DdglActivity.this, R.string.wangluotishi, Toast.LENGTH_SHORT).show();
					}
				}) {
					@Override
					protected Map<String, String> getParams() {
						// Only action, page, pagesize and biaoshi are sent, so the server receives
						// no keywords or status entry.
						Map<String, String> params = new HashMap<String, String>();
		                params.put("action","select");
		                params.put("page",index+"");
		                params.put("pagesize","11");
		                params.put("biaoshi",biaoshi);
		                return params;
					}
			};
			MyApplication.requestQueue.add(mStringRequest);
			dialog.dismiss();
	}
	/**
	 * Reacts only when the search box becomes empty after trimming, restoring the starting list
	 * through the same choice onCreate made; non-empty text does nothing until the search button
	 * is pressed.
	 */
	private TextWatcher watcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		@Override
		public void afterTextChanged(Editable s) {
			// Runs on every edit that leaves only whitespace, so typing spaces into an empty box
			// reloads page 1 on each keystroke.
			if(sousuokuang.getText().toString().trim().length() == 0) {
				if(ss==11) {
					sends();
				}else {
					send();
				}
			}
		}
	};
	/**
	 * Wires the three list gestures: a tap opens the detail screen, a long press offers deletion,
	 * and reaching the bottom loads the next page.
	 */
	private void setListener() {
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long itemId) {
				// position is used directly as an index into list for all of the row's values.
				String userid = list.get(position).getUserid();
				String biaoshi_dd = list.get(position).getBiaoshi();
				String id = list.get(position).getId();
					// DdxqActivity receives the row's userid, its biaoshi under the key
					// biaoshi_dd, its id and its username as string extras.
					Intent i = new Intent(DdglActivity.this, DdxqActivity.class);
					i.putExtra("userid", userid);
					i.putExtra("biaoshi_dd", biaoshi_dd);
					i.putExtra("id", id);
					i.putExtra("username", list.get(position).getUsername());
					startActivity(i);
			}
		});
		listView.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Copied into a final local so the anonymous listeners can use it; it is taken at
				// long-press time, so the delete names this row even if list is reloaded before
				// the user confirms.
				final String iid = list.get(position).getId();
				new AlertDialog.Builder(DdglActivity.this)
				.setTitle("删除")
				.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Same endpoint as the loaders, but with action "del" and the captured id.
						String Url = "http://www.bookshop.example/index.php?m=fenzhan&c=mfenadmin&a=order";
						StringRequest mStringRequest = new StringRequest(Method.POST, Url, 
								new Response.Listener<String>() {
									@Override
									public void onResponse(String response) {
										Log.i("订单删除", response+"");
										try {
											JSONObject object = new JSONObject(response);
											String msg = object.getString("msg");
											// The server's msg is shown whatever the code, and
											// only returncode 0 leads to a reload.
											int returncode = object.getInt("returncode");
											Toast.makeText(DdglActivity.this, msg, Toast.LENGTH_SHORT).show();
											if(returncode==0) {
												// Reloads through send(), the unfiltered form,
												// whether or not ss is 11, which also resets index
												// and sousuoci.
												send();
											}
										} catch (Exception e) {
											
										}
									}
								}, new Response.ErrorListener() {
									@Override
									public void onErrorResponse(VolleyError error) {
										Toast.makeText(DdglActivity.this, R.string.wangluotishi, Toast.LENGTH_SHORT).show();
									}
								}) {
									@Override
									protected Map<String, String> getParams() {
										Map<String, String> params = new HashMap<String, String>();
						                params.put("action","del");
						                params.put("biaoshi",biaoshi);
						                params.put("id",iid);
						                return params;
									}
							};
							MyApplication.requestQueue.add(mStringRequest);
						// Here dialog is the DialogInterface parameter, which shadows the
						// ProgressDialog field, so this closes the confirmation box.
						dialog.cancel();
					}
				})
				.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				})
				.create()
				.show();
				// Returning true consumes the long press, so the tap handler does not also open
				// the detail screen.
				return true;
			}
		});
		// Loads the next page once scrolling stops on the last row
		listView.setOnScrollListener(new OnScrollListener() {
			// Set by onScroll when the last row is on screen and cleared after a page request is
			// queued; it is the only link between the two callbacks.
			boolean isLastRow;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (isLastRow && scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
					// Example: after page 1 with 11 rows, the user scrolls to the end and stops;
					// index becomes 2 and page 2 is requested, and if that page comes back empty
					// the response puts index back to 1.
					index++;
					String Url = "http://www.bookshop.example/index.php?m=fenzhan&c=mfenadmin&a=order";
					dialog = new ProgressDialog(DdglActivity.this);
					dialog.show();
					StringRequest mStringRequest = new StringRequest(Method.POST, Url, 
							new Response.Listener<String>() {
								@Override
								public void onResponse(String response) {
									Log.i("订单管理->分页加载", response);
									try{
										JSONObject object;
										try {
											// Unlike the full reloads, this response never clears
											// list, so the new rows are appended after those
											// already shown.
											object = new JSONObject(response);
											try {
												String comment = object.getString("comment");
												JSONObject obj = new JSONObject(comment);
												String data = obj.getString("data");
												JSONArray array = new JSONArray(data);
												// Local row count that shadows the page field, which
												// is why the decrement below names
												// DdglActivity.this.index.
												int index = array.length();
												if (index == 0) {
													// no such page: the next scroll asks for it again
													DdglActivity.this.index--;
												}
													for (int i = 0; i < index; i++) {
														JSONObject ob = array.getJSONObject(i);
														String id = ob.getString("id");
														String userid = ob.getString("userid");
														String planid = ob.getString("planid");
														String orderstr = ob.getString("orderstr");
														String biaoshi_dd = ob.getString("biaoshi");
														String status = ob.getString("status");
														String city = ob.getString("city");
														String region = ob.getString("region");
														String address = ob.getString("address");
														String week = ob.getString("week");
														String people = ob.getString("people");
														String mobile = ob.getString("mobile");
														String amount = ob.getString("amount");
														String memo = ob.getString("memo");
														String username = ob.getString("username");
														String adminmemo = ob.getString("adminmemo");
														String lastoptime = ob.getString("lastoptime");
														Long inputtime = ob.getLong("inputtime");
														String is_js = ob.getString("is_js");
														
														String zhuangtai = null;
														if (Integer.parseInt(status) == 0) {
															zhuangtai = "绘本在库";
														} else if (Integer.parseInt(status) == 1) {
															zhuangtai = "等待配送";
														} else if (Integer.parseInt(status) == 2) {
															zhuangtai = "正在配送";
														} else if (Integer.parseInt(status) == 3) {
															zhuangtai = "正在阅读";
														} else if (Integer.parseInt(status) == 4) {
															zhuangtai = "已经归还";
														}
														DingDan dd = new DingDan();
														dd.setId(id);
														dd.setUserid(userid);
														dd.setPlanid(planid);
														dd.setUsername(username);
														dd.setOrderstr(orderstr);
														dd.setBiaoshi(biaoshi_dd);
														dd.setStatus(zhuangtai);
														dd.setCity(city);
														dd.setRegion(region);
														dd.setAddress(address);
														dd.setWeek(week);
														dd.setPeople(people);
														dd.setMobile(mobile);
														dd.setAmount(amount);
														dd.setMemo(memo);
														dd.setAdminmemo(adminmemo);
														dd.setLastoptime(lastoptime);
														dd.setInputtime(inputtime);
														dd.setIs_js(is_js);
														list.add(dd);
														adapter.notifyDataSetChanged();
													}
											} catch (Exception e) {
												
											}
										} catch (Exception e) {
											
										}
										
									}catch (Exception e) {
										
									}
								}
							}, new Response.ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError error) {
									Toast.makeText(DdglActivity.this, R.string.wangluotishi, Toast.LENGTH_SHORT).show();
								}
							}) {
								@Override
								protected Map<String, String> getParams() {
									// Starts from the same parameters sends() or send() would
									// send, chosen by ss, so paging continues whichever list was
									// loaded first.
									Map<String, String> params = new HashMap<String, String>();
									if(ss==11) {
										params.put("action","select");
						                params.put("page",index+"");
						                params.put("pagesize","11");
						                params.put("status","");
						                params.put("biaoshi",biaoshi);
						                params.put("keywords",sousuoid);
									}else {
					                params.put("action","select");
					                params.put("page",index+"");
					                params.put("pagesize","11");
					                params.put("biaoshi",biaoshi);
									}
									// A typed search overrides the keywords, replacing sousuoid in
									// the ss 11 case; example: launched with dingdan "A1", then a
									// search for "B2" makes page 2 ask for keywords B2.
									if (sousuoci != null) {
										params.put("keywords",sousuoci);
									}
					                return params;
								}
						};
						MyApplication.requestQueue.add(mStringRequest);
						dialog.dismiss();
						// Cleared right after queueing, so one stop at the bottom asks for one
						// page; a later scroll event at the bottom sets it again.
						isLastRow = false;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// While hyxq is 131 the flag is never set, so no further pages load.
				if (hyxq == 131) {
					return;
				} else {
					// True when the last adapter row is on screen, for example rows 0 to 10
					// visible out of 11 gives 0 + 11 == 11; the totalItemCount check keeps an
					// empty list from counting as its own end.
					if (firstVisibleItem + visibleItemCount == totalItemCount) {
						if (totalItemCount > 0) {
							isLastRow = true;
						}
					}
				}
			}
			
		});
	}
	/**
	 * Handles the back view, which closes the screen, and the search button, which starts a
	 * keyword search from page 1.
	 */
	public void doClick(View view) {
		switch (view.getId()) {
		case R.id.fanhui:
			finish();
			break;
		case R.id.button1:
			final String s = sousuokuang.getText().toString().trim();
			// Empty or whitespace-only input only shows a toast; no request is sent and the paging
			// state is left as it was.
			if(s.equals("")) {
				Toast.makeText(this, "请输入相关搜索内容！", Toast.LENGTH_SHORT).show();
			}else {
				// index and sousuoci are set before the request is queued, so later scroll loads
				// ask for page 2 onwards of this search even when the search finds nothing.
				index = 1;
				sousuoci = s;
				String Url = "http://www.bookshop.example/index.php?m=fenzhan&c=mfenadmin&a=order";
				StringRequest mStringRequest = new StringRequest(Method.POST, Url, 
						new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {
								Log.i("搜索", response);
								try {
									JSONObject jb= new JSONObject(response);
									String c = jb.getString("comment");
									JSONObject o = new JSONObject(c);
									String d = o.getString("data");
									JSONArray mJson = new JSONArray(d);
									int ind = mJson.length();
									// The reply is parsed once just to count the rows; with none,
									// the toast shows and the current list stays on screen
									// unchanged.
									if(ind<1){
										Toast.makeText(DdglActivity.this, "抱歉，没有查到相关内容！", Toast.LENGTH_SHORT).show();
									}else{   try{
				            			   JSONObject object;
				            			   // Only a non-empty result replaces the list, and the
				            			   // reply is parsed a second time to build the rows.
				            			   list.clear();
				            			   try {
				            				   object = new JSONObject(response);
				            				   String comment = object.getString("comment");
				            				   JSONObject obj = new JSONObject(comment);
				            				   String data = obj.getString("data");
				            				   JSONArray array = new JSONArray(data);
				            				   int index = array.length();
				            				   for (int i = 0; i < index; i++) {
				            					   JSONObject ob = array.getJSONObject(i);
				            					   String id = ob.getString("id");
				            					   String userid = ob.getString("userid");
				            					   String planid = ob.getString("planid");
				            					   String orderstr = ob.getString("orderstr");
				            					   String biaoshi_dd = ob.getString("biaoshi");
				            					   String status = ob.getString("status");
				            					   String city = ob.getString("city");
				            					   String region = ob.getString("region");
				            					   String address = ob.getString("address");
				            					   String week = ob.getString("week");
				            					   String people = ob.getString("people");
				            					   String mobile = ob.getString("mobile");
				            					   String amount = ob.getString("amount");
				            					   String memo = ob.getString("memo");
				            					   String username = ob.getString("username");
				            					   String adminmemo = ob.getString("adminmemo");
				            					   String lastoptime = ob.getString("lastoptime");
				            					   Long inputtime = ob.getLong("inputtime");
				            					   String is_js = ob.getString("is_js");
				            					   
				            					   String zhuangtai = null;
				            					   if (Integer.parseInt(status) == 0) {
				            						   zhuangtai = "绘本在库";
				            					   } else if (Integer.parseInt(status) == 1) {
				            						   zhuangtai = "等待配送";
				            					   } else if (Integer.parseInt(status) == 2) {
				            						   zhuangtai = "正在配送";
				            					   } else if (Integer.parseInt(status) == 3) {
				            						   zhuangtai = "正在阅读";
				            					   } else if (Integer.parseInt(status) == 4) {
				            						   zhuangtai = "已经归还";
				            					   }
				            					   DingDan dd = new DingDan();
				            					   dd.setId(id);
				            					   dd.setUserid(userid);
				            					   dd.setPlanid(planid);
				            					   dd.setUsername(username);
				            					   dd.setOrderstr(orderstr);
				            					   dd.setBiaoshi(biaoshi_dd);
				            					   dd.setStatus(zhuangtai);
				            					   dd.setCity(city);
				            					   dd.setRegion(region);
				            					   dd.setAddress(address);
				            					   dd.setWeek(week);
				            					   dd.setPeople(people);
				            					   dd.setMobile(mobile);
				            					   dd.setAmount(amount);
				            					   dd.setMemo(memo);
				            					   dd.setAdminmemo(adminmemo);
				            					   dd.setLastoptime(lastoptime);
				            					   dd.setInputtime(inputtime);
				            					   dd.setIs_js(is_js);
				            					   list.add(dd);
				            					   adapter.notifyDataSetChanged();
				            				   }
				            			   } catch (Exception e) {
				            				   
				            			   }
				            			   
				            		   }catch (Exception e) {
				            			   
				            		   }
				            		   // This search creates no ProgressDialog of its own, so this
				            		   // closes whichever one the field holds from the last load.
				            		   dialog.dismiss();
									}
								} catch (JSONException e) {
									// A malformed reply is only printed; the list and the paging
									// state keep their values, sousuoci included.
									e.printStackTrace();
								}
								
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								Toast.makeText(DdglActivity.this, R.string.wangluotishi, Toast.LENGTH_SHORT).show();
							}
						}) {
							@Override
							protected Map<String, String> getParams() {
								// Both branches put the same entries, so ss makes no difference to
								// the search request; keywords is the trimmed text s, with an
								// empty status.
								Map<String, String> params = new HashMap<String, String>();
								if(ss==11) {
									params.put("action","select");
					                params.put("page",index+"");
					                params.put("pagesize","11");
					                params.put("status","");
					                params.put("biaoshi",biaoshi);
					                params.put("keywords",s);
								}else {
				                params.put("action","select");
				                params.put("page",index+"");
				                params.put("pagesize","11");
				                params.put("status","");
				                params.put("biaoshi",biaoshi);
				                params.put("keywords",s);
								}
				                return params;
							}
				};
				MyApplication.requestQueue.add(mStringRequest);
				dialog.dismiss();
			}
			break;
		}
	}
}
