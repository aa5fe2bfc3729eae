/*
 * Lets a signed-in user post a text review for the item whose id arrives in the "ids" extra.
 * Submit sends the user id and identifier saved in the "config" preferences, along with the item
 * id and the typed text, as a form POST on the shared Volley queue. A returncode of 0 shows the
 * server's message and closes the screen. Any other code shows the message and leaves the text in
 * place for another try.
 */
package com.kf.pkbk.main.hbsj;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.kf.pkbk.R;
import com.kf.pkbk.util.MyApplication;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class WydpActivity extends Activity {

	private Button bt;
	private int ids;
	private EditText beizhu;
	private String userid;
	private ProgressDialog dialog;
	private String identifier;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wydp);
		Intent intent = getIntent();
		// Becomes 0 when the extra is missing, and is sent unchanged as rate[zid].
		ids = intent.getIntExtra("ids", 0);
		beizhu = (EditText) findViewById(R.id.editText1);

		// 获取用户ID,key
		SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
		// Both values are read once at creation and are null if nothing was stored under these
		// keys.
		userid = sp.getString("userid", null);
		identifier = sp.getString("biaoshi", null);
		bt = (Button) findViewById(R.id.tijiao);
		bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String Url = "http://www.shop.example/index.php?m=member&c=morder&a=dorate";
				// 网络等待对话框
				dialog = new ProgressDialog(WydpActivity.this);
				dialog.show();
				StringRequest mStringRequest = new StringRequest(
						Request.Method.POST,
						Url,
						new Response.Listener<String>() {

							@Override
							public void onResponse(String response) {
								Log.i("点评-->", response);

								JSONObject object;
								// A reply that is not a JSON object ends the callback silently,
								// with no toast and the screen still open.
								try {
									object = new JSONObject(response);
								} catch (Exception e1) {
									return;
								}
								String msg;
								int code;
								try {
									code = object.getInt("returncode");
									msg = object.getString("msg");
									// Only 0 counts as success; either way the server's msg is
									// shown as the toast text.
									if (code == 0) {
										Toast.makeText(WydpActivity.this, msg,
												Toast.LENGTH_SHORT).show();
										finish();
									} else {
										Toast.makeText(WydpActivity.this, msg,
												Toast.LENGTH_SHORT).show();
									}
								} catch (Exception e1) {
									return;
								}

							}

						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError arg0) {

							}
						}) {
					@Override
					protected Map<String, String> getParams() {
						Map<String, String> params = new HashMap<String, String>();
						params.put("biaoshi", identifier);
						params.put("userid", userid);
						params.put("rate[zid]", ids + "");
						params.put("rate[content]", beizhu.getText().toString());
						return params;
					}
				};
				// Volley delivers the reply on the main thread, so the listener can show toasts
				// and call finish directly.
				MyApplication.requestQueue.add(mStringRequest);
				dialog.dismiss();
			}
		});

	}

	/**
	 * Click handler wired from the layout; only the back button is handled.
	 */
	public void doClick(View view) {
		switch (view.getId()) {
		case R.id.fanhui:
			finish();
			break;
		}
	}

}
