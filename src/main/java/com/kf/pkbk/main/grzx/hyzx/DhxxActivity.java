/*
 * Collects an exchange order (quantity, contact name, phone and address) for one item and posts it
 * to the server when the button is tapped. The item's id, point cost and stock arrive as Intent
 * extras. onCreate reads the stored biaoshi and userid from the "config" preferences, shows the
 * extras and wires the button through setListener. The POST body is built in getParams from those
 * fields and from the current text of the inputs. A returncode of 0 in the JSON reply finishes
 * both this screen and the activity held in SpxqActivity.exit.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.kf.pkbk.R;
import com.kf.pkbk.util.MyApplication;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DhxxActivity extends Activity {

	private EditText dhsl;
	private EditText lxr;
	private EditText phone;
	private EditText address;
	private TextView sxjf;
	private TextView sy;
	private ProgressDialog dialog;
	/**
	 * Read once in onCreate; it is null when nothing was stored under "biaoshi", and it is sent as
	 * it is.
	 */
	private String biaoshi;
	/**
	 * Falls back to 0 when the launching Intent has no "id_sp" extra, and is sent as the "pid"
	 * parameter.
	 */
	private int id_sp;
	private Button bt;
	private String userid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dhxx);

		dhsl = (EditText) findViewById(R.id.dhsl);
		lxr = (EditText) findViewById(R.id.lxr);
		phone = (EditText) findViewById(R.id.editText1);
		address = (EditText) findViewById(R.id.dizhi);
		sxjf = (TextView) findViewById(R.id.sxjf);
		sy = (TextView) findViewById(R.id.sy);
		SharedPreferences sp = getSharedPreferences("config", Context.MODE_PRIVATE);  
        biaoshi = sp.getString("biaoshi", null); 
        userid = sp.getString("userid", null); 
		Intent ii = getIntent();
		String point = ii.getStringExtra("point");
		String stock = ii.getStringExtra("stock");
		sy.setText(stock);
		sxjf.setText(point);
		id_sp = ii.getIntExtra("id_sp", 0);
		bt = (Button) findViewById(R.id.duihuan);
		// bt must be assigned before this call, since setListener calls bt.setOnClickListener
		// directly.
		setListener();
	}

	private void setListener() {
		bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String Url = "http://www.bookclub.example/index.php?m=member&c=morder&a=prize";
				// Each tap creates and shows a new dialog, and both Volley callbacks dismiss it.
				dialog = new ProgressDialog(DhxxActivity.this);
				dialog.show();
				StringRequest mStringRequest = new StringRequest(
						Request.Method.POST, Url,
						new Response.Listener<String>() {
							
							@Override
							public void onResponse(String response) {
								// Dismissed before parsing, so the dialog closes even if the reply
								// below cannot be read.
								dialog.dismiss();
								Log.i("兑换", response);
								// Any failure here is swallowed: a reply that is not JSON, a
								// missing "msg" or "returncode", or a non-numeric code. The form
								// stays open with no message.
								try {
									JSONObject ob = new JSONObject(response);
									String msg = ob.getString("msg");
									String returncode = ob.getString("returncode");
									Toast.makeText(DhxxActivity.this, msg, Toast.LENGTH_SHORT).show();
									// Only code 0 ends the flow. For example, "0" toasts msg and
									// closes both screens, while "1" only toasts msg and leaves
									// the form for another try.
									if (Integer.parseInt(returncode)==0) {
										SpxqActivity.exit.finish();
										finish();
									}
								} catch (Exception e) {
								}
							}
						}, new Response.ErrorListener() {
							
							@Override
							public void onErrorResponse(VolleyError error) {
								dialog.dismiss();
								Toast.makeText(DhxxActivity.this, R.string.wangluotishi, Toast.LENGTH_SHORT).show();
							}
						}){
					// Volley asks for these values when it encodes the POST body after the request
					// is queued, so the inputs are read then, not captured at tap time.
					@Override
					protected Map<String, String> getParams()
							throws AuthFailureError {
						Map<String, String> map = new HashMap<String, String>();
						map.put("action", "submit");
						map.put("biaoshi", biaoshi);
						map.put("userid", userid);
						map.put("pid", id_sp+"");
						// Inputs are trimmed but not checked, so an empty field is sent as an
						// empty string.
						map.put("count", dhsl.getText().toString().trim());
						map.put("mobile", phone.getText().toString().trim());
						map.put("address", address.getText().toString().trim());
						map.put("people", lxr.getText().toString().trim());
						return map;
					}
					
				};
				// The request goes onto the shared application queue, and its result arrives later
				// in one of the two listeners above.
				MyApplication.requestQueue.add(mStringRequest);
			}
		});
	}

	/**
	 * Only the fanhui view is handled. Any other id passed here does nothing.
	 */
	public void doClick(View view) {
		switch (view.getId()) {
		case R.id.fanhui:
			finish();
			break;
		}
	}

}
