/*
 * Lists borrowing plans in pages of 15. send() loads page 1 and replaces the list, while the
 * scroll listener loads the next page whenever the list comes to rest on its last row and appends
 * to the same list. Both requests post the biaoshi stored in the "config" preferences, and index
 * is the page counter they share. A long press deletes a plan by its id and, on success, reloads
 * from page 1 through send(). A tap opens the plan's details with its Enty as an extra.
 */
package com.kf.pkbk.main.grzx.wsgly;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.kf.pkbk.R;
import com.kf.pkbk.main.Entity.Enty;
import com.kf.pkbk.util.MyApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

//借阅计划
public class JyjhActivity extends Activity {
	/**
	 * Holds the running instance so another screen can finish this one.
	 */
	public static Activity exit = null;
	private ListView listView;
	/**
	 * Read from the "config" preferences in onCreate. It is null when that key was never stored,
	 * and it is the value posted with every request here.
	 */
	private String biaoshi;
	private ProgressDialog dialog;
	private JyjhAdapter adapter;
	/**
	 * Backs the adapter. The replies add to it and then notify, and the click handlers look items
	 * up by list position, so it must stay in the same order as the rows.
	 */
	private List<Enty> list;
	/**
	 * Number of the last page requested. send() resets it to 1, and each load at the end of the
	 * list raises it before posting it.
	 */
	private int index =1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jyjh);
		exit = this;
		//参数
		SharedPreferences shared=getSharedPreferences("config",MODE_PRIVATE);
		                                       biaoshi=shared.getString("biaoshi", null);
		 listView = (ListView) findViewById(R.id.listView1);
		 int  layout=R.layout.item_lv_jyjh ;
		  list = new ArrayList<Enty>();
		//适配
		 adapter = new JyjhAdapter(this, layout, list);
		 listView.setAdapter(adapter);
		 //监听
		 setListener();
		 //请求网络
		 send();
		
	}
	/**
	 * Resets paging and queues the page-1 request. It runs on start and after each successful
	 * delete.
	 */
	private void send() {
			index = 1;
			String Url3="http://www.books-app.example/index.php?m=member&c=mindex&a=public_fenzhan_plan";
			dialog= new ProgressDialog(this);
			dialog.show();
			StringRequest mStringRequest3 = new StringRequest(Request.Method.POST, Url3, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					Log.i("借阅计划", response);
					// The old rows are cleared only when the reply arrives, so they stay visible
					// while page 1 loads. Because this happens before parsing, a reply that fails
					// to parse still leaves the list empty.
					list.clear();
					adapter.notifyDataSetChanged();
					try {				
						JSONObject obj = new JSONObject(response);
						                      
						// The plans come as a string under "comment" that holds a "data" array, so
						// each level is parsed again.
						String comment = obj.getString("comment");
						
						JSONObject ob = new JSONObject(comment);
						
						//数组
						String data = ob.getString("data");				
						JSONArray array = new JSONArray(data);
						int length = array.length();
						
						// Each element becomes one Enty. A missing key, or an id or inputtime that
						// is not a number, throws; that ends the loop, keeps the rows already
						// added and shows the network toast.
						for (int i = 0; i < length; i++) {
							JSONObject jsonObject = array.getJSONObject(i);	//数组转对象
							int id = jsonObject.getInt("id");//计划的id
							String name = jsonObject.getString("name");//名称
							String plan_point = jsonObject.getString("plan_point");//积分
							String listorder = jsonObject.getString("listorder");
							String memo = jsonObject.getString("memo");//备注
							String week = jsonObject.getString("week");//每周
							String validday = jsonObject.getString("validday");//有效期
							String yeyid = jsonObject.getString("yeyid");
							String gui = jsonObject.getString("gui");
							String jieb = jsonObject.getString("jieb");
							String jiec = jsonObject.getString("jiec");
							String y_money = jsonObject.getString("y_money");
							String m_price = jsonObject.getString("m_price");//购买价格（月）
							String y_price = jsonObject.getString("y_price");//购买价格（年）
							// This local shadows the field: the plan's own biaoshi goes into the
							// Enty, while getParams below still reads the activity's field.
							String biaoshi = jsonObject.getString("biaoshi");
							String type = jsonObject.getString("type");
							Long inputtime = jsonObject.getLong("inputtime");	
							
							//数组转成集合add
							Enty enty = new Enty();
							                          
							enty.setId(id);
							enty.setName(name);
							enty.setBiaoshi(biaoshi);
							enty.setType(type);
							enty.setInputtime(inputtime);
							enty.setPlan_point(plan_point);
							enty.setListorder(listorder);
							enty.setMemo(memo);
							enty.setWeek(week);
							enty.setValidday(validday);
							enty.setYeyid(yeyid);
							enty.setGui(gui);
							enty.setJieb(jieb);
							enty.setJiec(jiec);
							enty.setY_money(y_money);
							enty.setM_price(m_price);
							enty.setY_price(y_price);
							                        
							list.add(enty);
							adapter.notifyDataSetChanged();
						}			
					} catch (Exception e) {
						Toast.makeText(JyjhActivity.this, R.string.wangluotishi, Toast.LENGTH_SHORT).show();
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					Toast.makeText(JyjhActivity.this, R.string.wangluotishi, Toast.LENGTH_SHORT).show();
				}
			}){
				@Override
				protected Map<String, String> getParams() {
					Map<String, String> params = new HashMap<String, String>();
					params.put("biaoshi", biaoshi);//标识
					// Always asks for page 1 with 15 rows, matching the reset of index above.
					params.put("page", "1");	
					params.put("pagesize", "15");	
					return params;
				}
			};
			MyApplication.requestQueue.add(mStringRequest3);
			dialog.dismiss();
	}
	  private void setListener() {//设置监听
	        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
	            // Set by onScroll when the last row is on screen and read when scrolling stops. It
	            // is reset after each request, so a further page is asked for only after onScroll
	            // reports the last row again.
	            boolean isLastRow;       
	            @Override
	            public void onScrollStateChanged(AbsListView view, int scrollState) {
	                if (isLastRow && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {//滑到最后一行并停止时加载下一页
	                    // index is raised before the request is queued, and getParams reads it to
	                    // post that page number; for example, the first load at the end of the
	                    // list asks for page 2.
	                    index++;
	                    String Url3="http://www.books-app.example/index.php?m=member&c=mindex&a=public_fenzhan_plan";
	            		dialog= new ProgressDialog(JyjhActivity.this);
	            		dialog.show();
	            		StringRequest mStringRequest3 = new StringRequest(Request.Method.POST, Url3, new Response.Listener<String>() {
	            			@Override
	            			public void onResponse(String response) {
	            				Log.i("借阅计划->分页加载", response);
	            				// Unlike send(), this reply appends to the current rows without
	            				// clearing them.
	            				try {				
	            					JSONObject obj = new JSONObject(response);
	            					                      
	            					String comment = obj.getString("comment");
	            					
	            					JSONObject ob = new JSONObject(comment);
	            					
	            					//数组
	            					String data = ob.getString("data");				
	            					JSONArray array = new JSONArray(data);
	            					int length = array.length();
	            					
	            					for (int i = 0; i < length; i++) {
	            						JSONObject jsonObject = array.getJSONObject(i);	//数组转对象
	            						int id = jsonObject.getInt("id");//计划的id
	            						String name = jsonObject.getString("name");//名称
	            						String plan_point = jsonObject.getString("plan_point");//积分
	            						String listorder = jsonObject.getString("listorder");
	            						String memo = jsonObject.getString("memo");//备注
	            						String week = jsonObject.getString("week");//每周
	            						String validday = jsonObject.getString("validday");//有效期
	            						String yeyid = jsonObject.getString("yeyid");
	            						String gui = jsonObject.getString("gui");
	            						String jieb = jsonObject.getString("jieb");
	            						String jiec = jsonObject.getString("jiec");
	            						String y_money = jsonObject.getString("y_money");
	            						String m_price = jsonObject.getString("m_price");//购买价格（月）
	            						String y_price = jsonObject.getString("y_price");//购买价格（年）
	            						String biaoshi = jsonObject.getString("biaoshi");
	            						String type = jsonObject.getString("type");
	            						Long inputtime = jsonObject.getLong("inputtime");	
	            						
	            						//数组转成集合add
	            						Enty enty = new Enty();
	            						                          
	            						enty.setId(id);
	            						enty.setName(name);
	            						enty.setBiaoshi(biaoshi);
	            						enty.setType(type);
	            						enty.setInputtime(inputtime);
	            						enty.setPlan_point(plan_point);
	            						enty.setListorder(listorder);
	            						enty.setMemo(memo);
	            						enty.setWeek(week);
	            						enty.setValidday(validday);
	            						enty.setYeyid(yeyid);
	            						enty.setGui(gui);
	            						enty.setJieb(jieb);
	            						enty.setJiec(jiec);
	            						enty.setY_money(y_money);
	            						enty.setM_price(m_price);
	            						enty.setY_price(y_price);
	            						                        
	            						list.add(enty);
	            						adapter.notifyDataSetChanged();
	            					}			
	            				} catch (Exception e) {
	            					Toast.makeText(JyjhActivity.this, R.string.wangluotishi, Toast.LENGTH_SHORT).show();
	            				}
	            			}
	            		}, new Response.ErrorListener() {
	            			@Override
	            			public void onErrorResponse(VolleyError error) {
	            				Toast.makeText(JyjhActivity.this, R.string.wangluotishi, Toast.LENGTH_SHORT).show();
	            			}
	            		}){
	            			@Override
	            			protected Map<String, String> getParams() {
	            				Map<String, String> params = new HashMap<String, String>();
	            				// This is the activity's field, not the per-plan biaoshi parsed
	            				// inside the loop above.
	            				params.put("biaoshi", biaoshi);//标识
	            				params.put("page", ""+index);
	            				params.put("pagesize", "15");
	            				return params;
	            			}
	            		};
	            		MyApplication.requestQueue.add(mStringRequest3);
	            		dialog.dismiss();
	                
	                
	                    isLastRow = false;
	                }
	            }

	            @Override
	            public void onScroll(AbsListView absListView, int first, int number, int total) {
	                // The last row is visible when the first visible position plus the visible
	                // count reaches the total, for example first 10 with 5 visible of 15 rows.
	                // total > 0 keeps an empty list from counting as being at the end.
	                if (first + number == total && total > 0) {
	                    isLastRow = true;
	                }

	            }
	        });

		  listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0,
					View arg1, int arg2, long arg3) {
				// Read before the dialog opens, so the delete posts the id of the row that was
				// long-pressed.
				final int ids_s=list.get(arg2).getId();
				//对话框
				 new AlertDialog.Builder(JyjhActivity.this).setTitle("删除")
				 .setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String Url3="http://www.books-app.example/index.php?m=fenzhan&c=mfenadmin&a=public_plan";	
				  		StringRequest mStringRequest3 = new StringRequest(Request.Method.POST, Url3, new Response.Listener<String>() {
				  			@Override
				  			public void onResponse(String response) {
				  				Log.i("借阅计划删除", response);
				  				try {
		                            JSONObject obj = new JSONObject(response);
		                            String msg=obj.getString("msg");
		                            int returncode=obj.getInt("returncode");
		                            Toast.makeText(JyjhActivity.this, msg, Toast.LENGTH_SHORT).show();
		                            
		                            if (returncode==0) {
		                            	// A successful delete reloads from page 1, which resets
		                            	// index and replaces all rows. Pages loaded further down
		                            	// are dropped until the list is scrolled to the end again.
		                            	send();
									}
		                            
								} catch (Exception e) {
								}
				  			}
				  		}, new Response.ErrorListener() {
				  			@Override
				  			public void onErrorResponse(VolleyError error) {
				  				Toast.makeText(JyjhActivity.this, R.string.wangluotishi, Toast.LENGTH_SHORT).show();
				  			}
				  		}){
				  			@Override
				  			protected Map<String, String> getParams() {
				  				Map<String, String> params = new HashMap<String, String>();
				  				params.put("biaoshi", biaoshi);//标识
				  				params.put("action", "del");//删除
				  				params.put("id", ""+ids_s);//id
				  				return params;
				  			}
				  		};
				  		MyApplication.requestQueue.add(mStringRequest3);
				  		// dialog is the DialogInterface parameter here, so this closes the
				  		// confirmation box, not the progress dialog field.
				  		dialog.cancel();
					}
					})
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					}).create().show();
				// Returning true consumes the long press, so the item click listener does not also
				// open the details.
				return true;
			}
		});
		  //设计listView点击事件，跳转到计划详情
		  listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The position indexes the same list the adapter shows, so the Enty passed on is
				// the tapped row's.
				Enty enty = list.get(arg2);
				Intent intent = new Intent(JyjhActivity.this, JyjhxqActivity.class);
				intent.putExtra("enty", enty);
				startActivity(intent);
				
			}
		});
	  }
	/**
	 * Click handler for this screen's back button; other ids are ignored.
	 */
	public void doClick(View view){
		switch (view.getId()) {
		case R.id.fanhui:
			finish();
			break;
		default:
			break;
		}
	}
}
