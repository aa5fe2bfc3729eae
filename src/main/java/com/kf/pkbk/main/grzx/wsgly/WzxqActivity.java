/*
 * Shows one article's details from the Intent that started it and lets the user import that
 * article into a category chosen from a server-supplied list. onCreate reads the saved "biaoshi"
 * value and the Intent extras, fills the labels, wires the category button and then calls send(),
 * which loads the categories into the shared list. Each time the button is clicked, its popup is
 * rebuilt from that list, and the chosen category id is stored in catiid. doClick routes the
 * "daoru" view to daoru(), which posts catiid, the article id and biaoshi, and closes the screen
 * when the reply's returncode is 0.
 */
package com.kf.pkbk.main.grzx.wsgly;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.PopupMenu;
import android.widget.PopupMenu.OnMenuItemClickListener;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.kf.pkbk.R;
import com.kf.pkbk.main.Entity.Enty;
import com.kf.pkbk.main.Entity.Wenzhangdaoru;
import com.kf.pkbk.main.hshs.XxxxActivity;
import com.kf.pkbk.util.MyApplication;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class WzxqActivity extends Activity {

	private Button bt1;
	/**
	 * Article id from the "id" extra, 0 when the extra is absent; shown in a label and sent by
	 * daoru().
	 */
	private int id_1;
	private TextView id, title, fenlei, time;
	private Wenzhangdaoru wenzhang;
	private ProgressDialog dialog;
	/**
	 * Value saved under "biaoshi" in the "config" preferences and sent with both requests; null
	 * when nothing was saved.
	 */
	private String biaoshi;
	/**
	 * Category chosen in the popup; stays 0 until an item is picked, so daoru() then sends "0".
	 */
	private int catiid;
	private String content;
	/**
	 * Filled by send()'s reply and read on every button click to build the popup.
	 */
	private List<Enty> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wzxq);
		list = new ArrayList<Enty>();
		SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
		biaoshi = sp.getString("biaoshi", null);
		bt1 = (Button) findViewById(R.id.button1);
		id = (TextView) findViewById(R.id.textView3);
		title = (TextView) findViewById(R.id.textView5);
		fenlei = (TextView) findViewById(R.id.textView7);
		time = (TextView) findViewById(R.id.textView9);

		Intent i = getIntent();
		// The "wenzhang" extra must be present, because its category name is read a few lines
		// below.
		wenzhang = (Wenzhangdaoru) i.getSerializableExtra("wenzhang");
		id_1 = i.getIntExtra("id", 0);
		String title_1 = i.getStringExtra("title");
		String time_1 = i.getStringExtra("inputtime");

		id.setText(id_1 + "");
		title.setText(title_1);
		fenlei.setText(wenzhang.getCatname());
		SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm");
		// "inputtime" holds seconds since the epoch, which Date expects in milliseconds; e.g.
		// "1500000000" becomes 1500000000000. A missing or non-numeric extra makes Long.parseLong
		// throw here.
		time.setText(format.format(new Date(Long.parseLong(time_1) * 1000)));
		
		// The listener can be set before send() answers because the popup reads the list only when
		// clicked; a click before the reply arrives shows an empty menu.
		setListener();
		send();
	}

	private void send() {
		String Url = "http://www.bookclub.example/index.php?m=fenzhan&c=mfenadmin&&a=news_type";

		dialog = new ProgressDialog(this);
		dialog.show();
		// This request's own dialog: daoru() may put another one in the field before this answers.
		final ProgressDialog shown = dialog;
		StringRequest mStringRequest = new StringRequest(Method.POST, Url,
				new Listener<String>() {
					@Override
					public void onResponse(String response) {
						shown.dismiss();
						Log.i("本站分类", response);
						JSONObject object;
						try {
							// The list is cleared before parsing, so a reply that is not valid
							// JSON leaves the popup empty instead of keeping earlier entries.
							list.clear();
							object = new JSONObject(response);
						} catch (Exception e1) {
							return;
						}
						try {

							// Both "comment" and its "data" are parsed again from strings, so they
							// work whether the server nests them as JSON or as text holding JSON.
							String comment = object.getString("comment");
							JSONObject obj = new JSONObject(comment);
							String data = obj.getString("data");
							JSONArray array = new JSONArray(data);
							int index = array.length();
							for (int i = 0; i < index; i++) {
								JSONObject ob = array.getJSONObject(i);
								int catid = ob.getInt("catid");
								String catname = ob.getString("catname");
								Enty e = new Enty();
								e.setCatid(catid);
								e.setCatname(catname);
								list.add(e);
							}
						} catch (Exception e) {
							return;
						}

					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						shown.dismiss();
						Toast.makeText(WzxqActivity.this,
								R.string.wangluotishi, Toast.LENGTH_SHORT)
								.show();
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("biaoshi", biaoshi);
				return params;
			}
		};

		MyApplication.requestQueue.add(mStringRequest);

	}

	private void setListener() {
		bt1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				PopupMenu pm = new PopupMenu(WzxqActivity.this, v);

				int size = list.size();
				if (size > 0) {
					for (int i = 0; i < size; i++) {
						// Each item's id is the category's catid, which is how the click handler
						// below gets the id back without looking in the list.
						pm.getMenu().add(1, list.get(i).getCatid(), 1,
								list.get(i).getCatname());
					}
				}

				pm.setOnMenuItemClickListener(new OnMenuItemClickListener() {

					@Override
					public boolean onMenuItemClick(MenuItem item) {
						((Button) v).setText(item.getTitle());
						// Only the id is stored; the button text shows the chosen name.
						catiid = item.getItemId();
						return true;
					}
				});
				pm.show();
			}
		});
	}

	public void doClick(View view) {
		// Back closes the screen, "fangwen" opens XxxxActivity with the same article, and "daoru"
		// starts the import.
		switch (view.getId()) {
		case R.id.fanhui:
			finish();
			break;
		case R.id.fangwen:
			Intent i = new Intent(WzxqActivity.this, XxxxActivity.class);
			i.putExtra("wenzhang", wenzhang);
			startActivity(i);

			break;
		case R.id.daoru:
			daoru();

			break;

		default:
			break;
		}
	}

	private void daoru() {
		String Url = "http://www.bookclub.example/index.php?m=fenzhan&c=mfenadmin&a=newslib";

		dialog = new ProgressDialog(this);
		dialog.show();
		StringRequest mStringRequest = new StringRequest(Method.POST, Url,
				new Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.i("导入", response);
						JSONObject object = null;
						try {
							object = new JSONObject(response);
							String msg = object.getString("msg");
							int returncode = object.getInt("returncode");
							Toast.makeText(WzxqActivity.this, msg,
									Toast.LENGTH_SHORT).show();
							// returncode 0 closes the screen; any other code only shows the
							// server's message, and a reply that cannot be parsed does nothing.
							if (returncode == 0) {
								finish();
							}
						} catch (Exception e) {

						}
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(WzxqActivity.this,
								R.string.wangluotishi, Toast.LENGTH_SHORT)
								.show();
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("action", "import");
				// Volley calls getParams when it builds the request body, so this sends the catiid
				// chosen at that moment.
				params.put("catid", catiid + "");
				params.put("id", id_1 + "");
				params.put("biaoshi", biaoshi);
				return params;

			}
		};
		MyApplication.requestQueue.add(mStringRequest);
		// The dialog is closed as soon as the request is queued, not when the reply arrives.
		dialog.dismiss();

	}

}
