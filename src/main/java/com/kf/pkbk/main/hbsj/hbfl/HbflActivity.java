/*
 * Shows the picture-book category list. send() posts to the category endpoint, turns each entry of
 * the JSON array reply into a Huibenfl with an id, a title and an icon picked by position, and
 * refreshes the adapter. Tapping a row opens HbflaaActivity with the category id and title, plus
 * the zongzhan, biaoshi and fz_hbfl extras passed through unchanged from the caller. The static
 * exit field lets that next screen finish this one.
 */
package com.kf.pkbk.main.hbsj.hbfl;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.kf.pkbk.R;
import com.kf.pkbk.main.Entity.Huibenfl;
import com.kf.pkbk.util.MyApplication;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HbflActivity extends Activity {

	private ListView listView;
	private List<Huibenfl> list;
	private HbflAdapter adapter;
	private Intent intent;
	private int fzHbfl;
	/**
	 * Set to the most recently created instance in onCreate; HbflaaActivity calls finish on it
	 * once a value is chosen.
	 */
	public static Activity exit;
	private int totalStation;
	private ProgressDialog dialog;
	private String identifier;
	/**
	 * Icons are matched to categories by position, so the i-th entry of the reply gets the i-th
	 * drawable and the server's order must follow this array.
	 */
	private int[] picture = { R.drawable.nianling, R.drawable.zhuti,
			R.drawable.dajiang, R.drawable.dashi, R.drawable.chubanshe,
			R.drawable.yingwen, R.drawable.shuangyu, R.drawable.xilie,
			R.drawable.suoyou };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hbfl);
		exit = this;
		intent = getIntent();
		identifier = intent.getStringExtra("biaoshi");
		fzHbfl = intent.getIntExtra("fz_hbfl", 0);

		totalStation = intent.getIntExtra("zongzhan", 0);
		listView = (ListView) findViewById(R.id.listView1);
		int resource = R.layout.item_lv_huibenfenlei;

		// send() must run before the adapter is built because it creates the list the adapter
		// wraps; the later reply fills that same list in place.
		send();
		adapter = new HbflAdapter(this, resource, list);
		listView.setAdapter(adapter);
		setListener();
	}

	private void setListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				int id_hb;
				String title;
				// Adapter positions map directly onto list indexes because the adapter wraps this
				// same list.
				id_hb = list.get(position).getId();
				title = list.get(position).getTitle();
				Intent i = new Intent(HbflActivity.this, HbflaaActivity.class);
				i.putExtra("id", id_hb);
				i.putExtra("title", title);
				i.putExtra("zongzhan", totalStation);
				i.putExtra("biaoshi", identifier);
				i.putExtra("fz_hbfl", fzHbfl);
				startActivity(i);
			}
		});
	}

	private void send() {
		list = new ArrayList<Huibenfl>();
		String Url = "http://www.shop.example/index.php?m=member&c=mindex&a=public_huib_prop";
		// 网络等待对话框
		dialog = new ProgressDialog(HbflActivity.this);
		dialog.show();
		StringRequest mStringRequest = new StringRequest(Request.Method.POST, Url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.i("绘本总站", response);

						JSONArray array;
						try {
							// Clearing drops rows from any earlier reply before the new array is
							// parsed.
							list.clear();
							array = new JSONArray(response);
						} catch (Exception e1) {
							return;
						}
						try {
							int index = array.length();
							Huibenfl hb;
							JSONObject ob;
							int id;
							String title;
							for (int i = 0; i <= index; i++) {
								ob = array.getJSONObject(i);
								id = ob.getInt("id");
								title = ob.getString("title");
								hb = new Huibenfl();
								hb.setId(id);
								hb.setTitle(title);
								// An index past the ninth drawable throws, and the catch below
								// turns that into an early return that keeps the rows already
								// added.
								hb.setPicture(picture[i]);
								list.add(hb);
								// Each added row is shown at once because the adapter reads the
								// shared list.
								adapter.notifyDataSetChanged();
							}
						} catch (Exception e) {
							return;
						}

					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						// On network failure only a toast appears, and the list stays empty.
						Toast.makeText(HbflActivity.this, R.string.wangluotishi,
								Toast.LENGTH_SHORT).show();
					}
				});

		MyApplication.requestQueue.add(mStringRequest);
		dialog.dismiss();

	}

	public void doClick(View view) {
		switch (view.getId()) {
		case R.id.fanhui:
			finish();
			break;
		}
	}
}
