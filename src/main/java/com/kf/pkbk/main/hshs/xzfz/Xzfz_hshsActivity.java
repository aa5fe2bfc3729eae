/*
 * Shows the province list fetched from the server, with a header row that displays the province
 * matched from the device location. Tapping a province row, or the header after an address is
 * received, opens Fzxz_hshsActivity with that province id in the "id" extra. The location callback
 * and the search button both read the shared list, so a fix can only match a province that has
 * already loaded. Search filters list locally and in place; emptying the text box calls send() to
 * reload the full list. The zongzhan button finishes MainActivity's static instance and starts a
 * new one.
 */
package com.kf.pkbk.main.hshs.xzfz;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.kf.pkbk.R;
import com.kf.pkbk.main.Entity.ShengFen;
import com.kf.pkbk.main.MainActivity;
import com.kf.pkbk.main.hbsj.xzfz.Xzfzadapter;
import com.kf.pkbk.util.MyApplication;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 选择分站 选择省份
 */
public class Xzfz_hshsActivity extends Activity {
	private Button sousuo, zongzhan;
	private EditText sousuokuang;
	/**
	 * Province chosen by the last location match or search hit; the header click reads its id.
	 */
	private ShengFen SF;
	private ListView lv;
	/**
	 * list backs the adapter; list1 is scratch space for search hits, which are then copied back
	 * into list.
	 */
	private List<ShengFen> list, list1;
	private Xzfzadapter adapter;
	private TextView city;// 定位的城市
	private ProgressDialog dialog;// 加载
	private Intent intent;
	private int entry = 0;
	private View view;
	/**
	 * Set in onCreate to the newest instance, giving other code a static handle to this screen.
	 */
	public static Activity exit;
	private LocationClient mLocationClient;// 定位

	/**
	 * 监听搜索框
	 */
	private TextWatcher watcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (sousuokuang.getText().toString().trim().length() == 0) {
				send();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xzfz);
		exit = this;
		zongzhan = (Button) findViewById(R.id.button2);
		// Header is inflated on its own and holds the city TextView that the location callback
		// writes to.
		view = View.inflate(this, R.layout.headerveiw_dingweichengshi, null);
		city = (TextView) view.findViewById(R.id.textView1);
		list = new ArrayList<ShengFen>();
		list1 = new ArrayList<ShengFen>();
		intent = getIntent();
		entry = intent.getIntExtra("in", 0);
		sousuo = (Button) findViewById(R.id.button1);
		sousuokuang = (EditText) findViewById(R.id.editText1);
		// 给搜索框添加监听
		sousuokuang.addTextChangedListener(watcher);
		lv = (ListView) findViewById(R.id.listView1);
		// Added before setAdapter; older Android versions reject addHeaderView after an adapter is
		// set. Not selectable: a tap on it is the header's own click, never an item click.
		lv.addHeaderView(view, null, false);

		// /////////////////////////////百度定位///////////////////////////////

