/*
 * Shows the user's borrowing history, one server page at a time, and opens LsjydxqActivity for a
 * tapped record. send posts userid, biaoshi, action "select" and the current page index. Its
 * response handler turns each record into a Lishijyd: status codes become text labels, and
 * Unix-second times become yyyy-MM-dd strings. Each record is appended to the list shared with
 * LsjydAdapter, and later entries that repeat an earlier orderstr are removed. A scroll listener
 * raises index and calls send again whenever scrolling stops with the last row visible.
 */
package com.kf.pkbk.main.grzx.hyzx;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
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
import com.kf.pkbk.main.Entity.Lishijyd;
import com.kf.pkbk.util.MyApplication;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class LsjydActivity extends Activity {
	/**
	 * The adapter holds this same list. After every append it keeps at most one entry per
	 * orderstr.
	 */
	private List<Lishijyd> list;
	private List<Lishijyd> list1;
	private ProgressDialog dialog;
	private ListView listView;
	private LsjydAdapter adapter;
	/**
	 * The next page number to request. It starts at 1, is raised before each further send, and is
	 * read when Volley builds the request body.
	 */
	private int index=1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lsjyd);
		list = new ArrayList<Lishijyd>();
		list1 = new ArrayList<Lishijyd>();
		listView = (ListView) findViewById(R.id.listView1);
		adapter = new LsjydAdapter(this, R.layout.item_lv_huiyuanguanli, list);
		listView.setAdapter(adapter);
		setListener();
		send();
	}

	private void send() {
		SharedPreferences sp = getSharedPreferences("config", Context.MODE_PRIVATE);  
        // Captured as finals for getParams. These are the stored values, separate from the
        // per-record fields parsed below.
        final String biaoshi = sp.getString("biaoshi", null);
        final String userid = sp.getString("userid", null); 
        String Url = "http://www.bookclub.example/index.php?m=member&c=morder&a=history";
        dialog = new ProgressDialog(this);
        dialog.show();
        StringRequest mStringRequest = new StringRequest(Request.Method.POST, Url, new Response.Listener<String>() {
        	            @Override
        	            public void onResponse(String response) {        	   
        	            	Log.i("历史借阅单", response);
        	                try {
        	                	JSONObject object = new JSONObject(response);
        	                	String comment = object.getString("comment");
        	                	JSONObject obj = new JSONObject(comment);
        	                	String data = obj.getString("data");
        	                	JSONArray array = new JSONArray(data);
        	                	// This local index only counts the records in this reply and hides
        	                	// the page-number field of the same name inside the handler.
        	                	int index = array.length();
        	                	for (int i = 0; i < index; i++) {
        	                		JSONObject ob = array.getJSONObject(i);
        	                		// Every field is read with getString, so a missing key throws
        	                		// and drops the rest of the page.
        	                		String id = ob.getString("id");
        	                		// The record's own userid and biaoshi from the server hide the
        	                		// outer finals here, and they are what the record stores.
        	                		String userid = ob.getString("userid");
        	                		String biaoshi = ob.getString("biaoshi");
        	                		String planid = ob.getString("planid");
        	                		String orderstr = ob.getString("orderstr");
        	                		String status = ob.getString("status");
        	                		String city = ob.getString("city");
        	                		String region = ob.getString("region");
        	                		String address = ob.getString("address");
        	                		String week = ob.getString("week");
          	                		String people = ob.getString("people");
        	                		String mobile = ob.getString("mobile");
        	                		String amount = ob.getString("amount");
        	                		String memo = ob.getString("memo");
        	                		String adminmemo = ob.getString("adminmemo");
        	                		String lastoptime = ob.getString("lastoptime");
        	                		String inputtime = ob.getString("inputtime");
        	                		String is_js = ob.getString("is_js");
        	                		String pid = ob.getString("pid");
        	                		String thumb = ob.getString("thumb");
        	                		String title = ob.getString("title");
        	                		// Status values 0 to 4 each map to a fixed label. Any other
        	                		// number leaves zhuangtai null, and a non-numeric status
        	                		// throws and ends the loop.
        	                		String zhuangtai = null;
        	                		if (Integer.parseInt(status)==0) {
                          			zhuangtai="绘本在库";
								}else if (Integer.parseInt(status)==1) {
                          			zhuangtai="等待配送";
								}else if (Integer.parseInt(status)==2) {
                          			zhuangtai="正在配送";
								}else if (Integer.parseInt(status)==3) {
                          			zhuangtai="正在阅读";
								}else if (Integer.parseInt(status)==4) {
                          			zhuangtai="已经归还";
								}
        	                		Lishijyd Ls = new Lishijyd();
        	                		Ls.setId(id);
        	                		Ls.setPlanid(planid);
        	                		Ls.setOrderstr(orderstr);
        	                		Ls.setStatus(zhuangtai);
        	                		Ls.setCity(city);
        	                		Ls.setRegion(region);
        	                		Ls.setAddress(address);
        	                		Ls.setWeek(week);
        	                		Ls.setPeople(people);
        	                		Ls.setMobile(mobile);
        	                		Ls.setAmount(amount);
        	                		Ls.setMemo(memo);
        	                		Ls.setAdminmemo(adminmemo);
        	                		SimpleDateFormat Sdf1 = new SimpleDateFormat("yyyy-MM-dd");
        		                	// Times come as seconds and are multiplied by 1000 into
        		                	// milliseconds, e.g. "86400" becomes 86400000, then formatted
        		                	// as yyyy-MM-dd.
        		                	Date date1 = new Date(Long.parseLong(lastoptime)*1000);
        	                		Ls.setLastoptime(Sdf1.format(date1));
        		                    SimpleDateFormat Sdf4 = new SimpleDateFormat("yyyy-MM-dd");
        		                	Date date4 = new Date(Long.parseLong(inputtime)*1000);
        		                	Ls.setInputtime(Sdf4.format(date4));
        	                		Ls.setIs_js(is_js);
        	                		Ls.setPid(pid);
        	                		Ls.setBiaoshi(biaoshi);
        	                		Ls.setUserid(userid);
        	                		Ls.setThumb(thumb);
        	                		Ls.setTitle(title);
        	                		list.add(Ls);
        	                		// Keeps the first entry for each orderstr. j walks down from
        	                		// the end so a removal never shifts an index still to be
        	                		// checked. For orderstrs A, B, A: k=0 matches j=2, which is
        	                		// removed, leaving A, B. Because this runs after every append,
        	                		// a repeated order never shows twice, even when it arrives on
        	                		// a later page.
        	                		for(int k=0;k<list.size()-1;k++){
        	      					  for(int j=list.size()-1;j>k;j--){
        	      					   if(list.get(j).getOrderstr().equals(list.get(k).getOrderstr())){
        	      					    list.remove(j);
        	      					   }
        	      					  }
        	      					 }
        	                		// Redraws after every record, so rows appear while the page is
        	                		// still being parsed.
        	                		adapter.notifyDataSetChanged();
								}
             	                
        	                } catch (Exception e) {
        	                }	       
        	            }
        	        }, new Response.ErrorListener() {
        	            @Override
        	            public void onErrorResponse(VolleyError error) {
        	                Toast.makeText(LsjydActivity.this, R.string.wangluotishi, Toast.LENGTH_SHORT).show();
        	            }
        	        }) {
        	            @Override
        	            protected Map<String, String> getParams() {
        	            	Map<String, String> map = new HashMap<String, String>();
        	            	map.put("userid", userid);
        	            	map.put("action", "select");
        	            	// Sends the field index as it stands when the body is built.
        	            	map.put("page", index+"");
        	            	map.put("biaoshi", biaoshi);
        	                return map;
        	            }
        	        };
        	 MyApplication.requestQueue.add(mStringRequest); 
        	 dialog.dismiss();
	}

	private void setListener() {
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			// 滑动状态改变时调用
			// 停止滑动时，即当前视图不滑动的时候，判断listView是否滚到最后一个item，如果是则读取下一页数据
			boolean isLastRow;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// A list short enough to fit on screen already counts as the last row, so any stop
				// of scrolling on it loads the next page.
				if (isLastRow && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					index++;
					send();
					isLastRow = false;
				}
			}

			// 滑动时一直调用这个方法
			// 第一条可见位置加可见条数等于总条数时，说明已滑到底部
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Example: first=10, visible=5, total=15 gives 10+5=15, so the last row is on
				// screen. The total>0 check keeps an empty list from matching 0+0=0.
				if (firstVisibleItem + visibleItemCount == totalItemCount
						&& totalItemCount > 0)
					isLastRow = true;
			}
		});
		// listview条目点击事件监听
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Both values go as String extras, read from the record at the tapped position.
				String id_item = list.get(position).getId();
				String biaoshi = list.get(position).getBiaoshi();
				Intent intent = new Intent(LsjydActivity.this,LsjydxqActivity.class);
				intent.putExtra("id", id_item);
				intent.putExtra("biaoshi", biaoshi);
				startActivity(intent);
			}
		});
	}

	public void doClick(View view) {
		switch (view.getId()) {
		case R.id.fanhui:
			finish();
			break;
		}
	}

}
