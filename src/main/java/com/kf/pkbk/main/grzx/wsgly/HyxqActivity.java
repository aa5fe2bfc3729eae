/*
 * Shows one member's details. onCreate fills the name, card number, points and registration date
 * from the launching intent, then send() posts the user id; when the reply arrives, its listener
 * overwrites and completes the fields and keeps the raw values in fields. doClick drives the
 * buttons: it opens orders, deletes the member, passes the stored values to the edit screen, or
 * toggles sleep and wake-up. The text of the xiumian button is the only record of which of sleep
 * or wake-up comes next, and each successful request flips it.
 */
package com.kf.pkbk.main.grzx.wsgly;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.kf.pkbk.R;
import com.kf.pkbk.util.MyApplication;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

//会员详情
public class HyxqActivity extends Activity {
	/**
	 * Holds the running instance so another screen can finish it, in the same way the delete path
	 * below finishes HyglActivity through HyglActivity.exit.
	 */
	public static Activity exit = null;
	private TextView yhID,yhName,hykh,bbyhName,jsjh,jf,sycs,dqtime,
	                 zctime,starttime;
	private Button delete,xiumian;
	/**
	 * Member id taken from the intent. It is 0 when the extra is missing, and every request of
	 * this screen posts it as the userid parameter.
	 */
	private int userid_1;
	/**
	 * Raw strings from the detail reply. They stay null until send's response has been parsed, so
	 * anything that reads them earlier, such as the edit screen's extras or the biaoshi parameter,
	 * gets null.
	 */
	private String username,cardno,regdate,point,
	               biaoshi,userid,sleeptime,waketime,
	               password,scount,zentime,zencount,
	               planname,validtime,planid,email;
	private ProgressDialog dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hyxq);
		exit = this;
		//接受宝宝用户列表传来的值
		Intent i = getIntent();
		String username1 = i.getStringExtra("username");
		String cardno = i.getStringExtra("cardno");
		// A missing extra gives 0, which still formats as a date rather than leaving the field
		// blank.
		Long regdate = i.getLongExtra("regdate", 0);
		String point = i.getStringExtra("point");
		userid_1 = i.getIntExtra("userid", 0);
		
		//请求宝宝会员详情
		send();
		setView();
	    
		// The id shown here always comes from the intent. The reply never rewrites it, unlike the
		// card number and points.
		yhID.setText(""+ userid_1);
		yhName.setText(username1);//店管理->宝宝用户列表传来的
		hykh.setText(cardno);//店管理->宝宝用户列表传来的
		jf.setText(point);//店管理->宝宝用户列表传来的
		//店管理->宝宝用户列表传来的
		SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd");//设置日期格式
		// regdate is in seconds and Date wants milliseconds, hence the multiplication by 1000
		// before formatting as yyyy/MM/dd.
		String regdate1=df.format(new Date(regdate*1000l));
		zctime.setText(regdate1);
		
	}


	private  void send() {
		String Url3="http://www.books-app.example/index.php?m=member&c=mindex&a=public_member_one";
		dialog= new ProgressDialog(this);
		dialog.show();
		StringRequest mStringRequest3 = new StringRequest(Request.Method.POST, Url3, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// 响应中含有密码，只记录长度
				Log.i("会员详情", "" + response.length());
				try {
					//将空值转换
					String response1 = response.replaceAll(":null([,}])", ":\"\"$1");
					JSONObject obj = new JSONObject(response1);				
					// The payload sits as a string under "comment", so it is parsed a second time
					// as its own object.
					String comment = obj.getString("comment");			
					JSONObject ob = new JSONObject(comment);					
					// A missing key makes getString throw, which skips every later field. The
					// catch below is empty, so the screen keeps whatever had been set by then.
					ob.getString("sex");
					String babyname = ob.getString("babyname");//宝宝的姓名
					bbyhName.setText(babyname);
					planname = ob.getString("planname");
					biaoshi = ob.getString("biaoshi");
					username = ob.getString("username");		
					email = ob.getString("email");
					regdate = ob.getString("regdate");		
					userid = ob.getString("userid");		
					password = ob.getString("password");		
					cardno = ob.getString("cardno");//卡号
					waketime = ob.getString("waketime");
					sleeptime = ob.getString("sleeptime");	
					point= ob.getString("point");//积分
					planid = ob.getString("planid");
					zentime = ob.getString("zentime");
					zencount= ob.getString("zencount");
					validtime = ob.getString("validtime");	//到期时间
					SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd");//设置日期格式
					
					// Uses the same seconds-to-milliseconds conversion as the registration date.
					// An empty expiry shows as empty text.
					String validtime1=validtime.length()==0 ? "" : df.format(new Date(Long.parseLong(validtime)*1000l));
							
					dqtime.setText(validtime1);
					scount = ob.getString("scount");	//已使用次数
					String waketime1=waketime.length()==0 ? "" : df.format(new Date(Long.parseLong(waketime)*1000l));
					starttime.setText(waketime1);
					
					jsjh.setText(planname);
					sycs.setText(scount);
					// These replace the card number and points that onCreate took from the intent
					// with the server's values.
					hykh.setText(cardno);
					jf.setText(point);
					
					// sleeptime "0" is tested first, so when both are "0" the button offers 休眠.
					// When neither is "0", the button keeps the text from the layout.
					if (sleeptime.equals("0")) {
						xiumian.setText("休眠");
					}else if (waketime.equals("0")) {
						xiumian.setText("唤醒");
					}
					
				} catch (Exception e) {
				}
				
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(HyxqActivity.this, R.string.wangluotishi, Toast.LENGTH_SHORT).show();
			}
		}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("userid", ""+ userid_1);//userid
				return params;
			}
		};
		MyApplication.requestQueue.add(mStringRequest3);
		dialog.dismiss();
	}
	
	private void setView(){
		yhID = (TextView) findViewById(R.id.yhID);
		yhName = (TextView) findViewById(R.id.yhName);
		hykh = (TextView) findViewById(R.id.hykh);
		bbyhName = (TextView) findViewById(R.id.bbyhName);
		jsjh = (TextView) findViewById(R.id.jsjh);
		jf = (TextView) findViewById(R.id.jf);
		sycs = (TextView) findViewById(R.id.sycs);
		dqtime = (TextView) findViewById(R.id.dqtime);
		starttime = (TextView) findViewById(R.id.starttime);
		zctime = (TextView) findViewById(R.id.zctime);
		
		delete = (Button) findViewById(R.id.delete);
		xiumian = (Button) findViewById(R.id.xiumian);
		
	}
	/**
	 * Click handler for the back, orders, delete, edit and sleep buttons; it branches on the view
	 * id.
	 */
	public void doClick(View view) {
		switch (view.getId()) {
		case R.id.fanhui:
			finish();
			break;
		case R.id.dingdan:
			Intent intent = new Intent(this, DdglActivity.class);
			// The orders screen receives the name currently displayed, which comes from the
			// intent, together with the fixed value 11 under "halo".
			intent.putExtra("dingdan", yhName.getText().toString());
			intent.putExtra("halo", 11);
			startActivity(intent);
			break;
		case R.id.delete:
			//对话框
			 new AlertDialog.Builder(this).setTitle("确定要删除吗？")
			 .setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
						String Url3="http://www.books-app.example/index.php?m=fenzhan&c=mfenadmin&a=member";
						StringRequest mStringRequest3 = new StringRequest(Request.Method.POST, Url3, new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {
								Log.i("删除", ""+ response );
								try {
	                                JSONObject obj = new JSONObject(response);
	                                String msg=obj.getString("msg");
	                                int returncode=obj.getInt("returncode");
	                                Toast.makeText(HyxqActivity.this, msg, Toast.LENGTH_SHORT).show();
	                                // On returncode 0 it opens a new HyglActivity, finishes the
	                                // earlier one through its static exit field and then finishes
	                                // itself. The server's msg is shown whatever the code.
	                                if (returncode==0) {
	                                	 //跳转
		                                Intent intent = new Intent(HyxqActivity.this, HyglActivity.class);
		            					startActivity(intent);
			            				HyglActivity.exit.finish();
			            				finish();
									}
	                                
								} catch (Exception e) {
								}
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								Toast.makeText(HyxqActivity.this, R.string.wangluotishi, Toast.LENGTH_SHORT).show();
							}
						}) {
							@Override
							protected Map<String, String> getParams() {
								Map<String, String> params = new HashMap<String, String>();
								params.put("action", "del");//删除
								params.put("biaoshi", biaoshi);
								params.put("userid", ""+ userid_1);//userid
								return params;
							}
						};
						MyApplication.requestQueue.add(mStringRequest3);
					// dialog here is the DialogInterface parameter, not the ProgressDialog field,
					// so this closes the confirmation box.
					dialog.dismiss();
				}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				}).create().show();
			break;
		case R.id.bianji:
			Intent intent1 = new Intent(this, BjActivity.class);
			// All of these come from the detail reply, so they are null if the button is pressed
			// before it arrives.
			intent1.putExtra("biaoshi", biaoshi);
			intent1.putExtra("userid", userid);
			intent1.putExtra("password", password);
			intent1.putExtra("cardno", cardno);
			intent1.putExtra("waketime", waketime);
			intent1.putExtra("point", point);
			intent1.putExtra("waketime", waketime);
			intent1.putExtra("planid",planid);
			intent1.putExtra("planname",planname);
			intent1.putExtra("zentime", zentime);
			intent1.putExtra("zencount", zencount);
			intent1.putExtra("username", username);
			intent1.putExtra("email", email);
			intent1.putExtra("regdate", regdate);
			startActivity(intent1);
			break;
		case R.id.xiumian://请求休眠//唤醒
			// The request is asynchronous and its listener runs only after this handler returns.
			// The second check below therefore still sees the original text, and only one of the
			// two requests is sent per click.
			if (xiumian.getText().toString().equals("休眠")) {
				String Url4="http://www.books-app.example/index.php?m=fenzhan&c=mfenadmin&a=member";
				dialog= new ProgressDialog(this);
				dialog.show();
				StringRequest mStringRequest4 = new StringRequest(Request.Method.POST, Url4, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.i("休眠", ""+ response );
						try {
                            JSONObject obj = new JSONObject(response);
                            String msg=obj.getString("msg");
                            int returncode=obj.getInt("returncode");
                            Toast.makeText(HyxqActivity.this, msg, Toast.LENGTH_SHORT).show();
                            if (returncode==0) {
                            	// Success flips the button so that the next click sends the
                            	// opposite action.
                            	xiumian.setText("唤醒");
							}
                            
						} catch (Exception e) {
						}
						
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(HyxqActivity.this, R.string.wangluotishi, Toast.LENGTH_SHORT).show();
					}
				}) {
					@Override
					protected Map<String, String> getParams() {
						Map<String, String> params = new HashMap<String, String>();
						params.put("action", "sleep");//请求休眠
						params.put("biaoshi", biaoshi);
						params.put("userid", ""+ userid_1);//userid
						return params;
					}
				};
				MyApplication.requestQueue.add(mStringRequest4);
				dialog.dismiss();
			}
			if (xiumian.getText().toString().equals("唤醒")) {
				String Url4="http://www.books-app.example/index.php?m=fenzhan&c=mfenadmin&a=member";
				dialog= new ProgressDialog(this);
				dialog.show();
				StringRequest mStringRequest4 = new StringRequest(Request.Method.POST, Url4, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.i("唤醒", ""+ response );
						try {
                            JSONObject obj = new JSONObject(response);
                            String msg=obj.getString("msg");
                            int returncode=obj.getInt("returncode");
                            Toast.makeText(HyxqActivity.this, msg, Toast.LENGTH_SHORT).show();
                            if (returncode==0) {
                            	// Flips back to 休眠 after a successful wake-up, mirroring the sleep
                            	// branch above.
                            	xiumian.setText("休眠");
							}
                            
						} catch (Exception e) {
						}
						
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(HyxqActivity.this, R.string.wangluotishi, Toast.LENGTH_SHORT).show();
					}
				}) {
					@Override
					protected Map<String, String> getParams() {
						Map<String, String> params = new HashMap<String, String>();
						params.put("action", "wakeup");//唤醒
						params.put("biaoshi", biaoshi);
						params.put("userid", ""+ userid_1);//userid
						return params;
					}
				};
				MyApplication.requestQueue.add(mStringRequest4);
				dialog.dismiss();
			}
			break;
		default:
			break;
		}
	}

}
