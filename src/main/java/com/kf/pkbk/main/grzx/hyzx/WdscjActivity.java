/*
 * Lists the member's saved books from the "collect_do" POST endpoint and lets the user act on each
 * entry through confirm dialogs: a long press deletes it and a tap borrows it. Every request goes
 * to the same URL and is told apart by its "action" parameter ("select", "del" or "jieyue"), sent
 * with biaoshi, a userid and, for item actions, the entry's id. The activity and WdscjAdapter
 * share one ArrayList; send() clears and refills it, then calls notifyDataSetChanged so the
 * ListView redraws. A successful delete reloads the list. A successful borrow opens WdjsjActivity,
 * then deletes the same entry and reloads once that succeeds.
 */
package com.kf.pkbk.main.grzx.hyzx;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.kf.pkbk.R;
import com.kf.pkbk.main.Entity.ShoucangJ;
import com.kf.pkbk.util.MyApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我得收藏夹
 */
public class WdscjActivity extends Activity {


	private ProgressDialog dialog;
	/**
	 * This same instance is handed to the adapter, so it must be changed in place; assigning a new
	 * list would detach the ListView from the data.
	 */
	private List<ShoucangJ> list;
	/**
	 * Read from the "config" preferences in onCreate, possibly null, and sent with every request.
	 */
	private String biaoshi;
	/**
	 * Sent as the "page" parameter; it starts at 1 and nothing in this class changes it.
	 */
	private int index = 1;
	private ListView listView;
	private WdscjAdapter adapter;
	/**
	 * Used only by the list load; the item actions send the userid stored on the entry instead.
	 */
	private String userid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wdscj);
		
		SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
		userid = sp.getString("userid", null);
		biaoshi = sp.getString("biaoshi", null);
		list = new ArrayList<ShoucangJ>();
		listView = (ListView) findViewById(R.id.listView1);
		adapter = new WdscjAdapter(WdscjActivity.this, R.layout.item_lv_hb,
				list);
		listView.setAdapter(adapter);
		send();
		setListener();
	}

	// 设置接听
	private void setListener() {
		listView.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// These locals capture the tapped entry; the local userid shadows the field, so
				// the delete request below sends the entry's own userid.
				final String iid = list.get(position).getId();
				final String userid = list.get(position).getUserid();

				new AlertDialog.Builder(WdscjActivity.this)
						.setTitle("删除")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										String Url = "http://www.bookshop.example/index.php?m=member&c=morder&a=collect_do";
										final StringRequest mStringRequest = new StringRequest(
												Method.POST, Url,
												new Listener<String>() {

													@Override
													public void onResponse(
															String response) {
														Log.i("删除收藏",
																response + "");
														try {
															JSONObject object = new JSONObject(
																	response);
															String msg = object
																	.getString("msg");
															int returncode = object
																	.getInt("returncode");
															// The server's msg is shown for every returncode,
															// and only 0 triggers a reload.
															Toast.makeText(
																	WdscjActivity.this,
																	msg,
																	Toast.LENGTH_SHORT)
																	.show();
															if (returncode == 0) {
																send();
															}
														} catch (Exception e) {

														}
													}
												},
												new Response.ErrorListener() {

													@Override
													public void onErrorResponse(
															VolleyError arg0) {
														Toast.makeText(
																WdscjActivity.this,
																R.string.wangluotishi,
																Toast.LENGTH_SHORT)
																.show();

													}
												}) {
											// Volley reads this form body when the request is
											// sent, after the dialog has closed.
											protected Map<String, String> getParams() {
												Map<String, String> param = new HashMap<String, String>();
												param.put("biaoshi", biaoshi);
												param.put("action", "del");
												param.put("userid", userid);
												param.put("ids", iid);
												return param;
											};
										};
										MyApplication.requestQueue
												.add(mStringRequest);
										// Closes the confirm dialog straight after queueing; the
										// request completes later on its own.
										dialog.cancel();
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {

										dialog.cancel();

									}
								}).create().show();
				// Returning true consumes the long press, so the tap listener does not also fire
				// and open the borrow dialog.
				return true;
			}
		});
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long id) {
				// Captured the same way as for the long press; the local userid again shadows the
				// field.
				final String iid = list.get(position).getId();
				final String userid = list.get(position).getUserid();

				new AlertDialog.Builder(WdscjActivity.this)
						.setTitle("借阅")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										String Url = "http://www.bookshop.example/index.php?m=member&c=morder&a=collect_do";
										StringRequest mStringRequest = new StringRequest(
												Method.POST, Url,
												new Listener<String>() {

													@Override
													public void onResponse(
															String response) {
														Log.i("借阅", response);
														try {

															JSONObject object = new JSONObject(
																	response);
															int code = object
																	.getInt("returncode");
															String msg = object
																	.getString("msg");
															Toast.makeText(
																	WdscjActivity.this,
																	msg,
																	Toast.LENGTH_SHORT)
																	.show();
															// A successful borrow first opens WdjsjActivity and
															// then removes the entry from the saved list with a
															// follow-up "del" request.
															if (code == 0) {
																Intent i = new Intent(
																		WdscjActivity.this,
																		WdjsjActivity.class);
																startActivity(i);
																String Url = "http://www.bookshop.example/index.php?m=member&c=morder&a=collect_do";
																// Built inside the borrow callback so that it only
																// runs after the borrow has succeeded; it sends the
																// same parameters as the long-press delete.
																StringRequest mStringRequest = new StringRequest(
																		Method.POST,
																		Url,
																		new Listener<String>() {

																			@Override
																			public void onResponse(
																					String response) {
																				try {
																					JSONObject object = new JSONObject(
																							response);
																					int code = object
																							.getInt("returncode");
																					// Reloads only when the removal succeeds; this
																					// activity stays underneath WdjsjActivity, so the
																					// updated list is shown on return.
																					if (code == 0) {
																						send();

																					}

																				} catch (Exception e) {

																				}

																			}
																		},
																		new Response.ErrorListener() {

																			@Override
																			public void onErrorResponse(
																					VolleyError arg0) {
																				Toast.makeText(
																						WdscjActivity.this,
																						R.string.wangluotishi,
																						Toast.LENGTH_SHORT)
																						.show();

																			}

																		}) {
																	protected Map<String, String> getParams() {
																		Map<String, String> param = new HashMap<String, String>();
																		param.put(
																				"biaoshi",
																				biaoshi);
																		param.put(
																				"action",
																				"del");
																		param.put(
																				"userid",
																				userid);
																		param.put(
																				"ids",
																				iid);
																		return param;
																	};
																};
																MyApplication.requestQueue
																		.add(mStringRequest);
															}

														} catch (Exception e) {

														}

													}
												}, new ErrorListener() {

													@Override
													public void onErrorResponse(
															VolleyError arg0) {

													}
												}) {
											protected Map<String, String> getParams() {
												Map<String, String> param = new HashMap<String, String>();
												param.put("biaoshi", biaoshi);
												// Same form fields as a delete, except that the
												// action is "jieyue".
												param.put("action", "jieyue");
												param.put("userid", userid);
												param.put("ids", iid);
												return param;

											};
										};
										MyApplication.requestQueue
												.add(mStringRequest);
										dialog.cancel();
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {

										dialog.cancel();

									}
								}).create().show();

			}

		});

	}
	
	//加载收藏夹列表
	private void send() {
		// Loads the page held in index and replaces the shared list with the result.
		String Url = "http://www.bookshop.example/index.php?m=member&c=morder&a=collect_do";
		dialog = new ProgressDialog(this);
		dialog.show();
		StringRequest mStringRequest = new StringRequest(Method.POST, Url,
				new Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.i("我的收藏夹", response);
						try {
							// Clearing before parsing means a malformed response still empties the
							// list, and entries added before an exception in the loop are kept.
							list.clear();
							JSONObject object = new JSONObject(response);
							String comment = object.getString("comment");
							// Both "comment" and its "data" field hold JSON text, so each one is
							// parsed again from a string.
							JSONObject obj = new JSONObject(comment);
							String data = obj.getString("data");
							JSONArray array = new JSONArray(data);
							// This local holds the array length and shadows the page field;
							// getParams below still reads the field.
							int index = array.length();
							for (int i = 0; i < index; i++) {
								JSONObject ob = array.getJSONObject(i);
								// The entry's "hid" becomes its id, which is the value the delete
								// and borrow requests send as "ids".
								String id=ob.getString("hid");
								String userid = ob.getString("userid");
								String ISBN = ob.getString("ISBN");
								String ASIN = ob.getString("ASIN");
								String TIAO = ob.getString("TIAO");
								String stockinfo = ob.getString("stockinfo");
								String title = ob.getString("title");
								String thumb = ob.getString("thumb");
								String description = ob.getString("description");
								ShoucangJ HB = new ShoucangJ();
								HB.setId(id);
								HB.setStockinfo(stockinfo);
								HB.setUserid(userid);
								HB.setISBN(ISBN);
								HB.setASIN(ASIN);
								HB.setThumb(thumb);
								HB.setTIAO(TIAO);
								HB.setTitle(title);
								HB.setDescription(description);

								list.add(HB);
							}
						} catch (Exception e) {

						}
						// Placed outside the try so the ListView redraws whether or not parsing
						// succeeded, for example showing an empty list after a bad response.
						adapter.notifyDataSetChanged();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						Toast.makeText(WdscjActivity.this,
								R.string.wangluotishi, Toast.LENGTH_SHORT)
								.show();
					}
				}) {
			protected Map<String, String> getParams() {
				Map<String, String> param = new HashMap<String, String>();
				param.put("biaoshi", biaoshi);
				param.put("action", "select");
				param.put("userid", userid);
				// The page number is sent as a decimal string, e.g. "1".
				param.put("page", index + "");
				return param;
			}
		};
		MyApplication.requestQueue.add(mStringRequest);
		dialog.dismiss();
	}
	
	public void doClick(View v) {
		switch (v.getId()) {
		case R.id.fanhui:
			finish();
			break;
		}
	}


}
