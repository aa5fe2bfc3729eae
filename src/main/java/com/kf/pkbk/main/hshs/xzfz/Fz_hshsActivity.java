/*
 * Shows a paged list of articles for one branch, fetched from a server with Volley POST requests
 * and shown through a WzdrAdapter. onCreate reads the branch name and the "biaoshi" key from the
 * Intent, binds the views, installs the listeners, and creates the empty list and adapter before
 * send() asks for page 1. The scroll listener asks for each later page once scrolling stops at the
 * last row. Both response handlers parse the reply into Wenzhangdaoru items, choose an icon from
 * the category name, and append to the same list the adapter displays, so the pages pile up in
 * order.
 */
package com.kf.pkbk.main.hshs.xzfz;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.kf.pkbk.R;
import com.kf.pkbk.main.Entity.Wenzhangdaoru;
import com.kf.pkbk.main.MainActivity;
import com.kf.pkbk.main.grzx.wsgly.WzdrAdapter;
import com.kf.pkbk.main.hshs.XxxxActivity;
import com.kf.pkbk.main.hshs.pkbk.PkbkActivity;
import com.kf.pkbk.util.MyApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Fz_hshsActivity extends Activity {
	
	/**
	 * Layout bound from R.id.linearLayout1; onCreate hides it at once and nothing else in this
	 * class touches it.
	 */
	private LinearLayout ll;
	private Button bt;
	private TextView title;
	private Button sousuo;
	private EditText sousuokuang;
	private ListView lv;
	private Button bt1;
	/**
	 * Branch key from the Intent extra "biaoshi", sent with every page request; it stays null if
	 * the caller did not supply it.
	 */
	private String biaoshi;
	/**
	 * Backing list owned by the adapter; the parse loops append to it and the item-click handler
	 * reads from it by position, so its order must match the rows on screen.
	 */
	private List<Wenzhangdaoru> list;
	private WzdrAdapter adapter;
	/**
	 * Page number sent as "page", starting at 1; the scroll listener raises it before each later
	 * request, so the second load asks for page 2.
	 */
	private int index = 1;
	/**
	 * Replaced by a new dialog on every request and dismissed in either the success or the error
	 * callback.
	 */
	private ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fz);
		
		ll = (LinearLayout) findViewById(R.id.linearLayout1);
		ll.setVisibility(View.GONE);
		
		Intent i = getIntent();
		String name = i.getStringExtra("name");
		biaoshi = i.getStringExtra("biaoshi");

		// Must run before setListener() and before title is used, because both read the view
		// fields it assigns.
		setView();
		setListener();

		title.setText(name);
		
		// The list and adapter are created before send(), because the response callback appends to
		// list and notifies adapter.
		list = new ArrayList<Wenzhangdaoru>();
		int resource = R.layout.item_lv_wenzhang;
		adapter = new WzdrAdapter(Fz_hshsActivity.this, resource,list);
		
		lv.setAdapter(adapter);
		send();
	}
	/**
	 * Queues the request for the current page and returns at once; the parsing runs later in the
	 * Volley callbacks.
	 */
	private void send() {
		String Url = "http://www.picturebooks.example/index.php?m=fenzhan&c=mfenadmin&a=index_news";
		dialog = new ProgressDialog(Fz_hshsActivity.this);
		dialog.show();
		// 直接一个新的request对象 发送 同时还对响应 添加监听
		StringRequest mStringRequest = new StringRequest(Request.Method.POST,
				Url, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						dialog.dismiss();
						Log.i("绘声绘色 --分站内容", response);
						JSONObject object;
						try {
							object = new JSONObject(response);
						} catch (Exception e) {
							// A reply that is not a JSON object is ignored after the dialog is
							// already dismissed, so the list stays as it was.
							return;// json数据有异常 不处理结束
						}

						try {// 异常捕获两个 外面一个 里面一个
							// The payload is nested: the "comment" field holds a JSON string whose
							// "data" field holds another JSON string with the article array, so
							// each level is parsed from text again.
							String comment = object.getString("comment");
							JSONObject obj = new JSONObject(comment);

							String data = obj.getString("data");

							JSONArray array = new JSONArray(data);
							// This local shadows the page field only inside this callback;
							// getParams still reads the field.
							int index = array.length();

							for (int i = 0; i <= index; i++) {
								JSONObject ob = array.getJSONObject(i);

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
								// Strips the category suffix before matching, so "绘本百科资料库" becomes
								// "绘本百科" and gets the hbbk icon.
								String catname =catname1.replace("资料库", "");
								wz.setCatname(catname);
								// Exact string matches pick a drawable for each known category;
								// any other name, including an empty one, falls through to mrtb.
								if(catname.equals("绘本百科")){
									wz.setTubiao( R.drawable.hbbk);
								}else if (catname.equals("专家谈绘本")){
									wz.setTubiao(R.drawable.zjthb);
								}else if (catname.equals("站长讲坛")) {
									wz.setTubiao(R.drawable.zzjt);
								}else if (catname.equals("一起读绘本")) {
									wz.setTubiao(R.drawable.yqdhb);
								}else if (catname.equals("为您服务")) {
									wz.setTubiao(R.drawable.wnfw);
								}else if (catname.equals("绘本赏析")){
									wz.setTubiao(R.drawable.hbxs);
								}else if (catname.equals("绘本动态")) {
									wz.setTubiao(R.drawable.hbdt);
								}else if (catname.equals("分站风采")) {
									wz.setTubiao(R.drawable.fzfc);
								}else if (catname.equals("BOOKSTAR")) {
									wz.setTubiao(R.drawable.bookstar);
								}else if (catname.equals("分站动态")) {
									wz.setTubiao(R.drawable.bzdt);
								}else if (catname.equals("关于我们")) {
									wz.setTubiao(R.drawable.gywm);
								}else if (catname.equals("绘本杂谈")) {
									wz.setTubiao(R.drawable.hbzt);
								}else if (catname.equals("借阅帮助")) {
									wz.setTubiao(R.drawable.jybz);
								}else if (catname.equals("阅读计划")) {
									wz.setTubiao(R.drawable.jyjh);
								}else if (catname.equals("联系我们")) {
									wz.setTubiao(R.drawable.lxwm);
								}else {
									wz.setTubiao(R.drawable.mrtb);
								}

								list.add(wz);
								// The adapter is told of the change after each added item, so rows
								// appear as they are parsed.
								adapter.notifyDataSetChanged();
							}

						} catch (Exception e) {
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {// 网络检测
						dialog.dismiss();
						Toast.makeText(Fz_hshsActivity.this, R.string.wangluotishi,
								Toast.LENGTH_SHORT).show();
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("biaoshi", biaoshi);
				params.put("page", index + "");
				// The page size is fixed at 15 items per request.
				params.put("pagesize", "15");
				return params;
			}
		};
		// Uses the application-wide queue, which must have been created before this screen opens.
		MyApplication.requestQueue.add(mStringRequest);
		
	}

	
	private void setView() {
		bt = (Button) findViewById(R.id.qiehuan);//切换按钮
		title = (TextView) findViewById(R.id.textView1);//标题文本
		lv = (ListView) findViewById(R.id.fz_lv);//文章列表
		bt1=(Button) findViewById(R.id.hbfl);
		// The hbfl button is relabelled here; its click opens PkbkActivity.
		bt1.setText("关于我们");
		sousuo = (Button) findViewById(R.id.button1);
		sousuokuang = (EditText) findViewById(R.id.editText1);
	}

	private void setListener() {
		lv.setOnScrollListener(new AbsListView.OnScrollListener() {
			boolean isLastRow;// 判断是否最后一行

			@Override
			public void onScrollStateChanged(AbsListView arg0, int arg1) {
				// A page loads only when scrolling stops with the last row in view, not on every
				// scroll frame.
				if (isLastRow && arg1 == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {// 满足最后一行并且停下时
					
					// Advances to the next page before the request is built, so getParams sends
					// the new number.
					index++;

					
					String Url = "http://www.picturebooks.example/index.php?m=fenzhan&c=mfenadmin&a=index_news";
					dialog = new ProgressDialog(Fz_hshsActivity.this);
					dialog.show();
					// 直接一个新的request对象 发送 同时还对响应 添加监听
					StringRequest mStringRequest = new StringRequest(Request.Method.POST,
							Url, new Response.Listener<String>() {

								@Override
								public void onResponse(String response) {
									dialog.dismiss();
									Log.i("绘声绘色--分站内容--分页加载", response);
									JSONObject object;
									try {
										object = new JSONObject(response);
									} catch (Exception e) {
										return;// json数据有异常 不处理结束
									}

									try {// 异常捕获两个 外面一个 里面一个
										String comment = object.getString("comment");
										JSONObject obj = new JSONObject(comment);

										String data = obj.getString("data");

										JSONArray array = new JSONArray(data);
										int index = array.length();

										for (int i = 0; i <= index; i++) {
											JSONObject ob = array.getJSONObject(i);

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
											String catname =catname1.replace("资料库", "");
											wz.setCatname(catname);
											if(catname.equals("绘本百科")){
												wz.setTubiao( R.drawable.hbbk);
											}else if (catname.equals("专家谈绘本")){
												wz.setTubiao(R.drawable.zjthb);
											}else if (catname.equals("站长讲坛")) {
												wz.setTubiao(R.drawable.zzjt);
											}else if (catname.equals("一起读绘本")) {
												wz.setTubiao(R.drawable.yqdhb);
											}else if (catname.equals("为您服务")) {
												wz.setTubiao(R.drawable.wnfw);
											}else if (catname.equals("绘本赏析")){
												wz.setTubiao(R.drawable.hbxs);
											}else if (catname.equals("绘本动态")) {
												wz.setTubiao(R.drawable.hbdt);
											}else if (catname.equals("分站风采")) {
												wz.setTubiao(R.drawable.fzfc);
											}else if (catname.equals("BOOKSTAR")) {
												wz.setTubiao(R.drawable.bookstar);
											}else if (catname.equals("分站动态")) {
												wz.setTubiao(R.drawable.bzdt);
											}else if (catname.equals("关于我们")) {
												wz.setTubiao(R.drawable.gywm);
											}else if (catname.equals("绘本杂谈")) {
												wz.setTubiao(R.drawable.hbzt);
											}else if (catname.equals("借阅帮助")) {
												wz.setTubiao(R.drawable.jybz);
											}else if (catname.equals("阅读计划")) {
												wz.setTubiao(R.drawable.jyjh);
											}else if (catname.equals("联系我们")) {
												wz.setTubiao(R.drawable.lxwm);
											}else {
												wz.setTubiao(R.drawable.mrtb);
											}

											list.add(wz);
											adapter.notifyDataSetChanged();
										}

									} catch (Exception e) {
									}

								}
							}, new Response.ErrorListener() {

								@Override
								public void onErrorResponse(VolleyError error) {// 网络检测
									dialog.dismiss();
									Toast.makeText(Fz_hshsActivity.this, R.string.wangluotishi,
											Toast.LENGTH_SHORT).show();
								}
							}) {
						@Override
						protected Map<String, String> getParams() {
							Map<String, String> params = new HashMap<String, String>();
							params.put("biaoshi", biaoshi);
							params.put("page", index + "");
							params.put("pagesize", "15");
							return params;
						}
					};
					MyApplication.requestQueue.add(mStringRequest);

					// Cleared after queuing, so another load needs a fresh onScroll that reaches
					// the end again.
					isLastRow = false;
				}
			}

			@Override
			public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
				// Example: first visible 5, 10 visible, 15 total gives 5 + 10 == 15, so the last
				// row is showing. The total > 0 check stops an empty list (0 + 0 == 0) from
				// counting as the end.
				if (arg1 + arg2 == arg3 && arg3 > 0) {// arg1首个可见项下标 arg2可见项数 arg3总项数
					isLastRow = true;
				}

			}
		});
		bt.setOnClickListener(new View.OnClickListener() {//返回
			
			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(Fz_hshsActivity.this,MainActivity.class);
				// The extra "qiehuan" = 6 is passed to MainActivity.
				i.putExtra("qiehuan", 6);
				startActivity(i);
				// The earlier screens are closed through their static "exit" references, and this
				// screen finishes too, so only the new MainActivity is left.
				Xzfz_hshsActivity.exit.finish();
				Fzxz_hshsActivity.exit.finish();
				MainActivity.exit.finish();
				finish();
			}
		});
		bt1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Opens PkbkActivity on top of this screen without finishing it, so Back returns
				// here.
				Intent i = new Intent(Fz_hshsActivity.this,PkbkActivity.class);
				// 启动
				startActivity(i);
			}
		});
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {//点击listview中的item 跳转到详细内容的页面

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// The click position indexes list directly, because the adapter shows that same
				// list in the same order.
				Wenzhangdaoru wenzhang = list.get(arg2);
				Intent i = new Intent(Fz_hshsActivity.this,XxxxActivity.class);
				// The chosen article goes to XxxxActivity whole, under the key "wenzhang".
				i.putExtra("wenzhang", wenzhang);
				startActivity(i);
			}
		});
	}

	public void doClick(View view) {
		switch (view.getId()) {
		
		}
	}
}
