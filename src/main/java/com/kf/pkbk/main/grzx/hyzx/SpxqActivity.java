/*
 * Shows the details of one reward item and starts the exchange screen with that item's data.
 * onCreate binds the views, reads the item id from the Intent and biaoshi from the "config"
 * preferences, then POSTs both. The response fills in the title, required points, formatted date,
 * HTML content and picture, and stores id, point and stock in fields. doClick later passes those
 * fields to DhxxActivity, so they hold the server's values only after the response has arrived.
 */
package com.kf.pkbk.main.grzx.hyzx;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.kf.pkbk.R;
import com.kf.pkbk.util.MyApplication;
import com.lidroid.xutils.BitmapUtils;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SpxqActivity extends Activity {

    private ImageView picture;
    private TextView name;
    private TextView jifen;
    private TextView time;
    private TextView neirong;
    private int id_sp;
    private ProgressDialog dialog;
    private String point;
    private int iddd;
    private String stock;
    /**
     * Holds the most recently created instance; it is set in onCreate and never cleared in this
     * class.
     */
    public static Activity exit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spxq);
        exit = this;
        setView();
        Intent intent = getIntent();
        // Defaults to 0 when the extra is missing, and that 0 is what gets sent to the server.
        id_sp = intent.getIntExtra("id", 0);
        SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
        // Final so the anonymous request subclass can read it in getParams. It is null if the key
        // was never saved.
        final String biaoshi = sp.getString("biaoshi", null);
        String Url = "http://www.picturebook.example/index.php?m=member&c=morder&a=prize";
        dialog = new ProgressDialog(this);
        dialog.show();
        StringRequest mStringRequest = new StringRequest(Method.POST, Url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.i("商品详情", response);
                        JSONObject ob = null;
                        try {
                            ob = new JSONObject(response);
                            // The three fields set here are what the exchange button passes on. If
                            // a field is missing from the body, a JSONException is thrown before
                            // the rest are set, and the catch shows the network toast.
                            iddd = ob.getInt("id");
                            String title = ob.getString("title");
                            String thumb = ob.getString("thumb");
                            point = ob.getString("point");
                            String content = ob.getString("content");
                            long inputtime = ob.getLong("inputtime");
                            stock = ob.getString("stock");

                            name.setText(title);
                            jifen.setText("需积分：  " + point);
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                            // inputtime is in seconds and Date expects milliseconds, so 1,500
                            // seconds becomes 1,500,000 ms; the multiplication stays in long
                            // arithmetic. The pattern formats year-month-day in the device's time
                            // zone.
                            time.setText(sdf.format(new Date(inputtime * 1000)));
                            // The content is HTML markup, so Html.fromHtml renders its tags as
                            // styled text instead of showing them literally.
                            neirong.setText(Html.fromHtml(content));
                            BitmapUtils bitmapUtils = new BitmapUtils(SpxqActivity.this);
                            bitmapUtils.display(picture, thumb);

                        } catch (Exception e) {
                            Toast.makeText(SpxqActivity.this, R.string.wangluotishi, Toast.LENGTH_SHORT).show();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(SpxqActivity.this, R.string.wangluotishi, Toast.LENGTH_SHORT).show();

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                //在这里设置需要post的参数
                Map<String, String> params = new HashMap<String, String>();
                params.put("biaoshi", biaoshi);
                // Appending an empty string turns the int id into its decimal text; for example,
                // 42 becomes "42".
                params.put("id", id_sp + "");
                params.put("action", "show");
                return params;
            }

        };
        MyApplication.requestQueue.add(mStringRequest);
        dialog.dismiss();
    }

    private void setView() {
        picture = (ImageView) findViewById(R.id.imageView2);
        name = (TextView) findViewById(R.id.textView2);
        jifen = (TextView) findViewById(R.id.textView3);
        time = (TextView) findViewById(R.id.textView5);
        neirong = (TextView) findViewById(R.id.textView6);
    }

    public void doClick(View view) {
        switch (view.getId()) {
            case R.id.fanhui:
                finish();
                break;
            // Until the response arrives, iddd is 0 and point and stock are null, and those are
            // the values that get passed on.
            case R.id.duihuan:
                Intent i=new Intent(SpxqActivity.this,DhxxActivity.class);
                i.putExtra("id_sp",iddd);
                i.putExtra("point",point);
                i.putExtra("stock",stock);
                startActivity(i);
                break;


        }

    }

}
