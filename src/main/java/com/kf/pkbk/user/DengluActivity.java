/*
 * Login screen. A userid already stored in the "config" preferences sends the user straight to
 * MainActivity; otherwise the denglu button posts the typed name and password. On returncode 0 the
 * account fields are stored and MainActivity opens. Any other code shows the backend's msg, and a
 * network error shows the wangluotishi text.
 */
package com.kf.pkbk.user;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.kf.pkbk.R;
import com.kf.pkbk.main.MainActivity;
import com.kf.pkbk.util.MyApplication;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 登录
 */
public class DengluActivity extends Activity {
	private EditText username, password;
	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sp = getSharedPreferences("config", MODE_PRIVATE);
		// 已登录过直接进入主界面
		if (sp.getString("userid", null) != null) {
			startActivity(new Intent(this, MainActivity.class));
			finish();
			// Returning here skips setContentView, so this finishing instance never gets its input
			// views.
			return;
		}
		setContentView(R.layout.activity_denglu);
		username = (EditText) findViewById(R.id.username);
		password = (EditText) findViewById(R.id.password);
	}

	private void send() {
		// The name is trimmed but the password is sent exactly as typed, so a password of spaces
		// passes the empty check.
		final String name = username.getText().toString().trim();
		final String pwd = password.getText().toString();
		if (name.length() == 0 || pwd.length() == 0) {
			Toast.makeText(this, "用户名和密码不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		String Url = "http://www.picturebooks.example/index.php?m=member&c=mindex&a=public_login";
		StringRequest mStringRequest = new StringRequest(Method.POST, Url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.i("登录", response);
						try {
							JSONObject object = new JSONObject(response);
							if (object.getInt("returncode") == 0) {
								// "comment" is a JSON object carried as text and must be parsed
								// again.
								JSONObject ob = new JSONObject(object.getString("comment"));
								SharedPreferences.Editor editor = sp.edit();
								editor.putString("username", ob.getString("username"));
								// The password stored is the one typed, not one taken from the
								// reply.
								editor.putString("password", pwd);
								editor.putString("userid", ob.getString("userid"));
								// biaoshi may be absent and is then stored as an empty string. A
								// missing username, userid or usertype throws before commit, so
								// nothing is saved and the screen stays.
								editor.putString("biaoshi", ob.optString("biaoshi"));
								editor.putString("usertype", ob.getString("usertype"));
								// commit writes before returning, so MainActivity, started next,
								// already reads the new values.
								editor.commit();
								startActivity(new Intent(DengluActivity.this, MainActivity.class));
								finish();
							} else {
								Toast.makeText(DengluActivity.this, object.getString("msg"),
										Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							Log.i("error", "" + e.getMessage());
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(DengluActivity.this, R.string.wangluotishi,
								Toast.LENGTH_SHORT).show();
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("username", name);
				params.put("password", pwd);
				return params;
			}
		};
		MyApplication.requestQueue.add(mStringRequest);
	}

	public void doClick(View view) {
		switch (view.getId()) {
		case R.id.denglu:
			send();
			break;
		default:
			break;
		}
	}
}
