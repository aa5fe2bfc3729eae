/*
 * Collects a contact name, phone, address choice, weekday and memo for a new order, then POSTs it
 * as a create action. onCreate reads userid and biaoshi from the "config" preferences and the
 * book's ISBN and hbid from the Intent. It wires two popup menus whose chosen titles become button
 * text, wires the confirm button, and then calls send, which fetches the member profile to prefill
 * name and phone. On confirm, the button texts are mapped to numeric codes and sent with the form;
 * a returncode of 0 opens LsjydActivity and closes both WdjsjActivity.exit and this screen.
 */
package com.kf.pkbk.main.grzx.hyzx;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupMenu;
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

public class TjddActivity extends Activity {


    private EditText lxr;
    private EditText phone;
    private EditText beizhu;
    private Button bt2;
    private Button bt3;
    private Button bt;
    /**
     * Address code, "1" or "2", derived from bt2's text when confirm is pressed.
     */
    private String dz;
    /**
     * Weekday code, "1" to "7", derived from bt3's text when confirm is pressed.
     */
    private String Rq;
    private String biaoshi;
    private String userid;
    private ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tjdd);
        SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
        userid = sp.getString("userid", null);
        biaoshi = sp.getString("biaoshi", null);
        Intent i = getIntent();
        // Final so the anonymous listeners can capture them. Either may be null if the caller did
        // not supply it, and each is sent unchanged as ISBN and hbid.
        final String ISBN_zf = i.getStringExtra("ISBN_zf");
        final String hid_zf = i.getStringExtra("hid_zf");
        lxr = (EditText) findViewById(R.id.editText1);
        phone = (EditText) findViewById(R.id.editText2);
        beizhu = (EditText) findViewById(R.id.editText5);

        bt2 = (Button) findViewById(R.id.button2);
        bt3 = (Button) findViewById(R.id.button3);
        // Address picker: the chosen menu item's title is copied onto the button, and the confirm
        // handler later reads that text back to derive dz.
        bt2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                PopupMenu pm = new PopupMenu(TjddActivity.this, v);
                getMenuInflater().inflate(R.menu.xialadizhi, pm.getMenu());
                pm.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        ((Button) v).setText(item.getTitle());

                        // Returning true marks the menu click as handled.
                        return true;
                    }
                });
                pm.show();


            }
        });
        // Weekday picker built from the xiala1 menu; it works the same way, and its text later
        // decides Rq.
        bt3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                PopupMenu pm = new PopupMenu(TjddActivity.this, v);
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
        bt = (Button) findViewById(R.id.queding);
        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String xingqi = bt3.getText().toString();
                // Starts at "1", so any text that matches no label, such as the button's initial
                // text, still sends code 1. Monday through Sunday map to 1 through 7; for example,
                // choosing 星期三 gives "3".
                Rq = "1";
                if (xingqi.equals("星期一")) {
                    Rq = "1";
                } else if (xingqi.equals("星期二")) {
                    Rq = "2";
                } else if (xingqi.equals("星期三")) {
                    Rq = "3";
                } else if (xingqi.equals("星期四")) {
                    Rq = "4";
                } else if (xingqi.equals("星期五")) {
                    Rq = "5";
                } else if (xingqi.equals("星期六")) {
                    Rq = "6";
                } else if (xingqi.equals("星期日")) {
                    Rq = "7";
                }
                String dizhi = bt2.getText().toString();
                // Same default rule: only the second address label gives "2", and any other text
                // gives "1".
                dz = "1";
                if (dizhi.equals("地址一")) {
                    dz = "1";
                } else if (dizhi.equals("地址二")) {
                    dz = "2";
                }

                String Url = "http://www.picturebook.example/index.php?m=fenzhan&c=mfenadmin&a=order";
                dialog = new ProgressDialog(TjddActivity.this);
                dialog.show();
                StringRequest mStringRequest = new StringRequest(Method.POST, Url,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {

                                Log.i("提交订单->确定", response);

                                JSONObject object = null;
                                try {
                                    object = new JSONObject(response);
                                    // The server's message is shown whatever the code. returncode
                                    // must be numeric text; otherwise parseInt throws, and the
                                    // catch ends the handler with only the toast shown.
                                    String returncode = object.getString("returncode");
                                    String msg = object.getString("msg");
                                    Toast.makeText(TjddActivity.this, msg, Toast.LENGTH_SHORT).show();
                                    if (Integer.parseInt(returncode) == 0) {
                                        // On success the order history list opens first, then the
                                        // screen held in WdjsjActivity.exit is finished, then this
                                        // one, so pressing back does not return to either form.
                                        startActivity(new Intent(TjddActivity.this, LsjydActivity.class));
                                        WdjsjActivity.exit.finish();
                                        finish();


                                    }

                                } catch (Exception e) {
                                }

                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(TjddActivity.this, R.string.wangluotishi, Toast.LENGTH_SHORT).show();

                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() {
                        //在这里设置需要post的参数
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("action", "create");
                        params.put("biaoshi", biaoshi);
                        params.put("userid", userid);
                        // userid is sent both as a plain field and inside the order array. The
                        // typed text is trimmed and read when Volley builds the body, not when the
                        // button is pressed.
                        params.put("order[userid]", userid);
                        params.put("username", lxr.getText().toString().trim());
                        params.put("mobile", phone.getText().toString().trim());
                        params.put("ISBN", ISBN_zf);
                        params.put("hbid", hid_zf);
                        params.put("order[address]", dz);
                        params.put("order[week]", Rq);
                        params.put("order[memo]", beizhu.getText().toString().trim());
                        // is_js and matype are always sent as "0" from this screen.
                        params.put("order[is_js]", "0");
                        params.put("matype", "0");
                        return params;
                    }

                };
                MyApplication.requestQueue.add(mStringRequest);
                dialog.dismiss();
            }

        });
        // Runs after all listeners are set. The profile reply overwrites the name and phone fields
        // when it lands, including anything the user has already typed.
        send();

    }


    private void send() {
        String Url = "http://www.picturebook.example/index.php?m=member&c=mindex&a=public_member_one";
        dialog = new ProgressDialog(this);
        dialog.show();
        StringRequest mStringRequest = new StringRequest(Method.POST, Url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.i("获取用户信息", response);

                        JSONObject object = null;
                        try {
                            // Replaces each JSON null with an empty string and keeps the comma or
                            // brace after it; for example, {"mobile":null,"realname":"A"} becomes
                            // {"mobile":"","realname":"A"}. Without this, getString on a null
                            // returns the text "null", which would appear in the fields. Only
                            // nulls written as :null directly before a comma or closing brace are
                            // matched.
                            String rep = response.replaceAll(":null([,}])", ":\"\"$1");
                            Log.i("获取用户信息", rep);
                            object = new JSONObject(rep);

                            // As in the order history reply, "comment" holds the member record as
                            // JSON, which is parsed a second time.
                            String comment = object.getString("comment");
                            object = new JSONObject(comment);
                            String phones = object.getString("mobile");
                            String realname = object.getString("realname");
                            phone.setText(phones);
                            lxr.setText(realname);
                        } catch (Exception e) {
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(TjddActivity.this, R.string.wangluotishi, Toast.LENGTH_SHORT).show();

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                //在这里设置需要post的参数
                Map<String, String> params = new HashMap<String, String>();
                // Only userid is posted; it is null if the preference was never set.
                params.put("userid", userid);
                return params;
            }

        };
        MyApplication.requestQueue.add(mStringRequest);
        dialog.dismiss();
    }

    public void doClick(View view) {
        switch (view.getId()) {
            // Called from the layout's onClick attribute; the back control only closes the form.
            case R.id.fanhui:
                finish();
                break;
        }

    }
}
