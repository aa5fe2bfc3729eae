/*
 * Shows one book's details and its reviews, and lets the user save the book or go on to write a
 * review. onCreate resolves the book id from whichever extra the calling screen used, falls back
 * through extras and preferences for biaoshi, and binds an empty review list to the adapter.
 * onResume calls send on every return, so the screen is filled on first display and refreshed
 * after the review screen closes. Both network calls go through the shared
 * MyApplication.requestQueue, and their callbacks write straight into the views and the list.
 */
package com.kf.pkbk.main.hbsj;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.kf.pkbk.R;
import com.kf.pkbk.main.Entity.PingLun;
import com.kf.pkbk.util.MyApplication;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 绘本详情（用户端）
 */
public class HbxqActivity extends Activity {
	/**
	 * Used as hbid for the details request, as ids for the save request, and as the ids extra
	 * passed to WydpActivity.
	 */
	private int id;// 绘本id
	private String biaoshi, userid;
	private ImageView fengmian;
	private TextView hbname, zuozhe, yizhe, isbn, jianjie;
	private ListView lv;
	private List<PingLun> list;
	private PingLAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hbxq);
		Intent i = getIntent();
		// 各入口用不同的键传绘本id
		if (i.hasExtra("id_hb")) {
			id = i.getIntExtra("id_hb", 0);
		} else if (i.hasExtra("id_fenzhan")) {
			id = i.getIntExtra("id_fenzhan", 0);
		} else if (i.hasExtra("id_fangwen")) {
			id = i.getIntExtra("id_fangwen", 0);
		} else if (i.hasExtra("id_lsjyd")) {
			// Integer.parseInt throws NumberFormatException when the extra is missing or not
			// numeric text, so creation stops there.
			id = Integer.parseInt(i.getStringExtra("id_lsjyd"));
		} else {
			// This last branch assumes a hid extra; without one getStringExtra returns null and
			// parseInt throws.
			id = Integer.parseInt(i.getStringExtra("hid"));
		}
		SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
		// userid is null when the config preferences hold no such key, and it is then sent as-is
		// with the save request.
		userid = sp.getString("userid", null);
		// biaoshi comes from the biaoshi extra, then the stock extra, then the saved preference,
		// and it stays null if all three are missing.
		biaoshi = i.getStringExtra("biaoshi");
		if (biaoshi == null) {
			biaoshi = i.getStringExtra("stock");
		}
		if (biaoshi == null) {
			biaoshi = sp.getString("biaoshi", null);
		}
		fengmian = (ImageView) findViewById(R.id.fengmian);
		hbname = (TextView) findViewById(R.id.hbname);
		zuozhe = (TextView) findViewById(R.id.zuozhe);
		yizhe = (TextView) findViewById(R.id.yizhe);
		isbn = (TextView) findViewById(R.id.isbn);
		jianjie = (TextView) findViewById(R.id.jianjie);
		lv = (ListView) findViewById(R.id.listView1);
		list = new ArrayList<PingLun>();
		// The adapter keeps this same list object; later loads clear and refill it in place and
		// never assign a new list, so notifyDataSetChanged is enough to refresh the rows.
		adapter = new PingLAdapter(this, R.layout.item_lv_pinglun, list);
		lv.setAdapter(adapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 点评回来后重新加载，显示新的书评
		send();
	}

	// 获取绘本详情和书评
	private void send() {
		String Url = "http://www.picturebooks.example/index.php?m=member&c=mindex&a=public_huiben_one";
		// Volley calls the listeners on the main thread, so the views can be set directly in
		// onResponse.
		StringRequest mStringRequest = new StringRequest(Request.Method.POST, Url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.i("绘本详情", response);
						try {
							JSONArray array = new JSONArray(response);
							// The response is a JSON array with the book as element 0; an empty
							// array throws here, the catch only logs it, and the screen keeps what
							// it showed before.
							JSONObject ob = array.getJSONObject(0);
							hbname.setText(ob.getString("title"));
							// prop_zuo goes through Html.fromHtml, so any markup in it is rendered
							// rather than shown as text; the other fields are set as plain text.
							zuozhe.setText(Html.fromHtml(ob.getString("prop_zuo")));
							yizhe.setText("翻译 : " + ob.getString("prop_fan"));
							isbn.setText("ISBN : " + ob.getString("ISBN"));
							jianjie.setText(ob.getString("description"));
							// A new BitmapUtils is created on each response and loads thumb into
							// the cover view.
							new BitmapUtils(HbxqActivity.this).display(fengmian, ob.getString("thumb"));
							// Cleared before refilling so each onResume reload replaces the
							// reviews instead of adding a second copy.
							list.clear();
							// getString returns rate as text whether the server sends a nested
							// array or a string that holds one, and new JSONArray parses either
							// form.
							JSONArray rate = new JSONArray(ob.getString("rate"));
							for (int j = 0; j < rate.length(); j++) {
								JSONObject r = rate.getJSONObject(j);
								PingLun pl = new PingLun();
								pl.setUsername(r.getString("username"));
								pl.setContent(r.getString("content"));
								pl.setInputtime(r.getLong("inputtime"));
								list.add(pl);
							}
							// This line runs only when every entry parsed; an exception midway
							// jumps to the catch after the list has already been partly refilled.
							adapter.notifyDataSetChanged();
						} catch (Exception e) {
							Log.i("error", "" + e.getMessage());
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(HbxqActivity.this, R.string.wangluotishi, Toast.LENGTH_SHORT).show();
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				// The int id is sent as its decimal text, for example 42 becomes "42".
				params.put("hbid", "" + id);
				return params;
			}
		};
		MyApplication.requestQueue.add(mStringRequest);
	}

	// 收藏
	private void shoucang() {
		// Asks the server to save this book; the reply's msg field is shown as a toast, and no
		// local state changes.
		String Url = "http://www.bookshelf.example/index.php?m=member&c=morder&a=collect_do";
		StringRequest mStringRequest = new StringRequest(Request.Method.POST, Url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.i("收藏", response);
						try {
							JSONObject object = new JSONObject(response);
							// A reply that is not a JSON object or has no msg shows nothing; the
							// failure is only logged.
							Toast.makeText(HbxqActivity.this, object.getString("msg"),
									Toast.LENGTH_SHORT).show();
						} catch (Exception e) {
							Log.i("error", "" + e.getMessage());
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(HbxqActivity.this, R.string.wangluotishi, Toast.LENGTH_SHORT).show();
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				// biaoshi and userid are whatever onCreate resolved and may be null.
				params.put("biaoshi", biaoshi);
				params.put("action", "add");
				params.put("userid", userid);
				// ids carries the single book id as text, with action fixed to add.
				params.put("ids", id + "");
				return params;
			}
		};
		MyApplication.requestQueue.add(mStringRequest);
	}

	public void doClick(View view) {
		switch (view.getId()) {
		case R.id.fanhui:
			finish();
			break;
		case R.id.shoucang:
			shoucang();
			break;
		case R.id.dianping:// 我要点评
			Intent i = new Intent(this, WydpActivity.class);
			// Passes the book id as an int extra under the key ids; the reviews reload through
			// onResume when the user returns.
			i.putExtra("ids", id);
			startActivity(i);
			break;
		default:
			break;
		}
	}
}
