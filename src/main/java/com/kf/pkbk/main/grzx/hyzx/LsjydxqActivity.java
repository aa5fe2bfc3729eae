/*
 * Shows the books of one past borrowing order as a list, and opens a book's detail screen when a
 * row is tapped. onCreate reads the order id and the biaoshi value from the launching Intent,
 * binds an LsjydxqAdapter to the list field and then calls send. send POSTs those values and
 * appends each returned book to that same list. Because the adapter holds the list by reference,
 * the response handler only adds items and calls notifyDataSetChanged, and the click listener
 * reads rows back from the list by position.
 */
package com.kf.pkbk.main.grzx.hyzx;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.kf.pkbk.R;
import com.kf.pkbk.main.Entity.HuiBenxq;
import com.kf.pkbk.main.hbsj.HbxqActivity;
import com.kf.pkbk.util.MyApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class LsjydxqActivity extends Activity {


    /**
     * Backing data for the list view. The adapter receives this same instance, so it must be
     * created before the adapter and is only appended to, never replaced.
     */
    private List<HuiBenxq> list;
    private ListView listView;
    private String id_ddxq;
    private String baioshi_ddxq;
    private ProgressDialog dialog;

    private LsjydxqAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lsjydxq);
        list = new ArrayList<>();
        Intent intent = getIntent();
        // Either extra may be null if the caller did not supply it; both are stored as they are
        // and sent later in getParams.
        id_ddxq = intent.getStringExtra("id");
        baioshi_ddxq = intent.getStringExtra("biaoshi");
        listView = (ListView) findViewById(R.id.listView1);
        int resource = R.layout.item_lv_hb;
        adapter = new LsjydxqAdapter(this, resource, list);
        listView.setAdapter(adapter);
        // The listener is attached before the request starts, so rows are clickable as soon as the
        // first book appears.
        setListener();
        send();
    }


    private void send() {
        String Url = "http://www.picturebook.example/index.php?m=member&c=morder&a=history";
        dialog = new ProgressDialog(this);
        dialog.show();
        StringRequest mStringRequest = new StringRequest(Method.POST, Url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        dialog.dismiss();

                        Log.i("历史借阅单->详情", response);

                        JSONObject object = null;
                        try {
                            // The body holds a "comment" value that is parsed a second time.
                            // getString returns the nested value's JSON text whether the server
                            // sends an object or an encoded string, so re-parsing works for both.
                            // The same holds for order_detail, which must be a JSON array.
                            object = new JSONObject(response);
                            String comment = object.getString("comment");
                            object = new JSONObject(comment);
                            String order_detail = object.getString("order_detail");
                            JSONArray arr = new JSONArray(order_detail);
                            int index = arr.length();
                            // A missing field or wrong type throws, and the catch below ends the
                            // loop with no message. Books already added stay in the list; the rest
                            // are not shown.
                            for (int i = 0; i < index; i++) {
                                JSONObject ob = arr.getJSONObject(i);
                                int id = ob.getInt("id");
                                String orderid = ob.getString("orderid");
                                String pid = ob.getString("pid");
                                String title = ob.getString("title");
                                String thumb = ob.getString("thumb");
                                HuiBenxq Hb = new HuiBenxq();
                                Hb.setId(id);
                                Hb.setOrderid(orderid);
                                Hb.setPid(pid);
                                Hb.setTitle(title);
                                Hb.setThumb(thumb);
                                list.add(Hb);
                                // Runs once per added book, and the list view redraws from the
                                // shared list each time.
                                adapter.notifyDataSetChanged();


                            }


                        } catch (Exception e) {
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The dialog is dismissed on both the success and error paths, so it does not stay
                // open.
                dialog.dismiss();
                Toast.makeText(LsjydxqActivity.this, R.string.wangluotishi, Toast.LENGTH_SHORT).show();

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                //在这里设置需要post的参数
                Map<String, String> params = new HashMap<String, String>();
                // Volley calls getParams when it builds the form body, so these values are the
                // ones stored in onCreate.
                params.put("biaoshi", baioshi_ddxq);
                params.put("action", "show");
                params.put("id", id_ddxq);
                return params;
            }

        };
        MyApplication.requestQueue.add(mStringRequest);
    }


    private void setListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the shared list directly; this works because getItemId
                // returns the position and rows keep list order. Only the pid goes to
                // HbxqActivity, and the fixed int under "lsjydxq" is passed unchanged.
                String id_lsjyd = list.get(position).getPid();
                Intent i1 = new Intent(LsjydxqActivity.this, HbxqActivity.class);
                i1.putExtra("id_lsjyd", id_lsjyd);
                i1.putExtra("lsjydxq", 123);
                startActivity(i1);
            }

        });

    }

    public void doClick(View view) {
        switch (view.getId()) {
            // Called from the layout's onClick attribute; the back control only closes this
            // screen.
            case R.id.fanhui:
                finish();
                break;


        }

    }

}
