/*
 * Shows a paged list of picture-book records, loaded by POSTing form fields to one search endpoint
 * and parsing each reply into HuiBenxq items in a list that HbsjAdapter displays. onCreateView
 * picks the first load from mode and subMode: a property/value filtered list, the full list
 * through send(), or a filtered list for the station in stationCode. Later loads come from closing
 * the filter bar, clearing the search box, the search button, and scrolling to the end, which
 * appends the next page. These loads share the index page counter, the last search keywords and
 * the station fields. Constructor arguments are also copied into a Bundle so onCreate can restore
 * them when the system recreates the fragment.
 */
package com.kf.pkbk.main.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.kf.pkbk.R;
import com.kf.pkbk.main.Entity.HuiBenxq;
import com.kf.pkbk.main.hbsj.HbsjAdapter;
import com.kf.pkbk.main.hbsj.HbxqActivity;
import com.kf.pkbk.main.hbsj.hbfl.HbflActivity;
import com.kf.pkbk.main.hbsj.xzfz.XzfzActivity;
import com.kf.pkbk.util.MyApplication;
import com.kf.pkbk.zidingyi.DeletableEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class huibenshijie extends Fragment {
    /**
     * Station value sent as fenzhan when it is non-empty and mainStationId isn't 58. It is set by
     * the constructor and then replaced by the "biaoshi" preference in every onResume.
     */
    private String biaoshi;
    private LinearLayout toggleLayout;
    private ImageView toggleIcon;
    private TextView titleView;
    private ListView bookList;
    /**
     * 1 makes the first load use valueId and propId and makes page requests send them too; closing
     * the filter bar sets it to 0.
     */
    private int mode;
    /**
     * Passed to the detail screen as zongzhan on every item click. When it is 58, no request sends
     * biaoshi as fenzhan and the category screen also gets it.
     */
    private int mainStationId;
    private String propId;
    private String valueId;
    private String usertype;
    private String headerTitle;
    /**
     * Each page request raises it by one; send(), the search button and every onCreateView set it
     * back to 1.
     */
    private int index = 1; // 用于ListView分页初始化
    /**
     * Backing list of the adapter. A new list is made on each onCreateView; full loads clear it
     * and page loads append to it.
     */
    private List<HuiBenxq> list;
    private HbsjAdapter adapter;
    private DeletableEditText sousuokuang;
    private ImageView sousuo;
    private TextView xzfz, hbfl;
    private ProgressDialog dialog;
    /**
     * Sent as fenzhan and passed to the detail screen only while subMode is 666 and the filter bar
     * has not been closed.
     */
    private String stationCode;
    /**
     * Becomes 22 when the filter bar is closed. From then on stationCode no longer goes into page
     * requests or detail intents.
     */
    private int inin;
    /**
     * 666 selects the station filter branch in onCreateView and the station-specific extras and
     * paging parameters.
     */
    private int subMode;
    private String keywords; // 已提交的搜索词，翻页时一并发送；send() 清空
    private boolean restored; // 由系统重建，构造参数还在 getArguments() 里

    /** 由系统重建碎片时调用，构造时给的参数在 onCreate 里从 getArguments() 取回 */
    public huibenshijie() {
        // Makes the next onCreate read the argument Bundle; until then every field keeps its
        // default zero or null.
        restored = true;
    }

    @SuppressLint("ValidFragment")
    public huibenshijie(int mode, int subMode, String headerTitle, String valueId,
                        String propId, String stationCode, String biaoshi, int mainStationId) {
        this.mode = mode;
        this.subMode = subMode;
        this.headerTitle = headerTitle;
        this.valueId = valueId;
        this.propId = propId;
        this.stationCode = stationCode;
        this.biaoshi = biaoshi;
        this.mainStationId = mainStationId;
        // The same values go into the argument Bundle. The system keeps it and returns it through
        // getArguments() when it recreates the fragment with the no-arg constructor.
        Bundle args = new Bundle();
        args.putInt("mode", mode);
        args.putInt("subMode", subMode);
        args.putString("headerTitle", headerTitle);
        args.putString("valueId", valueId);
        args.putString("propId", propId);
        args.putString("stationCode", stationCode);
        args.putString("biaoshi", biaoshi);
        args.putInt("mainStationId", mainStationId);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 只在系统重建后取回一次；页签切换再加入时保留当前的 mode（关闭筛选后为 0）
        if (restored) {
            restored = false;
            Bundle args = getArguments();
            mode = args.getInt("mode");
            subMode = args.getInt("subMode");
            headerTitle = args.getString("headerTitle");
            valueId = args.getString("valueId");
            propId = args.getString("propId");
            stationCode = args.getString("stationCode");
            biaoshi = args.getString("biaoshi");
            mainStationId = args.getInt("mainStationId");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent, so the fragment's container does not apply the layout's root
        // parameters at this point.
        View view = inflater.inflate(R.layout.fragment_huibenshijie, null);

        SharedPreferences sp = getActivity().getSharedPreferences("config", Context.MODE_PRIVATE);
        usertype = sp.getString("usertype", null);
        toggleIcon = (ImageView) view.findViewById(R.id.yincangiv1);
        toggleLayout = (LinearLayout) view.findViewById(R.id.linearLayout2);
        titleView = (TextView) view.findViewById(R.id.yincangtv2);
        xzfz = (TextView) view.findViewById(R.id.xzfz);
        hbfl = (TextView) view.findViewById(R.id.hbfl);
        sousuokuang = (DeletableEditText) view.findViewById(R.id.editText1);
        // 视图重建时不恢复搜索框的文字：恢复会触发 watcher 的 send()，把筛选列表换成全部绘本
        sousuokuang.setSaveEnabled(false);
        sousuokuang.addTextChangedListener(watcher);// 只为搜索框清空文本时使用
        sousuo = (ImageView) view.findViewById(R.id.imageView1);

        // A fresh list for each view. The adapter built further down wraps this same instance, so
        // replies that fill it appear after notifyDataSetChanged.
        list = new ArrayList<HuiBenxq>();
        index = 1; // 视图重建时从第一页重新加载
        // Exactly one of the next three branches runs. Mode 1 without subMode 666 loads the
        // property/value filter, any other mode without 666 calls send(), and subMode 666 loads
        // the station filter.
        if (mode == 1 && subMode != 666) {
            toggleLayout.setVisibility(View.VISIBLE);
            xzfz.setVisibility(View.GONE);
            titleView.setText(headerTitle);

            String Url = "http://www.picturebooks.example/index.php?m=member&c=mindex&a=public_huiben_search";
            dialog = new ProgressDialog(getActivity());
            dialog.show();

            // Volley delivers the reply on the main thread after onCreateView has returned. By
            // then the adapter below exists, so the listener can notify it.
            StringRequest mStringRequest = new StringRequest(Request.Method.POST, Url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.i("筛选条件", response);
                            try {
                                // The reply replaces the list. The body holds a comment string
                                // that is itself JSON, and its data string is the JSON array of
                                // books.
                                list.clear();
                                JSONObject object = new JSONObject(response);
                                // If a key is missing or a value has the wrong type, the loop
                                // stops and keeps the items read so far, with nothing shown to the
                                // user.
                                try {
                                    String comment = object.getString("comment");
                                    JSONObject obj = new JSONObject(comment);
                                    String data = obj.getString("data");
                                    JSONArray array = new JSONArray(data);
                                    // This local index is the array length and hides the page
                                    // counter field, which stays unchanged.
                                    int index = array.length();
                                    for (int i = 0; i < index; i++) {
                                        JSONObject ob = array.getJSONObject(i);
                                        int id = ob.getInt("id");
                                        String title = ob.getString("title");
                                        String prop_zuo = ob.getString("prop_zuo");
                                        String prop_fan = ob.getString("prop_fan");
                                        String thumb = ob.getString("thumb");
                                        long inputtime = ob.getLong("inputtime");
                                        HuiBenxq hb = new HuiBenxq();
                                        hb.setId(id);
                                        hb.setTitle(title);
                                        hb.setProp_zuo(prop_zuo);
                                        hb.setProp_fan(prop_fan);
                                        hb.setThumb(thumb);
                                        hb.setInputtime(inputtime);
                                        list.add(hb);
                                        adapter.notifyDataSetChanged();
                                    }
                                } catch (Exception e) {

                                }
                            } catch (Exception e) {
                            }

                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    if (getActivity() == null) return; // 已离开本页
                    Toast.makeText(getActivity(), R.string.wangluotishi,
                            Toast.LENGTH_SHORT).show();
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    // getParams runs when Volley sends the request, so it reads biaoshi,
                    // mainStationId and index as they are then. fenzhan is left out when biaoshi
                    // is empty or mainStationId is 58.
                    if (biaoshi.length() == 0 || mainStationId == 58) {

                    } else {
                        params.put("fenzhan", biaoshi);
                    }

                    // onCreateView has just reset index to 1, so this asks for the first page of
                    // 15 books with the chosen property and value.
                    params.put("page", "" + index);
                    params.put("pagesize", "15");
                    params.put("valueid", valueId);
                    params.put("prop_id", propId);
                    return params;
                }
            };
            MyApplication.requestQueue.add(mStringRequest);
            dialog.dismiss();
        }
        if (mode != 1 && subMode != 666) {
            send();
        }
        if (subMode == 666) {// 分站按分类条件筛选
            toggleLayout.setVisibility(View.VISIBLE);
            xzfz.setVisibility(View.GONE);
            titleView.setText(headerTitle);

            String Url = "http://www.picturebooks.example/index.php?m=member&c=mindex&a=public_huiben_search";
            dialog = new ProgressDialog(getActivity());
            dialog.show();

            StringRequest mStringRequest = new StringRequest(Request.Method.POST, Url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.i("在分站中进行条件筛选（绘本分类）", response);
                            try {
                                // Same parsing as the filter branch above; the reply replaces the
                                // list.
                                list.clear();
                                JSONObject object = new JSONObject(response);
                                try {
                                    String comment = object.getString("comment");
                                    JSONObject obj = new JSONObject(comment);
                                    String data = obj.getString("data");
                                    JSONArray array = new JSONArray(data);
                                    int index = array.length();
                                    for (int i = 0; i < index; i++) {
                                        JSONObject ob = array.getJSONObject(i);
                                        int id = ob.getInt("id");
                                        String title = ob.getString("title");
                                        String prop_zuo = ob.getString("prop_zuo");
                                        String prop_fan = ob.getString("prop_fan");
                                        String thumb = ob.getString("thumb");
                                        long inputtime = ob.getLong("inputtime");
                                        HuiBenxq hb = new HuiBenxq();
                                        hb.setId(id);
                                        hb.setTitle(title);
                                        hb.setProp_zuo(prop_zuo);
                                        hb.setProp_fan(prop_fan);
                                        hb.setThumb(thumb);
                                        hb.setInputtime(inputtime);
                                        list.add(hb);
                                        adapter.notifyDataSetChanged();
                                    }
                                } catch (Exception e) {
                                }
                            } catch (Exception e) {
                            }

                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    if (getActivity() == null) return; // 已离开本页
                    Toast.makeText(getActivity(), R.string.wangluotishi,
                            Toast.LENGTH_SHORT).show();
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    // In this branch fenzhan is always stationCode, and biaoshi is not read.
                    params.put("page", "" + index);
                    params.put("pagesize", "15");
                    if (subMode == 666) {
                        params.put("fenzhan", stationCode);// 这个地方是一个分站的code
                    }
                    params.put("valueid", valueId);
                    params.put("prop_id", propId);
                    return params;
                }
            };
            MyApplication.requestQueue.add(mStringRequest);
            dialog.dismiss();
        }

        // Closing the filter bar also brings back the station chooser link.
        toggleIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                toggleLayout.setVisibility(View.GONE);
                xzfz.setVisibility(View.VISIBLE);
                // After this, item clicks and paging requests no longer pass stationCode or the
                // fan extra, and the list is reloaded and paged from page 1 without any filter.
                inin = 22;
                mode = 0;
                send();
            }
        });

        bookList = (ListView) view.findViewById(R.id.hbsj_lv);
        adapter = new HbsjAdapter(getActivity(), R.layout.item_lv_hbsj, list);
        bookList.setAdapter(adapter);
        // Listeners are attached once per view but read the fields when their events fire, so
        // later changes to mode, inin or keywords affect them.
        setListener();
        return view;
    }

    @Override
    public void onResume() {
        // Re-reads biaoshi and usertype from the "config" preferences each time the fragment
        // resumes. This overrides the constructor's biaoshi for every request whose parameters are
        // built afterwards.
        SharedPreferences sp = getActivity().getSharedPreferences("config", Context.MODE_PRIVATE);
        biaoshi = sp.getString("biaoshi", null);
        usertype = sp.getString("usertype", null);
        super.onResume();
    }

    /**
     * 发送请求 展示所有书籍
     */
    private void send() {
        // Resets paging and drops the last search terms, so the scroll listener then continues the
        // full list rather than a search.
        index = 1;
        keywords = null;
        String Url = "http://www.picturebooks.example/index.php?m=member&c=mindex&a=public_huiben_search";
        dialog = new ProgressDialog(getActivity());
        dialog.show();
        StringRequest mStringRequest = new StringRequest(Request.Method.POST, Url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i("绘本总站", response);
                        JSONObject object;
                        try {
                            // Clears and notifies before parsing, so a reply with no usable data
                            // leaves the list empty.
                            list.clear();
                            adapter.notifyDataSetChanged();
                            object = new JSONObject(response);
                            try {
                                String comment = object.getString("comment");
                                JSONObject obj = new JSONObject(comment);
                                String data = obj.getString("data");
                                JSONArray array = new JSONArray(data);
                                int index = array.length();
                                for (int i = 0; i < index; i++) {
                                    JSONObject ob = array.getJSONObject(i);
                                    int id = ob.getInt("id");
                                    String title = ob.getString("title");
                                    String prop_zuo = ob.getString("prop_zuo");
                                    String prop_fan = ob.getString("prop_fan");
                                    String thumb = ob.getString("thumb");
                                    long inputtime = ob.getLong("inputtime");
                                    HuiBenxq hb = new HuiBenxq();
                                    hb.setId(id);
                                    hb.setTitle(title);
                                    hb.setProp_zuo(prop_zuo);
                                    hb.setProp_fan(prop_fan);
                                    hb.setThumb(thumb);
                                    hb.setInputtime(inputtime);
                                    list.add(hb);
                                    adapter.notifyDataSetChanged();
                                }
                            } catch (Exception e) {
                            }
                        } catch (Exception e) {
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) return; // 已离开本页
                Toast.makeText(getActivity(), R.string.wangluotishi,
                        Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // Only station and paging fields are sent, with no valueid or prop_id, so the list
                // is not filtered by property.
                if (biaoshi.length() == 0 || mainStationId == 58) {

                } else {
                    params.put("fenzhan", biaoshi);
                }
                // send() always asks for page 1 (the page counter is set back to it) and clears
                // the list first, so it replaces the contents instead of appending to them.
                params.put("page", "" + 1);
                params.put("pagesize", "15");
                return params;
            }
        };
        MyApplication.requestQueue.add(mStringRequest);
        dialog.dismiss();
    }

    /**
     * 定义EditText变化的监听，在搜索框清空文本时触发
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
            // The text is trimmed, so deleting down to whitespace also reloads. Typing other text
            // does nothing here; a search waits for the button.
            if (sousuokuang.getText().toString().trim().length() == 0) {
                send();
            }
        }
    };

    /**
     * 设置监听
     */
    private void setListener() {
        bookList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position,
                                    long id) {
                // position maps straight into list because no header views are added to this
                // ListView.
                int id_hb = list.get(position).getId();
                Intent i = new Intent(getActivity(), HbxqActivity.class);
                i.putExtra("id_hb", id_hb);
                i.putExtra("zongzhan", mainStationId);
                // stationCode goes as biaoshi, with fan set to 101, only while subMode is 666 and
                // the filter bar has not been closed.
                if (subMode == 666) {
                    if (inin != 22) {
                        i.putExtra("biaoshi", stationCode);
                        i.putExtra("fan", 101);
                    }
                }
                i.putExtra("in", false);
                startActivity(i);
            }
        });
        // 让ListView分页加载
        bookList.setOnScrollListener(new AbsListView.OnScrollListener() {
            // onScroll sets it once the last row is visible, and it is cleared after a page is
            // requested, so one stop at the end loads one page.
            boolean isLastRow;

            @Override
            public void onScrollStateChanged(AbsListView view, int i) {
                // The next page loads only when scrolling stops with the last row in view.
                // Example: after the first 15 books, stopping at the bottom raises index from 1 to
                // 2 and asks for page 2 with pagesize 15 and the current filters.
                if (isLastRow && i == SCROLL_STATE_IDLE) {
                    index++;
                    String Url = "http://www.picturebooks.example/index.php?m=member&c=mindex&a=public_huiben_search";
                    dialog = new ProgressDialog(getActivity());
                    dialog.show();

                    StringRequest mStringRequest = new StringRequest(Request.Method.POST,
                            Url, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.i("绘本总站分页加载", response);
                            JSONObject object;
                            // Page replies append to the list without clearing it.
                            try {
                                object = new JSONObject(response);
                                try {
                                    String comment = object.getString("comment");
                                    JSONObject obj = new JSONObject(comment);
                                    String data = obj.getString("data");
                                    JSONArray array = new JSONArray(data);
                                    int index = array.length();
                                    for (int i = 0; i < index; i++) {
                                        JSONObject ob = array.getJSONObject(i);
                                        int id = ob.getInt("id");
                                        String title = ob.getString("title");
                                        String prop_zuo = ob.getString("prop_zuo");
                                        String prop_fan = ob.getString("prop_fan");
                                        String thumb = ob.getString("thumb");
                                        long inputtime = ob.getLong("inputtime");
                                        HuiBenxq hb = new HuiBenxq();
                                        hb.setId(id);
                                        hb.setTitle(title);
                                        hb.setProp_zuo(prop_zuo);
                                        hb.setProp_fan(prop_fan);
                                        hb.setThumb(thumb);
                                        hb.setInputtime(inputtime);
                                        list.add(hb);
                                        adapter.notifyDataSetChanged();
                                    }

                                } catch (Exception e) {

                                }
                            } catch (Exception e) {
                            }

                        }
                    }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if (getActivity() == null) return; // 已离开本页
                            Toast.makeText(getActivity(),
                                    R.string.wangluotishi,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }) {
                        @Override
                        protected Map<String, String> getParams() {
                            Map<String, String> params = new HashMap<String, String>();
                            // The puts are ordered. When both apply, the stationCode put replaces
                            // the biaoshi value under fenzhan, since a HashMap keeps one value per
                            // key.
                            if (biaoshi.length() == 0 || mainStationId == 58) {

                            } else {
                                params.put("fenzhan", biaoshi);
                            }
                            if (subMode == 666) {
                                if (inin != 22) {
                                    params.put("fenzhan", stationCode);// 这个地方是一个分站的code
                                }
                            }
                            params.put("page", "" + index);
                            params.put("pagesize", "15");
                            // valueid and prop_id follow the current mode, so they stop being sent
                            // once the filter bar is closed.
                            if (mode == 1) {
                                params.put("valueid", valueId);
                                params.put("prop_id", propId);
                            }
                            // After a search the next page is that of the search.
                            if (keywords != null) {
                                params.put("keywords", keywords);
                            }
                            return params;
                        }
                    };
                    MyApplication.requestQueue.add(mStringRequest);
                    dialog.dismiss();
                    isLastRow = false;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisiableItem,
                                 int visibleItemCount, int totalItemCount) {
                // totalItemCount > 0 stops an empty list from counting as scrolled to its end.
                // Example: first visible 5 and 10 visible of 15 gives 5 + 10 = 15, so the last row
                // is shown.
                if (firstVisiableItem + visibleItemCount == totalItemCount && totalItemCount > 0) {
                    isLastRow = true;
                }
            }
        });
        xzfz.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), XzfzActivity.class);
                // The station chooser is opened with the extra "int" set to 2.
                i.putExtra("int", 2);
                startActivity(i);
            }
        });
        hbfl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), HbflActivity.class);
                // The category screen gets zongzhan only when mainStationId is 58.
                if (mainStationId == 58) {
                    i.putExtra("zongzhan", mainStationId);
                }
                startActivity(i);
            }
        });
        sousuo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Final so that getParams, which runs later, sends the text as it was at the
                // click.
                final String s = sousuokuang.getText().toString().trim();
                if (s.equals("")) {
                    Toast.makeText(getActivity(), "请输入相关搜索内容！",
                            Toast.LENGTH_SHORT).show();
                } else {
                    // Page counter and keywords are set before sending, so scrolling after this
                    // search pages through the same keywords.
                    index = 1;
                    keywords = s;
                    String Url = "http://www.picturebooks.example/index.php?m=member&c=mindex&a=public_huiben_search";
                    dialog = new ProgressDialog(getActivity());
                    dialog.show();
                    StringRequest mStringRequest = new StringRequest(Request.Method.POST,
                            Url, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // This dialog is closed from the reply and error callbacks.
                            dialog.dismiss();
                            Log.i("搜索", response);

                            JSONObject object;
                            try {
                                // The list is replaced. An empty result array shows a not-found
                                // toast and leaves the list empty.
                                list.clear();
                                adapter.notifyDataSetChanged();
                                object = new JSONObject(response);
                                // All parsing here sits in one try, so a missing key or bad value
                                // also ends it with no message.
                                String comment = object.getString("comment");
                                JSONObject obj = new JSONObject(comment);
                                String data = obj.getString("data");
                                JSONArray array = new JSONArray(data);
                                int index = array.length();
                                if (index == 0) {
                                    Toast.makeText(getActivity(),
                                            "抱歉，没有查到相关内容！",
                                            Toast.LENGTH_SHORT).show();
                                }
                                for (int i = 0; i < index; i++) {
                                    JSONObject ob = array.getJSONObject(i);
                                    int id = ob.getInt("id");
                                    String title = ob.getString("title");
                                    String prop_zuo = ob.getString("prop_zuo");
                                    String prop_fan = ob.getString("prop_fan");
                                    String thumb = ob.getString("thumb");
                                    long inputtime = ob.getLong("inputtime");
                                    HuiBenxq hb = new HuiBenxq();
                                    hb.setId(id);
                                    hb.setTitle(title);
                                    hb.setProp_zuo(prop_zuo);
                                    hb.setProp_fan(prop_fan);
                                    hb.setThumb(thumb);
                                    hb.setInputtime(inputtime);
                                    list.add(hb);
                                    adapter.notifyDataSetChanged();
                                }
                            } catch (Exception e) {
                            }
                        }
                    }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            dialog.dismiss();
                            if (getActivity() == null) return; // 已离开本页
                            Toast.makeText(getActivity(),
                                    R.string.wangluotishi,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }) {
                        @Override
                        protected Map<String, String> getParams() {
                            Map<String, String> params = new HashMap<String, String>();
                            // The first search request sends no page or pagesize. Later pages from
                            // the scroll listener add page and the stored keywords.
                            params.put("keywords", s);
                            if (biaoshi.length() == 0 || mainStationId == 58) {

                            } else {
                                params.put("fenzhan", biaoshi);
                            }
                            return params;
                        }
                    };
                    MyApplication.requestQueue.add(mStringRequest);
                }
            }
        });
    }
}