		// 1、创建LocationClient类的实例并配置定位参数。
		mLocationClient = new LocationClient(this);
		LocationClientOption option = new LocationClientOption();
		// 打开GPS
		option.setOpenGps(true);
		// 设置坐标类型
		option.setCoorType("bd09ll");
		// 设置发起定位请求的间隔时间（毫秒）
		option.setScanSpan(2000000);
		// 设置获取地址信息类型
		option.setAddrType("all");
		// 设置优先级别
		option.setPriority(2);
		// 2、设置定位参数
		mLocationClient.setLocOption(option);
		// Each delivered fix replaces the header's click listener, so the latest result decides
		// what a header tap does.
		mLocationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				// With no location, the header gets an empty listener that replaces any earlier
				// one, so taps do nothing.
				if (location == null) {
					Toast.makeText(Xzfz_hshsActivity.this, "自动定位失败", Toast.LENGTH_SHORT)
							.show();
					city.setText("  GPS:  "
							+ "未能获取到当前位置信息");
					view.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							

						}
					});
				} else {
					String citys = location.getAddrStr();
					if (citys != null) {
						// Matches on the address's first two characters, e.g. an address "ABxyz"
						// gives prefix "AB", and any province name containing "AB" matches.
						String prefix = citys.substring(0, 2);

						// Reset before matching; if nothing matches, SF stays a fresh ShengFen and
						// the header click sends whatever id that new object holds.
						SF = new ShengFen();
						// Later matches overwrite earlier ones, so the last matching province
						// wins, with a toast for each match.
						for (int i = 0; i < list.size(); i++) {
							ShengFen item = list.get(i);
							if (item.getName().contains(prefix)) {
								SF = item;
								Toast.makeText(
										Xzfz_hshsActivity.this,
										"定位成功，当前位置：" + SF.getName(), 1000)
										.show();
								city.setText("  GPS:" + SF.getName());
							}
						}
						view.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								int id_shengfen = SF.getId();
								Intent i = new Intent(Xzfz_hshsActivity.this,
										Fzxz_hshsActivity.class);
								i.putExtra("id", id_shengfen);
								startActivity(i);
							}
						});
					} else {
						Toast.makeText(Xzfz_hshsActivity.this, "自动定位失败", Toast.LENGTH_SHORT)
								.show();
						city.setText("  GPS:  "
								+ "未能获取到当前位置信息");
						view.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								

							}
						});
					}
				}
			}

			@Override
			public void onReceivePoi(BDLocation poiLocation) {
			}
		});
		mLocationClient.requestLocation();
		mLocationClient.start();
		// /////////////////////////////百度定位///////////////////////////////
		adapter = new Xzfzadapter(this, R.layout.item_lv_sfxz, list);
		lv.setAdapter(adapter);
		setListener();
		// Called after the location client starts, so a fix that arrives before the list fills
		// matches nothing.
		send();
	}

	@Override
	protected void onDestroy() {
		// 离开本页时停止定位，监听器不再回调这个页面
		mLocationClient.stop();
		super.onDestroy();
	}

	/**
	 * 请求省份列表
	 */
	private void send() {
		String Url = "http://www.shop.example/index.php?m=member&c=mindex&a=public_getsheng";
		dialog = new ProgressDialog(this);
		dialog.show();
		StringRequest mStringRequest = new StringRequest(Method.POST, Url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.i("省份列表", response);
						try {
							// Cleared before parsing, so a body that is not a JSON array leaves
							// the list empty.
							list.clear();
							JSONArray array = new JSONArray(response);
							int index = array.length();
							Log.i("index", index + "");
							for (int i = 0; i < index; i++) {
								JSONObject ob = array.getJSONObject(i);
								String name = ob.getString("name");
								int id = ob.getInt("id");
								ShengFen sf = new ShengFen();
								sf.setId(id);
								sf.setName(name);
								list.add(sf);
								adapter.notifyDataSetChanged();
							}

						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(Xzfz_hshsActivity.this,
								R.string.wangluotishi, Toast.LENGTH_SHORT).show();

					}
				});
		MyApplication.requestQueue.add(mStringRequest);
		dialog.dismiss();

	}

	/**
	 * 控件的点击监听事件
	 */
	private void setListener() {
		// 总站按钮的点击监听
		zongzhan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Needs MainActivity.exit to be set; the existing main screen is finished before a
				// new one starts with zongzhan=85, then this screen closes.
				MainActivity.exit.finish();
				Intent i = new Intent(Xzfz_hshsActivity.this,
						MainActivity.class);
				i.putExtra("zongzhan", 85);
				startActivity(i);
				finish();
			}
		});
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// position counts the header row, so list index n sits at position n+1; e.g.
				// tapping position 3 opens the province at index 2.
				int id_shengfen = list.get(position - 1).getId();// 获得所传的id
				Intent i = new Intent(Xzfz_hshsActivity.this,
						Fzxz_hshsActivity.class);
				i.putExtra("id", id_shengfen);
				startActivity(i);

			}
		});
		// 搜索按钮
		sousuo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Trimmed here, so a whitespace-only query is rejected with a toast.
				String s = sousuokuang.getText().toString().trim();
				if (s.length() != 0) {
					// Filtering replaces list's contents, so a second search only looks within the
					// previous hits until an emptied box reloads through send().
					list1.clear();
					for (int i = 0; i < list.size(); i++) {
						ShengFen item = list.get(i);
						if (item.getName().contains(s)) {
							// The last hit becomes SF, which the header click reads if a fix has
							// set a listener that uses it.
							SF = item;
							list1.add(item);
						}
					}
					list.clear();
					list.addAll(list1);
					// With no hits, list ends up empty and only the header remains visible.
					if (list1.size() == 0) {
						Toast.makeText(Xzfz_hshsActivity.this, "没有搜到相关位置", Toast.LENGTH_SHORT)
								.show();
					}
					adapter.notifyDataSetChanged();
				} else {
					Toast.makeText(Xzfz_hshsActivity.this, "请输入省份或城市！", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});

	}

	/**
	 * Click handler taking the clicked view; only the fanhui id closes this screen, and any other
	 * id is ignored.
	 */
	public void doClick(View v) {
		switch (v.getId()) {
		case R.id.fanhui:
			finish();
			break;

		default:
			break;
		}
	}
}
