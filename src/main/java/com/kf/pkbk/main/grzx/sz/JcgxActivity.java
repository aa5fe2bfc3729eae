/*
 * Asks the server for the latest app version as soon as the screen is created, and shows the
 * answer. send() posts a fixed version parameter through the shared Volley queue. Its listener
 * fills versionText and stores the returned url field. setListener() wires the image so that a tap
 * hands that url to whatever app handles ACTION_VIEW. A network failure only produces a toast.
 */
package com.kf.pkbk.main.grzx.sz;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.kf.pkbk.R;
import com.kf.pkbk.util.MyApplication;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class JcgxActivity extends Activity {

	private ImageView xiazai;
	/**
	 * Set only by a successful response; the click listener reads it at tap time, so it holds
	 * whatever the latest reply supplied.
	 */
	private String url;
	private TextView versionText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jcgx);
		this.versionText = ((TextView) findViewById(R.id.textView2));
		this.xiazai = (ImageView) findViewById(R.id.imageView1);
		send();
		setListener();
	}

	private void setListener() {
		this.xiazai.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Uri uri = Uri.parse(url);
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(it);
			}
		});
	}

	/**
	 * The reply's comment field is itself a JSON string, so it is parsed a second time before msg,
	 * version and url are read. For example, version "2.1" and msg "fixes" display as
	 * 最新版本号：Version2.1, then two tabs, then fixes.
	 */
	private void send() {

		String Url = "http://www.readingclub.example/index.php?m=member&c=mindex&a=public_checkveriosn";
		StringRequest mStringRequest = new StringRequest(Method.POST, Url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.i("检查更新", response);
						try {
							JSONObject object = new JSONObject(response);
							String comment = object.getString("comment");
							JSONObject obj = new JSONObject(comment);
							String msg = obj.getString("msg");
							String version = obj.getString("version");
							versionText.setText("最新版本号："+"Version"+ version + "\t\t"
									+ msg);
							url = obj.getString("url");
							// A url of three or more characters makes the download image visible;
							// a shorter value leaves its visibility as it was.
							if(url.length()>2){
							xiazai.setVisibility(View.VISIBLE);
							}
						} catch (Exception e) {
							Log.i("error", e.getMessage());
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(JcgxActivity.this,
								R.string.wangluotishi, Toast.LENGTH_SHORT)
								.show();
					}

				}) {

			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("version", "2131361823");
				return params;

			}
		};
		MyApplication.requestQueue.add(mStringRequest);

	}

	/**
	 * Finishes the screen whichever view is passed in.
	 */
	public void doClick(View view) {
		finish();
	}
}
