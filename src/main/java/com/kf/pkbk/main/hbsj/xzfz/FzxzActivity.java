/*
 * Lists the branches (areas) of one region and lets the user pick one. onCreate reads the extras
 * "id", "in" and "s_id"; when in is 111 it loads the areas of s_id and hands the picked one back
 * to the caller through setResult, otherwise send() loads the areas of idds and a pick opens
 * FzActivity. The search button asks the same endpoint filtered by name, and emptying the search
 * box reloads the full list through send(). Every request fills one shared ShengFen list shown by
 * Xzfzadapter.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.kf.pkbk.R;
import com.kf.pkbk.main.Entity.ShengFen;
import com.kf.pkbk.util.MyApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FzxzActivity extends Activity {

	/**
	 * Static reference to the running instance, set in onCreate, so FzActivity can finish this
	 * screen from outside.
	 */
	public static Activity exit;
	private Button sousuo;
	private EditText sousuokuang;
	private List<ShengFen> list;
	/**
	 * Last ShengFen built; each parse loop replaces it with a new object before adding it to list.
	 */
	private ShengFen fz;
	private Xzfzadapter adapter;
	private ListView lv;
	private ProgressDialog dialog;
	/**
	 * Value of the "in" extra, 0 when absent; 111 chooses the pick-and-return branch in onCreate
	 * and the item click, and which area id send() and the search use.
	 */
	private int in;
	/**
	 * Area id from the "s_id" extra, queried when in is 111.
	 */
	private  int s_id;
	/**
	 * Area id from the "id" extra, queried when in is not 111.
	 */
	private  int idds;
	/**
	 * The launching Intent is kept so the pick-and-return branch can put the chosen area into it
	 * and hand it back with setResult.
	 */
	private Intent ii;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fzxz);
		exit = this;
		sousuokuang = (EditText) findViewById(R.id.editText1);
		sousuo = (Button) findViewById(R.id.button1);
		sousuokuang.addTextChangedListener(watcher);
		list = new ArrayList<ShengFen>();
		lv = (ListView) findViewById(R.id.listView1);
		// The adapter is attached by setAdapter further down; Volley delivers responses on the
		// main thread after onCreate returns, so it is attached before any response fills the
		// list.
		adapter = new Xzfzadapter(this, R.layout.item_lv_sfxz, list);
		idds = getIntent().getIntExtra("id", 0);
		ii = getIntent();
		in = ii.getIntExtra("in", 0);
		s_id = ii.getIntExtra("s_id", 0);
		if (in==111) {
			String Url = "http://www.app.example/index.php?m=member&c=mindex&a=public_getarea";
			dialog  =  new ProgressDialog(FzxzActivity.this);
			dialog.show();
			StringRequest  mStringRequest = new StringRequest(Method.POST,Url,new Listener<String>() {
				@Override
				public void onResponse(String response) {
					// Dismissed as soon as any response arrives, before parsing.
					dialog.dismiss();
					Log.i("分站",response);
					JSONArray array;
					try {
						list.clear();  //再次搜索之前清空集合
						array = new JSONArray(response);
					} catch (Exception e) {
						return;
					}
					try {
						int index = array.length();
						for (int j = 0; j <= index ; j++) {
							JSONObject ob = array.getJSONObject(j);
							//将每一个item添加到list集合里面
							String name = ob.getString("name");
							String biaoshi = ob.getString("biaoshi");
							int id = ob.getInt("areaid");
							fz =  new ShengFen();
							fz.setId(id);
							fz.setName(name);
							fz.setBaioshi(biaoshi);
							list.add(fz);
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
						dialog.dismiss();
						Toast.makeText(FzxzActivity.this, R.string.wangluotishi, Toast.LENGTH_SHORT).show();
					}
			}){
				@Override
				protected Map<String,String> getParams() {   
					Map<String,String>  params = new HashMap<String,String>();    
					// Sent as the form field search[areaid]; with no "s_id" extra this is 0.
					params.put("search[areaid]",s_id+"");
					return params;  
				}
			}; 
			MyApplication.requestQueue.add(mStringRequest);
		}
		//不是选择分站时直接加载分站列表
		if (in!=111) {
			send();
		}
		lv.setAdapter(adapter);
		//分站的点击事件  传值
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String name = list.get(position).getName();  //地理名称
				String bs = list.get(position).getBaioshi();  //地理标识
				int fz_id = list.get(position).getId();  //地理id
				// When in is 111 the name, identifier and id go back in the launching Intent with
				// result code 400 and this screen closes; otherwise FzActivity opens for the
				// branch and this screen stays beneath it.
				if (in==111) {
					ii.putExtra("fenzhan", name);
					ii.putExtra("biaoshi", bs);
					ii.putExtra("fz_id", fz_id);
					setResult(400, ii);
					finish();
				}else {
					String biaoshi = list.get(position).getBaioshi();
					Intent i = new Intent(FzxzActivity.this,FzActivity.class);
					i.putExtra("name", name);
					i.putExtra("biaoshi", biaoshi);
					startActivity(i);
				}
			}
		});
		setListener();
	}
	//请求分站列表
	private void send() {
		String Url = "http://www.app.example/index.php?m=member&c=mindex&a=public_getarea";
		dialog  =  new ProgressDialog(FzxzActivity.this);
		dialog.show();
		StringRequest  mStringRequest = new StringRequest(Method.POST,Url,new Listener<String>() {
			@Override
			public void onResponse(String response) {
				dialog.dismiss();
				Log.i("分站",response);
				JSONArray array;
				try {
					list.clear();  //再次搜索之前清空集合
					array = new JSONArray(response);
				} catch (Exception e) {
					return;
				}
				try {
					int index = array.length();
					for (int j = 0; j <= index ; j++) {
						JSONObject ob = array.getJSONObject(j);
						//将每一个item添加到list集合里面
						String name = ob.getString("name");
						String biaoshi = ob.getString("biaoshi");
						int id = ob.getInt("areaid");
						fz =  new ShengFen();
						fz.setId(id);
						fz.setName(name);
						fz.setBaioshi(biaoshi);
						list.add(fz);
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
					dialog.dismiss();
					Toast.makeText(FzxzActivity.this, R.string.wangluotishi, Toast.LENGTH_SHORT).show();
				}
		}){
			@Override
			protected Map<String,String> getParams() {   
				Map<String,String>  params = new HashMap<String,String>();    
				// In pick mode (in == 111) the area is s_id, as for the first list.
				params.put("search[areaid]",(in==111 ? s_id : idds)+"");
				return params;  
			}
		}; 
		MyApplication.requestQueue.add(mStringRequest);
	}
	private void setListener() {
		sousuo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String s = sousuokuang.getText().toString();
				// Only an exactly empty string is rejected; unlike the watcher, spaces are not
				// trimmed, so a blank term still sends a request.
				if (s.length()==0) {
					Toast.makeText(FzxzActivity.this, "请输入要查询的相关内容！", Toast.LENGTH_SHORT).show();
				}else {
					String Url = "http://www.app.example/index.php?m=member&c=mindex&a=public_getarea";
					dialog  =  new ProgressDialog(FzxzActivity.this);
					dialog.show();
					StringRequest  mStringRequest = new StringRequest(Method.POST,Url,new Listener<String>() {
						@Override
						public void onResponse(String response) {
							dialog.dismiss();
							Log.i("分站sousuo",response);
							JSONArray array;
							try {
								array = new JSONArray(response);
							} catch (Exception e) {
								return;
							}
							try {
								int index = array.length();
								// An empty result keeps the current list and only shows a toast; a
								// non-empty result replaces the list.
								if (index == 0) {
									Toast.makeText(FzxzActivity.this, "没有相关分站！", Toast.LENGTH_SHORT).show();
								}
								if (index!=0) {
									list.clear();
								}
								for (int j = 0; j < index ; j++) {
									JSONObject ob = array.getJSONObject(j);
									//将每一个item添加到list集合里面
									String name = ob.getString("name");
									String biaoshi = ob.getString("biaoshi");
									int id = ob.getInt("areaid");
									fz =  new ShengFen();
									fz.setId(id);
									fz.setName(name);
									fz.setBaioshi(biaoshi);
									list.add(fz);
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
								dialog.dismiss();
								Toast.makeText(FzxzActivity.this, R.string.wangluotishi, Toast.LENGTH_SHORT).show();
							}
					}){
						@Override
						protected Map<String,String> getParams() {   
							Map<String,String>  params = new HashMap<String,String>();    
							// The search stays inside the same area as the list, choosing s_id or
							// idds by in, and adds the typed text as search[name].
							params.put("search[areaid]",(in==111 ? s_id : idds)+"");
							params.put("search[name]",s+"");
							return params;  
						}
					}; 
					MyApplication.requestQueue.add(mStringRequest);
				}
			}
		});
	}

	/**
	 * Only the back control R.id.fanhui is handled; it closes this screen without setting a
	 * result.
	 */
	public void doClick (View view) {
		switch (view.getId()) {
		case R.id.fanhui:
			finish();
			break;

		default:
			break;
		}
	}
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
			// Whenever the trimmed text becomes empty, e.g. after the search box is cleared, the
			// whole area list is reloaded and replaces any earlier search result.
			String sousuoss= sousuokuang.getText().toString().trim();
	    	if (sousuoss.length()== 0) {
	    		send();
			}
		}
	};
}
