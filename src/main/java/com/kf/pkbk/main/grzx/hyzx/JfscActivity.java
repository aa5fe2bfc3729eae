/*
 * Loads one page of up to 15 point-exchange items and lists them; tapping an item opens
 * SpxqActivity with that item's id. onCreate creates an empty list and hands the same list object
 * to JfscAdapter. send then posts an action "select" request, and its response handler appends
 * parsed Enty records to that list and notifies the adapter. The click listener reads the list
 * only at tap time, so it can be registered before any data arrives.
 */
package com.kf.pkbk.main.grzx.hyzx;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.kf.pkbk.main.Entity.Enty;
import com.kf.pkbk.util.MyApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class JfscActivity extends Activity {
	/**
	 * The adapter holds this same list, so each index here is the row position in listView.
	 */
	private List<Enty> list;
	private ProgressDialog dialog;
	private JfscAdapter adapter;
	private ListView listView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jfsc);
		list = new ArrayList<Enty>();
		listView = (ListView) findViewById(R.id.listView1);
		adapter = new JfscAdapter(this, R.layout.item_lv_jfsc2, list);
		listView.setAdapter(adapter);
		setListener();
		send();
	}

	private void send() {
		SharedPreferences sp = getSharedPreferences("config", Context.MODE_PRIVATE);  
        // Declared final so the anonymous getParams can read it. It is null if nothing was stored.
        final String biaoshi = sp.getString("biaoshi", null); 
        String Url = "http://www.bookclub.example/index.php?m=member&c=morder&a=prize";
        dialog = new ProgressDialog(this);
        dialog.show();
        // The endpoint is the same one DhxxActivity submits to. The "select" action in getParams
        // is what makes it return the item list.
        StringRequest mStringRequest = new StringRequest(Request.Method.POST, Url, new Response.Listener<String>() {
        	            @Override
        	            public void onResponse(String response) {        	   
        	            	Log.i("积分商城", response);
        	                try {
        	                	// "comment" and then "data" are read as strings and parsed again,
        	                	// which works whether the server nests them as JSON objects or as
        	                	// JSON text.
        	                	JSONObject object = new JSONObject(response);
        	                	String comment = object.getString("comment");
        	                	JSONObject obj = new JSONObject(comment);
        	                	String data = obj.getString("data");
        	                	JSONArray array = new JSONArray(data);
        	                	int index = array.length();
        	                	// A missing field or a wrongly typed value throws and ends the
        	                	// loop. Items added before the failure stay in the list and on
        	                	// screen.
        	                	for (int i = 0; i < index; i++) {
        	                		JSONObject ob = array.getJSONObject(i);
        	                		int id = ob.getInt("id");
        	                		String title = ob.getString("title");
        	                		String thumb = ob.getString("thumb");
        	                		String point = ob.getString("point");
        	                		String content = ob.getString("content");
        	                		// inputtime is in seconds; JfscAdapter converts it to
        	                		// milliseconds for display.
        	                		Long inputtime = ob.getLong("inputtime");
        	                		Enty enty = new Enty();
									enty.setTitle(title);
									enty.setThumb(thumb);
									enty.setPoint(point);
									enty.setContent(content);
									enty.setInputtime(inputtime);
									enty.setId(id);
									list.add(enty);
									// Notifying inside the loop redraws the list after every added
									// item, not once per page.
									adapter.notifyDataSetChanged();
								}
        	                } catch (Exception e) {
        	                }	       
        	            }
        	        }, new Response.ErrorListener() {
        	            @Override
        	            public void onErrorResponse(VolleyError error) {
        	                Toast.makeText(JfscActivity.this, R.string.wangluotishi, Toast.LENGTH_SHORT).show();
        	            }
        	        }) {
        	            @Override
        	            protected Map<String, String> getParams() {
        	            	Map<String, String> map = new HashMap<String, String>();
        	            	map.put("biaoshi", biaoshi);
        	            	map.put("action", "select");
        	            	// Page 1 with a page size of 15 is fixed, and this screen never asks
        	            	// for another page.
        	            	map.put("page", "1");
        	            	map.put("pagesize", "15");
        	                return map;
        	            }
        	        };
        	 MyApplication.requestQueue.add(mStringRequest); 
        	 dialog.dismiss();
	}

	private void setListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions line up with list indices because the adapter shows list in order.
				int id_sp = list.get(position).getId();
				Intent i = new Intent(JfscActivity.this, SpxqActivity.class);
				// The id is passed as an int extra named "id".
				i.putExtra("id", id_sp);
				startActivity(i);
			}
		});
	}

	public void doClick(View view) {
		switch (view.getId()) {
		case R.id.fanhui:
			finish();
			break;
		}
	}

}
