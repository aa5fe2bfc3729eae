/*
 * Shows one picture book's details and lets the user import it or open a further view of it. The
 * id, title and upload time come from the launching intent. ISBN and ASIN arrive later from a
 * detail request keyed by that id. The import button posts the id with a token read from shared
 * preferences and closes the screen when the server reports success.
 */
package com.kf.pkbk.main.grzx.wsgly;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.kf.pkbk.R;
import com.kf.pkbk.util.MyApplication;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HbxqActivity extends Activity {
	private Button fangwen;
	private TextView ID, hbname, isbn1, asin1, time;
	private int id;
	private String title;
	/**
	 * Upload time in seconds. onCreate multiplies it by 1000 for the date view.
	 */
	private long Inputtime;
	//导入绘本
	private Button bt;
	//进度条对话
	private ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xq);
		Intent i = getIntent();
		//获取绘本ID
		id = i.getIntExtra("id", 0);
		//获取绘本名称
		title = i.getStringExtra("title");
		//获取时间
		Inputtime = i.getLongExtra("inputtime", 0);
		ID = (TextView) findViewById(R.id.textView3);
		hbname = (TextView) findViewById(R.id.textView5);
		isbn1 = (TextView) findViewById(R.id.textView7);
		asin1 = (TextView) findViewById(R.id.textView9);
		time = (TextView) findViewById(R.id.textView11);
		fangwen = (Button) findViewById(R.id.button1);
		ID.setText("" + id);
		hbname.setText(title);
		// The time arrives in seconds and Date takes milliseconds, so 1500 becomes 1500000. A
		// missing extra gives 0.
		time.setText(new SimpleDateFormat("yyyy-MM-dd").format(new Date(Inputtime*1000)));
		bt = (Button) findViewById(R.id.daoru);
		setListener();
		//获取绘本详情
		send();
	}

	//获取绘本详情
	private void send() {
		 String Url = "http://www.picturebooks.example/index.php?m=member&c=mindex&a=public_huiben_one";
		 StringRequest mStringRequest = new StringRequest(Request.Method.POST, Url, new Response.Listener<String>() {
		 @Override
		 public void onResponse(String response) {
		 Log.i("绘本详情", response);
	        	try {
	        		// The reply must be a JSON array whose first object holds ISBN and ASIN. Any
	        		// other reply lands in the catch, and both fields keep their current text.
	        		JSONArray array = new JSONArray(response);
	        		JSONObject ob = array.getJSONObject(0);
	        		String ISBN = ob.getString("ISBN");
	        		String ASIN = ob.getString("ASIN");
	        		isbn1.setText(ISBN);
	        		asin1.setText(ASIN);
	        	} catch (Exception e) {
	        		Log.i("error", e.getMessage());
				}
			}
			}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(HbxqActivity.this, R.string.wangluotishi, Toast.LENGTH_SHORT).show();
			}
			}){
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				// The book is identified by the id received in the intent.
				params.put("hbid", ""+id);
				return params;
				}
			};
		MyApplication.requestQueue.add(mStringRequest);
	}
	private void setListener() {
		fangwen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the same-named activity from the hbsj package, passing the fangwen flag
				// and this book's id under id_fangwen.
				Intent i = new Intent(HbxqActivity.this,
						com.kf.pkbk.main.hbsj.HbxqActivity.class);
				i.putExtra("fangwen", 666);
				i.putExtra("id_fangwen", id);
				startActivity(i);
			}
		});
		bt.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The token is read from the config preferences on every click. A missing entry
				// yields null.
				SharedPreferences sp = HbxqActivity.this.getSharedPreferences("config",Context.MODE_PRIVATE);
				final String biaoshi = sp.getString("biaoshi", null);
				String Url = "http://www.picturebooks.example/index.php?m=fenzhan&c=mfenadmin&a=book_import";
				dialog = new ProgressDialog(HbxqActivity.this);
				dialog.show();
				StringRequest mStringRequest = new StringRequest(Request.Method.POST, Url,new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.i("导入绘本详情", response);
						try {
							JSONObject ob = new JSONObject(response);
							String returncode = ob.getString("returncode");
							String msg = ob.getString("msg");
							// The server message is always shown. returncode 0 closes the screen
							// and any other number keeps it open. A non-numeric code throws, and
							// the empty catch swallows it.
							Toast.makeText(HbxqActivity.this, msg, Toast.LENGTH_SHORT).show();
							if(Integer.parseInt(returncode) == 0){
								HbxqActivity.this.finish();
							}
						} catch (Exception e) {
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(HbxqActivity.this, R.string.wangluotishi, Toast.LENGTH_SHORT).show();
					}
					}){
					@Override
					protected Map<String, String> getParams() {
						Map<String, String> params = new HashMap<String, String>();
						params.put("biaoshi", biaoshi);
						params.put("id", ""+id);
						return params;
					}
				};
			MyApplication.requestQueue.add(mStringRequest);
			dialog.dismiss();
			}
		});
	}

	/**
	 * Only fanhui reacts, by closing this screen.
	 */
	public void doClick(View view) {
		switch (view.getId()) {
		case R.id.fanhui:
			this.finish();
			break;
		default:
			break;
		}
	}
}
