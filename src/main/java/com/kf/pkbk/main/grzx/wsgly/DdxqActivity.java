/*
 * Shows one order's details and lets the user change its delivery status and delivery weekday.
 * onCreate reads the user and order identifiers from the launching Intent, wires the buttons, then
 * calls send. send posts a request whose JSON reply fills the text fields, keeps the order id, the
 * order number and the detail list in fields, and labels the two selector buttons. Those buttons
 * are changed through popup menus. The confirm button maps their labels back to codes and posts
 * them with the kept fields, and a return code of 0 closes the screen.
 */
package com.kf.pkbk.main.grzx.wsgly;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.kf.pkbk.R;
import com.kf.pkbk.main.Entity.Hbqd;
import com.kf.pkbk.util.MyApplication;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DdxqActivity extends Activity {
	private ProgressDialog dialog;
	/**
	 * aaa and riqi hold the status code "1".."4" and weekday code "1".."7" built at confirm time.
	 * id_dd and orderid are only set once send's reply has been parsed.
	 */
	private String userid,id_dd,biaoshi_dd,riqi,orderid,username, status;
	private TextView pslx;
	private TextView peisongxinxi, yhm, babyname, xdsj, jyjh, jyqd, jyfy, sqyj, hybz;
	private String people, mobile, memo;
	private Button bt3, bt1,bt;
	private String useridd, pidss, sids,aaa;
	/**
	 * Filled by send's reply with one Hbqd per order_detail entry, then read by the confirm
	 * request to build its indexed info parameters.
	 */
	private List<Hbqd> list;
	/**
	 * id comes from the Intent and selects the order for the show request. order_detail keeps the
	 * raw detail array string that is handed to JyqdActivity.
	 */
	private String id,order_detail;
	private String iidd;
	//创建型函数 实现了 初始化的过程
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ddxq);
		// The list is created before send runs so the reply handler can append to it.
		list = new ArrayList<Hbqd>();
		peisongxinxi = (TextView) findViewById(R.id.textView10);
		yhm = (TextView) findViewById(R.id.yhm);
		babyname = (TextView) findViewById(R.id.bbname);
		xdsj = (TextView) findViewById(R.id.xdtime);
		pslx = (TextView) findViewById(R.id.pslx);
		jyjh = (TextView) findViewById(R.id.jyjh);
		jyfy = (TextView) findViewById(R.id.jyfy);
		sqyj = (TextView) findViewById(R.id.sqyj);
		jyqd = (TextView) findViewById(R.id.textView12);
		hybz = (TextView) findViewById(R.id.textView14);
		
		// The extras must be read before send, because its getParams uses biaoshi_dd and id.
		Intent in = getIntent();
		userid = in.getStringExtra("userid");		//用户id
		username = in.getStringExtra("username");	//用户名
		biaoshi_dd = in.getStringExtra("biaoshi_dd");//分站的标识
		id = in.getStringExtra("id");				//订单id
		
		bt3 = (Button) findViewById(R.id.button3); 		//进入PopuMenu对话框
		bt1 = (Button) findViewById(R.id.button1);
		bt= (Button) findViewById(R.id.queding);		//进入页面时确定按钮
		//为控件添加监听事件
		setListener();
		//向服务器发送数据，返回订单信息
		send();
	}

	/**
	 * The confirm button turns the current labels of bt3 and bt1 into codes. bt1 and bt3 only
	 * change their own label through a popup menu.
	 */
	private void setListener() {
		//确定按钮
		bt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Status labels map to "1".."4" in the same order send uses to set them. A label
				// that matches none of them leaves aaa as an empty string.
				String statusText = bt3.getText().toString().trim();
				aaa="";
				if(statusText.equals("等待配送")){
					aaa="1";
				}
					else if(statusText.equals("正在配送")){
						aaa="2";
					}
					else if(statusText.equals("正在阅读")){
						aaa="3";
					}
					else if(statusText.equals("已经归还")){
						aaa="4";
					}
				// Weekday labels map to "1" for 星期一 through "7" for 星期日, the inverse of the week
				// mapping in send.
				String dayText=bt1.getText().toString();
				riqi="";
				if(dayText.equals("星期一")){
					riqi="1";
				}
					else if(dayText.equals("星期二")){
						riqi="2";
					}
						else if(dayText.equals("星期三")){
							riqi="3";
						}
							else if(dayText.equals("星期四")){
								riqi="4";
							}else if(dayText.equals("星期五")){
								riqi="5";
							}else if(dayText.equals("星期六")){
								riqi="6";
							}else if(dayText.equals("星期日")){
								riqi="7";
							}
				String Url = "http://www.picturebooks.example/index.php?m=fenzhan&c=mfenadmin&a=order";
				dialog = new ProgressDialog(DdxqActivity.this);
				dialog.show();
				// Volley calls getParams when the request is sent, so the body uses the values of
				// aaa, riqi, id_dd, orderid and list at that moment.
				StringRequest mStringRequest = new StringRequest(Request.Method.POST, Url,
						new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {
								Log.i("订单详情-->确定", response+"");
								try {
									JSONObject jsonObject = new JSONObject(response);
									String returncode = jsonObject.getString("returncode");
									String msg = jsonObject.getString("msg");
									Toast.makeText(DdxqActivity.this, msg, Toast.LENGTH_SHORT).show();
									// returncode is parsed as an int. A value of 0 closes the
									// activity, and any other value only leaves the msg toast
									// shown.
									int code = Integer.parseInt(returncode);
									if (code == 0) {
										finish();
									}
								} catch (Exception e) {
								}
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								Toast.makeText(DdxqActivity.this,
										R.string.wangluotishi,
										Toast.LENGTH_SHORT).show();
							}
						}) {
					protected Map<String, String> getParams() {
						Map<String, String> map = new HashMap<String, String>();
						map.put("action", "status");
						map.put("status", aaa); 	//订单的状态
						map.put("uname", yhm.getText().toString());// 用户名
						map.put("id", id_dd);   	//订单的id
						map.put("biaoshi", biaoshi_dd);// 标识
						map.put("order[week]", riqi);// 配送日子
						// orderid holds the orderid of the last detail entry parsed in send.
						map.put("order_number", orderid);// 绘本ID
						// Each detail entry adds two indexed keys. The second entry, for example,
						// yields info[1][stock_number]=1 and info[1][f_hid]=its id.
						for (int i = 0; i < list.size(); i++) {
							map.put("info[" + i + "][stock_number]", "1");
							map.put("info[" + i + "][f_hid]", list.get(i).getId());
							Log.i("dsa", i+"");
							Log.i("id绘本",list.get(i).getId());
						}
						Log.i("状态",aaa);
						Log.i("用户名",yhm.getText().toString());
						Log.i("订单id",id_dd);
						Log.i("标示",biaoshi_dd);
						Log.i("配送日子",riqi);
						Log.i("绘本id",orderid+"");
						return map;
					}
				};
				MyApplication.requestQueue.add(mStringRequest);
				dialog.dismiss();
			}
			
			});
		//选择星期几的下拉列表
		bt1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				// The chosen menu title is written onto the button itself. The confirm handler
				// compares that text, so the menu titles must match its labels exactly.
				PopupMenu pm = new PopupMenu(DdxqActivity.this,v);
				getMenuInflater().inflate(R.menu.xiala1, pm.getMenu());
				pm.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem menuItem) {
						((Button)v).setText(menuItem.getTitle());
						return true;
					}
				});
				pm.show();
			}
		});
		
		//等待配送.。。。
		bt3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				// Same pattern as the weekday picker, using the order status menu. The chosen
				// title becomes bt3's label, which confirm turns into aaa.
				PopupMenu pm = new PopupMenu(DdxqActivity.this,v);
				getMenuInflater().inflate(R.menu.xialadingdan, pm.getMenu());
				pm.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem menuItem) {
						((Button)v).setText(menuItem.getTitle());
						return true;
					}
				});
				pm.show();
			}
		});
	}

	/**
	 * 向服务器发送数据，返回订单信息
	 */
	private void send() {
		String url = "http://www.picturebooks.example/index.php?m=member&c=morder&a=history";
		dialog = new ProgressDialog(DdxqActivity.this);
		dialog.show();
		// The reply carries comment, which holds order_data (an object) and order_detail (an
		// array). Each nested level is read as a string and parsed again.
		StringRequest mStringRequest = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.i("订单的信息", response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							String commentjs = jsonObject.getString("comment");
							JSONObject js = new JSONObject(commentjs);
							String order_data = js.getString("order_data");
							JSONObject js2 = new JSONObject(order_data);
							id_dd= js2.getString("id");
							useridd= js2.getString("userid");
							// These values are read and discarded, but getString still throws if a
							// key is missing. That ends parsing early, and the remaining fields
							// keep their earlier values.
							js2.getString("planid");
							js2.getString("orderstr");
							js2.getString("biaoshi");
							status = js2.getString("status");
							Log.i("status", status);
							String city = js2.getString("city");
							String region = js2.getString("region");
							String address = js2.getString("address");
							String week = js2.getString("week");
							people = js2.getString("people");
							mobile = js2.getString("mobile");
							memo = js2.getString("memo");
							// inputtime is in seconds and is turned into milliseconds below.
							Long inputtime = js2.getLong("inputtime");
							String name = js2.getString("babyname");
							String planname = js2.getString("name");
							String type = js2.getString("type");
							js2.getString("y_price");
							String m_price = js2.getString("m_price");
							String y_money = js2.getString("y_money");
							order_detail= js.getString("order_detail");
							JSONArray js_order_detail =new JSONArray( order_detail);
							peisongxinxi.setText(people + "/" + mobile + "/"
									+ city + "/" + region + "/" + address);
							int count = js_order_detail.length();
							// Every detail item is appended to list. orderid is overwritten on
							// each pass, so it ends with the last item's value, and stays unset
							// when the array is empty.
							for (int i = 0; i < count; i++) {
								JSONObject detailItem= js_order_detail.getJSONObject(i);
								String order_detail_id= detailItem.getString("id");
								orderid= detailItem.getString("orderid");
								String pid= detailItem.getString("pid");
								Hbqd hbqd = new Hbqd();
								hbqd.setId(order_detail_id);
								hbqd.setOrderid(orderid);
								hbqd.setPid(pid);
								list.add(hbqd);
							}
							// java.sql.Date extends java.util.Date, so SimpleDateFormat formats it
							// only as a date, for example 1500000000 seconds becomes a yyyy-MM-dd
							// string.
							Date date=new Date(inputtime*1000);
							SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
							yhm.setText(username);
							babyname.setText(name);
							xdsj.setText(sdf.format(date));
							// A type of "1" selects the 定期配送 label, and any other value shows
							// 自由配送.
							if(type.equals("1")){
							pslx.setText("定期配送");
							}else {
								pslx.setText("自由配送");
							}
							jyjh.setText(planname);
							jyfy.setText(m_price);
							sqyj.setText(y_money);
							hybz.setText(memo);
							String dd_status=null;
							// Status codes 1 to 4 become the labels that confirm later maps back.
							// Any other code leaves dd_status null.
							int dingdan=Integer.parseInt(status);
							if(dingdan==1){
								 dd_status="等待配送";
							}else if (dingdan==2) {
								dd_status="正在配送";
							}else if (dingdan==3) {
								dd_status="正在阅读";
							}else if (dingdan==4) {
								dd_status="已经归还";
							}
							bt3.setText(dd_status);
							// week "1".."7" becomes the matching weekday label. Any other value
							// leaves bt1's text unchanged.
							if(week.equals("1")){
								bt1.setText("星期一");
							}else if(week.equals("2")){
								bt1.setText("星期二");
							}else if(week.equals("3")){
								bt1.setText("星期三");
							}else if(week.equals("4")){
								bt1.setText("星期四");
							}else if(week.equals("5")){
								bt1.setText("星期五");
							}else if(week.equals("6")){
								bt1.setText("星期六");
							}else if(week.equals("7")){
								bt1.setText("星期日");
							}
							
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(DdxqActivity.this,
								R.string.wangluotishi,
								Toast.LENGTH_SHORT).show();
					}
				}) {
			// The show request identifies the order by the Intent's biaoshi_dd and id.
			protected Map<String, String> getParams() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("biaoshi", biaoshi_dd);
				map.put("action", "show");
				map.put("id", id);
				return map;
			}
		};
		// 将该请求放入请求队列中，开始网络请求
		MyApplication.requestQueue.add(mStringRequest);
		dialog.dismiss();
	}
	
	
	// 各个控件的点击事件
	public void doClick(View v) {
		Intent in = null;
		// Dispatches by view id: go back, start a new order with the loaded contact details, or
		// open the detail list.
		switch (v.getId()) {
		case R.id.fanhui:		//返回按钮
			finish();
			break;
		case R.id.ksxd:  //重新下单
			in = new Intent(DdxqActivity.this, KsxdActivity.class);
			in.putExtra("userid", userid);
			in.putExtra("biaoshi_dd", biaoshi_dd);
			// people and mobile come from send's reply and stay null if it has not been parsed
			// yet.
			in.putExtra("yhm", people);
			in.putExtra("mobile", mobile);
			in.putExtra("ddxq", 1122);
			startActivity(in);
			break;
		case R.id.button2://查看绘本清单        jyqd
			// Opens the detail screen only once send's reply has supplied a non-empty detail
			// string. Until then the click does nothing.
			if (order_detail != null && order_detail.length()!= 0) {
				Intent hbqd= new Intent(DdxqActivity.this, JyqdActivity.class);
				hbqd.putExtra("order_detail", order_detail);
				startActivity(hbqd);
			}
			break;
		}
	}
}
