/*
 * Shows the picture books of one branch, chosen by the "biaoshi" extra, as a paged list backed by
 * a shared HuiBenxq list and HbsjAdapter. onCreate wires views and listeners, then send() loads
 * page 1; stopping the scroll at the bottom asks the same endpoint for the next page and appends
 * it, and the search button replaces the list with matches for the typed term. The index and
 * keywords fields are shared by these paths: a search sets keywords so that later pages carry it,
 * while send() resets both. Emptying the search box calls send() again through the TextWatcher.
 */
package com.kf.pkbk.main.hbsj.xzfz;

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
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.kf.pkbk.R;
import com.kf.pkbk.main.Entity.HuiBenxq;
import com.kf.pkbk.main.MainActivity;
import com.kf.pkbk.main.hbsj.HbsjAdapter;
import com.kf.pkbk.main.hbsj.HbxqActivity;
import com.kf.pkbk.main.hbsj.hbfl.HbflActivity;
import com.kf.pkbk.util.MyApplication;
import com.kf.pkbk.zidingyi.DeletableEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FzActivity extends Activity {
	
	private Button bt;  //切换按钮
	private Button bt1;  //分类按钮
	private TextView title;  //标题栏
	private Button sousuo;  //搜索按钮
	private DeletableEditText sousuokuang;  //搜索框
	/**
	 * Branch identifier from the launching Intent; every list request sends it as "fenzhan", and
	 * it is passed on to the detail and category screens.
	 */
	private String biaoshi;
	private ListView lv;
	/**
	 * Rows shown by adapter. Requests clear it or append to it, and item clicks index into it by
	 * position, so it must stay the same object the adapter holds.
	 */
	private List<HuiBenxq> list;
	private HbsjAdapter adapter;
	/**
	 * Page number sent as "page". It starts at 1 and goes up as pages are appended to the list;
	 * send() and the search reload the list from page 1.
	 */
	private int index = 1;
	/** 已提交的搜索词，翻页时一并发送；send() 清空 */
	private String keywords;
	/**
	 * Dialog of the latest request; each request replaces this reference with a new dialog.
	 */
	private ProgressDialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fz);
		Intent i = getIntent();
		String name = i.getStringExtra("name");
		biaoshi = i.getStringExtra("biaoshi");
		setView();
		setListener();
		sousuokuang.addTextChangedListener(watcher);
		title.setText(name);
		list = new ArrayList<HuiBenxq>();
		// The adapter keeps this same list object, so later add and clear calls followed by
		// notifyDataSetChanged change the rows on screen.
		adapter = new HbsjAdapter(this, R.layout.item_lv_hbsj, list);
		lv.setAdapter(adapter);
		//加载分站绘本列表
		send();
	}
	//请求分站绘本列表
	private void send() {
		// Resetting here means the next bottom-of-list scroll asks for page 2 of the unfiltered
		// list, not of an earlier search.
		index = 1;
		keywords = null;
		String Url = "http://www.app.example/index.php?m=member&c=mindex&a=public_huiben_search";
		dialog = new ProgressDialog(FzActivity.this);
		dialog.show();
		StringRequest mStringRequest = new StringRequest(Method.POST,Url,
				new Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.i("分站绘本内容", response);
						//解析绘本列表  fenzhan   page pagesize
						JSONObject object;
						try {
							// The list is cleared only once a response arrives and before it is
							// parsed, so a body that is not JSON leaves the list empty.
							list.clear();
							object = new JSONObject(response);
						} catch (Exception e) {
							return;
						}
						try {
							// The "comment" field is read as a string and parsed again as an
							// object whose "data" field holds the array of books; any missing key
							// throws, and the catch keeps the books added so far.
							String comment = object.getString("comment");
							JSONObject obj = new JSONObject(comment);
							String data = obj.getString("data");
							JSONArray array = new JSONArray(data);
							// This local index is the number of books in the response and shadows
							// the page-number field.
							int index = array.length();
							for (int j = 0; j < index ; j++) {
								JSONObject ob = array.getJSONObject(j);
								int id = ob.getInt("id");
								String  title = ob.getString("title");
								String prop_zuo = ob.getString("prop_zuo");
								String prop_fan = ob.getString("prop_fan");
								String  thumb = ob.getString("thumb");
								long inputtime = ob.getLong("inputtime");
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
							return;
						}

					}
				}, new Response.ErrorListener(){

					@Override
					public void onErrorResponse(VolleyError error) 
					{
						Toast.makeText(FzActivity.this, R.string.wangluotishi, Toast.LENGTH_SHORT).show();
					}
		}){
			@Override
			protected Map<String,String> getParams() {   
				Map<String,String>  params = new HashMap<String,String>();    
				params.put("fenzhan",biaoshi);  
				// getParams is called when Volley builds the request body, so page carries the
				// value of index at that moment.
				params.put("page",index+"");
				// Fifteen books per page; the scroll listener asks for the next page with the same
				// size.
				params.put("pagesize","15");
				return params;  
			}
		}; 
		MyApplication.requestQueue.add(mStringRequest);
		// add() only queues the request, so this dismiss runs without waiting for the response.
		dialog.dismiss();
	}
	private void setView() {
		bt = (Button) findViewById(R.id.qiehuan);
		title = (TextView) findViewById(R.id.textView1);
		lv = (ListView) findViewById(R.id.fz_lv);
		bt1 = (Button) findViewById(R.id.hbfl);
		sousuo = (Button) findViewById(R.id.button1);
		sousuokuang = (DeletableEditText) findViewById(R.id.editText1);
	}

	private void setListener() {
		lv.setOnScrollListener(new AbsListView.OnScrollListener() {
			// Set by onScroll when the last row is visible, then reset after one next-page
			// request, so each stop at the bottom asks for one page.
			boolean isLastRow = false;
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				//滚动到底部并停止时加载下一页
				if (isLastRow && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					// The page number goes up before the request, e.g. from 1 to 2 on the first
					// stop at the bottom; it stays raised even if the request fails, so the next
					// stop asks for page 3.
					index++;
					String Url = "http://www.app.example/index.php?m=member&c=mindex&a=public_huiben_search";
					dialog = new ProgressDialog(FzActivity.this);
					dialog.show();
					StringRequest mStringRequest = new StringRequest(Method.POST,Url,
							new Listener<String>() {
								@Override
								public void onResponse(String response) {
									Log.i("分站绘本内容", response);
									//解析绘本列表  fenzhan   page pagesize
									JSONObject object;
									// Unlike send(), nothing is cleared: the parsed books are
									// appended below the rows already shown.
									try {
										object = new JSONObject(response);
									} catch (Exception e) {
										return;
									}
									try {
										String comment = object.getString("comment");
										JSONObject obj = new JSONObject(comment);
										String data = obj.getString("data");
										JSONArray array = new JSONArray(data);
										int index = array.length();
										for (int j = 0; j < index ; j++) {
											JSONObject ob = array.getJSONObject(j);
											int id = ob.getInt("id");
											String  title = ob.getString("title");
											String prop_zuo = ob.getString("prop_zuo");
											String prop_fan = ob.getString("prop_fan");
											String  thumb = ob.getString("thumb");
											long inputtime = ob.getLong("inputtime");
											HuiBenxq hb = new HuiBenxq();
											hb.setId(id);
											hb.setTitle(title);
											hb.setProp_zuo(prop_zuo);
											hb.setProp_fan(prop_fan);
											hb.setThumb(thumb);
											hb.setInputtime(inputtime);
											//添加到集合里面
											list.add(hb);
											adapter.notifyDataSetChanged();
										}
									} catch (Exception e) {
										return;
									}

								}
							}, new Response.ErrorListener(){

								@Override
								public void onErrorResponse(VolleyError error) 
								{
									Toast.makeText(FzActivity.this, R.string.wangluotishi, Toast.LENGTH_SHORT).show();
								}
					}){
						@Override
						protected Map<String,String> getParams() {   
							Map<String,String>  params = new HashMap<String,String>();    
							params.put("fenzhan",biaoshi);  
							params.put("page",index+"");
							params.put("pagesize","15");
							// 搜索之后翻的是搜索结果的下一页
							if (keywords != null) {
								params.put("keywords",keywords);
							}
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
				// Example: with 15 rows and firstVisibleItem 8, visibleItemCount 7, 8 + 7 equals
				// 15 and the flag is set; the totalItemCount check keeps an empty list from
				// setting it.
				if (firstVisibleItem+visibleItemCount == totalItemCount && totalItemCount > 0) {
					isLastRow = true;
				}
			}
			
		});
		bt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Returns to MainActivity with "qiehuan" 2 and finishes the earlier screens
				// through their static exit fields (FzxzActivity sets its own in onCreate), then
				// this one.
				Intent i = new Intent(FzActivity.this,MainActivity.class);
				i.putExtra("qiehuan", 2);
				startActivity(i);
				FzxzActivity.exit.finish();
				XzfzActivity.exit.finish();
				MainActivity.exit.finish();
				FzActivity.this.finish();
			}
		});
		//分类
		bt1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(FzActivity.this,HbflActivity.class);
				// The branch identifier goes along with the "fz_hbfl" extra, and this screen
				// finishes so the category screen takes its place.
				i.putExtra("biaoshi", biaoshi);
				i.putExtra("fz_hbfl", 666);
				startActivity(i);
				FzActivity.this.finish();
			}
		});
		//按分站绘本的点击事件
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes list directly, which matches the rows because the adapter shows
				// this same list.
				int id_hb = list.get(position).getId();
				Intent i = new Intent(FzActivity.this,HbxqActivity.class);
				// The book id goes under "id_fenzhan" and the branch identifier under "stock".
				i.putExtra("id_fenzhan", id_hb);
				i.putExtra("stock", biaoshi);
				i.putExtra("in", true);   //为分站按钮显示的标志
				startActivity(i);
			}
		});
	}


	/**
	 * Only R.id.button1 starts a search; any other view id falls through to break.
	 */
	public void doClick(View view){
		switch (view.getId()) {
		case R.id.button1:
			// Input made only of spaces trims to empty, so it just shows the prompt and sends
			// nothing.
			final String s = sousuokuang.getText().toString().trim();
			if (s.equals("")) {
				Toast.makeText(this, "请输入相关搜索内容！", Toast.LENGTH_SHORT).show();
			}else {
				// Resets paging and stores the term, so scrolling to the bottom of the results
				// asks for page 2 of the same search.
				index = 1;
				keywords = s;
				dialog = new ProgressDialog(this);
				dialog.show();
				String Url = "http://www.app.example/index.php?m=member&c=mindex&a=public_huiben_search";
				StringRequest mStringRequest = new StringRequest(Method.POST,Url,
						new Listener<String>() {
							@Override
							public void onResponse(String response) {
								Log.i("搜索", response);
								// keywords 关键字  fenzhan 标识
								try {
									// The list is cleared and the adapter notified before parsing,
									// so a response that fails to parse leaves an empty list on
									// screen.
									list.clear();
									adapter.notifyDataSetChanged();
									JSONObject object = new JSONObject(response);
									String comment = object.getString("comment");
									JSONObject obj = new JSONObject(comment);
									String data = obj.getString("data");
									JSONArray array = new JSONArray(data);
									int index = array.length();
									// An empty data array shows the not-found toast and leaves the
									// list empty.
									if (index==0) {
										Toast.makeText(FzActivity.this, "抱歉，没有查到相关内容！", Toast.LENGTH_SHORT).show();
									}
									for (int j = 0; j < index ; j++) {
										JSONObject ob = array.getJSONObject(j);
										int id = ob.getInt("id");
										String  title = ob.getString("title");
										String prop_zuo = ob.getString("prop_zuo");
										String prop_fan = ob.getString("prop_fan");
										String  thumb = ob.getString("thumb");
										long inputtime = ob.getLong("inputtime");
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
								}
								// Dismissed after parsing whether it succeeded or not, since the
								// catch above swallows every exception.
								dialog.dismiss();
							}
						}, new Response.ErrorListener(){

						@Override
						public void onErrorResponse(VolleyError error) 
						{
							dialog.dismiss();
							Toast.makeText(FzActivity.this, R.string.wangluotishi, Toast.LENGTH_SHORT).show();
						}
					}){
						@Override
						protected Map<String,String> getParams() {   
							Map<String,String>  params = new HashMap<String,String>();    
							// The first search request sends only the term and branch, no page or
							// pagesize.
							params.put("keywords",s);
							params.put("fenzhan",biaoshi);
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
	
	//监听输入框是否为空
	private TextWatcher watcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		@Override
		public void afterTextChanged(Editable s) {
			// Reads the box rather than s; each edit that leaves the trimmed text empty reloads
			// the full list through send(), which also clears the stored keywords.
			String sousuoss= sousuokuang.getText().toString().trim();
	    	if (sousuoss.length()== 0) {
	    		send();
			}
		}
	};
}
