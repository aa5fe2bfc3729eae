/*
 * Shows a read-only list of borrowed books parsed from a JSON array string passed as the
 * "order_detail" extra. Each element's id, title and thumb fill a HuiBenxq that HbqdAdapter shows
 * in item_lv_hb rows. The adapter is attached before parsing and notified after each add. A
 * malformed string or an element missing a key throws JSONException, which stops parsing but keeps
 * the items already added.
 */
package com.kf.pkbk.main.grzx.wsgly;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.kf.pkbk.R;
import com.kf.pkbk.main.Entity.HuiBenxq;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JyqdActivity extends Activity {
	private ListView lv;
	private HbqdAdapter adapter;
	private List<HuiBenxq> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jyqd);
		Intent ii=getIntent();
		String order_detail=ii.getStringExtra("order_detail");
		lv=(ListView)findViewById(R.id.listView1);
		list=new ArrayList<HuiBenxq>();
		int resource=R.layout.item_lv_hb;
		adapter=new HbqdAdapter(JyqdActivity.this, resource, list);
		lv.setAdapter(adapter);
		
		try {
			JSONArray array=new JSONArray(order_detail);
			int index=array.length();
			for (int i = 0; i < index; i++) {
				JSONObject obs=array.getJSONObject(i);
				int id_s=obs.getInt("id");
				// getString throws when a key is absent, so every element needs all five keys.
				String orderid=obs.getString("orderid");
				String pid=obs.getString("pid");
				String title=obs.getString("title");
				String thumb=obs.getString("thumb");  //获取借阅信息
				HuiBenxq hb=new HuiBenxq();
				hb.setId(id_s);
				hb.setTitle(title);
				// The subtitle is the numeric id with a prefix, so id 12 shows "ID: 12".
				hb.setProp_fan("ID: "+id_s);
				hb.setThumb(thumb);
				
				
				list.add(hb);
				adapter.notifyDataSetChanged();
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * Same back handler as the plan screen: only the fanhui id finishes the activity.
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
