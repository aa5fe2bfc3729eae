/*
 * Shows the values under one category. send() posts the category id as propid, and each entry of
 * the JSON array reply becomes a FenZhanneirong holding value, propid and id. Tapping a value
 * starts MainActivity with fenzhan set to 1, the value and its two ids, and the passed-through
 * extras. It then finishes the category screen, the earlier MainActivity and itself through their
 * static exit references, so Back does not return to them.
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
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.kf.pkbk.R;
import com.kf.pkbk.main.Entity.FenZhanneirong;
import com.kf.pkbk.main.MainActivity;
import com.kf.pkbk.util.MyApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HbflaaActivity extends Activity {

	private ListView lv;
	private TextView title;
	private List<FenZhanneirong> list;
	private FlAdapter adapter;
	private Intent intent;
	private int fzHbfl;
	private int totalStation;
	private ProgressDialog dialog;
	private String identifier;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hbfl2);
		intent = getIntent();
		identifier = intent.getStringExtra("biaoshi");
		fzHbfl = intent.getIntExtra("fz_hbfl", 0);

		totalStation = intent.getIntExtra("zongzhan", 0);
		title = (TextView) findViewById(R.id.textView1);
		lv = (ListView) findViewById(R.id.listView1);
		Intent i = getIntent();
		int id_hb;
		String titles;
		// The category id is 0 when the extra is missing, and it is the propid sent by send().
		id_hb = i.getIntExtra("id", 0);
		titles = i.getStringExtra("title");
		title.setText(titles);
		// send runs before list and adapter exist. This works because Volley posts the reply to
		// the main thread, which handles it only after onCreate returns and both fields are set.
		send(id_hb);
		int resource = R.layout.item_lv_fltext;
		list = new ArrayList<FenZhanneirong>();
		adapter = new FlAdapter(this, resource, list);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String value, propid, valueid;
				value = list.get(position).getValue();
				// The value's own id and its propid are strings here, unlike the int category id.
				valueid = list.get(position).getId();
				propid = list.get(position).getPropid();
				Intent i = new Intent(HbflaaActivity.this, MainActivity.class);
				i.putExtra("fenzhan", 1);
				i.putExtra("value", value);
				i.putExtra("valueid", valueid);
				i.putExtra("prop_id", propid);
				i.putExtra("zongzhan", totalStation);
				i.putExtra("biaoshi", identifier);
				i.putExtra("fz_hbfl", fzHbfl);
				startActivity(i);
				// Relies on HbflActivity.exit and MainActivity.exit pointing to the screens opened
				// earlier; finishing them keeps only the new MainActivity reached from this path.
				HbflActivity.exit.finish();
				MainActivity.exit.finish();
				finish();
			}
		});
	}

	private void send(final int id) {
		String Url = "http://www.shop.example/index.php?m=member&c=mindex&a=public_huib_prop_val";
		// 网络等待对话框
		dialog = new ProgressDialog(HbflaaActivity.this);
		dialog.show();
		StringRequest mStringRequest = new StringRequest(Request.Method.POST, Url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.i("fanzhan000", response);
						// Clearing first means a repeated reply replaces the rows instead of
						// appending to them.
						list.clear();
						JSONArray array;
						try {
							array = new JSONArray(response);
						} catch (Exception e1) {
							return;
						}
						try {
							int index = array.length();
							FenZhanneirong fz;
							JSONObject ob;
							String value, propid, id;
							for (int i = 0; i <= index; i++) {
								ob = array.getJSONObject(i);
								value = ob.getString("value");
								propid = ob.getString("propid");
								id = ob.getString("id");
								fz = new FenZhanneirong();
								fz.setValue(value);
								fz.setPropid(propid);
								fz.setId(id);
								list.add(fz);
								// Notifying inside the loop shows rows as they are parsed, so rows
								// added before a parse error stay visible.
								adapter.notifyDataSetChanged();
							}
						} catch (Exception e) {
							return;
						}

					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						// A network failure leaves the list empty and shows a generic message
						// string.
						Toast.makeText(HbflaaActivity.this,
								R.string.wangluotishi, Toast.LENGTH_SHORT)
								.show();
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> map = new HashMap<String, String>();
				// The int id goes out as decimal text, so 12 is posted as propid=12.
				map.put("propid", id + "");
				return map;
			}
		};

		MyApplication.requestQueue.add(mStringRequest);
		dialog.dismiss();

	}

	/**
	 * Click handler wired from the layout; the back button only finishes this screen.
	 */
	public void doClick(View view) {
		switch (view.getId()) {
		case R.id.fanhui:
			finish();
			break;
		}
	}
}
