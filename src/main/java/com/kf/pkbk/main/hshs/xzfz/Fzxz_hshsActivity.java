/*
 * Shows the areas the server returns for one parent id, lets the user narrow them by name through
 * the server, and opens Fz_hshsActivity for a tapped row. The launching Intent picks the id that
 * is sent: when extra "in" equals 111, onCreate posts "s_id"; otherwise send() posts the "id"
 * extra kept in idds. Each successful response rebuilds the one shared list that Xzfzadapter
 * displays. Emptying the text box calls send() again, which reloads the unfiltered list for idds.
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
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.kf.pkbk.R;
import com.kf.pkbk.main.Entity.ShengFen;
import com.kf.pkbk.main.hbsj.xzfz.Xzfzadapter;
import com.kf.pkbk.util.MyApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 分站所在的城市
 */
public class Fzxz_hshsActivity extends Activity {
	/**
	 * Backing list shared with adapter; every response handler clears and refills this same
	 * instance in place, so the adapter is never replaced.
	 */
	private List<ShengFen> list;
	private ProgressDialog dialog;
	private Xzfzadapter adapter;
	private ListView lv;
	/**
	 * Scratch holder for the entry being built in the parse loops; only list keeps the entries.
	 */
	private ShengFen fz;
	private int idds;// 获得的省份id
	private int s_id;// 传入的分站id
	private Button sousuo;
	private EditText sousuokuang;
	/**
	 * Set in onCreate to the newest instance, giving other code a static handle to this screen.
	 */
	public static Activity exit;
	private Intent intent;
	private int entry = 0;// 判断进入本分站选择界面进行的数据请求
	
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
			// Only an empty or whitespace-only box triggers a reload; typing text sends nothing
			// until the button is pressed. Even after entry 111, this reload queries by idds, not
			// s_id.
			if (sousuokuang.getText().toString().trim().length() == 0) {
				send();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fzxz);
		exit = this;
		sousuokuang = (EditText) findViewById(R.id.editText1);
		sousuo = (Button) findViewById(R.id.button1);
		// 给搜索框添加监听
		sousuokuang.addTextChangedListener(watcher);
		list = new ArrayList<ShengFen>();
		lv = (ListView) findViewById(R.id.listView1);

		adapter = new Xzfzadapter(this, R.layout.item_lv_sfxz, list);

		// Missing extras default to 0, and that 0 is then posted as the area id.
		idds = getIntent().getIntExtra("id", 0); // 获得的省份id
		intent = getIntent();
		entry = intent.getIntExtra("in", 0);
		s_id = intent.getIntExtra("s_id", 0);

