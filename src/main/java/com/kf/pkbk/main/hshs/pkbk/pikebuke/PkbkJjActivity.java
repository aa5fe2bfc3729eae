/*
 * Renders the server entry named exactly "皮克布克简介" as an HTML page in a WebView. onCreate prepares
 * the list and view, then send() enqueues a POST carrying action=pkbk on the shared Volley queue.
 * When the reply arrives, the listener unpacks the nested JSON into User entries, Base64-decodes
 * the matching content, makes src paths absolute, and loads the page. A request failure gives a
 * toast, and a parsing failure is only logged.
 */
package com.kf.pkbk.main.hshs.pkbk.pikebuke;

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

public class PkbkJjActivity extends Activity {
	
	
	private WebView web1;
	private List<User> list;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pkbk_jj);
		// This must be in place before send(), because the asynchronous listener writes into the
		// list and draws into web1.
		list = new ArrayList<User>();
		web1 = (WebView) findViewById(R.id.webView1);
		send();
	}


	private void send() {
		String Url = "http://www.booklib.example/index.php?m=fenzhan&c=mfenadmin&a=newslib";
		StringRequest mStringRequest = new StringRequest(Request.Method.POST,
				Url, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.i("联系我们",response);
						try {
							// Three parses are needed because "comment" and "data" carry JSON as
							// text: object, then object, then array. A missing key throws and
							// nothing is displayed.
							JSONObject object = new JSONObject(response);
							String comment = object.getString("comment");
							JSONObject obj = new JSONObject(comment);
							String data = obj.getString("data");
							JSONArray array = new JSONArray(data);
							int index = array.length();
							for (int i = 0; i < index; i++) {
								JSONObject item = array.getJSONObject(i);
								String catname = item.getString("catname");
								String content = item.getString("content");
								User user = new User();
								user.setCatname(catname);
								user.setContent(content);
								list.add(user);
							}
							for (int i = 0; i < list.size(); i++) {
								// The catname must equal this text exactly; a name merely
								// containing it is skipped.
								if (list.get(i).getCatname().equals("皮克布克简介")) {
									byte[] decoded = Base64.decode(new String(list.get(i).getContent()), Base64.DEFAULT);
									String html = new String(decoded);
									// Unlike an img-only rewrite, this prefixes every src=" in the
									// page, so a tag such as script src="/x.js" gets the host
									// inserted just as img tags do.
									html = html.replaceAll("src=\"", "src=\"http://www.booklib.example");
									web1.getSettings().setJavaScriptEnabled(true);
									web1.getSettings().setDefaultTextEncodingName("UTF -8");
									web1.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
									WebSettings webSettings = web1.getSettings();  
						            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);  
								}
							}
						} catch (Exception e) {
							Log.i("error",e.getMessage());
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(PkbkJjActivity.this, R.string.wangluotishi, Toast.LENGTH_SHORT).show();
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				// The POST form field that picks the pkbk entry set.
				params.put("action", "pkbk");
				return params;
			}
		};
		MyApplication.requestQueue.add(mStringRequest);
		
	}
	
	/**
	 * Only the fanhui view finishes this screen.
	 */
	public void doClick(View view){
		switch (view.getId()) {
		case R.id.fanhui:
			this.finish();
			break;

		default:
			break;
		}
	}
}
