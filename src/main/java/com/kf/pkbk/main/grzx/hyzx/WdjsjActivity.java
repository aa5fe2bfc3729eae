/*
 * Shows the signed-in user's borrowing shelf and lets them collect, remove or order the books on
 * it. onCreate reads userid and biaoshi from the "config" preferences, then starts two
 * asynchronous POSTs: send1 loads the borrowing plan's count into benci, and send fills the shared
 * list that WdjsjAdapter draws. send also joins the shelf's ISBN and hid values into ISBN_zf and
 * hid_zf, which doClick passes to TjddActivity. Tapping a row collects the book and then removes
 * it from the shelf, and a long press removes it directly; both call send again once the server
 * confirms the removal.
 */
package com.kf.pkbk.main.grzx.hyzx;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.kf.pkbk.R;
import com.kf.pkbk.main.Entity.HuiBenxq;
import com.kf.pkbk.main.MyListView;
import com.kf.pkbk.util.MyApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的借书架页面
 * 
 */
public class WdjsjActivity extends Activity {
	/**
	 * Set to this activity in onCreate, so the running instance can be reached through the class.
	 */
	public static Activity exit;
	private List<HuiBenxq> list;
	private MyListView listView;
	private WdjsjAdapter adapter;
	private String userid;
	private String biaoshi;
	private Button xiayibu;
	/**
	 * Number of books parsed by the last send response; doClick compares it with benci.
	 */
	private int index;
	/**
	 * Comma-joined ISBN values of every shelf item, rebuilt from null on each send response, with
	 * hid_zf built in step.
	 */
	private String ISBN_zf;
	private String hid_zf;
	/**
	 * Number of books allowed per order, as a string from the plan's "jieb" field; stays null
	 * until send1 gets returncode 0.
	 */
	private String benci;
	/**
	 * Shared by send1 and send; each call replaces it with a new ProgressDialog.
	 */
	private ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		exit = this;
		setContentView(R.layout.activity_wdjsj);
		xiayibu = (Button) findViewById(R.id.next);
		list = new ArrayList<HuiBenxq>();
		SharedPreferences sp = this.getSharedPreferences("config",
				Context.MODE_PRIVATE);
		// Both values are read once here and are null if never stored; send and the list listeners
		// put them in their request bodies.
		userid = sp.getString("userid", null);
		biaoshi = sp.getString("biaoshi", null);
		listView = (MyListView) this.findViewById(R.id.listView1);
		int resource = R.layout.item_lv_hb;
		adapter = new WdjsjAdapter(this, resource, list);
		listView.setAdapter(adapter);
		// send1 and send both only queue requests, so their responses can arrive in either order;
		// doClick checks for null before using either result.
		send1();
		send();
		setlistener();
	}

	/**
	 * 网络请求
	 */
	private void send1() {
		SharedPreferences sp = this.getSharedPreferences("config",
				Context.MODE_PRIVATE);
		// A final local copy of the id, because the anonymous request reads it later in getParams.
		final String userid = sp.getString("userid", null);
		String Url = "http://www.bookshelf.example/index.php?m=member&c=mindex&a=public_member_plan";

		dialog = new ProgressDialog(this);
		dialog.show();
		StringRequest mStringRequest = new StringRequest(Method.POST, Url,
				new Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.i("我的借阅计划", response);
						try {
							JSONObject object = new JSONObject(response);
							String code = object.getString("returncode");
							String msg = object.getString("msg");
							// Returncode 12 only shows the server's message; benci is left as it
							// was.
							if (Integer.parseInt(code) == 12) {
								Toast.makeText(WdjsjActivity.this, msg,
										Toast.LENGTH_SHORT).show();

							}
							if (Integer.parseInt(code) == 0) {
								// The "comment" value is itself parsed as a JSON object, and its
								// "jieb" field becomes benci.
								String comment = object.getString("comment");// 解析comment
								JSONObject ob = new JSONObject(comment);
								benci = ob.getString("jieb");

							}
						} catch (Exception e) {

						}

					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(WdjsjActivity.this, R.string.wangluotishi,
								Toast.LENGTH_SHORT).show();

					}
				}) {
			// Volley calls getParams to build the form body of the POST, so the values are read
			// when the request is sent, not when it is built.
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("userid", userid);
				return params;
			};
		};
		MyApplication.requestQueue.add(mStringRequest);
		dialog.dismiss();

	}

	/**
	 * 设置监听
	 */
	private void setlistener() {
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long id) {
				// The row's hid and owner id are copied now, because the dialog callbacks run
				// later and must not look up the list again by position.
				final int id_jsj = list.get(position).getId();
				final String userid_jsj = list.get(position).getUserid();
				new AlertDialog.Builder(WdjsjActivity.this)
						.setTitle("收藏")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// A collect request: action "add" sends the book's hid as "ids"
								// together with biaoshi and the row's userid.
								String Url1 = "http://www.bookshelf.example/index.php?m=member&c=morder&a=collect_do";
								StringRequest mStringRequest1 = new StringRequest(
										Method.POST, Url1, new Listener<String>() {

											@Override
											public void onResponse(String response) {
												Log.i("收藏", response);
												try {
													JSONObject object = new JSONObject(
															response);
													int code = object.getInt("returncode");
													String msg = object
															.getString("msg");
													Toast.makeText(
															WdjsjActivity.this, msg,
															Toast.LENGTH_SHORT).show();
													// On success the collected list screen opens, and
													// the same book is then removed from the shelf with
													// a "del" request; only a returncode of 0 from that
													// removal reloads the shelf through send.
													if (code == 0) {
														Intent intent = new Intent(
																WdjsjActivity.this,
																WdscjActivity.class);
														startActivity(intent);
														String Url = "http://www.bookshelf.example/index.php?m=member&c=morder&a=cart";
														StringRequest mStringRequest = new StringRequest(
																Method.POST, Url,
																new Listener<String>() {

																	@Override
																	public void onResponse(
																			String response) {
																		Log.i("借书架删除",
																				response);

																		try {
																			JSONObject object = new JSONObject(
																					response);
																			object.getString("msg");
																			int returncode = object
																					.getInt("returncode");
																			if (returncode == 0) {
																				send();

																			}
																		} catch (Exception e) {

																		}

																	}
																},
																new ErrorListener() {

																	@Override
																	public void onErrorResponse(
																			VolleyError error) {
																		Toast.makeText(
																				WdjsjActivity.this,
																				R.string.wangluotishi,
																				Toast.LENGTH_SHORT)
																				.show();
																	}
																}) {
															// Same body as the long-press delete: biaoshi, the
															// row's userid, its hid and action "del".
															protected Map<String, String> getParams() {
																Map<String, String> params = new HashMap<String, String>();
																params.put("biaoshi",
																		biaoshi);
																params.put("userid",
																		userid_jsj);
																params.put("hid", id_jsj
																		+ "");
																params.put("action",
																		"del");
																return params;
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
													VolleyError error) {

											}
										}) {
									protected Map<String, String> getParams() {
										Map<String, String> params = new HashMap<String, String>();
										params.put("biaoshi", biaoshi);
										params.put("action", "add");
										params.put("userid", userid_jsj);
										params.put("ids", id_jsj + "");
										return params;
									};
								};
								MyApplication.requestQueue.add(mStringRequest1);

								// Here dialog is the alert's own DialogInterface parameter, so
								// this closes the confirmation dialog and not the ProgressDialog
								// field.
								dialog.cancel();

							}

						})
						.setNegativeButton("取消", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						}).create().show();

			}

		});
		listView.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					final int arg2, long arg3) {
				// As in the click handler, hid and userid are captured before the confirmation
				// dialog is shown.
				final int id_jsj = list.get(arg2).getId();
				final String userid_jsj = list.get(arg2).getUserid();
				new AlertDialog.Builder(WdjsjActivity.this)
						.setTitle("删除")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								String Url = "http://www.bookshelf.example/index.php?m=member&c=morder&a=cart";
								StringRequest mStringRequest = new StringRequest(
										Method.POST, Url, new Listener<String>() {

											@Override
											public void onResponse(String response) {
												Log.i("借书架删除", response);

												try {
													JSONObject object = new JSONObject(
															response);
													String msg = object
															.getString("msg");
													int returncode = object
															.getInt("returncode");
													Toast.makeText(
															WdjsjActivity.this, msg,
															Toast.LENGTH_SHORT).show();
													// A returncode of 0 reloads the whole shelf through
													// send instead of removing the row locally, so list,
													// index and the joined strings stay in step with the
													// server.
													if (returncode == 0) {
														send();

													}
												} catch (Exception e) {

												}

											}
										}, new ErrorListener() {

											@Override
											public void onErrorResponse(VolleyError error) {
												Toast.makeText(WdjsjActivity.this,
														R.string.wangluotishi,
														Toast.LENGTH_SHORT).show();
											}
										}) {
									protected Map<String, String> getParams() {
										Map<String, String> params = new HashMap<String, String>();
										params.put("biaoshi", biaoshi);
										params.put("userid", userid_jsj);
										params.put("hid", id_jsj + "");
										params.put("action", "del");
										return params;
									};
								};
								MyApplication.requestQueue.add(mStringRequest);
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
				// fire.
				return true;
			}

		});

	}

	/**
	 * 进行网路请求，获取我的借书架
	 */
	private void send() {
		// The same cart endpoint serves listing, adding and deleting; action "select" in getParams
		// asks for the shelf contents.
		String Url = "http://www.bookshelf.example/index.php?m=member&c=morder&a=cart";

		dialog = new ProgressDialog(this);
		dialog.show();
		StringRequest mStringRequest = new StringRequest(Method.POST, Url,
				new Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.i("我的借书架", response);

						try {
							// Cleared first, so a reload replaces the rows instead of adding to
							// them; if parsing fails partway, the rows added so far stay in the
							// list.
							list.clear();
							JSONObject object = new JSONObject(response);
							String comment = object.getString("comment");// 解析comment
							JSONObject obj = new JSONObject(comment);

							String data = obj.getString("data");// 解析data
							JSONArray array = new JSONArray(data);
							// An empty shelf hides the next button, and nothing in this class
							// shows it again.
							if (array.length() == 0) {
								xiayibu.setVisibility(View.INVISIBLE);
							}
							index = array.length();
							// Reset before the loop, so the joined strings describe only this
							// response.
							ISBN_zf = null;
							hid_zf = null;
							for (int i = 0; i < index; i++) {
								JSONObject ob = array.getJSONObject(i);
								// The same "hid" field is read twice: as an int for the item id
								// and as text for hid_zf.
								int id = ob.getInt("hid");
								String userid = ob.getString("userid");
								String hid = ob.getString("hid");
								String ISBN = ob.getString("ISBN");
								// starts from null, so the joined text begins with "null,"
								ISBN_zf = ISBN_zf + "," + ISBN;
								hid_zf = hid_zf + "," + hid;
								String ASIN = ob.getString("ASIN");
								String TIAO = ob.getString("TIAO");
								String title = ob.getString("title");
								String thumb = ob.getString("thumb");
								String stockinfo = ob.getString("stockinfo");
								String description = ob.getString("description");
								HuiBenxq Hb = new HuiBenxq();
								Hb.setId(id);
								Hb.setStockinfo(stockinfo);
								Hb.setUserid(userid);
								Hb.setISBN(ISBN);
								// Prop_fan and Prop_zuo are the display lines the adapter shows:
								// "ISBN:" plus the ISBN, and the stock info.
								Hb.setProp_fan("ISBN:" + ISBN);
								Hb.setProp_zuo(stockinfo);
								Hb.setASIN(ASIN);
								Hb.setTIAO(TIAO);
								Hb.setDescription(description);
								Hb.setTitle(title);
								Hb.setThumb(thumb);
								list.add(Hb);

							}

						} catch (Exception e) {

						}
						// Outside the try, so the list view is refreshed even when the response
						// fails to parse.
						adapter.notifyDataSetChanged();

					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(WdjsjActivity.this, R.string.wangluotishi,
								Toast.LENGTH_SHORT).show();
					}
				}) {
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("biaoshi", biaoshi);
				params.put("userid", userid);
				params.put("action", "select");
				return params;
			};
		};
		MyApplication.requestQueue.add(mStringRequest);
		dialog.dismiss();

	}

	/**
	 * Handles the back view, which closes the screen, and the next button, which places an order
	 * for the whole shelf.
	 */
	public void doClick(View view) {

		switch (view.getId()) {
		case R.id.fanhui:
			this.finish();
			break;
		case R.id.next:
			// the plan and the shelf must both be in before an order can be made
			if (benci == null || ISBN_zf == null)
				break;
			// For example, with benci "5" and three books on the shelf, 3 < 5, so the user must
			// confirm a short order; with five or more books the order page opens at once.
			if (index < Integer.parseInt(benci)) {
				new AlertDialog.Builder(this)
						.setTitle("本次订单未达本次借阅本数，是否确认下单？")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								Intent intent = new Intent(WdjsjActivity.this,
										TjddActivity.class);
								// skip the leading "null,"
								String s = WdjsjActivity.this.ISBN_zf.substring(5,
										WdjsjActivity.this.ISBN_zf.length());
								// Trimming five characters removes the leading "null," that the
								// join loop leaves, so "null,12,15" becomes "12,15".
								String ss = WdjsjActivity.this.hid_zf.substring(5,
										WdjsjActivity.this.hid_zf.length());
								Log.i("ISBN", s);
								Log.i("hid", ss);
								intent.putExtra("ISBN_zf", s);
								intent.putExtra("hid_zf", ss);
								startActivity(intent);
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						}).create().show();

			} else {
				Intent intent = new Intent(this, TjddActivity.class);
				// For example, ISBN_zf "null,A,B" becomes "A,B", which is passed to TjddActivity
				// as the "ISBN_zf" extra.
				String s = ISBN_zf.substring(5, ISBN_zf.length());
				String ss = hid_zf.substring(5, hid_zf.length());
				Log.i("ISBN", s);
				Log.i("hid", ss);
				intent.putExtra("ISBN_zf", s);
				intent.putExtra("hid_zf", ss);
				startActivity(intent);

			}
			break;
		default:
			break;
		}

	}

}
