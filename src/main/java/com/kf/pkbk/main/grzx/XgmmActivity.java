/*
 * Password-change screen that checks the three fields locally before sending anything. Empty
 * fields, mismatched new entries, or an old password that differs from the one stored in the
 * "config" preferences each stop with a toast. Only then is the new password POSTed with the
 * stored userid. On returncode 0 the screen closes and the stored password is replaced, so later
 * checks compare against it.
 */
package com.kf.pkbk.main.grzx;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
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

//修改密码
public class XgmmActivity extends Activity {
	private ProgressDialog dialog;
	private EditText oldpassword;
	private EditText newpassword;
	private EditText newspassword;
	private Button bt;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xgmm);
		oldpassword = (EditText) findViewById(R.id.editText1);
		newpassword = (EditText) findViewById(R.id.editText2);
		newspassword = (EditText) findViewById(R.id.editText3);
		bt = (Button) findViewById(R.id.button1);
		
		bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Emptiness is tested before trimming, so a field of only spaces passes here and
				// becomes an empty string below.
				if(TextUtils.isEmpty(oldpassword.getText())){
					Toast.makeText(XgmmActivity.this, "请输入旧密码！",
							Toast.LENGTH_SHORT).show();
				}else if(TextUtils.isEmpty(newpassword.getText())){
					Toast.makeText(XgmmActivity.this, "请输入新密码！",
							Toast.LENGTH_SHORT).show();
				}else if(TextUtils.isEmpty(newspassword.getText())){
					Toast.makeText(XgmmActivity.this, "请再次输入密码！",
							Toast.LENGTH_SHORT).show();
				}else{
					String oldpasswords=oldpassword.getText().toString().trim();
					String newpasswords=newpassword.getText().toString().trim();
					final String newspasswords=newspassword.getText().toString().trim();
					// On mismatch both new fields are cleared and focus returns to the first,
					// leaving the old password in place.
					if(!newpasswords.equals(newspasswords)){
						Toast.makeText(XgmmActivity.this, "两次密码输入不一致，请重新输入！", Toast.LENGTH_SHORT).show();
						newpassword.setText("");
						newspassword.setText("");
						newpassword.requestFocus();
					}else{
						SharedPreferences sp1=getSharedPreferences("config", MODE_PRIVATE);
						
						final String userid = sp1.getString("userid", null);
						String password=sp1.getString("password", null);
						Log.i("userid", userid);
						// The trimmed old entry must equal the stored password exactly; if none
						// was stored, password is null and the check always fails.
						if(!oldpasswords.equals(password)){
							Toast.makeText(XgmmActivity.this, "旧密码输入有误请重新输入！", Toast.LENGTH_SHORT).show();
						}else{
							final String Url="http://www.library-app.example/index.php?m=member&c=mindex&a=public_update_pwd";
							dialog=new ProgressDialog(XgmmActivity.this);
							dialog.show();
							StringRequest mStringRequest = new StringRequest(Method.POST,Url,new Response.Listener<String>() {
								@Override
								public void onResponse(String response) {
									Log.i("修改密码", response);
									try {
										JSONObject object = new JSONObject(response);
										String returncode=object.getString("returncode");
										String msg=object.getString("msg");
										// The server's msg is shown whatever returncode is, so
										// failures are reported in the server's own text.
										Toast.makeText(XgmmActivity.this, msg, Toast.LENGTH_SHORT).show();
										int a=Integer.parseInt(returncode);
										if(a==0){
											// finish only schedules the close, so the preference
											// write below still runs.
											finish();
											//把新密码保存到share
											SharedPreferences sp=getSharedPreferences("config",MODE_PRIVATE);
											SharedPreferences.Editor editor = sp.edit();
											editor.putString("password", newspasswords);
											editor.commit();
										}
									} catch (Exception e) {
										
									}
								}
							}, new Response.ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError error) {
									Toast.makeText(XgmmActivity.this, R.string.wangluotishi,
											Toast.LENGTH_SHORT).show();
								}
							}) {
								// Sends the confirmation entry, which equals the first new entry
								// at this point.
								protected Map<String, String> getParams() {
									Map<String, String> map = new HashMap<String, String>();
									map.put("userid", userid);
									map.put("password", newspasswords);
									return map;
								}
							};
							MyApplication.requestQueue.add(mStringRequest);
							dialog.dismiss();
						}
					}
				}
			}
		});
	}

	/**
	 * Only the back button is handled here; the submit button has its own listener set in
	 * onCreate.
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
