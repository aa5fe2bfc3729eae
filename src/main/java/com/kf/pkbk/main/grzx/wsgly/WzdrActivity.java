/*
 * Lists articles fetched from a server with Volley, lets the user search them by title, loads more
 * pages when the list is scrolled to its end, and opens a detail screen for a tapped article. All
 * three request paths expect the same response shape: a "comment" value that is parsed again as an
 * object, whose "data" value is parsed again as an array of articles. Each article becomes a
 * Wenzhangdaoru in one shared list that the adapter displays. send() and the search button replace
 * that list with page 1. The scroll listener appends the next page, choosing its endpoint and
 * parameters from the index and sousuoci fields that those two set first. Emptying the search box
 * calls send() again.
 */
package com.kf.pkbk.main.grzx.wsgly;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.kf.pkbk.R;
import com.kf.pkbk.main.Entity.Wenzhangdaoru;
import com.kf.pkbk.util.MyApplication;
import com.kf.pkbk.zidingyi.DeletableEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/*文章导入*/
public class WzdrActivity extends Activity {

	/**
	 * Bound to the list view in onCreate; it reads the same list object that the callbacks fill,
	 * so each change to list is followed by notifyDataSetChanged.
	 */
	private WzdrAdapter adapter;
	/**
	 * Shared by reference with the adapter; send() and the search clear and refill it, and scroll
	 * loading appends to it.
	 */
	private List<Wenzhangdaoru> list;
	private DeletableEditText sousuokuang;
	private Button sousuo;
	private ListView listView;
	/**
	 * Read from the "config" preferences in onCreate; null when that key was never stored.
	 */
	private String biaoshi;
	/**
	 * Page counter for scroll loading. send() and the search load the first page and set it back to 1.
	 */
	private int index = 1;
	/**
	 * The search last sent. While it is set, the scroll loads the next page of that search; send()
	 * clears it.
	 */
	private String sousuoci;

