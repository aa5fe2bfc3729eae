/*
 * Shows the user agreement in a WebView. It uses the same about endpoint and the same request as
 * the contact screen. biaoshi comes from the private config preferences, or is null if it was
 * never saved, and is posted in send(). The response entries are all collected into list; only the
 * one whose catname is 用户协议 is Base64-decoded and loaded as HTML. JSON errors are logged; network
 * errors show a toast.
 */
package com.kf.pkbk.main.grzx.sz;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.kf.pkbk.R;
import com.kf.pkbk.main.Entity.User;
import com.kf.pkbk.util.MyApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class YhxyActivity extends Activity{
	private WebView web1;
	/**
	 * Appended to by every response and never reset, so repeated replies accumulate entries.
	 */
	private List<User> list;
	private String biaoshi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yhxy);
		list = new ArrayList<User>();
		web1 = (WebView) findViewById(R.id.webView1);
		SharedPreferences sp = getSharedPreferences("config",
				Context.MODE_PRIVATE);
		biaoshi = sp.getString("biaoshi", null);
		send();
	}

	private void send() {

		String Url = "http://www.readingclub.example/index.php?m=member&c=mindex&a=public_about";
		StringRequest mStringRequest = new StringRequest(Method.POST, Url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.i("用户协议", response);
						try {
							JSONObject object = new JSONObject(response);
							String comment = object.getString("comment");
							JSONObject obj = new JSONObject(comment);
							String data = obj.getString("data");
							// The comment field is parsed as JSON, then its data string is parsed
							// again as an array of catname/content objects.
							JSONArray array = new JSONArray(data);
							int index = array.length();
							for (int i = 0; i < index; i++) {
								JSONObject ob = array.getJSONObject(i);
								String catname = ob.getString("catname");
								String content = ob.getString("content");
								User se = new User();
								se.setCatname(catname);
								se.setContent(content);
								list.add(se);
							}
							// Every matching entry triggers its own load, so with duplicate
							// catnames the WebView ends up showing the last one.
							for (int i = 0; i < list.size(); i++) {
								if (list.get(i).getCatname().equals("用户协议")) {
									String content = new String(Base64.decode(
											new String(list.get(i).getContent()),
											Base64.DEFAULT));
									// The HTML is loaded with a null base URL, so relative src
									// paths are made absolute here by prepending the site host to
									// each src=" occurrence.
									content = content.replaceAll("src=\"",
											"src=\"http://www.readingclub.example");
									web1.getSettings().setJavaScriptEnabled(
											true);
									// 设置以utf-8字符集加载html
									web1.getSettings().setDefaultTextEncodingName(
											"UTF -8");
									web1.loadDataWithBaseURL(null, content,
											"text/html", "UTF-8", null);
									//设置WebView自适应屏幕大小
									WebSettings webSettings = web1.getSettings();
									webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
								}
							}
						} catch (Exception e) {
							Log.i("error", e.getMessage());
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(YhxyActivity.this,
								R.string.wangluotishi, Toast.LENGTH_SHORT)
								.show();
					}

				}) {

			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("biaoshi", biaoshi);
				return params;

			}
		};
		MyApplication.requestQueue.add(mStringRequest);
	}

	/**
	 * Closes the screen for any view passed in.
	 */
	public void doClick(View view) {
		finish();
	}
}
