/*
 * Shows an existing plan, passed in as an Enty extra, in editable fields and lets the user pick
 * the plan type and the delivery weekday from popup menus before posting the edited plan to a
 * server. onCreate calls setView before setListener and before filling the fields, because both
 * use the view fields. The weekday and type travel as button labels: onCreate turns the codes
 * "1"–"7" and "0"/"1" into labels, and the submit handler maps the labels back to codes. On
 * returncode 0 it starts the plan list activity, finishes the running list through its static exit
 * reference, and finishes itself.
 */
package com.kf.pkbk.main.grzx.wsgly;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.kf.pkbk.R;
import com.kf.pkbk.main.Entity.Enty;
import com.kf.pkbk.util.MyApplication;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class JyjhxqActivity extends Activity {
	/**
	 * Id of the plan being edited, sent as "id" in the edit request.
	 */
	private int id;
	private Button bt2,bt3,bt;
	private EditText jhmc,scjg,hyjg,yj,jycs,benshu,yxq,zgsbshuci,xzjhsjf,beizhu;
	private ProgressDialog dialog;
	private String time;
	private String plan;
	/**
	 * Codes set in the submit handler and read by getParams when Volley builds the request body.
	 */
	private String peisongtime,peisongplan;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jyjhxq);
		// The caller must pass an Enty under "enty", or enty.getId() below throws.
		Enty enty = (Enty) getIntent().getSerializableExtra("enty");
		id=enty.getId();
		setView();
		setListener();
		
		jhmc.setText(enty.getName());
		scjg.setText(enty.getY_price());
		hyjg.setText(enty.getM_price());
		yj.setText(enty.getY_money());
		jycs.setText(enty.getJiec());
		benshu.setText(enty.getJieb());
		yxq.setText(enty.getValidday());
		zgsbshuci.setText(enty.getGui());
		xzjhsjf.setText(enty.getPlan_point());
		beizhu.setText(enty.getMemo());  //填充数据
		
		// A type other than "0" or "1" leaves the layout's button text, and submitting then falls
		// back to type "0".
		if(enty.getType().equals("0")) bt2.setText("普通会员配送计划");
		if(enty.getType().equals("1")) bt2.setText("幼儿园配送计划");
		
		// A week value outside "1"–"7" leaves the layout text, and submitting then sends week "1".
		if (enty.getWeek().equals("1")) {	
			bt3.setText("星期一");
		}else if(enty.getWeek().equals("2"))
			bt3.setText("星期二");
		else if(enty.getWeek().equals("3"))
			bt3.setText("星期三");
		else if(enty.getWeek().equals("4"))
			bt3.setText("星期四");
		else if(enty.getWeek().equals("5"))
			bt3.setText("星期五");
		else if(enty.getWeek().equals("6"))
			bt3.setText("星期六");
		else if(enty.getWeek().equals("7"))
			bt3.setText("星期日");
		
	}
	private void setView(){
		bt2=(Button)findViewById(R.id.button2);
		bt3=(Button)findViewById(R.id.button3);
		bt=(Button)findViewById(R.id.queding);
		jhmc=(EditText)findViewById(R.id.editText1);
		scjg=(EditText)findViewById(R.id.editText4);
		hyjg=(EditText)findViewById(R.id.editText5);
		yj=(EditText)findViewById(R.id.editText6);
		jycs=(EditText)findViewById(R.id.editText7);
		benshu=(EditText)findViewById(R.id.editText8);
		yxq=(EditText)findViewById(R.id.editText9);
		zgsbshuci=(EditText)findViewById(R.id.editText10);
		xzjhsjf=(EditText)findViewById(R.id.editText11);
		beizhu=(EditText)findViewById(R.id.editText12);  //初始化空间
	}
	private void setListener(){
		bt.setOnClickListener(new View.OnClickListener() {   //提交修改后的计划
			
			@Override
			public void onClick(View v) {
				time=bt3.getText().toString();
				plan=bt2.getText().toString();
				Log.i("time", time);
				Log.i("plan", plan);   
				
				// These defaults cover labels that match no known text, such as a button still
				// showing its layout text.
				peisongtime="1";peisongplan="0";
				if(time.equals("星期一")){
					peisongtime="1";
				}else if(time.equals("星期二")){
					  peisongtime="2";
				}else if(time.equals("星期三")){
					  peisongtime="3";
				}else if(time.equals("星期四")){
					  peisongtime="4";
				}else if(time.equals("星期五")){
					  peisongtime="5";
				}else if(time.equals("星期六")){
					  peisongtime="6";
				}else if(time.equals("星期日")){
					  peisongtime="7";
				}
				
				if(plan.equals("普通会员配送计划")){
					peisongplan="0";
				}else if(plan.equals("幼儿园配送计划")){
					peisongplan="1";
				}
				Log.i("peisongplan", peisongplan);
				Log.i("peisongtime", peisongtime);
				 SharedPreferences sp=JyjhxqActivity.this.getSharedPreferences("config",
	                        Context.MODE_PRIVATE);
		// Read from the private "config" preferences and sent as is; the value is null if it was
		// never stored.
		String biaoshi = sp.getString("biaoshi", null);
		String Url = "http://www.books-service.example/index.php?m=fenzhan&c=mfenadmin&a=public_plan";
		dialog = new ProgressDialog(JyjhxqActivity.this);
		dialog.show();
		StringRequest mStringRequest = new StringRequest(Request.Method.POST,
				Url, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.i("借阅计划-->确定", response);
						try {
							JSONObject object = new JSONObject(response);
							// A non-JSON body, or a missing returncode or msg, throws and is
							// caught below, so no toast appears.
							int returncode = object.getInt("returncode");
							String msg = object.getString("msg");
							Toast.makeText(JyjhxqActivity.this, msg,
									Toast.LENGTH_SHORT).show();
							// Only returncode 0 leaves this screen; any other code just shows the
							// server's msg.
							if (returncode == 0) {
								startActivity(new Intent(JyjhxqActivity.this,JyjhActivity.class));
								// exit is a static reference to the running list activity;
								// finishing it after starting the new one leaves one list on the
								// back stack.
								JyjhActivity.exit.finish();
								finish();
							}
						}catch (Exception e) {}
						
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(
								JyjhxqActivity.this,
								R.string.wangluotishi,
								Toast.LENGTH_SHORT)
								.show(); // 错误信息提示
					}
				}) {
					@Override
					protected Map<String, String> getParams() {
						Map<String, String> para = new HashMap<String, String>();
						 para.put("biaoshi", biaoshi);
						 para.put("action", "edit");
						 para.put("id", id+"");
						 para.put("plan[week]", peisongtime);
						 para.put("plan[name]", jhmc.getText().toString().trim());
						 para.put("plan[type]", peisongplan);
						 para.put("plan[y_price]", scjg.getText().toString().trim());
						 para.put("plan[m_price]", hyjg.getText().toString().trim());
						 para.put("plan[y_money]", yj.getText().toString().trim());
						 para.put("plan[jiec]", jycs.getText().toString().trim());
						 para.put("plan[jieb]", benshu.getText().toString().trim());
						 para.put("plan[gui]", zgsbshuci.getText().toString().trim());
						 // plan[yeyid] is always sent as "0" in this edit request.
						 para.put("plan[yeyid]", 0+""); 
						 para.put("plan[validday]", yxq.getText().toString().trim());
						 para.put("plan[memo]", beizhu.getText().toString().trim());
						 para.put("plan[plan_point]", xzjhsjf.getText().toString().trim());
						return para;
					}
				};
				MyApplication.requestQueue.add(mStringRequest);
				dialog.dismiss();  //发送数据
			}   	
				
		});	
		
		
		/**
		 * list里面数据填充进button
		 */
		bt2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// The popup is anchored to the clicked button, and the chosen item's title becomes
				// its label; the titles in xialajihua must match the two type labels exactly, or
				// submitting sends type "0".
				PopupMenu pm=new PopupMenu(JyjhxqActivity.this,v);
				getMenuInflater().inflate(R.menu.xialajihua,pm.getMenu());
				pm.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem item) {
						Button b=(Button)v;
						b.setText(item.getTitle());
						return true;
					}
				});
				pm.show();
			}
		});
		bt3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// Same pattern for the weekday: titles in xiala1 must equal the seven weekday
				// labels that the submit handler compares against, or week "1" is sent.
				PopupMenu pm=new PopupMenu(JyjhxqActivity.this,v);
				getMenuInflater().inflate(R.menu.xiala1,pm.getMenu());
				pm.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem item) {
						Button b=(Button)v;
						b.setText(item.getTitle());
						return true;
					}
				});
				pm.show();
			}
		});		
	}



	/**
	 * Public with a single View parameter, the form used by a layout onClick attribute; only the
	 * fanhui id closes the screen.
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
