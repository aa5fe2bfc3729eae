/*
 * Lists picture books fetched page by page from the search endpoint and opens a detail screen for
 * a tapped row. The shared list feeds the adapter. send() replaces it with page 1, the search
 * button replaces it with ISBN matches, and reaching the bottom of the list appends the next page.
 * The index field is the page counter and sousuoci holds the last submitted ISBN, so paging
 * continues whichever load ran last. Emptying the search box calls send() again, which resets
 * both.
 */
package com.kf.pkbk.main.grzx.wsgly;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.kf.pkbk.R;
import com.kf.pkbk.main.Entity.HuiBenxq;
import com.kf.pkbk.main.hbsj.HbsjAdapter;
import com.kf.pkbk.util.MyApplication;
import com.kf.pkbk.zidingyi.DeletableEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 绘本列表
 * 
 */
public class HbdrActivity extends Activity {
	private ListView listView;
	private HbsjAdapter adapter;
	/**
	 * Page number of the last page requested. send() and a search reset it to 1, and each
	 * bottom-of-list load adds 1 before sending.
	 */
	private int index = 1;
	// 已提交的ISBN搜索：分页加载时一并发送，直到send()重新加载列表
	private String sousuoci;
	private Button sousuo;
	private DeletableEditText sousuokuang;
	/**
	 * This is the same list instance the adapter was given, so rows on screen change by clearing
	 * or appending here and then calling notifyDataSetChanged.
	 */
	private List<HuiBenxq> list;
	// 进度条对话框
	private ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hbdr);
		list = new ArrayList<HuiBenxq>();
		listView = (ListView) findViewById(R.id.listView1);
		sousuo = (Button) findViewById(R.id.button1);
		sousuokuang = (DeletableEditText) findViewById(R.id.editText1);
		sousuokuang.addTextChangedListener(watcher);
		adapter = new HbsjAdapter(HbdrActivity.this, R.layout.item_lv_hbsj, list);
		listView.setAdapter(adapter);
		setListener();
		// Loads page 1 as soon as the views and listeners are in place.
		send();
	}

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
			// 搜索框被清空时重新加载绘本列表
			if (sousuokuang.getText().toString().trim().length() == 0) {
				send();
			}
		}
	};
	
	//获取绘本列表
	private void send() {
		// Starts over at page 1 with no ISBN, so later bottom-of-list loads page through the
		// unfiltered list.
		index = 1;
		sousuoci = null;
		String Url = "http://www.picturebooks.example/index.php?m=member&c=mindex&a=public_huiben_search";
		dialog = new ProgressDialog(this);
		dialog.show();
		StringRequest mStringRequest = new StringRequest(Request.Method.POST, Url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.i("绘本导入-->绘本总站", response);
						try {
							// The list is cleared before parsing, so if parsing fails the catch
							// leaves an empty list on screen.
							list.clear();
							// The reply nests an object under comment whose data entry holds the
							// array. Each level is read as a string and parsed again.
							JSONObject ob = new JSONObject(response);
							String comment = ob.getString("comment");
							JSONObject obj = new JSONObject(comment);
							String data = obj.getString("data");
							JSONArray array = new JSONArray(data);
							// This local shadows the page field, so it only bounds the loop by the
							// row count and leaves the page counter untouched.
							int index = array.length();
							for (int i = 0; i < index; i++) {
								JSONObject obb = array.getJSONObject(i);
								int id = obb.getInt("id");
								String title = obb.getString("title");
								String prop_zuo = obb.getString("prop_zuo");
								String prop_fan = obb.getString("prop_fan");
								String thumb = obb.getString("thumb");
								long inputtime = obb.getLong("inputtime");
								HuiBenxq hb = new HuiBenxq();
								hb.setId(id);
								hb.setTitle(title);
								hb.setProp_zuo(prop_zuo);
								hb.setProp_fan(prop_fan);
								hb.setThumb(thumb);
								hb.setInputtime(inputtime);
								list.add(hb);
								adapter.notifyDataSetChanged();
							}
						} catch (Exception e) {
							// Refreshes so the rows cleared above disappear even when the reply
							// could not be parsed.
							adapter.notifyDataSetChanged();
							Toast.makeText(HbdrActivity.this, R.string.wangluotishi,
									Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(HbdrActivity.this, R.string.wangluotishi,
								Toast.LENGTH_SHORT).show();
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				// Always page 1 here, since index was just reset, with 15 rows per page.
				params.put("page", "" + index);
				params.put("pagesize", "15");
				return params;
			}
		};
		MyApplication.requestQueue.add(mStringRequest);
		dialog.dismiss();
	}

	/**
	 * Wires the three interactions: row tap, bottom-of-list paging and the search button.
	 */
	private void setListener() {
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 获取绘本ID
				int ids = list.get(position).getId();
				//获取绘本名称
				String title = list.get(position).getTitle();
				//获取绘本上架时间
				long Inputtime = list.get(position).getInputtime();
				//获取isbn
				String ISBN = list.get(position).getISBN();
				// The row's ISBN and ASIN are forwarded as the object holds them. HbxqActivity
				// reads only id, title and inputtime from these extras.
				String ASIN = list.get(position).getASIN();

				// 打开详情页面
				Intent i = new Intent(HbdrActivity.this, HbxqActivity.class);
				i.putExtra("title", title);
				i.putExtra("id", ids);
				i.putExtra("ISBN", ISBN);
				i.putExtra("ASIN", ASIN);
				i.putExtra("inputtime", Inputtime );
				startActivity(i);
			}
		});

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState){
				// Loads more only once the last row has been reached and scrolling has stopped.
				if (isLastRow && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					// Advances the page before sending. For example, after page 1 is shown, the
					// next request asks for page=2 with pagesize=15.
					index = index + 1;
					String Url = "http://www.picturebooks.example/index.php?m=member&c=mindex&a=public_huiben_search";
					dialog = new ProgressDialog(HbdrActivity.this);
					dialog.show();
					StringRequest mStringRequest = new StringRequest(Request.Method.POST, Url,
							new Response.Listener<String>() {
								@Override
								public void onResponse(String response) {
									Log.i("绘本导入-->绘本总站分页加载", response);
									try {
										JSONObject ob = new JSONObject(response);
										String comment = ob.getString("comment");
										JSONObject obj = new JSONObject(comment);
										String data = obj.getString("data");
										JSONArray array = new JSONArray(data);
										int index = array.length();
										for (int i = 0; i < index; i++) {
											JSONObject obb = array.getJSONObject(i);
											int id = obb.getInt("id");
											String title = obb.getString("title");
											String prop_zuo = obb.getString("prop_zuo");
											String prop_fan = obb.getString("prop_fan");
											String thumb = obb.getString("thumb");
											long inputtime = obb.getLong("inputtime");
											HuiBenxq hb = new HuiBenxq();
											hb.setId(id);
											hb.setTitle(title);
											hb.setProp_zuo(prop_zuo);
											hb.setProp_fan(prop_fan);
											hb.setThumb(thumb);
											hb.setInputtime(inputtime);
											// Rows are appended without clearing, so they build up
											// across pages.
											list.add(hb);
											adapter.notifyDataSetChanged();
										}
									} catch (Exception e) {
									}
								}
							}, new Response.ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError error) {
									Toast.makeText(HbdrActivity.this,
											R.string.wangluotishi,
											Toast.LENGTH_SHORT).show();
								}
							}) {
						@Override
						protected Map<String, String> getParams() {
							Map<String, String> params = new HashMap<String, String>();
							params.put("page", "" + index);
							params.put("pagesize", "15");
							// Adds the submitted ISBN only while a search is in force, so paging
							// continues the same result set the list currently shows.
							if (sousuoci != null) {
								params.put("isbn", sousuoci);
							}
							return params;
						}
					};
					MyApplication.requestQueue.add(mStringRequest);
					dialog.dismiss();
					// Cleared so the next load waits until onScroll sees the last row again.
					isLastRow = false;
				}
			}

			// Set by onScroll and read by onScrollStateChanged, both on this one listener object.
			boolean isLastRow = false;

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// True when the last adapter row is visible. For example, first 10 plus visible 5
				// equals total 15. The total > 0 check keeps an empty list from loading pages.
				if (firstVisibleItem + visibleItemCount == totalItemCount
						&& totalItemCount > 0) {
					isLastRow = true;
				}
			}
		});
		sousuo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String s = sousuokuang.getText().toString().trim();
				// A blank entry only shows a hint and sends nothing.
				if (s.equals("")) {
					Toast.makeText(HbdrActivity.this, "请输入相关搜索内容！",
							Toast.LENGTH_SHORT).show();
				} else {
					// Resets paging to page 1 and remembers the ISBN, so bottom-of-list loads keep
					// filtering by it.
					index = 1;
					sousuoci = s;
					String Url = "http://www.picturebooks.example/index.php?m=member&c=mindex&a=public_huiben_search";
					StringRequest mStringRequest = new StringRequest(Request.Method.POST, Url,
							new Response.Listener<String>() {
								@Override
								public void onResponse(String response) {
									Log.i("绘本导入-->搜索", response);
									dialog = new ProgressDialog(HbdrActivity.this);
									dialog.show();
									try {
										// Search results replace the current rows rather than
										// being appended.
										list.clear();
										JSONObject ob = new JSONObject(response);
										String comment = ob.getString("comment");
										JSONObject obj = new JSONObject(comment);
										String data = obj.getString("data");
										JSONArray array = new JSONArray(data);
										int index = array.length();
										// With no matches, refreshes to show the now-empty list
										// and tells the user.
										if(index == 0){
											adapter.notifyDataSetChanged();
											Toast.makeText(HbdrActivity.this, "抱歉，没有查到相关内容！",
													Toast.LENGTH_SHORT).show();
										}
										for (int i = 0; i < index; i++) {
											JSONObject obb = array.getJSONObject(i);
											int id = obb.getInt("id");
											String title = obb.getString("title");
											String prop_zuo = obb.getString("prop_zuo");
											String prop_fan = obb.getString("prop_fan");
											String thumb = obb.getString("thumb");
											long inputtime = obb.getLong("inputtime");
											HuiBenxq hb = new HuiBenxq();
											hb.setId(id);
											hb.setTitle(title);
											hb.setProp_zuo(prop_zuo);
											hb.setProp_fan(prop_fan);
											hb.setThumb(thumb);
											hb.setInputtime(inputtime);
											list.add(hb);
											adapter.notifyDataSetChanged();
										}
									} catch (Exception e) {
										adapter.notifyDataSetChanged();
									}
									dialog.dismiss();
								}
							}, new Response.ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError error) {
									Toast.makeText(HbdrActivity.this,
											R.string.wangluotishi,
											Toast.LENGTH_SHORT).show();
								}
							}) {
						@Override
						protected Map<String, String> getParams() {
							Map<String, String> params = new HashMap<String, String>();
							// The first search request sends the ISBN and page size but no page
							// number.
							params.put("isbn", s);
							params.put("pagesize", "15");
							return params;
						}
					};
					MyApplication.requestQueue.add(mStringRequest);
					dialog.dismiss();
				}
			}
		});
	}

	/**
	 * Routes clicks by view id. Only fanhui does anything: it closes this screen.
	 */
	public void doClick(View view) {
		switch (view.getId()) {
		case R.id.fanhui:
			this.finish();
			break;
		default:
			break;
		}
	}
}