		// in 为 111 时按传入的分站id请求
		if (entry == 111) {

			// Entry 111 path: the same request as send(), but keyed by the passed-in s_id instead
			// of idds.
			String Url = "http://www.shop.example/index.php?m=member&c=mindex&a=public_getarea";
			dialog = new ProgressDialog(this);
			dialog.show();
			StringRequest mStringRequest = new StringRequest(Method.POST, Url,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							Log.i("分站", response);
							JSONArray array;
							try {
								// Cleared before parsing, so a response that is not a JSON array
								// still leaves the list empty.
								list.clear();
								array = new JSONArray(response);
							} catch (Exception e) {
								return;
							}
							try {
								int index = array.length();
								for (int i = 0; i <= index; i++) {
									JSONObject ob = array.getJSONObject(i);
									String name = ob.getString("name");
									String biaoshi = ob.getString("biaoshi");
									int id = ob.getInt("areaid");
									fz = new ShengFen();
									fz.setId(id);
									fz.setName(name);
									fz.setBaioshi(biaoshi);
									list.add(fz);
									adapter.notifyDataSetChanged();

								}
							} catch (Exception e) {
							}

						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							Toast.makeText(Fzxz_hshsActivity.this,
									R.string.wangluotishi, Toast.LENGTH_SHORT).show();

						}
					}) {
				@Override
				protected Map<String, String> getParams() {
					Map<String, String> map = new HashMap<String, String>();
					// The id goes out as its decimal string, e.g. s_id 12 is posted as "12".
					map.put("search[areaid]", s_id + "");
					return map;
				}

			};
			MyApplication.requestQueue.add(mStringRequest);
			dialog.dismiss();
		}

		// Any entry value other than 111, including the default 0, loads by idds.
		if(entry !=111){
		send();
		}
		// Set after the request is queued; Volley delivers responses on the main thread after
		// onCreate returns, so the adapter is attached before the list is filled.
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes list directly because this ListView has no header row, unlike
				// the province screen.
				String name = list.get(position).getName();
				String biaoshi = list.get(position).getBaioshi();
				Intent i = new Intent(Fzxz_hshsActivity.this,
						Fz_hshsActivity.class);
				// Only name and biaoshi are forwarded; the areaid stored in the entry is not
				// passed on.
				i.putExtra("name", name);
				i.putExtra("biaoshi", biaoshi);
				startActivity(i);

			}
		});
		setListener();
	}

	/**
	 * Posts idds and replaces list with the returned entries. Each entry needs name, biaoshi and
	 * areaid; parsing stops at the first entry without them. A network error only shows a toast
	 * and leaves the current rows as they were.
	 */
	private void send() {
		String Url = "http://www.shop.example/index.php?m=member&c=mindex&a=public_getarea";
		dialog = new ProgressDialog(this);
		dialog.show();
		StringRequest mStringRequest = new StringRequest(Method.POST, Url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.i("分站", response);
						JSONArray array;
						try {
							// Clear and notify first so old rows disappear even if the body is not
							// a JSON array, in which case the method returns with an empty list.
							list.clear();
							adapter.notifyDataSetChanged();
							array = new JSONArray(response);
						} catch (Exception e) {
							return;
						}
						try {
							int index = array.length();
							for (int i = 0; i <= index; i++) {
								JSONObject ob = array.getJSONObject(i);
								String name = ob.getString("name");
								String biaoshi = ob.getString("biaoshi");
								int id = ob.getInt("areaid");
								fz = new ShengFen();
								fz.setId(id);
								fz.setName(name);
								fz.setBaioshi(biaoshi);
								list.add(fz);
								adapter.notifyDataSetChanged();

							}
						} catch (Exception e) {
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(Fzxz_hshsActivity.this,
								R.string.wangluotishi, Toast.LENGTH_SHORT).show();

					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("search[areaid]", idds + "");
				return map;
			}

		};
		MyApplication.requestQueue.add(mStringRequest);
		dialog.dismiss();
	}

	/**
	 * 点击监听 实现搜索功能
	 */
	private void setListener() {
		// The query is sent together with idds, so the server filters within the current parent
		// id.
		sousuo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				final String s = sousuokuang.getText().toString();
				// Only the exact empty string is rejected; a whitespace-only query is posted
				// unchanged.
				if (s.length() == 0) {
					Toast.makeText(Fzxz_hshsActivity.this, "请输入要查询的相关内容！",
							Toast.LENGTH_SHORT).show();
				} else {
					String Url = "http://www.shop.example/index.php?m=member&c=mindex&a=public_getarea";
					dialog = new ProgressDialog(Fzxz_hshsActivity.this);
					dialog.show();
					StringRequest mStringRequest = new StringRequest(
							Method.POST, Url, new Response.Listener<String>() {
								@Override
								public void onResponse(String response) {
									Log.i("分站sousuo", response);
									JSONArray array;
									try {
										array = new JSONArray(response);
									} catch (Exception e) {
										return;
									}
									try {
										int index = array.length();
										// An empty result keeps the current rows on screen and
										// just shows a toast; the list is cleared only when there
										// are entries to replace it.
										if (index == 0) {
											Toast.makeText(
													Fzxz_hshsActivity.this,
													"没有相关分站！", Toast.LENGTH_SHORT).show();
										}
										if (index != 0) {
											list.clear();
										}
										for (int i = 0; i < index; i++) {
											JSONObject ob = array
													.getJSONObject(i);
											String name = ob.getString("name");
											String biaoshi = ob
													.getString("biaoshi");
											int id = ob.getInt("areaid");
											fz = new ShengFen();
											fz.setId(id);
											fz.setName(name);
											fz.setBaioshi(biaoshi);
											list.add(fz);
											adapter.notifyDataSetChanged();

										}
									} catch (Exception e) {
									}

								}
							}, new Response.ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError error) {
									Toast.makeText(Fzxz_hshsActivity.this,
											R.string.wangluotishi, Toast.LENGTH_SHORT).show();

								}
							}) {
						@Override
						protected Map<String, String> getParams() {
							Map<String, String> map = new HashMap<String, String>();
							map.put("search[areaid]", idds + "");
							// The untrimmed text is sent as the name filter alongside the id.
							map.put("search[name]", s);
							return map;
						}

					};
					MyApplication.requestQueue.add(mStringRequest);
					dialog.dismiss();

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
