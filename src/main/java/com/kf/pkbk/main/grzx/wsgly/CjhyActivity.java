/*
 * Creates a new member account. The submit button checks the form locally in a fixed order: the
 * username is present, the password is present, and both password fields match. Only when all
 * three pass does it show a progress dialog and post the username, the password and the stored
 * biaoshi with action add. The server's msg is toasted, and a returncode of 0 closes the screen. A
 * network failure dismisses the dialog and shows a toast.
 */
package com.kf.pkbk.main.grzx.wsgly;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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

public class CjhyActivity extends Activity {
	private EditText name;
	private EditText password;
	private EditText passwords;
	private Button bt;
	/**
	 * Replaced by a new ProgressDialog on each submission; both response paths dismiss whichever
	 * one the field currently holds.
	 */
	private ProgressDialog dialog;
	private String biaoshi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cjhy);
		SharedPreferences sp = getSharedPreferences("config",
				Context.MODE_PRIVATE);
		// Read from the private config preferences; null if nothing was stored under that key.
		biaoshi = sp.getString("biaoshi", null);
		name = (EditText) findViewById(R.id.editText1);
		password = (EditText) findViewById(R.id.editText2);
		passwords = (EditText) findViewById(R.id.editText3);
		bt = (Button) findViewById(R.id.tijiao);
		bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String username = name.getText().toString().trim();
				String password1 = password.getText().toString().trim();
				String password2 = passwords.getText().toString().trim();
				if (username.length() == 0) {
					Toast.makeText(CjhyActivity.this, "请输入用户名！",
							Toast.LENGTH_SHORT).show();
				} else if (password1.length() == 0) {
					Toast.makeText(CjhyActivity.this, "请输入密码！",
							Toast.LENGTH_SHORT).show();
				} else if (!password1.equals(password2)) {
					Toast.makeText(CjhyActivity.this, "两次密码输入不一致，请重新输入！",
							Toast.LENGTH_SHORT).show();
					password.setText("");
					passwords.setText("");
					password.requestFocus();
				} else {
					String Url = "http://www.readingclub.example/index.php?m=fenzhan&c=mfenadmin&a=member";
					dialog = new ProgressDialog(CjhyActivity.this);
					dialog.show();
					StringRequest mStringRequest = new StringRequest(
							Method.POST, Url, new Response.Listener<String>() {
								@Override
								public void onResponse(String response) {
									dialog.dismiss();
									Log.i("创建会员", response);
									try {
										JSONObject object = new JSONObject(
												response);
										// Any returncode other than 0 leaves the form filled for
										// another try. A reply lacking returncode or msg throws
										// and is swallowed by the empty catch, so the dialog is
										// already gone but nothing is shown.
										int code = object.getInt("returncode");
										String msg = object.getString("msg");
										Toast.makeText(CjhyActivity.this, msg,
												Toast.LENGTH_SHORT).show();
										if (code == 0) {
											finish();
										}
									} catch (Exception e) {
									}
								}
							}, new Response.ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError error) {
									dialog.dismiss();
									Toast.makeText(CjhyActivity.this,
											R.string.wangluotishi,
											Toast.LENGTH_SHORT).show();
								}

							}) {

						@Override
						protected Map<String, String> getParams() {
							Map<String, String> params = new HashMap<String, String>();
							params.put("biaoshi", biaoshi);
							// username and password1 are the values captured when the button was
							// pressed, not re-read from the fields when Volley builds the body.
							params.put("username", username);
							params.put("action", "add");
							params.put("password", password1);
							return params;

						}
					};
					MyApplication.requestQueue.add(mStringRequest);
				}
			}
		});
	}

	/**
	 * Only the fanhui view is handled; any other id falls through to default and does nothing.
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
