/*
 * Builds a quick order for a chosen user on a single screen. onCreate reads the user, mobile and
 * biaoshi from the launching Intent, then wires each option button to a PopupMenu that writes the
 * picked title back onto the button. check() and doClick() read those button labels and the codes
 * box, map the labels to numeric codes in shared fields, and POST form parameters through the
 * Volley queue held by MyApplication. check() sends a shorter request with check=1 and shows the
 * reply's msg on the screen, while the confirm branch of doClick() sends the full order and, when
 * returncode is 0, opens DdglActivity and closes this screen.
 */
package com.kf.pkbk.main.grzx.wsgly;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;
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

/**
 * 快速下单
 */
public class KsxdActivity extends Activity {
	private EditText bm, bz;
	private String mobile11;
	/**
	 * Launch extra "hyss"; only the value 34 changes behaviour, putting username onto the user
	 * button.
	 */
	private int hyss;
	private Button yhm, bt5, bt2, bt3, bta4;
	/**
	 * Sent unchanged as the biaoshi parameter by both requests.
	 */
	private String biaoshi;
	private int userid; // 用户的id
	private Button check;
	private TextView see;

	private String username;
	private String beizhu; // 备注
	private String yn; // 是否寄书
	private String week; // 上门时间的星期
	private String adress; // 地址
	private ProgressDialog dialog; // 加载动画
	/**
	 * Code-type value for matype, rewritten by each check() or doClick() before its request is
	 * queued.
	 */
	private String ISBN_1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ksxd);
		see = (TextView) findViewById(R.id.textView12);
		// Publishes this instance through the static exit field so other classes can reach the
		// running screen.
		exit = KsxdActivity.this;
		Intent ii = getIntent();
		// Missing int extras default to 0, which the userid < 2 test later treats as no user
		// selected.
		userid = ii.getIntExtra("userid11", 0);
		username = ii.getStringExtra("username11");
		mobile11 = ii.getStringExtra("mobile11");
		biaoshi = ii.getStringExtra("biaoshi11");
		hyss = ii.getIntExtra("hyss", 0);
		// When the extra ddxq equals 1122, the second set of extras replaces the first. userid
		// then arrives as a String, and Integer.parseInt throws if that string is absent or not
		// numeric.
		if (ii.getIntExtra("ddxq", 0) == 1122) {
			userid = Integer.parseInt(ii.getStringExtra("userid"));
			biaoshi = ii.getStringExtra("biaoshi_dd");
			username = ii.getStringExtra("yhm");
			mobile11 = ii.getStringExtra("mobile");
		}
		yhm = (Button) findViewById(R.id.editText1);
		check = (Button) findViewById(R.id.check);
		check.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				check();
			}
		});

		if (hyss == 34) {
			yhm.setText(username);
		}

		bm = (EditText) findViewById(R.id.editText3);// 表码
		bz = (EditText) findViewById(R.id.editText6);// 备注
		bt5 = (Button) findViewById(R.id.button5);
		bt2 = (Button) findViewById(R.id.button2);// 地址
		bt3 = (Button) findViewById(R.id.bt3);// 星期
		bta4 = (Button) findViewById(R.id.bta4);// 是否寄书

		// Tapping the user button opens HyssActivity; this screen does not read any result back
		// from it.
		yhm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(KsxdActivity.this, HyssActivity.class));
			}
		});

		// 星期
		bt3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				// All four option buttons use the same pattern: inflate a menu and copy the chosen
				// item's title onto the button. check() and doClick() later compare those exact
				// titles, so menu titles and the strings they compare against must match.
				PopupMenu pm = new PopupMenu(KsxdActivity.this, v);
				getMenuInflater().inflate(R.menu.xiala1, pm.getMenu());
				pm.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

					@Override
					public boolean onMenuItemClick(MenuItem item) {
						((Button) v).setText(item.getTitle());

						return true;
					}
				});
				pm.show();

			}
		});

		// 是否寄书
		bta4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				PopupMenu pm = new PopupMenu(KsxdActivity.this, v);
				getMenuInflater().inflate(R.menu.xialashifou, pm.getMenu());
				pm.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

					@Override
					public boolean onMenuItemClick(MenuItem item) {
						((Button) v).setText(item.getTitle());

						return true;
					}
				});
				pm.show();

			}
		});

		// 地址
		bt2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				PopupMenu pm = new PopupMenu(KsxdActivity.this, v);
				getMenuInflater().inflate(R.menu.xialadizhi, pm.getMenu());

				pm.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

					@Override
					public boolean onMenuItemClick(MenuItem item) {
						((Button) v).setText(item.getTitle());

						return true;
					}
				});
				pm.show();
			}
		});

		// 码的选择
		bt5.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				PopupMenu pm = new PopupMenu(KsxdActivity.this, v);
				getMenuInflater().inflate(R.menu.xialama, pm.getMenu());

				pm.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

					@Override
					public boolean onMenuItemClick(MenuItem item) {
						((Button) v).setText(item.getTitle());

						return true;
					}
				});
				pm.show();
			}
		});

	}

	protected void check() {

		// Turns one code per line into a comma list, e.g. "A1\nB2" becomes "A1,B2".
		String codes = bm.getText().toString().replaceAll("\n", ",");
		String ISBN = bt5.getText().toString();
		String dizhi = bt2.getText().toString();
		String xingqi = bt3.getText().toString();
		String yesOrno = bta4.getText().toString();

		// 看码 isbn
		ISBN_1 = "0";
		// Maps the label to matype. "ISBN码" gives "0", "PKBK码" gives "2" and "分站码" gives "1"; any
		// other label keeps the preset "0".
		if (ISBN.equals("ISBN码")) {
			ISBN_1 = "0";
		} else if (ISBN.equals("PKBK码")) {
			ISBN_1 = "2";
		} else if (ISBN.equals("分站码")) {
			ISBN_1 = "1";
		}

		// 地址一，地址二
		adress = "1";
		// A label other than the two address titles leaves adress at "1".
		if (dizhi.equals("地址一")) {
			adress = "1";
		} else if (dizhi.equals("地址二")) {
			adress = "2";
		}

		// 是否寄
		yn = "0";
		// Inverted mapping: "是" gives "0" and "否" gives "1"; an unmatched label stays "0".
		if (yesOrno.equals("是")) {
			yn = "0";
		} else if (yesOrno.equals("否")) {
			yn = "1";
		}

		// 星期几
		week = "1";
		// Monday to Sunday map to "1" through "7", e.g. "星期三" gives "3"; an unmatched label falls
		// back to "1".
		if (xingqi.equals("星期一")) {
			week = "1";
		} else if (xingqi.equals("星期二")) {
			week = "2";
		} else if (xingqi.equals("星期三")) {
			week = "3";
		} else if (xingqi.equals("星期四")) {
			week = "4";
		} else if (xingqi.equals("星期五")) {
			week = "5";
		} else if (xingqi.equals("星期六")) {
			week = "6";
		} else if (xingqi.equals("星期日")) {
			week = "7";
		}
		// userid stays 0 when no extra supplies it, so this branch blocks sending until a user id
		// of at least 2 is present.
		if (userid < 2) {
			Toast.makeText(KsxdActivity.this, "请选择用户名！", Toast.LENGTH_SHORT)
					.show();
		} else {
			String Url = "http://www.shop.example/index.php?m=fenzhan&c=mfenadmin&a=order";
			// 网络请求数据
			dialog = new ProgressDialog(this);
			dialog.show();
			// The listeners run once Volley delivers a reply. The request itself is only queued
			// here.
			StringRequest mStringRequest = new StringRequest(Method.POST, Url,
					new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {

							Log.i("check", response);
							// If the body is not JSON, or returncode or msg is missing, the
							// exception is caught and nothing is shown.
							try {
								// 解析json，获取数据
								final JSONObject object = new JSONObject(
										response);

								// 请求的出错码，0 表示请求正常
								object.getInt("returncode");
								// 请求出错码描述
								String msg = object.getString("msg");
								see.setText(msg);
								Toast.makeText(KsxdActivity.this, msg,
										Toast.LENGTH_SHORT).show();

							} catch (Exception e) {
							}

						}

					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							Toast.makeText(KsxdActivity.this,
									R.string.wangluotishi, Toast.LENGTH_SHORT)
									.show();
						}
					}) {
				@Override
				protected Map<String, String> getParams() {
					// Volley calls getParams when it builds the POST body. At that point it reads
					// the current userid, biaoshi and ISBN_1 fields together with the captured
					// codes.
					Map<String, String> params = new HashMap<String, String>();
					params.put("action", "create");
					params.put("check", "1");
					params.put("userid", "" + userid);
					params.put("ISBN", codes);
					params.put("biaoshi", biaoshi);
					params.put("matype", ISBN_1);
					return params;
				};
			};
			// MyApplication.requestQueue must already exist before this line runs.
			MyApplication.requestQueue.add(mStringRequest);
			// 取消进度条
			dialog.dismiss();
		}
	}

	// 确定上门
	public void doClick(View view) {
		// Dispatches on the id of the tapped view: queding places the order and fanhui closes the
		// screen.
		switch (view.getId()) {
		case R.id.queding:
			// Repeats the label-to-code mapping from check() and also reads the trimmed memo.
			// Changing a menu title means updating both methods.
			String codes = bm.getText().toString().replaceAll("\n", ",");
			beizhu = bz.getText().toString().trim();

			String ISBN = bt5.getText().toString();
			String dizhi = bt2.getText().toString();
			String xingqi = bt3.getText().toString();
			String yesOrno = bta4.getText().toString();

			// 看码 isbn
			ISBN_1 = "0";
			if (ISBN.equals("ISBN码")) {
				ISBN_1 = "0";
			} else if (ISBN.equals("PKBK码")) {
				ISBN_1 = "2";
			} else if (ISBN.equals("分站码")) {
				ISBN_1 = "1";
			}
			// 地址一，地址二
			adress = "1";
			if (dizhi.equals("地址一")) {
				adress = "1";
			} else if (dizhi.equals("地址二")) {
				adress = "2";
			}

			// 是否寄
			yn = "0";
			if (yesOrno.equals("是")) {
				yn = "0";
			} else if (yesOrno.equals("否")) {
				yn = "1";
			}

			// 星期几
			week = "1";
			if (xingqi.equals("星期一")) {
				week = "1";
			} else if (xingqi.equals("星期二")) {
				week = "2";
			} else if (xingqi.equals("星期三")) {
				week = "3";
			} else if (xingqi.equals("星期四")) {
				week = "4";
			} else if (xingqi.equals("星期五")) {
				week = "5";
			} else if (xingqi.equals("星期六")) {
				week = "6";
			} else if (xingqi.equals("星期日")) {
				week = "7";
			}
			// Same user guard as check(): no request is built while userid is below 2.
			if (userid < 2) {
				Toast.makeText(KsxdActivity.this, "请选择用户名！",
						Toast.LENGTH_SHORT).show();
			} else {
				String Url = "http://www.shop.example/index.php?m=fenzhan&c=mfenadmin&a=order";
				// 网络请求数据
				dialog = new ProgressDialog(this);
				dialog.show();
				StringRequest mStringRequest = new StringRequest(Method.POST,
						Url, new Response.Listener<String>() {

							@Override
							public void onResponse(String response) {
								Log.i("快速下单-->确定", response);
								try {
									// 解析json，获取数据
									final JSONObject object = new JSONObject(
											response);

									// 请求的出错码，0 表示请求正常
									int returncode = object
											.getInt("returncode");
									// 请求出错码描述
									String msg = object.getString("msg");
									Toast.makeText(KsxdActivity.this, msg,
											Toast.LENGTH_SHORT).show();
									// Only a returncode of 0 moves on to DdglActivity and finishes
									// this screen. Any other code just shows msg and keeps the
									// form.
									if (returncode == 0) {
										startActivity(new Intent(
												KsxdActivity.this,
												DdglActivity.class));
										finish();
									}

								} catch (Exception e) {
								}
							}

						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError error) {
								Toast.makeText(KsxdActivity.this, "请输入",
										Toast.LENGTH_SHORT).show();
							}
						}) {
					@Override
					protected Map<String, String> getParams() {
						// Sends the order fields in bracketed form keys such as order[week],
						// alongside userid, username, mobile, the code list and matype.
						Map<String, String> params = new HashMap<String, String>();
						params.put("action", "create");
						params.put("biaoshi", biaoshi);
						params.put("userid", "" + userid);
						params.put("order[userid]", "" + userid);
						params.put("username", username);
						params.put("mobile", mobile11);
						params.put("ISBN", codes);
						params.put("order[address]", adress);
						params.put("order[week]", week);
						params.put("order[memo]", beizhu);
						params.put("order[is_js]", yn);
						params.put("matype", ISBN_1);

						// Writes every value sent to the log, tagged with its parameter name.
						Log.i("biaoshi", biaoshi);
						Log.i("userid", "" + userid);
						Log.i("order[userid]", "" + userid);
						Log.i("username", username);
						Log.i("mobile", mobile11);
						Log.i("ISBN", codes);
						Log.i("order[address]", adress);
						Log.i("order[week]", week);
						Log.i("order[memo]", beizhu);
						Log.i("order[is_js]", yn);
						Log.i("matype", ISBN_1);
						return params;
					};
				};
				MyApplication.requestQueue.add(mStringRequest);
				// 取消进度条
				dialog.dismiss();
			}
			break;

		// Closes this screen without sending anything.
		case R.id.fanhui:
			finish();

		}

	}

	// 活的上面，下门的activity，的对象
	public static Activity exit;
}
