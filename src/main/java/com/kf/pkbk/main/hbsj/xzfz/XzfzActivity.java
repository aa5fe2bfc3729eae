/*
 * Lets the user pick a province from a server-supplied list, either to return it to the caller or
 * to open FzxzActivity for it. send loads the full list into list, and the search button filters
 * that same list in place through the list1 buffer. Emptying the search box calls send again to
 * restore the full set. The zongzhan button instead restarts MainActivity with a zongzhan extra
 * and closes this screen.
 */
package com.kf.pkbk.main.hbsj.xzfz;

import android.app.Activity;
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
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.kf.pkbk.R;
import com.kf.pkbk.main.Entity.ShengFen;
import com.kf.pkbk.main.MainActivity;
import com.kf.pkbk.util.MyApplication;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 选择分站 选择省份（绘本世界）；in == 1 时选中的省份返回给调用者
 */
public class XzfzActivity extends Activity {
	/**
	 * Set to each new instance in onCreate, so another activity can finish this screen.
	 */
	public static Activity exit;
	private Button sousuo, zongzhan;
	private EditText sousuokuang;
	private ListView lv;
	/**
	 * list is what the adapter shows and is changed in place; list1 is only a working buffer for
	 * search results.
	 */
	private List<ShengFen> list, list1;
	private Xzfzadapter adapter;
	/**
	 * A value of 1 selects return mode; any other value, including 0 when the extra is absent,
	 * opens FzxzActivity on a click.
	 */
	private int in;

	// 搜索框清空时重新加载
	private TextWatcher watcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Any edit that leaves the box empty or only whitespace reloads the full list, which
			// undoes an earlier in-place filter.
			if (sousuokuang.getText().toString().trim().length() == 0) {
				send();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xzfz);
		exit = this;
		in = getIntent().getIntExtra("in", 0);
		zongzhan = (Button) findViewById(R.id.button2);
		sousuo = (Button) findViewById(R.id.button1);
		sousuokuang = (EditText) findViewById(R.id.editText1);
		sousuokuang.addTextChangedListener(watcher);
		lv = (ListView) findViewById(R.id.listView1);
		list = new ArrayList<ShengFen>();
		list1 = new ArrayList<ShengFen>();
		adapter = new Xzfzadapter(this, R.layout.item_lv_sfxz, list);
		lv.setAdapter(adapter);
		setListener();
		// The initial load; until its response arrives the list is empty.
		send();
	}

	// 请求省份列表
	private void send() {
		String Url = "http://www.shop.example/index.php?m=member&c=mindex&a=public_getsheng";
		StringRequest mStringRequest = new StringRequest(Method.POST, Url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.i("省份列表", response);
						try {
							// Cleared inside the try, so a malformed response still leaves an
							// empty list, and the notify call after the catch shows it.
							list.clear();
							JSONArray array = new JSONArray(response);
							for (int i = 0; i < array.length(); i++) {
								JSONObject ob = array.getJSONObject(i);
								ShengFen sf = new ShengFen();
								// Only id and name are filled; getInt throws when the id value is
								// not a number, which stops the loop with the earlier items kept.
								sf.setId(ob.getInt("id"));
								sf.setName(ob.getString("name"));
								list.add(sf);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Runs whether or not parsing succeeded, so the list view always matches
						// list after a response.
						adapter.notifyDataSetChanged();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(XzfzActivity.this, R.string.wangluotishi, Toast.LENGTH_SHORT).show();
					}
				});
		MyApplication.requestQueue.add(mStringRequest);
	}

	private void setListener() {
		// 总站
		zongzhan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishes the MainActivity instance held in MainActivity.exit, starts a new one
				// with zongzhan 58, which opens its first tab, and then closes this screen.
				MainActivity.exit.finish();
				Intent i = new Intent(XzfzActivity.this, MainActivity.class);
				i.putExtra("zongzhan", 58);
				startActivity(i);
				finish();
			}
		});
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes the list as it is currently shown, so after a search it points
				// into the filtered results.
				ShengFen sf = list.get(position);
				if (in == 1) {
					Intent data = new Intent();
					data.putExtra("city", sf.getName());
					data.putExtra("s_id", sf.getId());
					// Result code 200 carries the province name as city and its int id as s_id to
					// the activity that started this one for a result.
					setResult(200, data);
					finish();
				} else {
					Intent i = new Intent(XzfzActivity.this, FzxzActivity.class);
					// Only the province id is passed on; this screen stays open underneath.
					i.putExtra("id", sf.getId());
					startActivity(i);
				}
			}
		});
		// 搜索：在已加载的列表里筛选
		sousuo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String s = sousuokuang.getText().toString().trim();
				// Empty or whitespace-only input only shows a prompt, and the list stays as it is.
				if (s.length() != 0) {
					list1.clear();
					for (int i = 0; i < list.size(); i++) {
						// A plain, case-sensitive substring match: a query matches every name that
						// contains it anywhere.
						if (list.get(i).getName().contains(s)) {
							list1.add(list.get(i));
						}
					}
					// The shown list is replaced by the matches, so a second search looks only
					// within the first search's results until the box is cleared and send reloads.
					list.clear();
					list.addAll(list1);
					// With no matches the list is now empty, and the toast explains the blank
					// view.
					if (list1.size() == 0) {
						Toast.makeText(XzfzActivity.this, "没有搜到相关位置", Toast.LENGTH_SHORT).show();
					}
					adapter.notifyDataSetChanged();
				} else {
					Toast.makeText(XzfzActivity.this, "请输入省份或城市！", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	public void doClick(View v) {
		switch (v.getId()) {
		case R.id.fanhui:
			finish();
			break;
		default:
			break;
		}
	}
}