	/**
	 * send() and each scroll load store a new instance here; the search button dismisses whatever
	 * instance was stored last without creating one.
	 */
	private ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wzdr);
		/* 标识 */
		SharedPreferences share = getSharedPreferences("config", MODE_PRIVATE);
		biaoshi = share.getString("biaoshi", null);

		sousuo = (Button) findViewById(R.id.button1);
		sousuokuang = (DeletableEditText) findViewById(R.id.editText1);
		// The watcher field is set by its initializer, which runs before onCreate, so it is
		// non-null here.
		sousuokuang.addTextChangedListener(watcher);
		listView = (ListView) findViewById(R.id.listView1);
		/* 设置Adapter */
		list = new ArrayList<Wenzhangdaoru>();
		adapter = new WzdrAdapter(WzdrActivity.this,
				R.layout.item_lv_wenzhang, list);
		listView.setAdapter(adapter);
		setListener();
		/* 加载数据 */
		send();
	}

	// 输入框监听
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
			if (sousuokuang.getText().toString().trim().length() == 0) {

				send();
			}
		}
	};

	/**
	 * Resets paging to page 1 with no search term, so later scroll loads use the unfiltered
	 * endpoint, then posts a first-page request whose response replaces the list contents.
	 */
	private void send() {
		index = 1;
		sousuoci = null;
		String Url = "http://www.picturebooks.example/index.php?m=fenzhan&c=mfenadmin&a=index_news";
		dialog = new ProgressDialog(WzdrActivity.this);
		dialog.show();
		/* 联网请求 */
		StringRequest mStringRequest = new StringRequest(Method.POST, Url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.i("文章导入列表-我是管理员", response);
						JSONObject object;
						try {
							// Clearing comes before parsing, so a body that is not JSON still
							// empties the list, and the adapter is told, before returning.
							list.clear();
							object = new JSONObject(response);
						} catch (Exception e) {
							adapter.notifyDataSetChanged();
							return;
						}
						// A missing field or malformed nested JSON ends the loop at that article;
						// articles added before the failure stay in the list, and the catch
						// redraws them.
						try {
							// The value is read as text and parsed a second time, and "data" is
							// handled the same way, as an array.
							String comment = object.getString("comment");
							JSONObject obj = new JSONObject(comment);
							String data = obj.getString("data");

							JSONArray array = new JSONArray(data);
							// This local index shadows the page counter field and holds only the
							// array length.
							int index = array.length();
							for (int i = 0; i < index; i++) {
								JSONObject ob = array.getJSONObject(i);
								// Every key is required: getInt or getString throws when one is
								// absent, which skips this article and all after it.
								int id = ob.getInt("id");
								String title = ob.getString("title");
								String catid = ob.getString("catid");
								String thumb = ob.getString("thumb");
								String keywords = ob.getString("keywords");
								String description = ob
										.getString("description");
								String url = ob.getString("url");
								String catname1 = ob.getString("catname");
								String catdir = ob.getString("catdir");
								String rank = ob.getString("rank");
								String content = ob.getString("content");
								String inputtime = ob.getString("inputtime");
								String updatetime = ob.getString("updatetime");

								Wenzhangdaoru wz = new Wenzhangdaoru();
								wz.setId(id);
								wz.setTitle(title);
								wz.setCatid(catid);
								wz.setThumb(thumb);
								wz.setKeywords(keywords);
								wz.setDescription(description);
								wz.setUrl(url);
								wz.setCatdir(catdir);
								wz.setRank(rank);
								wz.setContent(content);
								wz.setInputtime(inputtime);
								wz.setUpdatetime(updatetime);

								// Strips the suffix before matching, e.g. "绘本百科资料库" becomes
								// "绘本百科", which then selects R.drawable.hbbk; the stripped name is
								// also what the list row and the detail screen receive.
								String catname = catname1.replace("资料库", "");
								wz.setCatname(catname);

								// Exact matches map fifteen category names to icons; any other
								// name gets R.drawable.mrtb.
								if (catname.equals("绘本百科")) {
									wz.setTubiao(R.drawable.hbbk);
								} else if (catname.equals("专家谈绘本")) {
									wz.setTubiao(R.drawable.zjthb);
								} else if (catname.equals("站长讲坛")) {
									wz.setTubiao(R.drawable.zzjt);
								} else if (catname.equals("一起读绘本")) {
									wz.setTubiao(R.drawable.yqdhb);
								} else if (catname.equals("为您服务")) {
									wz.setTubiao(R.drawable.wnfw);
								} else if (catname.equals("绘本赏析")) {
									wz.setTubiao(R.drawable.hbxs);
								} else if (catname.equals("绘本动态")) {
									wz.setTubiao(R.drawable.hbdt);
								} else if (catname.equals("分站风采")) {
									wz.setTubiao(R.drawable.fzfc);
								} else if (catname.equals("BOOKSTAR")) {
									wz.setTubiao(R.drawable.bookstar);
								} else if (catname.equals("分站动态")) {
									wz.setTubiao(R.drawable.bzdt);
								} else if (catname.equals("关于我们")) {
									wz.setTubiao(R.drawable.gywm);
								} else if (catname.equals("绘本杂谈")) {
									wz.setTubiao(R.drawable.hbzt);
								} else if (catname.equals("借阅帮助")) {
									wz.setTubiao(R.drawable.jybz);
								} else if (catname.equals("阅读计划")) {
									wz.setTubiao(R.drawable.jyjh);
								} else if (catname.equals("联系我们")) {
									wz.setTubiao(R.drawable.lxwm);
								} else {
									wz.setTubiao(R.drawable.mrtb);
								}

								list.add(wz);
								// Notifying inside the loop redraws after every added article
								// rather than once at the end.
								adapter.notifyDataSetChanged();
							}
						} catch (Exception e) {
							adapter.notifyDataSetChanged();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// On a network error the list keeps its previous contents; only a toast is
						// shown.
						Toast.makeText(WzdrActivity.this, R.string.wangluotishi,
								Toast.LENGTH_SHORT).show();
					}
				}) {
			// Always asks for page 1 with 15 items; the index field is not read here.
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("page", 1 + "");
				params.put("pagesize", 15 + "");
				return params;
			}
		};
		// The request runs asynchronously on the application-wide queue, so onResponse arrives
		// after send() has returned.
		MyApplication.requestQueue.add(mStringRequest);
		dialog.dismiss();
	}

	// 绑定监听
	private void setListener() {
		// An empty or whitespace-only term only shows a prompt; otherwise the term is sent to the
		// search endpoint, and its page 1 replaces the list.
		sousuo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				String s = sousuokuang.getText().toString().trim();
				if (s.equals("")) {
					Toast.makeText(WzdrActivity.this, "请输入相关搜索内容！",
							Toast.LENGTH_SHORT).show();
				} else {
					// Setting both fields before the request means later scroll loads continue
					// this search from page 2 instead of paging the unfiltered list.
					index = 1;
					sousuoci = s;
					/* 联网请求 */
					String Url = "http://www.picturebooks.example/index.php?m=fenzhan&c=mfenadmin&a=newslib";
					StringRequest mStringRequest = new StringRequest(
							Method.POST, Url, new Response.Listener<String>() {
								@Override
								public void onResponse(String response) {
									Log.i("搜索", response);
									try {
										list.clear();
										JSONObject object = new JSONObject(
												response);
										String comment = object
												.getString("comment");
										JSONObject obj = new JSONObject(comment);
										String data = obj.getString("data");

										JSONArray array = new JSONArray(data);
										int index = array.length();
										// With no matches the list has already been cleared; the
										// adapter shows it empty, and the user is told.
										if (index == 0) {
											adapter.notifyDataSetChanged();
											Toast.makeText(WzdrActivity.this,
													"抱歉，没有查到相关内容！",
													Toast.LENGTH_SHORT).show();
										}
										// With no matches the loop body never runs; the toast
										// above is the only feedback.
										for (int i = 0; i < index; i++) {
											JSONObject ob = array
													.getJSONObject(i);
											int id = ob.getInt("id");
											String title = ob.getString("title");
											String catid = ob.getString("catid");
											String thumb = ob.getString("thumb");
											String keywords = ob
													.getString("keywords");
											String description = ob
													.getString("description");
											String url = ob.getString("url");
											String catname1 = ob
													.getString("catname");
											String rank = ob.getString("rank");
											String content = ob
													.getString("content");
											String inputtime = ob
													.getString("inputtime");
											String updatetime = ob
													.getString("updatetime");

											Wenzhangdaoru wz = new Wenzhangdaoru();
											wz.setId(id);
											wz.setTitle(title);
											wz.setCatid(catid);
											wz.setThumb(thumb);
											wz.setKeywords(keywords);
											wz.setDescription(description);
											wz.setUrl(url);
											wz.setRank(rank);
											wz.setContent(content);
											wz.setInputtime(inputtime);
											wz.setUpdatetime(updatetime);

											String catname = catname1.replace(
													"资料库", "");
											wz.setCatname(catname);

											if (catname.equals("绘本百科")) {
												wz.setTubiao(R.drawable.hbbk);
											} else if (catname
													.equals("专家谈绘本")) {
												wz.setTubiao(R.drawable.zjthb);
											} else if (catname.equals("站长讲坛")) {
												wz.setTubiao(R.drawable.zzjt);
											} else if (catname
													.equals("一起读绘本")) {
												wz.setTubiao(R.drawable.yqdhb);
											} else if (catname.equals("为您服务")) {
												wz.setTubiao(R.drawable.wnfw);
											} else if (catname.equals("绘本赏析")) {
												wz.setTubiao(R.drawable.hbxs);
											} else if (catname.equals("绘本动态")) {
												wz.setTubiao(R.drawable.hbdt);
											} else if (catname.equals("分站风采")) {
												wz.setTubiao(R.drawable.fzfc);
											} else if (catname
													.equals("BOOKSTAR")) {
												wz.setTubiao(R.drawable.bookstar);
											} else if (catname.equals("分站动态")) {
												wz.setTubiao(R.drawable.bzdt);
											} else if (catname.equals("关于我们")) {
												wz.setTubiao(R.drawable.gywm);
											} else if (catname.equals("绘本杂谈")) {
												wz.setTubiao(R.drawable.hbzt);
											} else if (catname.equals("借阅帮助")) {
												wz.setTubiao(R.drawable.jybz);
											} else if (catname.equals("阅读计划")) {
												wz.setTubiao(R.drawable.jyjh);
											} else if (catname.equals("联系我们")) {
												wz.setTubiao(R.drawable.lxwm);
											} else {
												wz.setTubiao(R.drawable.mrtb);
											}

											list.add(wz);
											adapter.notifyDataSetChanged();
										}
									} catch (Exception e) {
										adapter.notifyDataSetChanged();
										e.printStackTrace();
									}
								}
							}, new Response.ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError error) {
									Toast.makeText(WzdrActivity.this,
											R.string.wangluotishi,
											Toast.LENGTH_SHORT).show();
								}
							}) {
						// s is the trimmed term captured at click time, so editing the box
						// afterwards does not change this request; the search uses pages of 11,
						// not 15.
						protected Map<String, String> getParams() {
							Map<String, String> params = new HashMap<String, String>();
							params.put("action", "select");
							params.put("page", 1 + "");
							params.put("pagesize", 11 + "");
							params.put("title", s);
							return params;
						}
					};
					MyApplication.requestQueue.add(mStringRequest);
					dialog.dismiss();
				}

			}
		});

		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes list directly because the adapter's rows are exactly list's
				// entries in order. The whole entry and several of its fields go as separate
				// extras, and the category name travels under the key "catid".
				Intent i = new Intent(WzdrActivity.this, WzxqActivity.class);
				Wenzhangdaoru wenzhang = list.get(position);

				int id_1 = list.get(position).getId();
				String catname = list.get(position).getCatname();
				String title = list.get(position).getTitle();
				String inputtime = list.get(position).getInputtime();

				i.putExtra("id", id_1);
				i.putExtra("catid", catname);
				i.putExtra("title", title);
				i.putExtra("wenzhang", wenzhang);
				i.putExtra("inputtime", inputtime);
				startActivity(i);
			}
		});
		/* listview分页加载 */
		listView.setOnScrollListener(new OnScrollListener() {

			// 是否滑动到最后一行
			boolean isLastRow;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// isLastRow is set by onScroll and cleared only after a load, so once the end has
				// been reached, the next idle state loads a page even if the user has since
				// scrolled back up.
				if (isLastRow && scrollState == OnScrollListener.SCROLL_STATE_IDLE) {

					// Bumped before the request is queued; getParams reads index and sousuoci when
					// Volley builds the request body. E.g. after send() the first load asks for
					// page 2, and the next for page 3.
					index++;
					// After a search, the next page of that search comes from the search's endpoint.
					String Url = sousuoci == null
							? "http://www.picturebooks.example/index.php?m=fenzhan&c=mfenadmin&a=index_news"
							: "http://www.picturebooks.example/index.php?m=fenzhan&c=mfenadmin&a=newslib";
					dialog = new ProgressDialog(WzdrActivity.this);
					dialog.show();
					/* 联网请求 */
					StringRequest mStringRequest = new StringRequest(
							Method.POST, Url, new Response.Listener<String>() {
								@Override
								public void onResponse(String response) {
									Log.i("zongzhan分页加载", response);
									JSONObject object;
									// An unparseable body is dropped here without touching the
									// list, unlike send(), because this page would only have been
									// appended.
									try {
										object = new JSONObject(response);
									} catch (Exception e) {
										return;
									}
									try {
										String comment = object
												.getString("comment");
										JSONObject obj = new JSONObject(comment);
										String data = obj.getString("data");

										JSONArray array = new JSONArray(data);
										// Local array length, shadowing the page counter field
										// that getParams reads.
										int index = array.length();
										for (int i = 0; i < index; i++) {
											JSONObject ob = array
													.getJSONObject(i);
											int id = ob.getInt("id");
											String title = ob.getString("title");
											String catid = ob.getString("catid");
											String thumb = ob.getString("thumb");
											String keywords = ob
													.getString("keywords");
											String description = ob
													.getString("description");
											String url = ob.getString("url");
											String catname1 = ob
													.getString("catname");
											String catdir = ob
													.getString("catdir");
											String rank = ob.getString("rank");
											String content = ob
													.getString("content");
											String inputtime = ob
													.getString("inputtime");
											String updatetime = ob
													.getString("updatetime");

											Wenzhangdaoru wz = new Wenzhangdaoru();

											wz.setId(id);
											wz.setTitle(title);
											wz.setCatid(catid);
											wz.setThumb(thumb);
											wz.setKeywords(keywords);
											wz.setDescription(description);
											wz.setUrl(url);
											wz.setCatdir(catdir);
											wz.setRank(rank);
											wz.setContent(content);
											wz.setInputtime(inputtime);
											wz.setUpdatetime(updatetime);

											String catname = catname1.replace(
													"资料库", "");
											wz.setCatname(catname);

											if (catname.equals("绘本百科")) {
												wz.setTubiao(R.drawable.hbbk);
											} else if (catname
													.equals("专家谈绘本")) {
												wz.setTubiao(R.drawable.zjthb);
											} else if (catname.equals("站长讲坛")) {
												wz.setTubiao(R.drawable.zzjt);
											} else if (catname
													.equals("一起读绘本")) {
												wz.setTubiao(R.drawable.yqdhb);
											} else if (catname.equals("为您服务")) {
												wz.setTubiao(R.drawable.wnfw);
											} else if (catname.equals("绘本赏析")) {
												wz.setTubiao(R.drawable.hbxs);
											} else if (catname.equals("绘本动态")) {
												wz.setTubiao(R.drawable.hbdt);
											} else if (catname.equals("分站风采")) {
												wz.setTubiao(R.drawable.fzfc);
											} else if (catname
													.equals("BOOKSTAR")) {
												wz.setTubiao(R.drawable.bookstar);
											} else if (catname.equals("分站动态")) {
												wz.setTubiao(R.drawable.bzdt);
											} else if (catname.equals("关于我们")) {
												wz.setTubiao(R.drawable.gywm);
											} else if (catname.equals("绘本杂谈")) {
												wz.setTubiao(R.drawable.hbzt);
											} else if (catname.equals("借阅帮助")) {
												wz.setTubiao(R.drawable.jybz);
											} else if (catname.equals("阅读计划")) {
												wz.setTubiao(R.drawable.jyjh);
											} else if (catname.equals("联系我们")) {
												wz.setTubiao(R.drawable.lxwm);
											} else {
												wz.setTubiao(R.drawable.mrtb);
											}

											// Appends after the entries already loaded; the list
											// is never cleared on this path.
											list.add(wz);
											adapter.notifyDataSetChanged();
										}
									} catch (Exception e) {

									}
								}
							}, new Response.ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError error) {
									Toast.makeText(WzdrActivity.this,
											R.string.wangluotishi,
											Toast.LENGTH_SHORT).show();
								}
							}) {
						// Unfiltered paging sends page and pagesize 15. With a search term, the
						// second put replaces pagesize with 11 and adds action and title, matching
						// the search button's request. E.g. the first scroll after searching for a
						// term sends page=2, pagesize=11, action=select and that term as title.
						protected Map<String, String> getParams() {
							Map<String, String> params = new HashMap<String, String>();
							params.put("page", index + "");
							params.put("pagesize", 15 + "");
							if (sousuoci != null) {
								params.put("action", "select");
								params.put("pagesize", 11 + "");
								params.put("title", sousuoci);
							}
							return params;
						}
					};
					MyApplication.requestQueue.add(mStringRequest);
					dialog.dismiss();
					// Cleared so that a further load needs onScroll to see the list's end again.
					isLastRow = false;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// True when the last row is at least partly visible, e.g. first visible 10 plus 5
				// visible rows equals 15 in total; an empty list never qualifies.
				if (((firstVisibleItem + visibleItemCount) == totalItemCount)
						&& (totalItemCount > 0)) {
					isLastRow = true;
				}
			}
		});
	}

	/**
	 * Public with a single View parameter, the signature an android:onClick layout attribute
	 * calls; only R.id.fanhui finishes the activity, and other ids are ignored.
	 */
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
