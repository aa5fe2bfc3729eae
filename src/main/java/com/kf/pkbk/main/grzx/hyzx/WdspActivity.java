/*
 * Shows the signed-in user's rated entries in a list. onCreate binds a WdspAdapter to an empty
 * list, wires up row clicks, then send() posts the stored biaoshi and userid with Volley. The JSON
 * reply is unpacked through comment, then data, into HuiBenxq objects that are added to that same
 * list, and notifyDataSetChanged redraws the rows. Tapping a row opens HbxqActivity with the row's
 * hid, and the view whose id is fanhui closes the screen.
 */
package com.kf.pkbk.main.grzx.hyzx;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.kf.pkbk.R;
import com.kf.pkbk.main.Entity.HuiBenxq;
import com.kf.pkbk.main.hbsj.HbxqActivity;
import com.kf.pkbk.util.MyApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class WdspActivity extends Activity {

	private ListView listView;// 展示listView
	/**
	 * The adapter holds this same list object, so rows appear only after items are added here and
	 * notifyDataSetChanged runs.
	 */
	private List<HuiBenxq> list;
	private ProgressDialog dialog;
	private WdspAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wdsp);

		list = new ArrayList<HuiBenxq>();
		listView = (ListView) findViewById(R.id.listView1);
		adapter = new WdspAdapter(WdspActivity.this, R.layout.item_lv_hb1, list);
		listView.setAdapter(adapter);
		setListener();
		send();
	}

	private void send() {
		// Both values come from the private config preferences and are null if they were never
		// stored. They are kept as finals so getParams can read them later, when Volley sends the
		// request.
		SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
		final String biaoshi = sp.getString("biaoshi", null);
		final String userid = sp.getString("userid", null);
		String Url = "http://www.appserver.example/index.php?m=member&c=morder&a=myrate";
		dialog = new ProgressDialog(WdspActivity.this);
		dialog.show();
		StringRequest mStringRequest = new StringRequest(Method.POST, Url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						// 根据返回的数据，封装到javabean中，提供给ListView适配器
						Log.i("我的书评", response + "");
						// 解析json串
						try {
							// The reply is nested: comment and then data are strings that contain
							// JSON, so each level is parsed again from text rather than read as an
							// object.
							JSONObject object = new JSONObject(response);
							object.getString("msg");
							String comment = object.getString("comment");
							JSONObject obj = new JSONObject(comment);
							String data = obj.getString("data");
							JSONArray array = new JSONArray(data);
							int index = array.length();
							for (int i = 0; i <= index; i++) {
								JSONObject obs = array.getJSONObject(i);

								String hid = obs.getString("zid");
								String title = obs.getString("title");
								String content = obs.getString("content");
								long inputtime = obs.getLong("inputtime");
								String thumb = obs.getString("thumb");
								String username = obs.getString("username");
								
								HuiBenxq hb = new HuiBenxq();
								hb.setTitle(title);
								// The author line is the username with a prefix, e.g. username
								// reader1 gives user: reader1.
								hb.setProp_zuo("user: "+username + "");// 作者
								hb.setHid(hid);
								hb.setProp_fan(content);
								hb.setInputtime(inputtime);
								hb.setThumb(thumb);
								list.add(hb);
							}
						} catch (Exception e) {
						}

						// This runs even when parsing threw, so any rows added before the
						// exception still show.
						adapter.notifyDataSetChanged();

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {

						Toast.makeText(WdspActivity.this, R.string.wangluotishi,
								Toast.LENGTH_SHORT).show();
					}
				}) {

			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("biaoshi", biaoshi);
				params.put("userid", userid);
				Log.i("biaoshi", biaoshi);
				Log.i("userid", userid);
				// Page 1 with a page size of 10000 asks for the whole list in one reply; no later
				// pages are requested.
				params.put("page", "1");
				params.put("pagesize", "10000");
				return params;
			}
		};

		MyApplication.requestQueue.add(mStringRequest);
		dialog.dismiss();
	}

	private void setListener() {
		// 设置listview监听
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 获取点击图书的id
				String hid = list.get(position).getHid();
				// 跳转到图书详情页面，指定需要加载的图书的id
				Intent i = new Intent(WdspActivity.this,
						HbxqActivity.class);
				i.putExtra("hid", hid);// 图书id
				i.putExtra("wodeshuping", 369);// 参数标记
				startActivity(i);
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
