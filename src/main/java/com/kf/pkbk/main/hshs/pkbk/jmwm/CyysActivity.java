/*
 * Shows the 创业优势 article. onCreate sets up an empty list and the WebView, then send() posts
 * action=jmwm through the shared Volley queue. Each category in the reply becomes a User. Any
 * category whose name contains 创业优势 has its Base64 body decoded to HTML and shown. A Volley error
 * raises the wangluotishi toast, but a JSON or decode failure is only logged.
 */
package com.kf.pkbk.main.hshs.pkbk.jmwm;

import android.app.Activity;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.android.volley.Request;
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

//创业优势页面
public class CyysActivity extends Activity {
	private WebView web1;
	/**
	 * Filled from the reply with one User per category, holding its name and its still-encoded
	 * content.
	 */
	private List<User> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cyys);
		list = new ArrayList<User>();
		web1 = (WebView) findViewById(R.id.webView1);
		send();
	}

	private void send() {
		String url = "http://www.picturebooks.example/index.php?m=fenzhan&c=mfenadmin&a=newslib";
		StringRequest mStringRequest = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String s) {
						Log.i("联系我们", s);
						try {
							JSONObject obj = new JSONObject(s);
							String comment = obj.getString("comment");
							// The comment value is itself JSON text, so it is parsed a second time
							// before data, a JSON array, is read from it.
							JSONObject obj2 = new JSONObject(comment);
							String data = obj2.getString("data");
							JSONArray arr = new JSONArray(data);
							int count = arr.length();
							for (int i = 0; i < count; i++) {
								JSONObject object = arr.getJSONObject(i);
								String catname = object.getString("catname");// 获取类别名称
								String content = object.getString("content");// 获取详细信息
								User u = new User();
								u.setCatname(catname);
								u.setContent(content);
								list.add(u);
							}
							for (int i = 0; i < list.size(); i++) {
								// Matches by substring. When several categories match, each one is
								// loaded and the last one wins. With no match, nothing is loaded.
								if (list.get(i).getCatname().contains("创业优势")) {// 获取创业优势的详情
									final String encoded = new String(list
											.get(i).getContent());// 获取到Base64编码的内容
									final byte[] textByte = Base64.decode(
											encoded, Base64.DEFAULT);
									String words = new String(textByte);
									// Only img tags are rewritten, so img src="/a.jpg" gains the
									// host prefix and becomes absolute. The null base URL passed
									// to loadDataWithBaseURL would otherwise leave such paths
									// unresolved.
									words = words.replaceAll("img src=\"",
											"img src=\"http://www.picturebooks.example");
									//创业优势内容显示
									web1.getSettings().setJavaScriptEnabled(true);
									web1.getSettings()
											.setDefaultTextEncodingName(
													"UTF -8");
									web1.loadDataWithBaseURL(null, words,
											"text/html", "UTF-8", null);
									//自适应
									WebSettings webSettings = web1.getSettings();
									webSettings
											.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);									
								}
							}
						} catch (Exception e) {
							Log.i("error", e.getMessage());
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(CyysActivity.this, R.string.wangluotishi,
								Toast.LENGTH_SHORT).show();
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				// 在这里设置需要post的参数
				Map<String, String> map = new HashMap<String, String>();
				map.put("action", "jmwm");
				return map;
			}
		};
		MyApplication.requestQueue.add(mStringRequest);
	}

	public void doClick(View v) {
		switch (v.getId()) {
		case R.id.fanhui:// 返回加盟问答页面
			this.finish();
			break;
		}
	}
}
